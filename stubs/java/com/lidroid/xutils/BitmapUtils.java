// Stand-in for xUtils 2 BitmapUtils, written for this project (the project only constructs it).
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}
}
