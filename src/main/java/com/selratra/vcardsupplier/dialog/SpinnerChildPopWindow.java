/*
 * Shows a drop-down list in a popup window and reports the tapped row to a listener. The
 * constructor inflates the list layout and adds a header row; the caller then supplies the adapter
 * and the listener. setPosition forwards a position string to the adapter, so setAdapter must be
 * called before it.
 */
package com.selratra.vcardsupplier.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.adapter.SpinnerProjectAdapter;

public class SpinnerChildPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private Context mContext;

	private SpinnerProjectAdapter mAdapter;

	private ListView mListView;

	private SpinnerProjectAdapter.IChildOnItemSelectListener mItemSelectListener;

	/**
	 * With a null context nothing is inflated, so mListView stays null and setAdapter only stores
	 * the adapter.
	 */
	public SpinnerChildPopWindow(Context context) {
		if (context != null) {
			this.mContext = context;
			init(mContext);
		}
	}

	public void setChildItemListener(SpinnerProjectAdapter.IChildOnItemSelectListener itemSelectListener){
		mItemSelectListener = itemSelectListener;
	}

	public void setAdapter(SpinnerProjectAdapter adapter) {
		this.mAdapter = adapter;
		if (mListView != null) {
			mListView.setAdapter(mAdapter);
		}
	}

	/**设置Position
	 * */
	public void setPosition(String Position){
		// Throws NullPointerException if setAdapter has not been called yet.
		mAdapter.setPositionFromPop(Position);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.spinner_lv, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A non-null background is set so that touches outside the popup and the back key can
		// dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		mListView = (ListView) view.findViewById(R.id.listview);
		View header = LayoutInflater.from(context).inflate(
				R.layout.activity_list_addheader, null);
		// The header takes list position 0, ahead of every adapter row.
		mListView.addHeaderView(header);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		dismiss();
		if (mItemSelectListener != null) {
			// pos counts the header row, so the first adapter item arrives as 1 and the header
			// itself as 0.
			mItemSelectListener.onChildItemClick(pos);
		}
	}

}
