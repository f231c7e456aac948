/*
 * Lists the cities from the bundled region.json, grouped under their pinyin initial, with each
 * initial shown as its own row before its cities. loadCities fills items and letters once in
 * onCreate, and onItemClick uses letters to ignore header rows. Choosing a city broadcasts its
 * name with a trailing 市 removed and closes the screen.
 */
package com.example.goldenshield.citypicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.citypicker.utils.PinyinUtils;
import com.example.goldenshield.utils.PinyinUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;

//城市选择：按拼音首字母分组的城市列表
public class CityPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Flat list given to the ArrayAdapter: each group key followed by that group's city names.
	 */
	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * Holds the header strings; a tap on any row whose text is in this set is ignored.
	 */
	private Set<String> letters = new HashSet<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.tv_title)).setText("选择城市");
		loadCities();
		ListView lvCity = (ListView) findViewById(R.id.lv_list);
		lvCity.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		lvCity.setOnItemClickListener(this);
	}

	private void loadCities() {
		// TreeMap keeps the group keys sorted, so the headers come out in letter order whatever
		// order the file uses.
		TreeMap<String, ArrayList<String>> groups = new TreeMap<String, ArrayList<String>>();
		try {
			InputStream in = getAssets().open("region.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// Reads the whole asset into memory before decoding, so no multi-byte UTF-8 character
			// is split across reads.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// Expects an array of province objects, each with a "city" array of objects that carry
			// "name".
			JSONArray provinces = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < provinces.length(); i++) {
				JSONArray cities = provinces.getJSONObject(i).getJSONArray("city");
				for (int j = 0; j < cities.length(); j++) {
					String name = cities.getJSONObject(j).getString("name");
					StringBuilder sb = new StringBuilder();
					// Joins the strings PinyinUtil returns for the name, and the first letter of
					// the joined string becomes the group key.
					for (String s : PinyinUtil.getPinYinSet(name)) {
						sb.append(s);
					}
					String letter = PinyinUtils.getFirstLetter(sb.toString());
					if (!groups.containsKey(letter)) {
						groups.put(letter, new ArrayList<String>());
					}
					groups.get(letter).add(name);
				}
			}
		} catch (Exception e) {
			// Any read or parse error is only logged. Groups built before the error are still
			// listed, and an early failure leaves the list empty.
			e.printStackTrace();
		}
		// Each header is added once, then all of its cities; for a key "B" the rows are "B" and
		// then the B cities, before the next key.
		for (Map.Entry<String, ArrayList<String>> entry : groups.entrySet()) {
			letters.add(entry.getKey());
			items.add(entry.getKey());
			items.addAll(entry.getValue());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = items.get(position);
		// Header rows are skipped, so tapping a letter does nothing.
		if (letters.contains(name)) {
			return;
		}
		// For example "济南市" is sent as "济南"; names without that ending pass unchanged.
		if (name.endsWith("市")) {
			name = name.substring(0, name.length() - 1);
		}
		// Broadcasts with a custom action; receivers registered for it get the name under the
		// extra "city".
		Intent intent = new Intent("com.example.goldenshield.CityBroadCast");
		intent.putExtra("city", name);
		sendBroadcast(intent);
		finish();
	}
}
