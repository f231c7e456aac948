/*
 * Adapts a list of AutoInfoBean items to rows of the given layout, showing only each item's
 * autoNumber in the tv_auto_info text view.
 */
package com.example.goldenshield.adapter;

import android.content.Context;

import com.example.goldenshield.R;
import com.example.goldenshield.bean.AutoInfoBean;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.ViewHolder;

import java.util.List;

public class AutoInfoAdapter extends CommonAdapter<AutoInfoBean>{

	public AutoInfoAdapter(Context context, List<AutoInfoBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, AutoInfoBean t) {
		holder.setText(R.id.tv_auto_info, t.autoNumber);
	}

}
