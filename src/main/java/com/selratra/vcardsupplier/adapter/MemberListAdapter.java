/*
 * Binds member entries held by BaseListAdapter to activity_member_item rows, finding the four text
 * views once per inflated row and keeping them in a ViewHolder stored as the row's tag for reuse.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.data.members.MemberChildEntity;

public class MemberListAdapter extends BaseListAdapter<MemberChildEntity> {

	public MemberListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_member_item, null, false);
			viewHolder.tv_member_name = (TextView) convertView.findViewById(R.id.tv_member_name);
			viewHolder.tv_member_card = (TextView) convertView.findViewById(R.id.tv_member_card);
			viewHolder.tv_member_vip = (TextView) convertView.findViewById(R.id.tv_member_vip);
			viewHolder.tv_member_phone = (TextView) convertView.findViewById(R.id.tv_member_phone);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MemberChildEntity item = getItem(position);

		// TextUtils.isEmpty covers both null and empty, so a missing nickname shows as blank text.
		viewHolder.tv_member_name.setText(TextUtils.isEmpty(item.getNickName()) ? "" : item
				.getNickName());
		viewHolder.tv_member_card.setText(item.getCardId());
		// The view named tv_member_phone is filled with the follower time.
		viewHolder.tv_member_phone.setText(item.getFollowerTime());
		// Appending to "" turns the int into a String; passing the level straight to setText would
		// select the overload that takes a resource id.
		viewHolder.tv_member_vip.setText(item.getLevel() + "");

		return convertView;
	}

	class ViewHolder {
		TextView tv_member_name, tv_member_card, tv_member_vip, tv_member_phone;
	}
}
