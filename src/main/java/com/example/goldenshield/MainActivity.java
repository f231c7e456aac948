/*
 * Hosts four tab pages in one FrameLayout and switches between them by changing visibility, not by
 * replacing views. The checked RadioGroup id is mapped to an index through TAB_IDS, whose order
 * must match the pagers array. current tracks the visible index and decides which page gets
 * initData on resume and on each tab change. The activity registers itself with MApplication so
 * exit() can finish it.
 */
package com.example.goldenshield;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.example.goldenshield.application.MApplication;
import com.example.goldenshield.base.BasePager;
import com.example.goldenshield.base.impl.ActivityPager;
import com.example.goldenshield.base.impl.HomePager;
import com.example.goldenshield.base.impl.MineCenterPager;
import com.example.goldenshield.base.impl.OneKeyServicePager;

import java.lang.ref.WeakReference;

//主页面：四个标签页
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Index i here must match pagers[i]; for example rb_mine at index 3 maps to MineCenterPager.
	 */
	private static final int[] TAB_IDS = { R.id.rb_home, R.id.rb_service, R.id.rb_activity, R.id.rb_mine };
	private BasePager[] pagers;
	/**
	 * Defaults to 0, matching the home page that onCreate shows first.
	 */
	private int current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((MApplication) getApplication()).pushTask(new WeakReference<Activity>(this));
		pagers = new BasePager[] { new HomePager(this), new OneKeyServicePager(this),
				new ActivityPager(this), new MineCenterPager(this) };
		FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_main_content);
		for (int i = 0; i < pagers.length; i++) {
			// All four root views are added once, and only index 0 starts visible.
			pagers[i].mRootView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
			flContent.addView(pagers[i].mRootView);
		}
		RadioGroup rgTab = (RadioGroup) findViewById(R.id.rg_main_tab);
		// check() is called before the listener is set, so this first selection does not reach
		// onCheckedChanged; the home page's data is loaded by onResume instead.
		rgTab.check(R.id.rb_home);
		rgTab.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity comes back to the foreground, only the visible page reloads its
		// data.
		pagers[current].initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((HomePager) pagers[0]).onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		((MineCenterPager) pagers[3]).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				// The old page is hidden before current changes. For example, choosing rb_activity
				// finds index 2, hides the previous page, sets current to 2, then shows
				// ActivityPager and calls its initData.
				pagers[current].mRootView.setVisibility(View.GONE);
				current = i;
				pagers[i].mRootView.setVisibility(View.VISIBLE);
				pagers[i].initData();
			}
		}
	}
}
