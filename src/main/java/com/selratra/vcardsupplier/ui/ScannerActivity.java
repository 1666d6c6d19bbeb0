/*
 * Full-screen QR code scanner that hands the first decoded text back to the caller. onCreate makes
 * this activity the decoder view's read listener and error callback and limits decoding to QR
 * codes. onResume and onPause start and stop the camera preview and bracket an analytics page
 * view. A successful read returns the text under RESULT_QRCODE_COTENT with RESULT_FIRST_USER and
 * closes the screen, and a missing camera closes it with no result.
 */
package com.selratra.vcardsupplier.ui;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selratra.vcardsupplier.R;
import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.EnumSet;

public class ScannerActivity extends BaseActivity implements View.OnClickListener, QRCodeReaderView.OnQRCodeReadListener,
		QRCodeReaderView.ErrorCallback {
			ImageView img_back;
			LinearLayout lly_back;
			TextView name;
			TextView menu;
	 /**
	  * Used as mAction when the launch intent has no EXTRA_ACTION or an empty one.
	  */
	 public final static String DEFAULT_ACTION = "yunnex.intent.action.VIEW";
	/** 显示提示信息 */
	 public final static String EXTRA_TITLE_TIPS = "yunnex.scanner.extra.tips";

	/** 设置baseuri */
	 public final static String EXTRA_BASE_URI = "yunnex.scanner.extra.baseuri";

	/** 设置动作类型 */
	 public final static String EXTRA_ACTION = "yunnex.scanner.extra.action";

	/** 按钮文字 */
	 public final static String EXTRA_BUTTON_TEXT = "yunnex.scanner.extra.button.text";

	/** 携带的初始数据 */
	 public final static String EXTRA_SOURCE_DATA = "yunnex.scanner.extra.source.data";

	/** 是否需要结果返回 */
	 public final static String EXTRA_IS_FOR_RESULT = "yunnex.scanner.extra.is.for.result";

	/** 返回的数据 */
	 public final static String RESULT_QRCODE_COTENT = "qrcodeContent";

	/** 显示提示信息 */
	String mTitleTips;

	/** 设置baseuri */
	String mBaseUri;

	/** 设置动作类型 */
	String mAction;

	/** 按钮文字 */
	String mButtonText;

	/** 携带的初始数据 */
	String mSourceData;

	/** 是否为需要结果返回的请求 */
	boolean isForResult = false;
	private QRCodeReaderView mydecoderview;
	private TextView myTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scanner);
		initTitle();
		// Listener, error callback and barcode format are all set before init() is called on the
		// view.
		mydecoderview = (QRCodeReaderView) findViewById(R.id.qrdecoderview);
		mydecoderview.setOnQRCodeReadListener(this);
		mydecoderview.setErrorCallback(this);
		// Only QR codes are decoded, so other barcode types in view are ignored.
		mydecoderview.setBarcodeFormat(EnumSet.of(BarcodeFormat.QR_CODE));
		mydecoderview.init();

		myTextView = (TextView) findViewById(R.id.exampleTextView);
		
		// Must come after myTextView is found, since onInitIntent may write the tip into it.
		onInitIntent(getIntent());
	}

	  public void initTitle() {
		    lly_back = (LinearLayout) findViewById(R.id.lly_back);
		    img_back = (ImageView) findViewById(R.id.img_back);
		    name = (TextView) findViewById(R.id.name);
		    menu = (TextView) findViewById(R.id.menu);
		    name.setText("扫一扫");
		    menu.setVisibility(View.GONE);
		    img_back.setOnClickListener(this);
		    lly_back.setOnClickListener(this);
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
	@Override
	public void onQRCodeRead(String text, PointF[] points) {

		 // Callers read the scanned text from this intent and must check for RESULT_FIRST_USER,
		 // not RESULT_OK.
		 Intent intent = new Intent();  
         intent.putExtra(RESULT_QRCODE_COTENT, text);   
        setResult(RESULT_FIRST_USER, intent);  
        finish(); 
	}

	@Override
	public void cameraNotFound() {
		// No setResult here, so the caller receives RESULT_CANCELED with no data.
		finish();
	}

	@Override
	public void QRCodeNotFoundOnCamImage() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The preview runs only while the activity is in the foreground. onPause stops it before
		// calling super.onPause.
		mydecoderview.getCameraManager().startPreview();
		MobclickAgent.onPageStart("ScannerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		mydecoderview.getCameraManager().stopPreview();
		super.onPause();

		MobclickAgent.onPageEnd("ScannerActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onError(int error) {
		// Only error code 1 shows a toast, and any other code is ignored.
		switch (error) {
		case 1:
			Toast toast = Toast.makeText(this, "camera error", Toast.LENGTH_LONG);
			toast.show();
			break;
		}
	}

	public void onInitIntent(Intent intent) {
		mBaseUri = intent.getStringExtra(EXTRA_BASE_URI);
		mTitleTips = intent.getStringExtra(EXTRA_TITLE_TIPS);
		mAction = intent.getStringExtra(EXTRA_ACTION);
		mButtonText = intent.getStringExtra(EXTRA_BUTTON_TEXT);
		mSourceData = intent.getStringExtra(EXTRA_SOURCE_DATA);
		isForResult = intent.getBooleanExtra(EXTRA_IS_FOR_RESULT, false);

		// An empty or missing action falls back to DEFAULT_ACTION, so mAction is never empty after
		// this method.
		if (TextUtils.isEmpty(mAction)) {
			mAction = DEFAULT_ACTION;
		}

		// The tip replaces the layout text only when one was supplied, and it is shown in white.
		if (!TextUtils.isEmpty(mTitleTips)) {
			myTextView.setText(mTitleTips);
			myTextView.setTextColor(getResources().getColor(android.R.color.white));
		}
	}

	@Override
	public void onQRCodeReadDebug(String text, ArrayList<Long> fails, long totalTime) {
		if (fails != null) {
			long failTime = 0;
			for (long time : fails) {
				failTime += time;
			}
			text += "\n fail times" + fails.size() + "/" + ((double) failTime) / 1000;
		}

		text += "\n totaltime :" + (((double) totalTime) / 1000);
		myTextView.setText(text);
		myTextView.setTextColor(getResources().getColor(android.R.color.white));
	}

}
