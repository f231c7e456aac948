/*
 * Lets the user choose a date range for one card and requests the pass records for that range,
 * then opens a result screen listing them. Setup in onCreateView reads the card number and vehicle
 * text from the fragment arguments and the uid from shared preferences, then registers click
 * handling on both date labels and on a button in the host activity. Each date pick stores a
 * hyphenated date string in a field and shows a Chinese-formatted date in its label. The button
 * sends a GET request built from those fields, and progressData turns the JSON reply into beans or
 * a toast.
 */
package com.example.goldenshield.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.bean.QueryResultBean;
import com.example.goldenshield.home.activity.HistoryPassRecordQueryResultActivity;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.wheel.view.DatePickerDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryPassRecordFragment extends Fragment implements View.OnClickListener {
    private View view;
    private TextView tvStart, tvEnd;
    /**
     * Written only by the two date dialog callbacks and read by update, so they stay null until
     * the user picks a date.
     */
    private String finalStartDate, finalEndDate;
    private String cardNum, autoInfo, uid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history_pass_record, container, false);
        initView();
        initEvent();
        return view;
    }

    private void initEvent() {
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
        // The button lives in the activity's layout rather than this fragment's. Setting a
        // listener replaces whatever listener the button held before.
        getActivity().findViewById(R.id.btn_next).setOnClickListener(this);
    }

    private void initView() {
        Bundle bundle = getArguments();
        // The arguments bundle must carry cardNum and autoInfo before onCreateView runs, otherwise
        // this call fails.
        cardNum = bundle.getString("cardNum");
        autoInfo = bundle.getString("autoInfo");
        // Uses "0" as the uid when none has been stored.
        uid = getContext().getSharedPreferences("shield_user", Context.MODE_PRIVATE).getString("uid", "0");
        tvStart = (TextView) view.findViewById(R.id.tv_start_date);
        tvEnd = (TextView) view.findViewById(R.id.tv_end_date);
        TextView tvCardNum = (TextView) view.findViewById(R.id.tv_card_num);
        tvCardNum.setText(cardNum);
        TextView tvAutoInfo = (TextView) view.findViewById(R.id.tv_auto_info);
        tvAutoInfo.setText(autoInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                update();
                break;
            case R.id.tv_start_date:
                final Calendar c = Calendar.getInstance();
                // 创建一个日期选择对话框
                new DatePickerDialog(getContext(), 0, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear,
                                          int startMonthOfYear, int startDayOfMonth) {
                        StringBuilder sb = new StringBuilder();
                        StringBuilder sbDate = new StringBuilder();
                        // The zero-based month gets +1 and nothing is padded: month index 11 and
                        // day 3 give "12-3" after the year and a hyphen.
                        sbDate.append(startYear).append("-").append(startMonthOfYear + 1).append("-").append(startDayOfMonth);
                        finalStartDate = sbDate.toString();
                        // The label gets the same date with Chinese year, month and day
                        // characters.
                        sb.append(startYear).append("年")
                                .append(startMonthOfYear + 1).append("月").append(startDayOfMonth).append("日");
                        tvStart.setText(sb);

                    }

                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true).show();
                break;
            case R.id.tv_end_date:
                // Mirrors the start date branch but fills finalEndDate and the end label.
                final Calendar c2 = Calendar.getInstance();
                // 创建一个日期选择对话框
                new DatePickerDialog(getContext(), 0, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker endDatePicker, int endYear,
                                          int endMonthOfYear, int endDayOfMonth) {
                        StringBuilder sb = new StringBuilder();
                        StringBuilder sbDate = new StringBuilder();
                        sbDate.append(endYear).append("-").append(endMonthOfYear + 1).append("-").append(endDayOfMonth);
                        finalEndDate = sbDate.toString();
                        sb.append(endYear).append("年")
                                .append(endMonthOfYear + 1).append("月").append(endDayOfMonth).append("日");
                        tvEnd.setText(sb);

                    }

                }, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH), true).show();
                break;
        }
    }

    private void update() {
        HashMap<String, String> map = new HashMap<>();
        map.put("db", "jdwl");
        map.put("uid", uid);
        // The method value selects the pass-record query; the dates go in the same hyphenated form
        // the dialogs produced.
        map.put("method", "app_historical_pass_recording");
        map.put("card_number", cardNum);
        map.put("startdate", finalStartDate);
        map.put("enddate", finalEndDate);
        String url = GetUrl.getUrl(map);
        HttpUtils http = new HttpUtils();
        // The callbacks arrive after update has returned, possibly once the fragment has been
        // detached.
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                // The user may have left the screen meanwhile; the fragment then has no activity.
                if (getActivity() != null) {
                    Toast.makeText(getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                progressData(json);
            }
        });
    }

    protected void progressData(String json) {
        // The user may have left the screen meanwhile; the fragment then has no activity.
        if (getActivity() == null) {
            return;
        }
        // A local list is built per reply, so nothing from an earlier query survives here.
        ArrayList<QueryResultBean> datas = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            // Code 200 carries an array of records and code 400 a message string in "data"; other
            // codes produce no feedback.
            if (code == 200) {
                JSONArray jsonArray = obj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = (JSONObject) jsonArray.opt(i);
                    String debitmoney = data.getString("debitmoney");
                    String debittype = data.getString("debittype");
                    String settlementdate = data.getString("settlementdate");
                    String detail = data.getString("detail");
                    String consumptiondate = data.getString("consumptiondate");
                    // The constructor takes the fields in a different order from the one they are
                    // read in: consumption date first, then settlement date, type, amount and
                    // detail.
                    datas.add(new QueryResultBean(consumptiondate, settlementdate, debittype, debitmoney, detail));
                }
                Intent intent = new Intent(getActivity(), HistoryPassRecordQueryResultActivity.class);
                // The list travels as a Serializable extra, which requires QueryResultBean to be
                // serializable.
                intent.putExtra("result", datas);
                intent.putExtra("cardNum", cardNum);
                intent.putExtra("autoInfo", autoInfo);
                startActivity(intent);
            } else if (code == 400) {
                String error = obj.getString("data");
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A malformed reply or a missing field only logs the stack trace; unlike the network
            // failure path, no toast tells the user.
            e.printStackTrace();
        }
    }
}
