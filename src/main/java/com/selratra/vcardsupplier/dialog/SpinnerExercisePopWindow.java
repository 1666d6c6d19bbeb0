/*
 * Popup list of activities that closes when a row is picked. It stores the picked position, pushes
 * it to the adapter as the highlight, and then reports it to a listener. The position can be set
 * before or after the adapter is attached.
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
import com.selratra.vcardsupplier.adapter.SpinnerExerciseAdapter;

/**
 * 活动结算：活动下拉弹窗
 * 
 */
public class SpinnerExercisePopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private SpinnerExerciseAdapter mAdapter;

	private ListView mListView;

	/**
	 * Optional; when it is null, a pick only closes the popup and moves the highlight.
	 */
	private SpinnerExerciseAdapter.IOnItemSelectListener mItemSelectListener;

	/** 选中项 */
	private int mPosition = 0;

	public SpinnerExercisePopWindow(Context context) {
		super(context);
		init(context);
	}

	public void setItemListener(SpinnerExerciseAdapter.IOnItemSelectListener itemSelectListener) {
		mItemSelectListener = itemSelectListener;
	}

	public void setAdapter(SpinnerExerciseAdapter adapter) {
		this.mAdapter = adapter;
		// Pushes any position set before the adapter was attached, so an early setPosition is not
		// lost.
		mAdapter.setSelectPosition(mPosition);
		mListView.setAdapter(mAdapter);
	}

	/**设置Position
	 * */
	public void setPosition(int position) {
		mPosition = position;
		// Before setAdapter, only the stored value changes; setAdapter applies it later.
		if (mAdapter != null) {
			mAdapter.setSelectPosition(mPosition);
		}
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.spinner_lv, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus lets the popup take key events such as back. The background drawable lets it close
		// on a touch outside it.
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The highlight is updated after dismiss so it is already correct the next time the popup
		// opens. The listener gets the raw list position.
		dismiss();
		setPosition(pos);
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}

}
