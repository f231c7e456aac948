/*
 * Caches a list row's inflated view and the children looked up in it. The holder is stored as the
 * row view's tag, so a recycled row returns the same holder and each child id goes through
 * findViewById once. Setters return this so CommonAdapter.convert implementations can chain them.
 */
package com.example.goldenshield.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * CommonAdapter的行视图缓存
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Passing the parent with attachToRoot false applies its layout params without adding the
		// row; the list attaches the returned view itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * A non-null convertView is taken as a row built here and its tag is returned without checking
	 * layoutId, so one adapter must use one layout.
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	private <V extends View> V getView(int viewId) {
		// Found views are cached in a SparseArray by id. The cast to V is unchecked, so a wrong
		// view type fails with ClassCastException in the calling setter.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (V) view;
	}

	public View getConvertView() {
		return mConvertView;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}

	public ViewHolder setTextColor(int viewId, int color) {
		TextView tv = getView(viewId);
		tv.setTextColor(color);
		return this;
	}

	public ViewHolder setImg(int viewId, int resId) {
		ImageView iv = getView(viewId);
		iv.setImageResource(resId);
		return this;
	}

	public ViewHolder setImgURI(int viewId, String url) {
		ImageView iv = getView(viewId);
		ImageLoader.getInstance().displayImage(url, iv);
		return this;
	}

	public ViewHolder setGone(int viewId) {
		// GONE removes the child from layout. Nothing here makes it visible again, so on a
		// recycled row it stays hidden unless convert changes it.
		getView(viewId).setVisibility(View.GONE);
		return this;
	}
}
