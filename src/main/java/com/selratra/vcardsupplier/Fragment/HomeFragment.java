/*
 * Runs the collection flow on the home screen. The merchant enters a card number and an amount,
 * and can add an extra fee and pick an activity. The card is checked first, then the payment is
 * started, then the trade status is polled once a second until it succeeds or ends. PayWayDialog
 * is the on-screen state of that flow. Its local broadcasts either cancel the trade or reset the
 * form. The receiver and the poll loop are tied to the view's lifetime: they start in onCreateView
 * and are torn down in onDestroyView.
 */
package com.selratra.vcardsupplier.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.adapter.SpinnerProjectAdapter;
import com.selratra.vcardsupplier.dialog.HelpDialog;
import com.selratra.vcardsupplier.dialog.PayWayDialog;
import com.selratra.vcardsupplier.dialog.SpinnerChildPopWindow;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.CommonResponse;
import com.selratra.vcardsupplier.http.data.activityWithDraw.ActivityWithDrawChildEntity;
import com.selratra.vcardsupplier.http.data.activityWithDraw.ActivityWithDrawEntity;
import com.selratra.vcardsupplier.http.data.cardUserIsExist.CardUserRequest;
import com.selratra.vcardsupplier.http.data.cardUserIsExist.CardUserResponse;
import com.selratra.vcardsupplier.http.data.closeTransaction.CloseTransactionRequest;
import com.selratra.vcardsupplier.http.data.payMent.InitiatePaymentRequest;
import com.selratra.vcardsupplier.http.data.payMent.InitiatePaymentResponse;
import com.selratra.vcardsupplier.http.data.pollTradeStatus.PollTradeStatusEntity;
import com.selratra.vcardsupplier.http.data.pollTradeStatus.PollTradeStatusResponse;
import com.selratra.vcardsupplier.ui.FinancialSetActivity;
import com.selratra.vcardsupplier.ui.ScannerActivity;
import com.selratra.vcardsupplier.ui.TransactionRecordActivity;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.selratra.vcardsupplier.view.CustomFailDialog;

import java.util.ArrayList;

/**
 * 首页：交易记录、财务结算入口和发起收款
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
		SpinnerProjectAdapter.IChildOnItemSelectListener {

	/**
	 * 登录信息更新后发出的本地广播，标题栏和左侧菜单收到后刷新头像和名称。
	 */
	public static final String UpdateLoginInfo = "UpdateLoginInfo";

	/**
	 * onActivityResult checks this code, so results from other started activities are ignored.
	 */
	private static final int REQUEST_SCAN = 1;

	/**
	 * Views are bound in onCreateView and are null before it runs.
	 */
	EditText card_member;
	EditText discount_money;
	EditText no_discount_money;
	CheckBox cb_select;
	TextView tv_sp;

	/**
	 * Drop-down for picking an activity; its adapter starts empty and is filled by
	 * getActivityList.
	 */
	SpinnerChildPopWindow pop;
	SpinnerProjectAdapter projectAdapter;
	/**
	 * Null until getActivityList gets a list back. Entry i lines up with name i in projectAdapter.
	 */
	ArrayList<ActivityWithDrawChildEntity> activities;
	/** 选中的活动，null 为无参与活动 */
	ActivityWithDrawChildEntity selectedActivity;

	/**
	 * Replaced each time a payment starts. mPayReceiver and pollTradeStatus always act on the most
	 * recent one.
	 */
	PayWayDialog payWayDialog;
	/** 是否在轮询交易状态，TIME_OUT 后停止 */
	boolean isPolling;
	/**
	 * Bound to the Looper of the thread that creates the fragment. It runs the delayed mPoll.
	 */
	Handler mHandler = new Handler();

	/**
	 * Posted only by pollTradeStatus while a trade is pending, and removed by stopPolling.
	 */
	private Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			pollTradeStatus();
		}
	};

	private BroadcastReceiver mPayReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (PayWayDialog.TIME_OUT.equals(intent.getAction())) {
				// 等待会员确认时超时或第一步取消收款：关闭交易
				if (isPolling) {
					// Closes the pending trade on the server with the current trade id before the
					// dialog goes away.
					payWayDialog.closeTransaction(payWayDialog.getTradeId());
					payWayDialog.getWrapDialog().dismiss();
				}
				// Runs even when no poll is active, so a timeout never leaves a queued mPoll
				// behind.
				stopPolling();
			} else {
				// CLEAR_DATA is the only other action registered, so any other broadcast resets
				// the form.
				clearData();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		card_member = (EditText) view.findViewById(R.id.card_member);
		discount_money = (EditText) view.findViewById(R.id.discount_money);
		no_discount_money = (EditText) view.findViewById(R.id.no_discount_money);
		cb_select = (CheckBox) view.findViewById(R.id.cb_select);
		tv_sp = (TextView) view.findViewById(R.id.tv_sp);
		// All six views share onClick, which switches on the view id.
		for (int id : new int[] { R.id.transaction_record, R.id.financial_settlement, R.id.img_help,
				R.id.img_scanner, R.id.tv_sp, R.id.launch_money }) {
			view.findViewById(id).setOnClickListener(this);
		}
		// launchMoney reads the extra fee only while this box is checked, so text left in the
		// hidden field is ignored.
		cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				no_discount_money.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			}
		});

		pop = new SpinnerChildPopWindow(getActivity());
		// A null list gives an empty adapter, because setList copies into a new list.
		projectAdapter = new SpinnerProjectAdapter(getActivity(), null);
		pop.setAdapter(projectAdapter);
		pop.setChildItemListener(this);

		// Registered once per view and unregistered in onDestroyView, so a rebuilt view never gets
		// a second receiver.
		IntentFilter filter = new IntentFilter(PayWayDialog.TIME_OUT);
		filter.addAction(PayWayDialog.CLEAR_DATA);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mPayReceiver, filter);

		// The activity list is fetched again every time the view is created.
		getActivityList();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stopping first drops any queued mPoll. It also makes a poll response still in flight
		// return early, because isPolling is now false.
		stopPolling();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mPayReceiver);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.transaction_record:
				startActivity(new Intent(getActivity(), TransactionRecordActivity.class));
				break;
			case R.id.financial_settlement:
				startActivity(new Intent(getActivity(), FinancialSetActivity.class));
				break;
			case R.id.img_help:
				new HelpDialog(getActivity(), R.style.DialogStyle).show();
				break;
			case R.id.img_scanner:
				startActivityForResult(new Intent(getActivity(), ScannerActivity.class), REQUEST_SCAN);
				break;
			case R.id.tv_sp:
				pop.showAsDropDown(tv_sp);
				break;
			case R.id.launch_money:
				launchMoney();
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ScannerActivity 扫码成功时返回结果码 1
		if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_FIRST_USER && data != null) {
			card_member.setText(data.getStringExtra(ScannerActivity.RESULT_QRCODE_COTENT));
		}
	}

	/**
	 * 活动列表的头部（pos 为 0）为无参与活动，活动从 1 开始
	 */
	@Override
	public void onChildItemClick(int pos) {
		// Index shifts by one for the header row: pos 2 gives activities.get(1), and pos 0 clears
		// the selection.
		selectedActivity = pos > 0 ? activities.get(pos - 1) : null;
		tv_sp.setText(selectedActivity == null ? "无参与活动" : selectedActivity.getName());
		// Hands the label now shown back to the pop, so its list can mark the same choice.
		pop.setPosition(tv_sp.getText().toString());
	}

	/**
	 * 商户正在进行的活动
	 */
	private void getActivityList() {
		HttpUtils.request(new VCardVolleyRequest<CommonResponse<ActivityWithDrawEntity>>(getActivity(),
				HttpUtils.PATTERN_GET_ACTIVITY, null) {
			@Override
			public void onResponse(CommonResponse<ActivityWithDrawEntity> response) {
				// With no list in the response, activities and the adapter keep whatever they held
				// before.
				if (response.getData() == null || response.getData().getList() == null) {
					return;
				}
				activities = response.getData().getList();
				ArrayList<String> names = new ArrayList<String>();
				for (ActivityWithDrawChildEntity entity : activities) {
					names.add(entity.getName());
				}
				// Only the names go to the adapter; the entities stay in activities so a position
				// can be mapped back to its id.
				projectAdapter.setList(names);
			}
		});
	}

	/**
	 * 发起收款：先确认会员卡存在，再发起支付
	 */
	private void launchMoney() {
		final String cardId = card_member.getText().toString().trim();
		final String money = discount_money.getText().toString().trim();
		// An unchecked box sends an empty extra fee, whatever the hidden field contains.
		final String extraFee = cb_select.isChecked() ? no_discount_money.getText().toString().trim() : "";
		// Stops here with a toast, before any network call, when either required field is blank.
		if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(money)) {
			Toast.makeText(getActivity(), "请输入会员卡号和订单金额", Toast.LENGTH_SHORT).show();
			return;
		}
		CardUserRequest request = new CardUserRequest();
		request.setCardId(cardId);
		HttpUtils.request(new VCardVolleyRequest<CardUserResponse>(getActivity(),
				HttpUtils.PATTERN_CARD_USER_IS_EXIST, request) {
			@Override
			public void onResponse(CardUserResponse response) {
				// Payment starts only after the server confirms the card exists. A missing data
				// object is treated the same as a missing card.
				if (response.getData() != null && response.getData().isExist()) {
					initiatePayment(cardId, money, extraFee);
				} else {
					showFail("该会员卡不存在");
				}
			}
		});
	}

	private void initiatePayment(final String cardId, final String money, final String extraFee) {
		InitiatePaymentRequest request = new InitiatePaymentRequest();
		request.setCardId(cardId);
		request.setMoney(money);
		request.setExtraFee(extraFee);
		// Sends an empty activity id when "无参与活动" is selected.
		request.setActivityId(selectedActivity == null ? "" : selectedActivity.getActivityId());
		HttpUtils.request(new VCardVolleyRequest<InitiatePaymentResponse>(getActivity(),
				HttpUtils.PATTERN_INITIATE_PAYMENT, request) {
			@Override
			public void onResponse(InitiatePaymentResponse response) {
				// An empty extra fee counts as 0. For example, "3" gives 3.0, which makes payType
				// 2 even when an activity is chosen.
				float extra = TextUtils.isEmpty(extraFee) ? 0 : Float.parseFloat(extraFee);
				// 有不参与优惠的金额为 2，参与活动为 3，否则为 1
				int payType = extra > 0 ? 2 : selectedActivity != null ? 3 : 1;
				payWayDialog = new PayWayDialog(getActivity(), payType, cardId, Float.parseFloat(money), extra,
						payType == 3 ? selectedActivity.getName() : "");
				payWayDialog.setTradeId(response.getData().getTradeId());
				// Shows step 1 with no received amount yet.
				payWayDialog.setShowType(getActivity(), 1, 0F);
				payWayDialog.show();
				// Set before the first poll so the guard in its response does not drop the result.
				isPolling = true;
				pollTradeStatus();
			}
		});
	}

	/**
	 * 等待会员确认时为第二步，收款成功为第三步并显示实收金额，失败时显示原因
	 */
	private void pollTradeStatus() {
		CloseTransactionRequest request = new CloseTransactionRequest();
		// CloseTransactionRequest is reused here only to carry the trade id.
		request.setTradeId(payWayDialog.getTradeId());
		HttpUtils.request(new VCardVolleyRequest<PollTradeStatusResponse>(getActivity(),
				HttpUtils.PATTERN_POLL_TRADE_STATUS, request) {
			@Override
			public void onResponse(PollTradeStatusResponse response) {
				PollTradeStatusEntity entity = response.getData();
				// Responses that arrive after stopPolling, or after a success or end, are
				// discarded. A null entity also ends the loop, because mPoll is not posted again.
				if (!isPolling || entity == null) {
					return;
				}
				if ("success".equals(entity.getStatus())) {
					isPolling = false;
					// Step 3 shows partnerFee as the amount actually received.
					payWayDialog.setShowType(getActivity(), 3, entity.getPartnerFee());
				} else if (entity.isEnd()) {
					isPolling = false;
					// 取消收款时对话框已关闭，由关单结果提示
					if (payWayDialog.getWrapDialog().isShowing()) {
						payWayDialog.getWrapDialog().dismiss();
						showFail(entity.getMessage());
					}
				} else {
					payWayDialog.setShowType(getActivity(), 2, 0F);
					// The next request goes out one second after this response, so polls never
					// overlap.
					mHandler.postDelayed(mPoll, 1000);
				}
			}
		});
	}

	private void stopPolling() {
		isPolling = false;
		mHandler.removeCallbacks(mPoll);
	}

	/**
	 * Resets the form after a collection. onChildItemClick(0) sets the activity back to none and
	 * never touches activities, so it also works before the list has loaded.
	 */
	private void clearData() {
		card_member.setText("");
		discount_money.setText("");
		no_discount_money.setText("");
		cb_select.setChecked(false);
		onChildItemClick(0);
	}

	/**
	 * Used both when the card is not found and when a trade ends without success.
	 */
	private void showFail(String message) {
		CustomFailDialog.Builder builder = new CustomFailDialog.Builder(getActivity());
		builder.setTitle("收款失败");
		builder.setMessage(message);
		builder.setPositiveButton("确定", null);
		builder.create().show();
	}
}
