/*
 * Three linked wheels for province, city and district, built from the region.json asset. The asset
 * is an array of provinces, each with a city array whose objects carry a name and an area array of
 * district strings. Turning a wheel refreshes the wheels below it: a province change rebuilds
 * cities and then districts through updateCities, and a city change rebuilds districts. The chosen
 * names are kept in the three public fields, which stay current as the wheels move, for the caller
 * to read after the confirm button dismisses the dialog.
 */
package com.example.goldenshield.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.goldenshield.wheel.adapter.ArrayWheelAdapter;
import com.example.goldenshield.wheel.view.OnWheelChangedListener;
import com.example.goldenshield.wheel.view.WheelView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.Scanner;

/**
 * 省市区三级滚轮选择对话框，数据来自assets/region.json
 */
public class MyWheelDialog extends Dialog implements OnWheelChangedListener {
	public String mCurrentProviceName;
	public String mCurrentCityName;
	public String mCurrentDistrictName;
	private JSONArray mProvinces;
	private String[] mDistricts;
	private final WheelView mViewProvince, mViewCity, mViewDistrict;

	public MyWheelDialog(Context context) {
		super(context);
		try {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// asset as one string. A read or parse error is rethrown as RuntimeException, and
			// construction fails.
			mProvinces = new JSONArray(new Scanner(context.getAssets().open("region.json"), "UTF-8").useDelimiter("\\A").next());
		} catch (IOException | JSONException e) {
			throw new RuntimeException(e);
		}
		mViewProvince = new WheelView(context);
		mViewCity = new WheelView(context);
		mViewDistrict = new WheelView(context);
		mViewProvince.setViewAdapter(new ArrayWheelAdapter(context, names(mProvinces)));
		// Must run after the province adapter is set, since it reads the current province.
		// Listeners are added only after it, so this first fill reports no changes.
		updateCities();
		for (WheelView wheel : new WheelView[] { mViewProvince, mViewCity, mViewDistrict }) {
			wheel.addChangingListener(this);
		}
		WheelView.setDialogContent(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}, mViewProvince, mViewCity, mViewDistrict);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		} else {
			// newValue indexes mDistricts, which updateAreas built from the same area array the
			// district wheel shows.
			mCurrentDistrictName = mDistricts[newValue];
		}
	}

	private JSONArray cities() {
		return mProvinces.optJSONObject(mViewProvince.getCurrentItem()).optJSONArray("city");
	}

	private void updateCities() {
		mCurrentProviceName = mProvinces.optJSONObject(mViewProvince.getCurrentItem()).optString("name");
		mViewCity.setViewAdapter(new ArrayWheelAdapter(getContext(), names(cities())));
		// This fires the city listener only if the wheel was not already at 0, which runs
		// updateAreas. The next line runs updateAreas again either way.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	private void updateAreas() {
		// Province and city are read fresh from the wheels each time, so mCurrentCityName always
		// follows the city wheel.
		mCurrentCityName = cities().optJSONObject(mViewCity.getCurrentItem()).optString("name");
		JSONArray areas = cities().optJSONObject(mViewCity.getCurrentItem()).optJSONArray("area");
		mDistricts = new String[areas.length()];
		for (int i = 0; i < mDistricts.length; i++) {
			mDistricts[i] = areas.optString(i);
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter(getContext(), mDistricts));
		mViewDistrict.setCurrentItem(0);
		// Assumes every city has at least one area entry; the first district is taken as selected.
		mCurrentDistrictName = mDistricts[0];
	}

	/**
	 * Collects each object's name field. optString turns a missing name into an empty string.
	 */
	private static String[] names(JSONArray array) {
		String[] names = new String[array.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = array.optJSONObject(i).optString("name");
		}
		return names;
	}
}
