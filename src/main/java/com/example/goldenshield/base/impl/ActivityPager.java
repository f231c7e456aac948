/*
 * Lists activities on a page shown inside a pager host. The constructor inflates the layout into
 * flContent and starts the first fetch; initData then sets the title and wires the refresh and
 * click listeners. Each fetch, whether from construction or a pull in either direction, requests
 * the whole list again and hands the body to processData, which swaps in a new adapter on success.
 * Tapping a row opens DetailActivity with that row's activity id.
 */
package com.example.goldenshield.base.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BasePager;
import com.example.goldenshield.base.DetailActivity;
import com.example.goldenshield.bean.PagerActivityBean;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.utils.ViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

/**
 * 活动页
 *
 */
public class ActivityPager extends BasePager implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;
    private MyAdapter mAdapter;
    /**
     * Rows behind the current adapter; null until a response with code 200 parses, and read by
     * onItemClick to find the tapped activity's id.
     */
    private ArrayList<PagerActivityBean> datas;

    public ActivityPager(Activity activity) {
        super(activity);
        View view = View.inflate(mActivity, R.layout.pager_index_activity, null);
        flContent.addView(view);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_pager_index_activity);
        // The empty view shows while the list has no adapter or no rows, which covers the time
        // before the first response.
        mListView.setEmptyView(view.findViewById(R.id.ll_empty));
        // Fetching here means data can start loading before initData has attached the listeners.
        getDataFromNet();
    }

    @Override
    public void initData() {
        tvTitle.setText("活动详情");
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
    }

    private void getDataFromNet() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("db", "jdwl");
        map.put("uid", uid);
        map.put("method", "app_activity_list");
        String url = GetUrl.getUrl(map);
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                // Failure only shows a toast; datas and the adapter keep their previous rows.
                Toast.makeText(mActivity, "访问出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                processData(result);

            }
        });

    }

    protected void processData(String result) {
        // datas, which row clicks read, is replaced together with the adapter, only on code 200 with
        // no parse error; otherwise both keep the rows shown.
        ArrayList<PagerActivityBean> list = new ArrayList<PagerActivityBean>();
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.getInt("code") == 200) {
                JSONArray array = obj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject dataObj = (JSONObject) array.opt(i);
                    // Any row missing one of these four keys throws, which skips the assignment
                    // below, so one bad row discards the whole response.
                    int activityId = dataObj.getInt("activity_id");
                    String photo = dataObj.getString("activity_photo");
                    int total = dataObj.getInt("partake_total");
                    String title = dataObj.getString("title");

                    list.add(new PagerActivityBean(activityId, photo, total, title));
                }
                datas = list;
                mAdapter = new MyAdapter(mActivity, datas, R.layout.item_index_home_activity);
                mListView.setAdapter(mAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class MyAdapter extends CommonAdapter<PagerActivityBean> {

        public MyAdapter(Context context, List<PagerActivityBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, PagerActivityBean t) {
            // Fills one row with the title, a participant sentence built from t.count (12 gives
            // "已有12人参与"), and the image loaded from t.photo.
            holder.setText(R.id.tv_title_item_aty, t.title)
                    .setText(R.id.tv_count_item_aty, "已有" + t.count + "人参与")
                    .setImgURI(R.id.iv_item_aty, t.photo);
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getDataFromNet();
        // The refresh indicator closes after a fixed 3000 ms whether or not the response has
        // arrived; the list itself changes only when processData runs.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        }, 3000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up repeats the pull-down request unchanged: the query has no page or offset, so it
        // reloads the full list rather than appending.
        getDataFromNet();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                mListView.onRefreshComplete();
            }
        }, 3000);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
        Intent intent = new Intent(mActivity, DetailActivity.class);
        // Positions from the pull-to-refresh list count its header row first, so position 1 maps
        // to datas index 0.
        intent.putExtra("activity_id", datas.get(position - 1).id);
        mActivity.startActivity(intent);
    }
}
