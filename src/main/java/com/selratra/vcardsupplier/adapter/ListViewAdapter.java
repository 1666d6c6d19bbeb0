/*
 * Backs the message screen list, which has trade (type 1) and settlement (type 2) summary rows
 * with unread-count badges, and notice rows (type 3) that turn grey once read. The constructor and
 * updateView both sort the caller's list in place, newest push time first, and keep the two unread
 * counts in fields that every summary row reads when it is bound. getView inflates or reuses a row
 * by view type and stores the message in the item field, and then setShow fills the row from that
 * field and the counts. updateItem changes one visible row directly and also updates the count or
 * message it reads, so a later rebind shows the same state.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.data.message.MessageList;
import com.selratra.vcardsupplier.view.BadgeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 消息界面ListView适配器
 * 
 * 
 */
public class ListViewAdapter extends BaseAdapter {

	Context mContext;
	LayoutInflater mInflater;
	ArrayList<MessageList> messageList;
	/**
	 * Set by getView just before it calls setShow, which reads this field instead of taking a
	 * parameter, so setShow must only run after that assignment.
	 */
	MessageList item;
	/**
	 * Unread counts shared by the trade and settlement rows; a value below 1 hides the matching
	 * badge.
	 */
	int tradeCount, balanceCount;

	public ListViewAdapter(Context context, ArrayList<MessageList> messageList, int balanceCount,
			int tradeCount) {
		this.mContext = context;
		// 按推送时间倒序排列
		Collections.sort(messageList, new Comparator<MessageList>() {

			// Created once per comparator; the pattern must match the text returned by getPushTime
			// or parsing fails.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			@Override
			public int compare(MessageList lhs, MessageList rhs) {
				try {
					// The operands are swapped (rhs before lhs), so later times sort first: on the
					// same day, a 10:05:00 push sorts ahead of a 09:30:00 push.
					return sdf.parse(rhs.getPushTime()).compareTo(sdf.parse(lhs.getPushTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// A push time that cannot be parsed makes the pair compare as equal instead of
				// stopping the sort.
				return 0;
			}
		});
		this.messageList = messageList;
		this.tradeCount = tradeCount;
		this.balanceCount = balanceCount;
		// With no context, no inflater is created and getView cannot inflate rows.
		if (null != mContext) {
			mInflater = LayoutInflater.from(mContext);
		}
	}

	/**
	 * 更新某项Item － 置灰
	 * 
	 * @param listView
	 * @param position
	 * @param Type
	 */
	public void updateItem(PullToRefreshListView listView, int position, int Type) {

		// 得到第一个可显示控件的位置
		int Vs = listView.getRefreshableView().getFirstVisiblePosition();

		// 这里的position是ListView的实际位置，而不是显示的位置, 所以需要减去上面得到的第一个显示的控件的位置
		// 才是在当前屏幕中的位置
		// 如果该项不在显示的区域内，我们就不需要进行更新
		int Vp = position - Vs;

		// Vp is the row's index among the on-screen children: with 4 as the first visible position
		// and 6 as position, child 2 is updated. A negative Vp means the row is scrolled above the
		// screen.
		if (Vp >= 0) {
			// 得到要更新的item的view
			View view = listView.getRefreshableView().getChildAt(Vp);
			// getChildAt gives null when the row lies below the last visible child; such rows are
			// skipped here and pick up the new state the next time they are bound.
			if (view != null) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				if (Type == 3) {
					// The data index is position - 1, so the caller's position is one more than
					// the message's index in messageList. Setting Is_New to 0 makes setShow draw
					// this notice grey whenever the row is rebound.
					MessageList item = (MessageList) getItem(position - 1);
					item.setIs_New(0);
					// 更改布局相关颜色
					viewHolder.tv_msg_title.setTextColor(mContext.getResources().getColor(
							R.color.msg_select));
					viewHolder.tv_msg_content.setTextColor(mContext.getResources().getColor(
							R.color.msg_select));
					viewHolder.tv_msg_time.setTextColor(mContext.getResources().getColor(
							R.color.msg_select));
					viewHolder.tv_notice_title.setTextColor(mContext.getResources().getColor(
							R.color.msg_select));
					viewHolder.img_notice.setBackgroundResource(R.drawable.message_notice_press);
				} else if (Type == 1) {
					// 更新交易记录
					viewHolder.badge.hide();
					// Zeroing the count keeps the trade badge hidden when setShow next binds this
					// row.
					tradeCount = 0;
				} else if (Type == 2) {
					// 更新结算记录
					viewHolder.badge.hide();
					// Same as for trades: the settlement badge stays hidden on later binds.
					balanceCount = 0;
				}
			}
		}
	}

	/**
	 * 更新界面，刷新数据
	 * 
	 * @param messageList
	 *            ：界面数据
	 * @param balanceCount
	 *            ：未读结算消息条数
	 * @param tradeCount
	 *            ：未读交易消息条数
	 */
	public void updateView(ArrayList<MessageList> messageList, int balanceCount, int tradeCount) {
		// 按推送时间倒序排列
		Collections.sort(messageList, new Comparator<MessageList>() {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			@Override
			public int compare(MessageList lhs, MessageList rhs) {
				try {
					return sdf.parse(rhs.getPushTime()).compareTo(sdf.parse(lhs.getPushTime()));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				return 0;
			}
		});
		this.messageList = messageList;
		this.tradeCount = tradeCount;
		this.balanceCount = balanceCount;
		if (null != mContext) {
			// notifyDataSetChanged is only called when a context exists, because rows can only be
			// inflated through mInflater.
			mInflater = LayoutInflater.from(mContext);
			// 通知刷新
			notifyDataSetChanged();
		}
	}

	/**
	 * 更新Item 未读条数:若传入未读条数< 0,则不改变原数据
	 * 
	 * @param balanceCount
	 *            ：未读结算消息条数
	 * @param tradeCount
	 *            ：未读交易消息条数
	 */
	public void updateTipNumber(int balanceCount, int tradeCount) {
		// A negative argument leaves that count unchanged: updateTipNumber(-1, 5) sets tradeCount
		// to 5 and keeps balanceCount.
		if (tradeCount >= 0) {
			this.tradeCount = tradeCount;
		}
		if (balanceCount >= 0) {
			this.balanceCount = balanceCount;
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 根据数据源的position返回需要显示的的layout的type type的值必须从0开始
	 */
	@Override
	public int getItemViewType(int position) {

		// Maps msgType 1 to 0, 2 to 1 and any other value to 2; the list requires values from 0 to
		// getViewTypeCount() - 1.
		return ((MessageList) getItem(position)).msgType == 1 ? 0 : ((MessageList) getItem(position)).msgType == 2 ? 1
				: 2;
	}

	/**
	 * 返回所有的layout的数量
	 */
	@Override
	public int getViewTypeCount() {

		// Must equal the number of distinct values getItemViewType returns, or recycling could
		// hand a row the wrong layout.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		item = (MessageList) getItem(position);

		int Type = getItemViewType(position);

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			try {

				// Types 0 and 1 share message_item_first and a badge created with tv_msg_count as
				// its target. Every other type uses message_item_two, whose holder has the notice
				// views but no badge, count or icon.
				if (Type == 0) {
					convertView = mInflater.inflate(R.layout.message_item_first, null);
					viewHolder.tv_msg_count = (TextView) convertView.findViewById(R.id.tv_msg_count);
					viewHolder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);

					viewHolder.badge = new BadgeView(mContext, viewHolder.tv_msg_count);
					viewHolder.badge.setTextColor(Color.WHITE);
					viewHolder.badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					viewHolder.badge.setBadgeBackgroundColor(mContext.getResources().getColor(
							R.color.msg_tips));

				} else if (Type == 1) {
					convertView = mInflater.inflate(R.layout.message_item_first, null);
					viewHolder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
					viewHolder.tv_msg_count = (TextView) convertView.findViewById(R.id.tv_msg_count);

					viewHolder.badge = new BadgeView(mContext, viewHolder.tv_msg_count);
					viewHolder.badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
					viewHolder.badge.setTextColor(Color.WHITE);
					viewHolder.badge.setBadgeBackgroundColor(mContext.getResources().getColor(
							R.color.msg_tips));

				} else {
					convertView = mInflater.inflate(R.layout.message_item_two, null);
					viewHolder.img_notice = (ImageView) convertView.findViewById(R.id.img_notice);
					viewHolder.tv_notice_title = (TextView) convertView.findViewById(R.id.tv_notice_title);
				}

				viewHolder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
				viewHolder.tv_msg_time = (TextView) convertView.findViewById(R.id.tv_msg_time);
				viewHolder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The holder is stored on the row. A recycled convertView is only offered for the same
			// view type, so the views found here are reused without another lookup.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setShow(viewHolder);
		return convertView;
	}

	/**
	 * 设置效果
	 * 
	 * @param viewHolder
	 */
	private void setShow(ViewHolder viewHolder) {

		try {

			if (item.getMsgType() == 1) {

				viewHolder.tv_msg_title.setText(item.getTitle());
				viewHolder.img_icon.setBackgroundResource(R.drawable.message_trade);

				// Badge text stops at 99: a count of 150 shows "99+", 42 shows "42", and 0 hides
				// the badge.
				if (tradeCount < 1) {

					viewHolder.badge.hide();
				} else {

					viewHolder.badge.show();
					if (tradeCount > 99) {
						viewHolder.badge.setText("99+");
					} else {
						viewHolder.badge.setText(tradeCount + "");
					}
				}

				viewHolder.tv_msg_content.setText(item.getPreview());
				viewHolder.tv_msg_time.setText(item.getPushTime());
			} else if (item.getMsgType() == 2) {

				viewHolder.tv_msg_title.setText(item.getTitle());
				viewHolder.img_icon.setBackgroundResource(R.drawable.message_final);
				viewHolder.tv_msg_content.setText(item.getPreview());
				viewHolder.tv_msg_time.setText(item.getPushTime());

				if (balanceCount < 1) {
					viewHolder.badge.hide();
				} else {
					viewHolder.badge.show();
					if (this.balanceCount > 99) {
						viewHolder.badge.setText("99+");
					} else {
						viewHolder.badge.setText(balanceCount + "");
					}
				}
			} else if (item.getMsgType() == 3) {

				// An Is_New of 0 marks a read notice, drawn with msg_select colours and the
				// pressed icon; any other value uses the unread colours and message_btn.
				if (item.getIs_New() == 0) {
					viewHolder.tv_msg_title.setTextColor(mContext.getResources().getColor(
							R.color.msg_select));
					viewHolder.tv_msg_content.setTextColor(mContext.getResources().getColor(
							R.color.msg_select));
					viewHolder.tv_msg_time.setTextColor(mContext.getResources().getColor(
							R.color.msg_select));
					viewHolder.tv_notice_title.setTextColor(mContext.getResources().getColor(
							R.color.msg_select));
					viewHolder.img_notice.setBackgroundResource(R.drawable.message_notice_press);
				} else {
					viewHolder.img_notice.setBackgroundResource(R.drawable.message_btn);
					viewHolder.tv_notice_title.setTextColor(mContext.getResources().getColor(
							R.color.project_no_select));

					viewHolder.tv_msg_title.setTextColor(mContext.getResources().getColor(
							R.color.tab_tv_unselect));
					viewHolder.tv_msg_content.setTextColor(mContext.getResources().getColor(
							R.color.tab_tv_unselect));
					viewHolder.tv_msg_time.setTextColor(mContext.getResources().getColor(
							R.color.tab_tv_unselect));
				}

				viewHolder.tv_msg_title.setText(item.getTitle());
				viewHolder.tv_msg_content.setText(item.getContent());
				viewHolder.tv_msg_time.setText(item.getPushTime());
				// A row of an unknown type, which hides these, may be reused here.
				viewHolder.tv_msg_title.setVisibility(View.VISIBLE);
				viewHolder.tv_msg_content.setVisibility(View.VISIBLE);
				viewHolder.tv_msg_time.setVisibility(View.VISIBLE);
			} else {
				// Types other than 1 to 3 get the message_item_two layout, where tv_msg_count and
				// img_icon stay null; that is why those two are checked.
				viewHolder.tv_msg_title.setVisibility(View.GONE);
				if (viewHolder.tv_msg_count != null) {
					viewHolder.tv_msg_count.setVisibility(View.GONE);
				}
				if (viewHolder.img_icon != null) {
					viewHolder.img_icon.setVisibility(View.GONE);
				}
				viewHolder.tv_msg_title.setVisibility(View.GONE);
				viewHolder.tv_msg_content.setVisibility(View.GONE);
				viewHolder.tv_msg_time.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			// Any binding error, such as a missing view, is only printed, and the row is left
			// partly filled.
			e.printStackTrace();
		}

	}

	/**
	 * Views found once per inflated row. Which fields are filled depends on the view type chosen
	 * in getView, and the rest stay null.
	 */
	class ViewHolder {
		/** 标题 */
		TextView tv_msg_title;
		/** 时间 */
		TextView tv_msg_time;
		/** 内容 */
		TextView tv_msg_content;

		/** 前两项：条数显示，背景ICON显示 */
		TextView tv_msg_count;

		ImageView img_icon;
		/** 第三项：红点显示 */
		ImageView img_notice;
		/** 第三项：未读信息 */
		TextView tv_notice_title;

		/** 显示条数气泡 */
		BadgeView badge;
	}
}
