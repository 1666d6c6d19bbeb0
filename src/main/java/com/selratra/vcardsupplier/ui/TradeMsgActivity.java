/*
 * Lists the trade notifications handed over in the trade_list extra and opens TradeDetailActivity
 * for a tapped row. The list sits in a pull-to-refresh view with refreshing disabled, so its
 * content is fixed for the life of the screen.
 */
package com.selratra.vcardsupplier.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.adapter.TradeListViewAdapter;
import com.selratra.vcardsupplier.http.data.message.MessageList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 消息通知-交易通知
 *
 */

public class TradeMsgActivity extends BaseActivity implements View.OnClickListener {
		/**
		 * Extra key for a serializable ArrayList of MessageList, cast back on read.
		 */
		public static final String TRADE_LIST = "trade_list";
		ImageView img_back;
		TextView menu, name;
		LinearLayout lly_back;
		PullToRefreshListView refresh_list_trade;
		TradeListViewAdapter adapter;
		ArrayList<MessageList> trade_list;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_trade_listview);
				init();
		}

		public void init() {
				lly_back = (LinearLayout) findViewById(R.id.lly_back);
				lly_back.setOnClickListener(this);
				img_back = (ImageView) findViewById(R.id.img_back);
				menu = (TextView) findViewById(R.id.menu);
				name = (TextView) findViewById(R.id.name);
				menu.setVisibility(View.GONE);
				name.setText("交易通知");
				img_back.setOnClickListener(this);
				trade_list = (ArrayList<MessageList>) getIntent().getSerializableExtra(TRADE_LIST);
				adapter = new TradeListViewAdapter(this, trade_list);
				refresh_list_trade = (PullToRefreshListView) findViewById(R.id.refresh_list_trade);
				refresh_list_trade.setAdapter(adapter);
				// Pulling is turned off, so the list only shows what the intent carried.
				refresh_list_trade.setMode(PullToRefreshBase.Mode.DISABLED);
				// 列表点击事件
				refresh_list_trade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Positions run one ahead of the adapter: with 3 items, rows 1 to
								// 3 map to items 0 to 2, and position 0 or anything past 3 is
								// ignored.
								if (position > 0 && position <= adapter.getCount()) {
										MessageList trade = adapter.getItem(position - 1);
										if (trade != null) {
												Intent intent = new Intent(TradeMsgActivity.this, TradeDetailActivity.class);
												// Only the serial number is passed, and the detail
												// screen loads the rest itself.
												intent.putExtra(TradeDetailActivity.FROM_MSG_SN, trade.getSerialNumber());
												startActivity(intent);
										}
								}
						}
				});
		}

		@Override
		public void onClick(View view) {
				switch (view.getId()) {
				case R.id.img_back:
				case R.id.lly_back:
						onBackPressed();
						break;
				}
		}

}
