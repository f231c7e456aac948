/*
 * Broadcast receiver that, on each received intent, reads the string extra under key "city".
 */
package com.example.goldenshield.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CityBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getStringExtra("city");
	}

}
