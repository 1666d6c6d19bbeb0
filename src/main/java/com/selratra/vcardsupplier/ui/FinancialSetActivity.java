/*
 * Shows the merchant's finance settlement page: an amount waiting to be paid, a link to running
 * activities and a paged list of withdrawal records. init wires the views and loads the first page
 * with getWithdrawLog, and each later pull-up on the list loads the next page. Each successful
 * reply goes through setHeaderShowInfo. It refreshes the header, appends the records to the shared
 * list and turns pulling off once the server reports no further page. The title-bar menu opens a
 * web page, and the activity link opens ExerciseActivity.
 */
package com.selratra.vcardsupplier.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.adapter.FinancialListViewAdapter;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.CommonResponse;
import com.selratra.vcardsupplier.http.data.merchantRecord.MerchantRecordChildEntity;
import com.selratra.vcardsupplier.http.data.merchantRecord.MerchantRecordEntity;
import com.selratra.vcardsupplier.http.data.merchantRecord.MerchantRecordRequest;
import com.selratra.vcardsupplier.utils.HttpUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 结算 - 财务结算
 * 
 */
public class FinancialSetActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent to WebViewActivity as a boolean extra set to true.
	 */
	public static final String FINANCIAL_URL= "financial_url";

	private ImageView img_back;

	private TextView menu;
	private TextView name;
	LinearLayout lly_back;
	PullToRefreshListView refresh_list_financial;
	FinancialListViewAdapter adapter;

	/**
	 * Number of the next page to request, starting at 1; getWithdrawLog sends it and then
	 * increments it, and a failed request decrements it again.
	 */
	int page = 1;

	private TextView tv_financial_money;
	private TextView tv_has_exercise;

	/**
	 * Holds every loaded record; it stays null until the first non-empty page, and that null is
	 * how an empty first page is told apart from an empty later one.
	 */
	ArrayList<MerchantRecordChildEntity> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finalcial_record);
		init();
	}

	public void init(){
		img_back = (ImageView) findViewById(R.id.img_back);
		name = (TextView) findViewById(R.id.name);
		menu = (TextView) findViewById(R.id.menu);
		lly_back = (LinearLayout) findViewById(R.id.lly_back);
		lly_back.setOnClickListener(this);


		refresh_list_financial = (PullToRefreshListView) findViewById(R.id.refresh_list_financial);
		// Only pulling from the end of the list is offered, which is why the pull-down callback
		// below is empty.
		refresh_list_financial.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		tv_financial_money = (TextView) findViewById(R.id.tv_financial_money);
		tv_has_exercise = (TextView) findViewById(R.id.tv_has_exercise);
		tv_financial_money.setVisibility(View.VISIBLE);

		menu.setText("说明");
		name.setText("财务结算");
		img_back.setOnClickListener(this);
		tv_has_exercise.setOnClickListener(this);
		menu.setOnClickListener(this);
		// The first load sends page 1 and leaves page at 2.
		getWithdrawLog();

		refresh_list_financial.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The load starts after a 1000 ms delay, and onRefreshComplete is called as soon
				// as the request is queued, not when its reply arrives.
				refresh_list_financial.postDelayed(new Runnable() {

					@Override
					public void run() {
						getWithdrawLog();
						refresh_list_financial.onRefreshComplete();
					}
				}, 1000);
			}
		});

	}

	public void getWithdrawLog () {
		MerchantRecordRequest request = new MerchantRecordRequest();
		// Post-increment: with page at 3 the request asks for page 3 and page becomes 4, ready for
		// the next pull; each page holds 15 records.
		request.setPage(page++);
		request.setPageSize(15);
		VCardVolleyRequest merchantRecord = new VCardVolleyRequest<CommonResponse<MerchantRecordEntity>>(this, "/getWithdrawLog", request) {
			@Override
			public void onResponse(CommonResponse<MerchantRecordEntity> response) {
				MerchantRecordEntity entity = response.getData();
				// A missing or empty first page hides the record list and leaves only the money
				// field showing; a later one keeps the records already shown.
				if (entity == null || (entity!=null && entity.getList().size()<1)){
					tv_financial_money.setVisibility(View.VISIBLE);
					if (list == null) refresh_list_financial.setVisibility(View.GONE);
					return;
				}else {
					setHeaderShowInfo(entity);
				}
			}

			// The failed page is asked for again by the next pull.
			@Override
			protected void onResponseError(VolleyError error, Context context) {
				super.onResponseError(error, context);
				page--;
			}
		};

		HttpUtils.request(merchantRecord);

	}

	/**
	 * The header, the list and the pull mode are all refreshed from one reply.
	 */
	private void setHeaderShowInfo (MerchantRecordEntity entity) {
		tv_financial_money.setText("￥" + entity.getWaitForPay());
		// One running activity, several, or none (zero or less) each choose the link text or hide
		// the link.
		if (entity.getActivityNum() == 1) {
			tv_has_exercise.setText("当前一个活动正在进行 >");
			tv_has_exercise.setVisibility(View.VISIBLE);
			tv_has_exercise.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}else if (entity.getActivityNum() > 1){
			tv_has_exercise.setText("当前多个活动正在进行 >");
			tv_has_exercise.setVisibility(View.VISIBLE);
			tv_has_exercise.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}else {
			tv_has_exercise.setVisibility(View.GONE);
		}
		refresh_list_financial.setVisibility(View.VISIBLE);
		// Later pages are appended to the list the adapter already holds; the first page's list
		// object itself becomes the shared list.
		if (list != null){
			list.addAll(entity.getList());
		}else {
			list = entity.getList();
		}
		// The adapter is created once with the shared list and is only told to refresh after that.
		if (adapter == null) {
			adapter = new FinancialListViewAdapter(this, list);
			refresh_list_financial.setAdapter(adapter);
		}else {
			adapter.updateView(list);
		}
		// When the server reports no further page, pulling is switched off, so no more pages are
		// requested.
		if (entity.getHasNext()) {
			refresh_list_financial.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}else {
			refresh_list_financial.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_has_exercise:
			goToExerciseActivity();
			break;
		case R.id.lly_back:
		case R.id.img_back:
			onBackPressed();
			break;
		// The title-bar menu, labelled as an explanation in init, opens the web page.
		case R.id.menu:
			goToWebView();
			break;
		}
		
	}

	private void goToWebView() {
		Intent intent = new Intent(this , WebViewActivity.class);
		intent.putExtra(FINANCIAL_URL, true);
		startActivity(intent);
	}
	
	private void goToExerciseActivity() {
		Intent intent = new Intent(this , ExerciseActivity.class);
		startActivity(intent);
	}
}
