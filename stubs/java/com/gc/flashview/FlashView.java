// Stand-in for FlashView (com.gc.flashview), written for this project: an image carousel with dots.
package com.gc.flashview;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gc.flashview.listener.FlashViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FlashView extends FrameLayout {

	private ViewPager viewPager;
	private LinearLayout dots;
	private List<ImageView> pages = new ArrayList<ImageView>();
	private FlashViewListener listener;

	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	public FlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dots = (LinearLayout) findViewById(R.id.linearlayout);
		viewPager.setAdapter(adapter);
		// Pages change only by swiping in this stub, while the library's FlashView also turns them
		// on a timer.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
		setImageUris(new ArrayList<String>());
	}

	public void setOnPageClickListener(FlashViewListener listener) {
		this.listener = listener;
	}

	public void setImageUris(List<String> imageUris) {
		pages.clear();
		dots.removeAllViews();
		if (imageUris.isEmpty()) {
			pages.add(newPage());
			pages.get(0).setImageResource(R.drawable.defaultflashview);
		}
		for (int i = 0; i < imageUris.size(); i++) {
			final int position = i;
			ImageView page = newPage();
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(position);
					}
				}
			});
			ImageLoader.getInstance().displayImage(imageUris.get(i), page);
			pages.add(page);
			ImageView dot = new ImageView(getContext());
			dot.setPadding(6, 0, 6, 12);
			dots.addView(dot);
		}
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0);
		showDot(0);
	}

	private ImageView newPage() {
		ImageView page = new ImageView(getContext());
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		return page;
	}

	private void showDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			((ImageView) dots.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_white : R.drawable.dot_light);
		}
	}
}
