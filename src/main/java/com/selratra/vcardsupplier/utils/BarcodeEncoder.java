/*
 * Turns text into a QR code bitmap in two steps: ZXing builds a BitMatrix, then each module
 * becomes one opaque black or white pixel in an ARGB_8888 bitmap.
 */
package com.selratra.vcardsupplier.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Collections;

/**
 * Draws a QR code of the given size, black on white, with the highest error correction (H), so
 * that it still reads with an icon laid over its centre.
 */
public class BarcodeEncoder {

	private static final int BLACK = 0xFF000000;
	private static final int WHITE = 0xFFFFFFFF;

	private String contents;
	private int width;
	private int height;
	private BarcodeFormat format;

	public BarcodeEncoder(String contents, int width, int height, BarcodeFormat format) {
		this.contents = contents;
		this.width = width;
		this.height = height;
		this.format = format;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		// QRCodeWriter accepts only BarcodeFormat.QR_CODE and throws IllegalArgumentException for
		// any other format or for empty contents.
		BitMatrix matrix = new QRCodeWriter().encode(contents, format, width, height,
				Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H));
		// The size is read back from the matrix, which can be larger than requested when the code
		// needs more room.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			// Pixels are stored row by row, so pixel (x, y) sits at y*w + x; for example (2, 1) in
			// an image 300 wide is index 302.
			int offset = y * w;
			for (int x = 0; x < w; x++) {
				pixels[offset + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
