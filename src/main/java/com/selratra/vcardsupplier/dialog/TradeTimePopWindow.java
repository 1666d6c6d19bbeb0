/*
 * Lets the user pick a date in a bottom popup and broadcasts it inside the app through
 * LocalBroadcastManager. The constructor stores the requested year, month and day. init replaces
 * any negative value with the current date and opens the DatePicker on the result. Each change on
 * the picker overwrites the stored values. Tapping tv_select sends an intent with action
 * TRADE_TIME that carries the three values under the TRADE_TIME_* keys, then dismisses the popup.
 * Touches released above the content block close it without sending anything.
 */
package com.selratra.vcardsupplier.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;

import java.util.Calendar;
import java.util.Locale;

public class TradeTimePopWindow extends PopupWindow implements View.OnClickListener {
	View mPopupView;
	Context mContext;
	DatePicker dp_time;
	TextView tv_select;
	/**
	 * Each *Set field first holds the caller's value, where negative means none, and later the
	 * picker's latest choice. Each plain field holds the date the picker opened with.
	 */
	int yearSet;
	int year;
	int monthOfYearSet;
	int monthOfYear;
	int dayOfMonthSet;
	int dayOfMonth;

	/**
	 * Broadcast action; receivers must register for it on the same LocalBroadcastManager to get
	 * the chosen date.
	 */
	public static final String TRADE_TIME = "trade_time";

	public static final String TRADE_TIME_YEAR = "trade_time_year";

	public static final String TRADE_TIME_YEAR_MONTH = "trade_time_year_month";

	public static final String TRADE_TIME_YEAR_MONTH_DAY = "trade_time_year_month_day";

	/**
	 * Months follow Calendar numbering, with 0 for January, as DatePicker does. A negative
	 * argument means that part defaults to today. A null context skips init, so no view exists and
	 * nothing can be sent.
	 */
	public TradeTimePopWindow(Context context, int setYear, int setMonthOfYear, int setDayOfMonth) {
		this.mContext = context;
		if (mContext != null) {
			yearSet = setYear;
			monthOfYearSet = setMonthOfYear;
			dayOfMonthSet = setDayOfMonth;
			init(mContext);
		}
	}

	public void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.activity_trade_detail_time_pop, null);

		dp_time = (DatePicker) mPopupView.findViewById(R.id.dp_time);
		tv_select = (TextView) mPopupView.findViewById(R.id.tv_select);;

		setContentView(mPopupView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottomx);

		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		mPopupView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 触摸位置在内容布局上方时关闭弹窗
				int height = mPopupView.findViewById(R.id.ll_yout_no_dicount)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		tv_select.setOnClickListener(this);
		Calendar c = Calendar.getInstance(Locale.CHINA);
		// Example: the arguments (-1, 5, -1) open the picker on the current year, month 5 (June)
		// and today's day of month.
		year = yearSet < 0? c.get(Calendar.YEAR) : yearSet;
		monthOfYear = monthOfYearSet < 0 ? c.get(Calendar.MONTH) : monthOfYearSet;
		dayOfMonth = dayOfMonthSet < 0 ? c.get(Calendar.DAY_OF_MONTH) : dayOfMonthSet;
		dp_time.init(year, monthOfYear,
				dayOfMonth, new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
											  int monthOfYear, int dayOfMonth) {
						// These fields are only written when the date changes, so an untouched
						// picker keeps any negative *Set value.
						yearSet = year;
						monthOfYearSet = monthOfYear;
						dayOfMonthSet = dayOfMonth;
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The broadcast goes out before dismiss, so receivers get the date even if the dismissal
		// triggers other work.
		sendLocalBroadCast();
		dismiss();
	}

	private void sendLocalBroadCast() {
		Intent intent = new Intent();
		intent.setAction(TRADE_TIME);
		// A *Set value still negative at this point means the picker was never changed, so the
		// opened value is sent instead. Example: a setYear of -1 with no change sends the current
		// year.
		intent.putExtra(TRADE_TIME_YEAR, yearSet < 0 ? this.year : yearSet);
		intent.putExtra(TRADE_TIME_YEAR_MONTH, monthOfYearSet < 0 ? this.monthOfYear : monthOfYearSet);
		intent.putExtra(TRADE_TIME_YEAR_MONTH_DAY, dayOfMonthSet < 0 ? this.dayOfMonth : dayOfMonthSet);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

}
