/*
 * Decodes an image from a content Uri at reduced size. A first pass reads only the dimensions, a
 * power-of-two sample size is then chosen so both sides fit the maximums, and a second pass
 * decodes the pixels.
 */
package com.example.goldenshield.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按最大宽高采样压缩图片
 */
public class ImageCompress {

	public static class CompressOptions {
		public Uri uri;
		public int maxWidth;
		public int maxHeight;
	}

	public Bitmap compressFromUri(Context context, CompressOptions options) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			decode(context, options.uri, opts);
			int sample = 1;
			// Doubles until both sides fit. A 4000x3000 image with limits 1000x1000 tries 2
			// (2000x1500), then 4 (1000x750), and stops at 4.
			while (opts.outWidth / sample > options.maxWidth || opts.outHeight / sample > options.maxHeight) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			// Each decode opens a fresh stream because the first stream was consumed reading the
			// bounds. Any IOException makes the method return null.
			return decode(context, options.uri, opts);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}
}
