/*
 * Shows a list of shop entries in a full-width popup over a translucent dark background and
 * reports the tapped row to a listener. The data constructor builds the adapter from the shop
 * list, runs init to inflate the layout, and then attaches the adapter. setPosition forwards a
 * position id to that adapter. Touches released above the content block close the popup. A tap on
 * a row dismisses the popup before the listener is called.
 */
package com.selratra.vcardsupplier.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.adapter.SpinnerTradeDetailAdapter;
import com.selratra.vcardsupplier.http.data.shop.ShopEntity;

import java.util.ArrayList;

public class TradePopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	View mPopupView;
	private SpinnerTradeDetailAdapter.IOnItemSelectListener mItemSelectListener;
	ListView lv;
	SpinnerTradeDetailAdapter adapter;
	Context mContext;
	ArrayList<ShopEntity> data_shop;
	SpinnerTradeDetailAdapter shopAdapter;

	public void setItemSelectListener(SpinnerTradeDetailAdapter.IOnItemSelectListener itemSelectListener) {
		mItemSelectListener = itemSelectListener;
	}

	/**
	 * This constructor skips init, so lv and shopAdapter stay null and setPosition throws.
	 */
	public TradePopWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With a null context nothing is built, shopAdapter stays null, and setPosition would throw.
	 */
	public TradePopWindow(Context context, ArrayList<ShopEntity> data_shop) {
		this.mContext = context;
		if (mContext != null) {
			this.data_shop = data_shop;
			shopAdapter = new SpinnerTradeDetailAdapter(context, data_shop);

			init(mContext);
			lv.setAdapter(shopAdapter);
		}
	}

	/**设置Position
	 * */
	public void setPosition(String posId){
		shopAdapter.setPositionFromPop(posId);
	}

	/**
	 * The header is inflated from mContext rather than the parameter, so mContext must be set
	 * before init runs, as the data constructor does.
	 */
	public void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.activity_trade_detail_pop, null);
		lv = (ListView) mPopupView.findViewById(R.id.lv);
		setContentView(mPopupView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottomx);

		// Translucent black fills the area of the full-width window that the content does not
		// cover.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		mPopupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸位置在内容布局上方时关闭弹窗
				int height = mPopupView.findViewById(R.id.ll_yout_no_dicount)
						.getTop();
				// event.getY() and getTop() are compared in the popup root's coordinates, so y <
				// height means the touch lies above the content block.
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch reaching the root is consumed, including touches below the content
				// top that no child handled.
				return true;
			}
		});

		View header = LayoutInflater.from(mContext).inflate(R.layout.activity_list_header, null);

		// The header takes list position 0.
		lv.addHeaderView(header);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		dismiss();
		if (mItemSelectListener != null) {
			// position includes the header, so the first shop arrives as 1.
			mItemSelectListener.onItemClick(position);
		}
	}

}
