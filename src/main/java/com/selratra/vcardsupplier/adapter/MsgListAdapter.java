/*
 * Lists messages held by BaseListAdapter in two layouts: message_item_first for trade (type 1) and
 * settlement (type 2) messages, and message_item_two for notices (type 3). getView stores the
 * current message in the item field and inflates a row only when no recycled one is offered. It
 * then fills the title, content and push time, using fixed titles for trade and settlement rows
 * and the message's own title for notices.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.data.message.MessageList;

public class MsgListAdapter extends BaseListAdapter<MessageList> {


	/**
	 * Shared across getView calls; it only holds the message of the row most recently bound.
	 */
	MessageList item;
	
	public MsgListAdapter(Context context) {
		super(context);
	}

	/** Trade and settlement rows share one layout, notices have another. */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getMsgType() == 3 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so a recycled row always arrives with
		// the layout its message type needs.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		item = getItem(position);
		
		if (convertView == null) {
			
			viewHolder = new ViewHolder();
			
			if (item.getMsgType() == 1) {
				convertView = mInflater.inflate(R.layout.message_item_first,null, false);
			} else if (item.getMsgType() == 2) {
				convertView = mInflater.inflate(R.layout.message_item_first,null, false);
			} else if (item.getMsgType() == 3) {
				convertView = mInflater.inflate(R.layout.message_item_two,null, false);
			}
			// These three ids are looked up in both layouts, so one holder shape serves every row.
			viewHolder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
			viewHolder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
			viewHolder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The message type is checked again at bind time because a recycled row skips the
		// inflation branch above.
		if (item.getMsgType() == 1) {
			viewHolder.tv_msg_title.setText("示例交易凭证");
			viewHolder.tv_msg_content.setText(item.getContent());
			viewHolder.tv_msg_time.setText(item.getPushTime());
		} else if (item.getMsgType() == 2) {
			viewHolder.tv_msg_title.setText("示例结算凭证");
			viewHolder.tv_msg_content.setText(item.getContent());
			viewHolder.tv_msg_time.setText(item.getPushTime());
		} else if (item.getMsgType() == 3) {
			viewHolder.tv_msg_title.setText(item.getTitle());
			viewHolder.tv_msg_content.setText(item.getContent());
			viewHolder.tv_msg_time.setText(item.getPushTime());
		}

		return convertView;
	}

	class ViewHolder {
		TextView tv_msg_title, tv_msg_time, tv_msg_content, tv_msg_count;
	}
}
