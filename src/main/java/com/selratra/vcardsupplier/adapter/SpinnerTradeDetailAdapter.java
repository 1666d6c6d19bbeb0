/*
 * Drop-down rows of shops, showing each shop's name. A row is highlighted when its shop id equals
 * the stored one.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;

import com.selratra.vcardsupplier.http.data.shop.ShopEntity;

import java.util.ArrayList;

/**
 * 交易记录：门店下拉列表适配器
 * 
 */
public class SpinnerTradeDetailAdapter extends DropListAdapter<ShopEntity> {

	/**
	 * 门店选择监听，pos为列表位置：0为全部门店，门店从1开始
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	/** 选中门店Id */
	String selectShopId;

	public SpinnerTradeDetailAdapter(Context context, ArrayList<ShopEntity> list) {
		super(context);
		setList(list);
	}

	/**
	 * 设置选中门店
	 * 
	 * @param shopId
	 *            ：门店Id
	 */
	public void setPositionFromPop(String shopId) {
		// A null id highlights no row.
		selectShopId = shopId;
		notifyDataSetChanged();
	}

	@Override
	protected String getText(ShopEntity item) {
		return item.getName();
	}

	@Override
	protected boolean isSelected(int position, ShopEntity item) {
		// Compared by shop id rather than position, so the highlight follows the shop when the
		// list is reordered or replaced.
		return selectShopId != null && selectShopId.equals(item.getShopId());
	}
}
