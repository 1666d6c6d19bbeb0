/*
 * Shows a QR code for the download link in url with the app icon drawn over its centre, under a
 * title bar whose back controls close the screen. onCreate must call init before showInfo, because
 * showInfo writes into show_code_img, which init finds.
 */
package com.selratra.vcardsupplier.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.utils.BarcodeEncoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

public class SoftShareActivity extends BaseActivity implements View.OnClickListener {
		ImageView img_back,show_code_img;
		LinearLayout lly_back;
		TextView name;
		TextView menu;
		Bitmap logo;
		String url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.selratra.vcardsupplier";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_soft_share);
				init();
				showInfo();
		}

		public void showInfo() {
				logo = BitmapFactory.decodeResource(super.getResources(), R.drawable.icon);
				try {
						// Encodes url as a 600 by 600 QR bitmap. A WriterException only logs the
						// trace, leaving the image view empty.
						BarcodeEncoder encode = new BarcodeEncoder(url, 600, 600, BarcodeFormat.QR_CODE);
						Bitmap bitmap = encode.encodeAsBitmap();
						// The code and logo are drawn onto a new bitmap of the same size and
						// config, merging them into one image.
						Bitmap codeWithLogo = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
						Canvas canvas = new Canvas(codeWithLogo);
						canvas.drawBitmap(bitmap, 0, 0, null);
						// Centres the logo: for a 600-pixel code and a 144-pixel icon, the left
						// edge is 300 - 72 = 228.
						canvas.drawBitmap(logo, bitmap.getWidth() / 2 - logo.getWidth() / 2, bitmap.getHeight() / 2 - logo.getHeight() / 2, null);
						show_code_img.setImageBitmap(codeWithLogo);
				} catch (WriterException e) {
						e.printStackTrace();
				}
		}

		public void init() {
				img_back = (ImageView) findViewById(R.id.img_back);
				name = (TextView) findViewById(R.id.name);
				menu = (TextView) findViewById(R.id.menu);
				menu.setVisibility(View.GONE);
				name.setText("软件分享");
				lly_back = (LinearLayout) findViewById(R.id.lly_back);
				lly_back.setOnClickListener(this);
				show_code_img = (ImageView) findViewById(R.id.show_code_img);
				img_back.setOnClickListener(this);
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
