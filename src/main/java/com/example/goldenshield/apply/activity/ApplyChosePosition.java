/*
 * Lists collection places fetched from the server and hands the one the user taps to whoever
 * listens for the com.example.goldenshield.position broadcast. onCreate finds the list, sets this
 * activity as its item listener, then requests the data. progressData parses the reply into datas
 * and installs a MyAdapter over that same list. onItemClick reads datas by the tapped position, so
 * the list and the adapter must share one instance, and the screen closes after sending the
 * result.
 */
package com.example.goldenshield.apply.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.GenericBean;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.utils.ViewHolder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyChosePosition extends BaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv;
    private ArrayList<GenericBean> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_position);
        initView();
        initEvent();
        initData();
    }

    private void initEvent() {
        lv.setOnItemClickListener(this);
    }

    private void initData() {
        getDataFromNet();
    }

    /**
     * Sends uid with method app_get_collection_place. progressData handles the reply on the
     * callback; a failed request only shows a toast.
     */
    private void getDataFromNet() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("db", "jdwl");
        map.put("uid", uid);
        map.put("method", "app_get_collection_place");
        String url = GetUrl.getUrl(map);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(ApplyChosePosition.this, "网络连接失败",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                progressData(json);
            }
        });
    }

    /**
     * datas is replaced on every reply. Each data entry must have phone, place_id, name and
     * address; a missing key stops the loop but keeps the entries read so far. After a 400 reply
     * or a parse error the adapter is still set, showing whatever was collected, possibly nothing.
     */
    protected void progressData(String json) {
        datas = new ArrayList<GenericBean>();
        String phone;
        String name;
        String address;
        String placeId;
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");

            if (code == 200) {
                JSONArray jsonArray = obj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = (JSONObject) jsonArray.opt(i);
                    phone = data.getString("phone");
                    placeId = data.getString("place_id");
                    name = data.getString("name");
                    address = data.getString("address");
                    datas.add(new GenericBean(name, address, phone, placeId));
                }

            } else if (code == 400) {
                String error = obj.getString("data");
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApplyChosePosition.MyAdapter adapter = new ApplyChosePosition.MyAdapter(this, datas,
                R.layout.item_appointment);
        lv.setAdapter(adapter);

    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv_apply_position);
    }

    class MyAdapter extends CommonAdapter<GenericBean> {

        public MyAdapter(Context context, List<GenericBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, GenericBean t) {
            // Fills the title, content and phone text views from tvTitle, tvContent and mImageUrl,
            // chaining each setText call.
            holder.setText(R.id.tv_appointment_title, t.tvTitle).setText(R.id.tv_appointment_content, t.tvContent).setText(R.id.tv_appointment_phone, t.mImageUrl);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        Intent intent = new Intent();
        intent.setAction("com.example.goldenshield.position");
        // The tapped item's tvTitle goes out as the position extra and its sencondContent as
        // place_id.
        intent.putExtra("position", datas.get(position).tvTitle);
        intent.putExtra("place_id", datas.get(position).sencondContent);
        sendBroadcast(intent);
        // The screen closes right after sending; the choice reaches the caller only through the
        // broadcast, not through setResult.
        finish();
    }
}
