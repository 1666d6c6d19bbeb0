/*
 * Trade notification adapter that inherits all binding from BalanceListViewAdapter and passes only
 * its own row layout.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.data.message.MessageList;

import java.util.ArrayList;

/**
 * 交易通知列表适配器：与结算通知相同的行，布局为 trade_message_item
 * 
 */
public class TradeListViewAdapter extends BalanceListViewAdapter {

	public TradeListViewAdapter(Context context, ArrayList<MessageList> list) {
		super(context, list, R.layout.trade_message_item);
	}
}
