package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.data.shop.ShopEntity;

import java.util.ArrayList;

/**
 * 交易记录：门店下拉列表适配器
 * 
 */
public class SpinnerTradeDetailAdapter extends BaseListAdapter<ShopEntity> {

	/**
	 * 门店选择监听，pos为列表位置：0为全部门店，门店从1开始
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}

	Context mContext;
	/** 选中门店Id */
	String selectShopId;

	public SpinnerTradeDetailAdapter(Context context, ArrayList<ShopEntity> list) {
		super(context);
		this.mContext = context;
		setList(list);
	}

	/**
	 * 设置选中门店
	 * 
	 * @param shopId
	 *            ：门店Id
	 */
	public void setPositionFromPop(String shopId) {
		selectShopId = shopId;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.drop_list_item, null, false);
			viewHolder.tv_sp = (TextView) convertView.findViewById(R.id.tv_sp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ShopEntity item = getItem(position);

		viewHolder.tv_sp.setText(item.getName());
		boolean selected = selectShopId != null && selectShopId.equals(item.getShopId());
		viewHolder.tv_sp.setTextColor(mContext.getResources().getColor(
				selected ? R.color.drop_down_selected : R.color.drop_down_unselected));

		return convertView;
	}

	class ViewHolder {
		TextView tv_sp;
	}
}
