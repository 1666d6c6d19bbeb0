/*
 * Shows the customer-service contact screen. init sets the title, hides the menu, styles part of
 * the layout's tv_content text and wires the taps. After that, tapping the text opens the phone
 * dialer with a fixed number, and the back controls leave the screen.
 */
package com.selratra.vcardsupplier.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcardsupplier.R;

public class ContactCustomerActivity extends BaseActivity implements View.OnClickListener  {
	
	LinearLayout lly_back;
	ImageView img_back;

	TextView menu;
	TextView name;


	TextView tv_content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cotact_customer);
		init();
	}
	
	public void init(){
		lly_back = (LinearLayout) findViewById(R.id.lly_back);
		lly_back.setOnClickListener(this);
		img_back = (ImageView) findViewById(R.id.img_back);
		name = (TextView) findViewById(R.id.name);
		menu = (TextView) findViewById(R.id.menu);

		tv_content = (TextView) findViewById(R.id.tv_content);

		name.setText("联系客服");

		// Must run after tv_content is found, because it reads and rewrites that view's text.
		setColorAndTextView ();
		menu.setVisibility(View.GONE);
		img_back.setOnClickListener(this);
		tv_content.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_content:
				callToApp(this,"020-00000000");
				break;
			case R.id.lly_back:
			case R.id.img_back:
				onBackPressed();
				break;
		}

	}

	public void setColorAndTextView () {
		String str = tv_content.getText().toString();
		Spannable spannable = new SpannableString(str);
		// The span starts at index 3 and ends 84 characters before the end of the text, so the
		// layout text must be at least 87 characters long; with a shorter text the end falls below
		// the start and setSpan throws.
		spannable.setSpan(new UnderlineSpan(), 3, str.length()-84, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// The colour span uses the same range, so the underlined part is also the tinted part.
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.contact_content)), 3, str.length()-84, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_content.setText(spannable);
	}

	public  void callToApp(Context context, String inputPhone) {
		// A null or empty number does nothing.
		if (TextUtils.isEmpty(inputPhone)) {
			return;
		}
		// If no installed app handles dialing, startActivity throws ActivityNotFoundException, and
		// the user sees a short toast instead.
		try {
			// ACTION_DIAL only fills in the dialer, so the user still confirms the call and no
			// call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + inputPhone));
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "你的设备不支持拨号功能", Toast.LENGTH_SHORT).show();
		}
	}
	
}
