/*
 * Shows a full-width popup built from trade_pop_list that slides in with the AnimBottomx style
 * over a translucent dark background. The constructor stores the context and calls init, which
 * inflates the layout and installs a touch listener that closes the popup when a touch is released
 * above the list container.
 */
package com.selratra.vcardsupplier.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.selratra.vcardsupplier.R;

/**
 * 首页交易记录：全部交易弹窗
 * 
 */

public class AllTradePopWindow extends PopupWindow {

	Context context;
	View pop;

	public AllTradePopWindow(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public void init() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pop = inflater.inflate(R.layout.trade_pop_list, null);

		this.setContentView(pop);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottomx);

		ColorDrawable dw = new ColorDrawable(0xb0000000);

		this.setBackgroundDrawable(dw);

		pop.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Read on every touch in the content view's coordinates: with lly_lv's top at 300,
				// a release at y=120 dismisses and a release at y=400 does not.
				int height = pop.findViewById(R.id.lly_lv).getTop();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}

				// Returning true keeps the view receiving the rest of the gesture, which the
				// ACTION_UP check depends on.
				return true;
			}
		});
	}

}
