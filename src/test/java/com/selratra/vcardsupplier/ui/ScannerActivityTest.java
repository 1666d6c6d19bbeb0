/*
 * Checks that the scanner screen finishes at once when no camera exists, and that with one camera
 * registered, a frame holding a QR code is decoded and handed back. The result carries code 1 and
 * the decoded text in the RESULT_QRCODE_COTENT extra, and the activity then finishes.
 */
package com.selratra.vcardsupplier.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.selratra.vcardsupplier.R;
import com.selratra.vcardsupplier.utils.BarcodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

	@Test
	public void withoutCameraFinishes() {
		assertTrue(Robolectric.buildActivity(ScannerActivity.class).setup().get().isFinishing());
	}

	@Test
	public void decodedFrameIsReturnedWithResultCodeOne() throws Exception {
		// Registering camera info at index 0 gives the shadow one camera, which keeps the activity
		// from finishing at start.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class).setup().get();
		((QRCodeReaderView) scanner.findViewById(R.id.qrdecoderview))
				.decodeFrame(new BarcodeEncoder("6288010000000005", 240, 240, BarcodeFormat.QR_CODE).encodeAsBitmap());
		// Decoding a single frame is enough to finish the screen; no button press is needed.
		assertTrue(scanner.isFinishing());
		assertEquals(1, shadowOf(scanner).getResultCode());
		assertEquals("6288010000000005", shadowOf(scanner).getResultIntent().getStringExtra(ScannerActivity.RESULT_QRCODE_COTENT));
	}
}
