/*
 * Shows the details of one trade, identified by the serial number in the FROM_MSG_SN extra. init
 * binds the views, reads the extra and calls getData, which sends it to /getTradeDetail. The
 * response fills the text views through ShowInfo.
 */
package com.selratra.vcardsupplier.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.tradeDetail.TradeDetailEntity;
import com.selratra.vcardsupplier.http.data.tradeDetail.TradeDetailRequest;
import com.selratra.vcardsupplier.http.data.tradeDetail.TradeDetailResponse;
import com.selratra.vcardsupplier.utils.HttpUtils;

/**
 * 消息通知-交易详情
 *
 */

public class TradeDetailActivity extends BaseActivity implements View.OnClickListener {
		/**
		 * Extra key for the trade serial number, which TradeMsgActivity sets when a list row is
		 * tapped.
		 */
		public static final String FROM_MSG_SN="msg_trade_detail";
		TextView tv_trade_money,tv_trade_name, tv_calculate, tv_trade_card, tv_order_sources, tv_trade_time, tv_name, tv_card, tv_phone;
		ImageView img_back;
		LinearLayout lly_back;
		TextView name;
		TextView menu;
		String serialNumber;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_record_detail);
				init();
		}

		public void init() {
				lly_back = (LinearLayout) findViewById(R.id.lly_back);
				lly_back.setOnClickListener(this);
				img_back = (ImageView) findViewById(R.id.img_back);
				name = (TextView) findViewById(R.id.name);
				menu = (TextView) findViewById(R.id.menu);
				img_back.setOnClickListener(this);
				name.setText("交易详情");
				menu.setVisibility(View.GONE);
				tv_trade_money = (TextView) findViewById(R.id.tv_trade_money);
				tv_trade_name = (TextView) findViewById(R.id.tv_trade_name);
				tv_calculate = (TextView) findViewById(R.id.tv_calculate);
				tv_trade_card = (TextView) findViewById(R.id.tv_trade_card);
				tv_order_sources = (TextView) findViewById(R.id.tv_order_sources);
				tv_trade_time = (TextView) findViewById(R.id.tv_trade_time);
				tv_trade_money = (TextView) findViewById(R.id.tv_trade_money);
				tv_name = (TextView) findViewById(R.id.tv_name);
				tv_card = (TextView) findViewById(R.id.tv_card);
				tv_phone = (TextView) findViewById(R.id.tv_phone);
				// A missing extra gives null, which is passed to the request as is.
				serialNumber = getIntent().getStringExtra(FROM_MSG_SN);
				getData(serialNumber);
		}


		private void getData( String serialNumber) {
				TradeDetailRequest request = new TradeDetailRequest();
				request.setSerialNumber(serialNumber);
				HttpUtils.request(new VCardVolleyRequest<TradeDetailResponse>(this, "/getTradeDetail", request) {
						@Override
						public void onResponse(TradeDetailResponse response) {
								TradeDetailEntity info = response.getData();
								Log.d("", "--->" + info);
								// Without a record the fields keep their layout text.
								if (info != null) ShowInfo(info);
						}
				});
		}

		/**
		 * Expects a non-null info and shows each field as returned.
		 */
		public void ShowInfo(TradeDetailEntity info) {
				// Amount shown after a currency sign, e.g. ￥85 for a partner fee of 85.
				tv_trade_money.setText("￥"+info.getPartnerFee());
				tv_trade_name.setText(info.getShopName());
				// Shows the fee breakdown as text without computing it: base 100, discount 0.8,
				// extra 5 and partner fee 85 display as 100*0.8+5=85.
				tv_calculate.setText(info.getBaseFee()+"*"+info.getDiscount()+"+"+info.getExtraFee()+"="+info.getPartnerFee());
				tv_trade_card.setText(info.getSerialNumber());
				tv_order_sources.setText(info.getSource());
				tv_trade_time.setText(info.getTradeTime());
				tv_name.setText(info.getNickName());
				tv_card.setText(info.getCardId());
				tv_phone.setText(info.getPhone());
		}

		@Override
		public void onClick(View v) {
				switch (v.getId()) {
				case R.id.img_back:
				case R.id.lly_back:
						onBackPressed();
						break;
				}
		}

}
