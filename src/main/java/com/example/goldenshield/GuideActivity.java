/*
 * Shows a three-page swipeable intro with one large centred word on each page, and shows a start
 * button only on the last page. Pressing the button records in preferences that the guide was
 * shown, opens MainActivity and closes this screen. The page count and the last-page check both
 * come from WORDS, so adding or removing a word keeps them in step.
 */
package com.example.goldenshield;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.goldenshield.utils.PrefUtils;

//新手引导页
public class GuideActivity extends Activity {

	/**
	 * Each entry becomes one page. The button appears when the position equals WORDS.length - 1,
	 * so with three words that is position 2.
	 */
	private static final String[] WORDS = { "便捷办卡", "轻松车检", "安全出行" };
	private Button btnStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		btnStart = (Button) findViewById(R.id.btn_start);
		ViewPager vpGuide = (ViewPager) findViewById(R.id.vp_guide);
		vpGuide.setAdapter(new GuideAdapter());
		vpGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// This only runs when the page changes, so before any swipe the button's
				// visibility is whatever the layout sets.
				btnStart.setVisibility(position == WORDS.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets "is_guide_show" to true before leaving. finish() keeps Back from returning
				// to the guide.
				PrefUtils.setBoolean(GuideActivity.this, "is_guide_show", true);
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				finish();
			}
		});
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return WORDS.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its TextView, because instantiateItem returns the view itself as the
			// key, so an identity comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView tv = new TextView(GuideActivity.this);
			tv.setText(WORDS[position]);
			tv.setTextSize(30);
			tv.setGravity(Gravity.CENTER);
			container.addView(tv);
			return tv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added, so ViewPager can drop pages it no
			// longer keeps.
			container.removeView((View) object);
		}
	}
}
