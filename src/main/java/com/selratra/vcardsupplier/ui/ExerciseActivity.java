/*
 * Shows one activity-settlement entry at a time and lets the user pick another from a drop-down.
 * init finds the views, builds the SpinnerExercisePopWindow with this activity as its item
 * listener, and requests /getActivityWithdraw. The reply fills the views from the first list entry
 * and builds the adapter that the popup will show. Tapping the selector row opens the popup
 * beneath it, and onItemClick copies the chosen entry into the same views and remembers its index.
 * entity, adapter and selectPos are the state shared by the reply handler, the click handler and
 * the selection callback.
 */
package com.selratra.vcardsupplier.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.adapter.SpinnerExerciseAdapter;
import com.selratra.vcardsupplier.dialog.SpinnerExercisePopWindow;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.CommonResponse;
import com.selratra.vcardsupplier.http.data.activityWithDraw.ActivityWithDrawChildEntity;
import com.selratra.vcardsupplier.http.data.activityWithDraw.ActivityWithDrawEntity;
import com.selratra.vcardsupplier.utils.HttpUtils;

public class ExerciseActivity extends BaseActivity implements View.OnClickListener,SpinnerExerciseAdapter.IOnItemSelectListener{
	private ImageView img_back;

	private TextView menu;
	private TextView name;
	LinearLayout lly_back;
	LinearLayout lly_mem_pop_child;
	ImageView img_exercise_start;
	ImageView img_exercise_end;

	TextView tv_sale_name;
	TextView tv_start_time;
	TextView tv_end_time;
	TextView tv_sale_money;
	TextView tv_sale_start_time;
	TextView tv_sale_end_time;

	SpinnerExercisePopWindow pop;

	/**
	 * Set by the reply before its emptiness check, so it stays null until the first reply and may
	 * hold an empty list afterwards; every handler checks it first.
	 */
	ActivityWithDrawEntity entity;
	/**
	 * Built only when the reply has at least one entry, so a non-empty entity means this exists.
	 */
	SpinnerExerciseAdapter adapter;

	/**
	 * Index last chosen in the popup; -1 means none yet, and then the popup is opened without
	 * setting a position.
	 */
	int selectPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercise);
		init();
	}
	
	public void init(){
		img_back = (ImageView) findViewById(R.id.img_back);
		name = (TextView) findViewById(R.id.name);
		menu = (TextView) findViewById(R.id.menu);
		menu.setVisibility(View.GONE);
		name.setText("活动结算");
		img_back.setOnClickListener(this);


		lly_back = (LinearLayout) findViewById(R.id.lly_back);
		lly_back.setOnClickListener(this);

		lly_mem_pop_child = (LinearLayout) findViewById(R.id.lly_mem_pop_child);
		img_exercise_start = (ImageView) findViewById(R.id.img_exercise_start);
		img_exercise_end = (ImageView) findViewById(R.id.img_exercise_end);

		tv_sale_name = (TextView) findViewById(R.id.tv_sale_name);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		tv_sale_money = (TextView) findViewById(R.id.tv_sale_money);
		tv_sale_start_time = (TextView) findViewById(R.id.tv_sale_start_time);
		tv_sale_end_time = (TextView) findViewById(R.id.tv_sale_end_time);

		lly_mem_pop_child.setOnClickListener(this);

		// The popup is created once and reused at every opening; registering this activity sends
		// its selections to onItemClick.
		pop = new SpinnerExercisePopWindow(this);
		pop.setItemListener(this);

		getActivityWithdraw();

	}

	private void getActivityWithdraw () {
		// The request sends no body; the reply fills both the header fields and the detail fields
		// from entry 0.
		VCardVolleyRequest request = new VCardVolleyRequest<CommonResponse<ActivityWithDrawEntity>>(this, "/getActivityWithdraw", null) {
			@Override
			public void onResponse(CommonResponse<ActivityWithDrawEntity> response) {
				entity = response.getData();
				Log.d("","---------->"+entity);
				// A missing entity or an empty list leaves the placeholder views untouched and
				// adapter null.
				if (entity == null || (entity != null && entity.getList().size() < 1)) {
					return;
				}else {
					tv_sale_name.setText(entity.getList().get(0).getName());
					tv_start_time.setText("开始:"+entity.getList().get(0).getBeginTime());
					tv_end_time.setText("结束:"+entity.getList().get(0).getEndTime());
					tv_sale_start_time.setText(entity.getList().get(0).getBeginTime());
					tv_sale_end_time.setText(entity.getList().get(0).getEndTime());
					tv_sale_money.setText("￥"+entity.getList().get(0).getMoney());
					// The same image shows the exercise_start drawable when the entry's isEnd is
					// true and exercise_end otherwise.
					if (entity.getList().get(0).isEnd()) {
						img_exercise_end.setBackgroundResource(R.drawable.exercise_start);
					}else {
						img_exercise_end.setBackgroundResource(R.drawable.exercise_end);
					}
					// The adapter receives the whole list, so the popup can offer every entry and
					// not only the one shown.
					adapter = new SpinnerExerciseAdapter(ExerciseActivity.this,entity.getList());
				}

			}
		};

		HttpUtils.request(request);

	}

	@Override
	public void onItemClick(int pos) {
		// Guards against a selection arriving with no data loaded.
		if (entity == null || (entity != null && entity.getList().size() < 1)) {
			return;
		}
		if (pos < 0 || pos > entity.getList().size()) {
			return;
		}
		tv_sale_name.setText(entity.getList().get(pos).getName());
		tv_sale_money.setText("￥"+entity.getList().get(pos).getMoney());
		tv_start_time.setText("开始:"+entity.getList().get(pos).getBeginTime());
		tv_end_time.setText("结束:"+entity.getList().get(pos).getEndTime());
		tv_sale_start_time.setText(entity.getList().get(pos).getBeginTime());
		tv_sale_end_time.setText(entity.getList().get(pos).getEndTime());
		if (entity.getList().get(pos).isEnd()) {
			img_exercise_end.setBackgroundResource(R.drawable.exercise_start);
		}else {
			img_exercise_end.setBackgroundResource(R.drawable.exercise_end);
		}
		// Stored so the next opening of the popup starts at this entry.
		selectPos = pos;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.lly_mem_pop_child:
				// Taps before the reply arrives, or after an empty reply, do nothing; once this
				// guard is passed, adapter has been built.
				if (entity == null || (entity != null && entity.getList().size() < 1)) {
					return;
				}
				if (selectPos >= 0) {
					pop.setPosition(selectPos);
				}
				pop.setAdapter(adapter);
				// The popup takes the row's measured width so it lines up beneath it.
				pop.setWidth(lly_mem_pop_child.getWidth());
				pop.showAsDropDown(lly_mem_pop_child);
				break;
			case R.id.lly_back:
			case R.id.img_back:
				onBackPressed();
				break;
		}

	}
}
