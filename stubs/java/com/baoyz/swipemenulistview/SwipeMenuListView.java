// Stand-in for SwipeMenuListView (baoyz), written for this project: a left swipe on a row shows its menu.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private float downX;
	private int downPosition;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION
				&& Math.abs(ev.getX() - downX) > getWidth() / 6) {
			// Nothing moves until the finger lifts, and only if the move exceeds a sixth of the
			// list width (180 pixels on a 1080-pixel list). A left move then shows the row's menu
			// and a right move hides it, without sliding; the library instead scrolls the row open
			// as the finger moves.
			ViewGroup row = (ViewGroup) getChildAt(downPosition - getFirstVisiblePosition());
			if (row != null) {
				row.getChildAt(1).setVisibility(ev.getX() < downX ? VISIBLE : GONE);
			}
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private class MenuAdapter extends BaseAdapter {

		private ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;
			View old = row == null ? null : row.getChildAt(0);
			View content = adapter.getView(position, old, parent);
			if (row == null) {
				row = new LinearLayout(getContext());
				row.addView(createMenu(row));
			}
			if (content != old) {
				row.removeView(old);
				ViewGroup.LayoutParams lp = content.getLayoutParams();
				row.addView(content, 0, new LinearLayout.LayoutParams(0,
						lp == null ? LayoutParams.WRAP_CONTENT : lp.height, 1));
			}
			row.getChildAt(1).setVisibility(GONE);
			row.setTag(position);
			return row;
		}

		private View createMenu(final LinearLayout row) {
			final SwipeMenu menu = new SwipeMenu();
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			final LinearLayout menuView = new LinearLayout(getContext());
			menuView.setVisibility(GONE);
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItems().get(i);
				ImageView iv = new ImageView(getContext());
				// Each item here is a bare ImageView with its icon, while the library's menu view
				// can also show a title.
				iv.setBackground(item.getBackground());
				iv.setImageResource(item.getIcon());
				iv.setScaleType(ImageView.ScaleType.CENTER);
				final int index = i;
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						menuView.setVisibility(GONE);
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick((Integer) row.getTag(), menu, index);
						}
					}
				});
				menuView.addView(iv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			}
			return menuView;
		}
	}
}
