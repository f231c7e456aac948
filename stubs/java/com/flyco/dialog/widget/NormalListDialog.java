// Stand-in for FlycoDialog 1.0 NormalListDialog, written for this project.
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalListDialog extends BaseDialog {

	private BaseAdapter adapter;
	private String title = "提示";
	private OnOperItemClickL onOperItemClickL;
	private TextView tvTitle;
	private ListView lv;

	public NormalListDialog(Context context, BaseAdapter adapter) {
		super(context);
		this.adapter = adapter;
	}

	public NormalListDialog(Context context, String[] items) {
		this(context, new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
	}

	public NormalListDialog title(String title) {
		this.title = title;
		return this;
	}

	public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
		this.onOperItemClickL = onOperItemClickL;
	}

	/**
	 * Builds a plain white title-and-list layout, while the library's NormalListDialog draws
	 * rounded corners, a colored title bar and item dividers.
	 */
	@Override
	public View onCreateView() {
		widthScale(0.8f);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffffffff);
		tvTitle = new TextView(context);
		tvTitle.setTextSize(18);
		tvTitle.setPadding(30, 24, 30, 24);
		root.addView(tvTitle);
		lv = new ListView(context);
		root.addView(lv);
		return root;
	}

	@Override
	public boolean setUiBeforShow() {
		tvTitle.setText(title);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onOperItemClickL != null) {
					onOperItemClickL.onOperItemClick(parent, view, position, id);
				}
			}
		});
		return true;
	}
}
