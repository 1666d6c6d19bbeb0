// Stand-in for dlazaro66's QRCodeReaderView in the shape this app calls (the served 2.0.x has
// another API). The camera is a device and is not rebuilt: init() only looks for one, and a run
// hands camera frames in through decodeFrame, which zxing core decodes.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public class QRCodeReaderView extends View {

	public interface OnQRCodeReadListener {

		void onQRCodeRead(String text, PointF[] points);

		void cameraNotFound();

		void QRCodeNotFoundOnCamImage();

		void onQRCodeReadDebug(String text, ArrayList<Long> fails, long totalTime);
	}

	public interface ErrorCallback {

		void onError(int error);
	}

	/** Preview state of the camera; preview can only run once init() has found a camera. */
	public static class CameraManager {

		private boolean opened = false;
		private boolean previewing = false;

		public void startPreview() {
			if (opened) {
				previewing = true;
			}
		}

		public void stopPreview() {
			previewing = false;
		}

		public boolean isPreviewing() {
			return previewing;
		}
	}

	private OnQRCodeReadListener mOnQRCodeReadListener;
	private ErrorCallback mErrorCallback;
	private EnumSet<BarcodeFormat> mFormats = EnumSet.of(BarcodeFormat.QR_CODE);
	private final CameraManager mCameraManager = new CameraManager();
	private final MultiFormatReader mReader = new MultiFormatReader();

	public QRCodeReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
		mOnQRCodeReadListener = listener;
	}

	public void setErrorCallback(ErrorCallback callback) {
		mErrorCallback = callback;
	}

	public void setBarcodeFormat(EnumSet<BarcodeFormat> formats) {
		mFormats = formats;
	}

	public void init() {
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, mFormats);
		mReader.setHints(hints);

		if (Camera.getNumberOfCameras() == 0) {
			if (mOnQRCodeReadListener != null) {
				mOnQRCodeReadListener.cameraNotFound();
			}
			return;
		}
		mCameraManager.opened = true;
	}

	public CameraManager getCameraManager() {
		return mCameraManager;
	}

	/**
	 * Takes one camera frame. Frames only arrive while the preview runs; a frame given at any other
	 * time is dropped.
	 */
	public void decodeFrame(Bitmap bmp) {
		if (!mCameraManager.previewing || mOnQRCodeReadListener == null) {
			return;
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			Result result = mReader.decodeWithState(bitmap);
			ResultPoint[] resultPoints = result.getResultPoints();
			PointF[] points = new PointF[resultPoints == null ? 0 : resultPoints.length];
			for (int i = 0; i < points.length; i++) {
				points[i] = new PointF(resultPoints[i].getX(), resultPoints[i].getY());
			}
			mOnQRCodeReadListener.onQRCodeRead(result.getText(), points);
		} catch (NotFoundException e) {
			mOnQRCodeReadListener.QRCodeNotFoundOnCamImage();
		} finally {
			mReader.reset();
		}
	}
}
