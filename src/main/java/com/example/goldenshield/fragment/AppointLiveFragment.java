/*
 * Shows live appointment figures for the item named by the "cid" argument and offers a button to
 * book it. initView reads cid and finds the views, initEvent wires the button, and initData asks
 * the server for the current and total numbers of people. onResume sends the request again, so the
 * figures refresh whenever the screen returns and are requested twice on first display. The button
 * checks a stored login flag and then either prompts for login or opens ToAppointActivity with the
 * same cid.
 */
package com.example.goldenshield.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.Not;
import com.example.goldenshield.home.activity.ToAppointActivity;
import com.example.goldenshield.utils.GetUrl;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时情况
 */
public class AppointLiveFragment extends Fragment {
    private View view;
    private Button btnNext;
    private String ifLogin;
    /**
     * Set once from the arguments in initView. Both the request and the booking intent use it, so
     * initView must run first.
     */
    private String cid;
    private TextView tvAll;
    private TextView tvNow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_appoint_live, container, false);
        initView();
        initEvent();
        initData();
        // ifLogin is read after initEvent. This works because the click listener reads it only
        // when tapped; it reads it again at each tap, so a login made meanwhile is seen.
        SharedPreferences sp_local = getActivity().getSharedPreferences(Constants.SHILED, Context.MODE_PRIVATE);
        ifLogin = sp_local.getString("not_login", "true");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        cid = getArguments().getString("cid");
        btnNext = (Button) view.findViewById(R.id.btn_next);
        btnNext.setText("立即预约");
        tvAll = (TextView) view.findViewById(R.id.tv_all_appoint);
        tvNow = (TextView) view.findViewById(R.id.tv_now_appoint);
    }

    private void initEvent() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ifLogin = getActivity().getSharedPreferences(Constants.SHILED, Context.MODE_PRIVATE).getString("not_login", "true");
                // "true" leads to the login prompt through Not.NotLogin and "false" opens the
                // booking screen. Any other stored value makes the tap do nothing.
                if (ifLogin.equals("true")) {
                    Not.NotLogin(getActivity());
                } else if (ifLogin.equals("false")) {
                    Intent intent = new Intent(getActivity(), ToAppointActivity.class);
                    intent.putExtra("cid", cid);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        // The user id comes from the "shield_user" preferences, not from the file that holds the
        // login flag. With no stored id it falls back to "0", and the request is still sent.
        SharedPreferences sp_not = getActivity().getSharedPreferences("shield_user", Context.MODE_PRIVATE);
        String uid = sp_not.getString("uid", "0");
        HashMap<String, String> map = new HashMap<>();
        map.put("db", "jdwl");
        map.put("uid", uid);
        map.put("method", "app_appointment_situation");
        map.put("cid", cid);
        // The four pairs go to GetUrl.getUrl to form the GET request URL: db and method are fixed,
        // while uid and cid vary.
        String url = GetUrl.getUrl(map);
        HttpUtils http = new HttpUtils();
        // send returns at once, and the result arrives later in onSuccess or onFailure.
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // The user may have left the screen meanwhile; the fragment then has no activity.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络连接失败2", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String json = arg0.result;
                progressData(json);
            }

        });


    }

    protected void progressData(String json) {
        // The user may have left the screen meanwhile; the fragment then has no activity.
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            // Code 200 carries a data object whose nowpersonnum and allpersonnum are shown in
            // tvNow and tvAll. Code 400 carries an error text in data, which is shown as a toast.
            // Any other code changes nothing.
            if (code == 200){
                JSONObject data = obj.getJSONObject("data");
                String nowPersonNum = data.getString("nowpersonnum");
                String allPersonNum = data.getString("allpersonnum");
                tvAll.setText(allPersonNum);
                tvNow.setText(nowPersonNum);
            }else if (code == 400){
                String error = obj.getString("data");
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
