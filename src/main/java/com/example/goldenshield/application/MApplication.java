/*
 * Application subclass that sets up the image loader once per process. It also keeps weak
 * references to registered activities so exit() can finish them all in one call.
 */
package com.example.goldenshield.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：记录打开的Activity，初始化图片加载
 */
public class MApplication extends Application {
	/**
	 * Weak references let activities that have closed be garbage-collected; removeAll skips
	 * entries that are already cleared.
	 */
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void pushTask(WeakReference<Activity> task) {
		activities.add(task);
	}

	public void removeAll() {
		for (WeakReference<Activity> task : activities) {
			Activity activity = task.get();
			// Activities already finishing are not finished again. After the loop the list is
			// emptied, so later pushTask calls start from an empty list.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public void exit() {
		removeAll();
	}
}
