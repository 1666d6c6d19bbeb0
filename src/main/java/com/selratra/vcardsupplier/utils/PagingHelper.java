/*
 * Runs paged loading for a pull-to-refresh list. A gesture calls request, a subclass does the work
 * in sendRequest, and the subclass must report back through onFinishRequest. mRequestPage
 * remembers which page is in flight, and only a successful finish copies it into mPage, so a
 * failed load-more tries the same page again next time. All loaded rows build up in mData, and
 * mHasNext decides through updateMode which pull directions the list offers.
 */
package com.selratra.vcardsupplier.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.adapter.BaseListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页加载：下拉刷新请求第1页，上拉加载下一页，数据放入列表上已设置的BaseListAdapter
 * 
 */
public abstract class PagingHelper {

	private PullToRefreshListView mListView;
	/** 是否允许下拉刷新 */
	private boolean mPullDownEnable;
	/** 已加载的页码 */
	private int mPage = 0;
	/** 正在请求的页码 */
	private int mRequestPage = 1;
	private boolean mHasNext = false;
	/**
	 * Rows from every loaded page; the same list object is given to the adapter each time.
	 */
	private ArrayList<Object> mData = new ArrayList<Object>();

	public PagingHelper(PullToRefreshListView listView, boolean pullDownEnable) {
		mListView = listView;
		mPullDownEnable = pullDownEnable;
		// Applied at once, so the list offers no load-more until the first page reports hasNext.
		updateMode();
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (mHasNext) {
					// Asks for the page after the last successful one; after pages 1 and 2 have
					// loaded, this requests page 3.
					request(mPage + 1);
				} else {
					// With no next page the spinner is closed at once and nothing is requested.
					mListView.onRefreshComplete();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(view, position, id);
			}
		});
	}

	/**
	 * 请求某一页数据，请求结束后调用onFinishRequest
	 * 
	 * @param page
	 *            ：页码，从1开始
	 */
	public abstract void sendRequest(int page);

	/**
	 * 列表项点击，position为ListView的位置（含头部）
	 */
	public void onListItemClick(View view, int position, long id) {
	}

	/**
	 * 请求结束
	 * 
	 * @param error
	 *            ：请求是否失败，失败时保留原有数据
	 * @param hasNext
	 *            ：是否还有下一页
	 * @param list
	 *            ：本页数据
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void onFinishRequest(boolean error, boolean hasNext, List<?> list) {
		// The spinner is ended first, so a failed request does not leave the list stuck
		// refreshing.
		mListView.onRefreshComplete();
		if (error) {
			return;
		}
		// A result for page 1 replaces all rows and later pages are appended; after pages 1 to 3,
		// a refresh leaves only the rows of page 1.
		if (mRequestPage <= 1) {
			mData.clear();
		}
		if (list != null) {
			mData.addAll(list);
		}
		// Results are filed under mRequestPage, so each finish must belong to the most recent
		// request.
		mPage = mRequestPage;
		mHasNext = hasNext;
		updateMode();

		ListAdapter adapter = mListView.getRefreshableView().getAdapter();
		// A list with headers or footers wraps the real adapter, so it is unwrapped before the
		// type check.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// With any other adapter type nothing is handed over, and the rows stay only in mData.
		if (adapter instanceof BaseListAdapter) {
			((BaseListAdapter) adapter).setList(mData);
		}
	}

	/**
	 * 重新加载第1页
	 */
	public void refresh() {
		request(1);
	}

	/**
	 * 设置列表为空时显示的内容
	 * 
	 * @param imgRes
	 *            ：图片，-1表示不显示
	 * @param strRes
	 *            ：提示文字，-1表示不显示
	 */
	public void setEmptyView(int imgRes, int strRes) {
		// Each call inflates a new view and gives it to the list as its empty view.
		View emptyView = LayoutInflater.from(mListView.getContext()).inflate(R.layout.empty_list_view, null);
		ImageView img = (ImageView) emptyView.findViewById(R.id.img);
		TextView tv = (TextView) emptyView.findViewById(R.id.tv);
		if (imgRes == -1) {
			img.setVisibility(View.GONE);
		} else {
			img.setImageResource(imgRes);
		}
		if (strRes == -1) {
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(strRes);
		}
		mListView.setEmptyView(emptyView);
	}

	private void request(int page) {
		// Recorded before sending, so onFinishRequest sees the right page even if it runs
		// synchronously inside sendRequest.
		mRequestPage = page;
		sendRequest(page);
	}

	private void updateMode() {
		if (mHasNext) {
			// BOTH allows both refresh and load-more; PULL_FROM_END allows only load-more.
			mListView.setMode(mPullDownEnable ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_END);
		} else {
			// With no next page only refresh remains, or no pulling at all when refresh is turned
			// off.
			mListView.setMode(mPullDownEnable ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
		}
	}
}
