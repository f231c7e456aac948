/*
 * Static, stateless helpers that convert between Bitmap and Drawable and encode a bitmap as Base64
 * JPEG text.
 */
package com.example.goldenshield.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap/Drawable/字符串转换
 */
public class BitmapUtil {
	public static Drawable convertBitmap2Drawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	public static Bitmap drawable2Bitmap(Drawable drawable) {
		// A BitmapDrawable already wraps a bitmap, so that bitmap is returned as is rather than
		// redrawn.
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Any other drawable is painted at its intrinsic size into a new ARGB_8888 bitmap.
		// setBounds is needed because draw paints only within the drawable's bounds.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static String convertBitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80 drops any alpha channel, and Base64.DEFAULT inserts line breaks into
		// long output.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
