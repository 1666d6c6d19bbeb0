/*
 * Wraps a Dialog that walks a payment through three steps, each with its own panel, step icon and
 * cancel-button action. The constructor inflates one of three layouts by payType, shows step 1
 * details and starts a 60-second countdown on mHandler. Callers then call show() and move between
 * steps with setShowType. When the countdown reaches zero, or step 1 is cancelled, TIME_OUT is
 * broadcast. Step 2's cancel sends a close request for tradeId, and step 3's button broadcasts
 * CLEAR_DATA. Dismissing the dialog clears every pending handler message.
 */
package com.selratra.vcardsupplier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.closeTransaction.CloseTransactionEntity;
import com.selratra.vcardsupplier.http.data.closeTransaction.CloseTransactionRequest;
import com.selratra.vcardsupplier.http.data.closeTransaction.CloseTransactionResponse;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.selratra.vcardsupplier.view.CustomFailDialog;

/**
 * Not itself a Dialog: the inner dialog is reached through show() and getWrapDialog().
 */
public class PayWayDialog implements View.OnClickListener {
    Button btn_cancel;
    LinearLayout lly_first;
    LinearLayout lly_two;
    LinearLayout lly_three;
    LinearLayout lly_real_money;
    TextView tv_real_money;
    ImageView img_circle_first;
    ImageView img_circle_two;
    ImageView img_circle_three;
    TextView tv_card_number;
    TextView tv_order_money;
    TextView tv_order_money_no_discount;
    TextView tv_project;
    Button btn_cont_down;

    /**
     * Seconds left in the countdown, also shown on btn_cont_down.
     */
    private int count;
    private Dialog dialog;
    private Context mContext;
    private int payType;
    String member = "";
    float money = -1;
    /**
     * Written to the no-discount field only when greater than 0, so the -1 default leaves that
     * field unset.
     */
    float extra_fee = -1;
    String activityName = "";
    Float realMoney = 0F;
    /**
     * Stays -1 until setShowType is called, and until then the cancel button only dismisses.
     */
    private int showType = -1;
    /**
     * Local broadcast action sent when step 3 is confirmed.
     */
    public static final String CLEAR_DATA = "clear_data";

    private static final int MSG_COUNTDOWN_START = 1;
    private static final int MSG_COUNTDOWN = 2;
    private static final int MSG_RESUME = 3;

    /**
     * Local broadcast action sent when the countdown ends or step 1 is cancelled.
     */
    public static final String TIME_OUT = "time_out";

    View view = null;

    /**
     * Builds the whole dialog and starts the countdown before anything is shown; show() must be
     * called separately. It must run on a thread with a Looper, because mHandler is bound to the
     * constructing thread.
     */
    public PayWayDialog(Context mContext, int type, String member, float money, float extra_fee, String activityName) {

        this.mContext = mContext;
        this.payType = type;
        this.money = money;
        this.extra_fee = extra_fee;
        this.activityName = activityName;
        this.member = member;
        initDialog(mContext, payType, 1);
    }

    /**
     * Must be set before step 2's cancel, or no close request is sent.
     */
    private String tradeId;

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * 改变Dialog的状态
     *
     * @param mContext
     */
    public void setShowType(Context mContext, int ShowType, Float realMoney) {
        this.mContext = mContext;
        this.realMoney = realMoney;
        showType = ShowType;
        initChangeDialog(mContext, ShowType, realMoney);
    }

    /**
     * 1 and 2 select their panels; any other value shows step 3 with realMoney. Only step 1
     * restarts the countdown; steps 2 and 3 leave the running one alone. The cancel action in
     * onClick matches only 1, 2 or 3, so another value shows step 3 without clearing data.
     */
    public void initChangeDialog(Context mContext, int ShowType, Float realMoney) {
        if (ShowType == 1) {
            btn_cancel.setText("取消收款");
            img_circle_first.setBackgroundResource(R.drawable.title_first_select);
            img_circle_two.setBackgroundResource(R.drawable.title_two_unselect);
            img_circle_three.setBackgroundResource(R.drawable.title_three_unselect);

            lly_first.setVisibility(View.VISIBLE);
            lly_two.setVisibility(View.GONE);
            lly_three.setVisibility(View.GONE);
            mHandler.sendEmptyMessage(MSG_COUNTDOWN_START);
        } else if (ShowType == 2) {
            //第二步的Dialog，只显示一个按钮
            btn_cancel.setText("取消收款");
            img_circle_two.setBackgroundResource(R.drawable.title_two_select);
            img_circle_first.setBackgroundResource(R.drawable.title_first_unselect);
            img_circle_three.setBackgroundResource(R.drawable.title_three_unselect);
            lly_first.setVisibility(View.GONE);
            lly_two.setVisibility(View.VISIBLE);
            lly_three.setVisibility(View.GONE);
        } else {
            btn_cancel.setText("确定");
            img_circle_two.setBackgroundResource(R.drawable.title_two_unselect);
            img_circle_first.setBackgroundResource(R.drawable.title_first_unselect);
            img_circle_three.setBackgroundResource(R.drawable.title_three_select);
            lly_first.setVisibility(View.GONE);
            lly_two.setVisibility(View.GONE);
            lly_three.setVisibility(View.VISIBLE);


            lly_real_money.setVisibility(View.VISIBLE);
            // For example, realMoney 12.5 is shown as 12.50元.
            tv_real_money.setText(String.format("%1$.2f元", realMoney));
        }
    }

    /**
     * payType 1 uses the first layout, 2 the second, and any other value the third. Only layout 2
     * binds the no-discount field and only layout 3 binds the project field, and showInfo writes
     * to these only when extra_fee is positive or activityName is set.
     */
    public void initDialog(Context mContext, int payType, int ShowType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (payType == 1) {

            view = inflater.inflate(R.layout.dialog_pay_first, null);
        } else if (payType == 2) {
            view = inflater.inflate(R.layout.dialog_pay_two, null);
            tv_order_money_no_discount = (TextView) view.findViewById(R.id.tv_order_money_no_discount);
        } else {
            view = inflater.inflate(R.layout.dialog_pay_three, null);
            tv_project = (TextView) view.findViewById(R.id.tv_project);
        }
        dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setContentView(view);
        // A closed dialog's countdown stops, so it sends no TIME_OUT to a later payment.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mHandler.removeCallbacksAndMessages(null);
            }
        });

        // Fields must be bound by initSameView before initViewFirst and showInfo use them.
        initSameView(view);
        initViewFirst(view, ShowType);

        showInfo();

        // Starts the 60-second countdown at construction; a later setShowType(1) restarts it from
        // 60.
        mHandler.sendEmptyMessage(MSG_COUNTDOWN_START);

    }

    public void showInfo() {
        tv_card_number.setText(member);
        // Always two decimals: money 8 shows as 8.00元.
        tv_order_money.setText(String.format("%1$.2f元", money));
        if (extra_fee > 0) {
            tv_order_money_no_discount.setText(String.format("%1$.2f元", extra_fee));
        }
        // The activity name is left unset when empty or when it contains the no-activity marker
        // text.
        if (!TextUtils.isEmpty(activityName) && !activityName.contains("无参与活动")) {
            tv_project.setText(activityName);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * A Dialog holds one dismiss listener, so setting another on the returned dialog replaces the
     * one that stops the countdown.
     */
    public Dialog getWrapDialog() {
        return dialog;
    }

    public void initSameView(View view) {
        img_circle_first = (ImageView) view.findViewById(R.id.img_circle_first);
        img_circle_two = (ImageView) view.findViewById(R.id.img_circle_two);
        img_circle_three = (ImageView) view.findViewById(R.id.img_circle_three);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        tv_card_number = (TextView) view.findViewById(R.id.tv_card_number);
        tv_order_money = (TextView) view.findViewById(R.id.tv_order_money);
        btn_cont_down = (Button) view.findViewById(R.id.btn_cont_down);

        lly_first = (LinearLayout) view.findViewById(R.id.lly_first);
        lly_two = (LinearLayout) view.findViewById(R.id.lly_two);
        lly_three = (LinearLayout) view.findViewById(R.id.lly_three);

        lly_real_money = (LinearLayout) view.findViewById(R.id.lly_real_money);
        tv_real_money = (TextView) view.findViewById(R.id.tv_real_money);
        btn_cancel.setOnClickListener(this);
    }

    /**
     * Picks the panel and button text as initChangeDialog does, but leaves the step icons and the
     * real-money text alone; 1 and 2 are steps, and any other value is step 3.
     */
    public void initViewFirst(View view, int Type) {
        if (Type == 1) {
            lly_first.setVisibility(View.VISIBLE);
            lly_two.setVisibility(View.GONE);
            lly_three.setVisibility(View.GONE);
            btn_cancel.setText("取消收款");
        } else if (Type == 2) {
            lly_first.setVisibility(View.GONE);
            lly_two.setVisibility(View.VISIBLE);
            lly_three.setVisibility(View.GONE);
            btn_cancel.setText("取消收款");

        } else {
            lly_first.setVisibility(View.GONE);
            lly_two.setVisibility(View.GONE);
            lly_three.setVisibility(View.VISIBLE);

            lly_real_money.setVisibility(View.VISIBLE);
            btn_cancel.setText("确定");
        }
        view.invalidate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each step's action runs only when showType matches and the button text set for that
            // step is still on the button; the dialog closes in every case.
            case R.id.btn_cancel:
                //第一步取消收款：通知超时
                if (showType == 1 && btn_cancel.getText().toString().contains("取消收款")) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            new Intent(TIME_OUT));
                }
                //第二步取消收款：关闭交易
                if (showType == 2 && btn_cancel.getText().toString().contains("取消收款") && !TextUtils.isEmpty(tradeId)) {
                    // Reached only with a non-empty tradeId; otherwise the dialog just closes.
                    closeTransaction(tradeId);
                }
                //第三步确定：清除数据
                if (showType == 3 && btn_cancel.getText().toString().contains("确定")) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            new Intent(CLEAR_DATA));
                }
                // The dismiss below stops the countdown (see initDialog).
                count = 0;
                if (dialog.isShowing() && dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }
    /**
     * 取消关单
     */
    public void closeTransaction(String id) {
        // Posts tradeId to /closeTransaction. The reply comes back after the dialog has been
        // dismissed, so the fail dialog is built on mContext, which must still be able to show
        // one.
        CloseTransactionRequest request = new CloseTransactionRequest();
        request.setTradeId(id);
        HttpUtils.request(new VCardVolleyRequest<CloseTransactionResponse>(mContext,"/closeTransaction",request) {
            @Override
            public void onResponse(CloseTransactionResponse response) {
                CloseTransactionEntity closeTransactionEntity = response.getData();
                // Every reply is shown as a failure dialog carrying the server's message.
                setTimeOutDialog("收款失败", closeTransactionEntity.getMessage(), "确定");
            }
        });
    }
    private void setTimeOutDialog(String title, String content, String tv_btn) {
        CustomFailDialog.Builder builder = new CustomFailDialog.Builder(mContext);
        builder.setMessage(content);
        builder.setTitle(title);
        builder.setPositiveButton(tv_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * Drives the countdown on the constructing thread's Looper: START resets to 60, each COUNTDOWN
     * ticks once a second, and RESUME broadcasts TIME_OUT.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN_START:
                    handleStart();
                    break;
                case MSG_COUNTDOWN:
                    handleCountDown();
                    break;
                case MSG_RESUME:
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            new Intent(TIME_OUT));
                    break;
                default:
                    break;
            }
        }

        // One tick every 1000 ms from 60. After 60 ticks count is 0 and TIME_OUT is broadcast.
        // A second start replaces the running countdown rather than adding a second one.
        private void handleStart() {
            count = 60;
            btn_cont_down.setText(count + "s");
            removeMessages(MSG_COUNTDOWN);
            sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }

        private void handleCountDown() {

            // The label shows the seconds left after the tick, e.g. 59s after the first second.
            // The <= 0 test also ends the run if count was already set to 0.
            count--;
            btn_cont_down.setText(count + "s");
            if (count <= 0) {
                // No further tick is queued, so the countdown stops after broadcasting once.
                this.sendEmptyMessage(MSG_RESUME);
            } else {
                sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
        }

        private void handleResume() {
            btn_cont_down.setText("0s");
            btn_cont_down.setEnabled(true);
            btn_cont_down.setBackgroundResource(R.drawable.count_down);
        }
    };
}
