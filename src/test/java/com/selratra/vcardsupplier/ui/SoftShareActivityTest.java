/*
 * Renders the share screen at xxhdpi with native graphics, so real bitmaps are drawn. It then
 * checks that the QR image is 600 by 600 pixels, that the logo sits in its centre, and that ZXing
 * still decodes the image back to the activity's url.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoftShareActivityTest {

	@Test
	@Config(qualifiers = "xxhdpi")
	public void showsQrCodeOfDownloadLinkWithIconInCentre() throws Exception {
		SoftShareActivity share = Robolectric.buildActivity(SoftShareActivity.class).setup().get();
		Bitmap code = ((BitmapDrawable) share.show_code_img.getDrawable()).getBitmap();
		assertEquals(600, code.getWidth());
		assertEquals(600, code.getHeight());
		Bitmap icon = share.logo;
		// The logo's top-left corner lands at 300 minus half its size on each axis; matching the
		// pixel four in from that corner against the logo's pixel (4, 4) checks the placement
		// without comparing whole images.
		assertEquals(icon.getPixel(4, 4), code.getPixel(300 - icon.getWidth() / 2 + 4, 300 - icon.getHeight() / 2 + 4));
		int[] pixels = new int[600 * 600];
		// Copies the image row by row with a stride of 600 into the ARGB int array that
		// RGBLuminanceSource reads.
		code.getPixels(pixels, 0, 600, 0, 0, 600, 600);
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(600, 600, pixels)));
		assertEquals(share.url, new QRCodeReader().decode(image).getText());
	}
}
