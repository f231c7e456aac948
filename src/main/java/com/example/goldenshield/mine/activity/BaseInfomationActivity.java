/*
 * Loads the user's messages from the server and shows them as an expandable list, one group per
 * message, each with a single child holding its details. initData sends the app_my_news request
 * and creates the two lists. When a reply body arrives, progressData fills titles and datas in
 * step, one entry each per message, so a group position indexes both, and then sets a new
 * ExpandableAdapter. A list with no groups shows the ll_empty view instead.
 */
package com.example.goldenshield.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.AdapterBean;
import com.example.goldenshield.bean.MyInfoBean;
import com.example.goldenshield.utils.GetUrl;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 */
public class BaseInfomationActivity extends BaseActivity {

    private ExpandableListView mListView;
    private TextView tvTitle;
    private ExpandableAdapter adapter;
    private ArrayList<MyInfoBean>datas;
    private ArrayList<AdapterBean>titles;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        initView();
        initData();

    }

    /**
     * progressData adds to datas and titles, which this method creates after send returns.
     */
    private void initData() {
        HashMap<String,String> map=new HashMap<String, String>();
        map.put("db","jdwl");
        map.put("uid",uid);
        map.put("method", "app_my_news");
        String url= GetUrl.getUrl(map);

        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(BaseInfomationActivity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String json=response.result;
                progressData(json);

            }
        });

        tvTitle.setText("我的消息");
        // Removes the built-in group indicator; getGroupView draws its own up or down arrow
        // instead.
        mListView.setGroupIndicator(null);
        datas = new ArrayList<MyInfoBean>();
        titles=new ArrayList<AdapterBean>();
    }

    /**
     * For code 200, each message adds an AdapterBean of order number and title to titles, and a
     * MyInfoBean of its details to datas at the same index. A 400 shows the server's data text. A
     * message missing any field throws JSONException, which ends the loop but keeps earlier
     * messages. The adapter is set after the try, so an error or an empty result still sets it and
     * lets the empty view show.
     */
    protected void progressData(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 200) {
                JSONArray jsonArray = obj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = (JSONObject) jsonArray.opt(i);
                    int type = data.getInt("type");
                    String title = data.getString("title");//标题
                    String orderNum = data.getString("order_number");//编号
                    String plateNum = data.getString("plate_number");//车牌
                    String name = data.getString("name");//姓名
                    String bankCardNum = data.getString("bank_card_number");//卡号
                    String collectionTime = data.getString("collection_time");//时间
                    String collectionPlace = data.getString("collection_place");//地点
                    titles.add(new AdapterBean(orderNum, title));
                    datas.add(new MyInfoBean(orderNum, plateNum, name, bankCardNum, collectionTime, collectionPlace));
                }
            }else if(code==400){
                String error=obj.getString("data");
                Toast.makeText(this,error,Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
            adapter=new ExpandableAdapter();
            mListView.setAdapter(adapter);

    }

    private void initView() {
        mListView= (ExpandableListView) findViewById(R.id.expandable);
        // The list shows this view whenever it has no adapter or the adapter reports no groups,
        // which includes before any reply and after an error.
        mListView.setEmptyView(findViewById(R.id.ll_empty));
        tvTitle= (TextView) findViewById(R.id.tv_title);
    }


    public class ExpandableAdapter extends BaseExpandableListAdapter {


        /**
         * Each group has a single child, so the child is the group's own MyInfoBean and
         * childPosition is ignored.
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A new view is inflated on each call; convertView is not reused.
            View view=View.inflate(BaseInfomationActivity.this, R.layout.item_my_info_child,null);
            TextView tvCardNum= (TextView) view.findViewById(R.id.tv_info_auto_num);
            tvCardNum.setText("车牌号："+datas.get(groupPosition).plateNum);
            TextView tvPayUser= (TextView) view.findViewById(R.id.tv_info_pay_user);
            tvPayUser.setText("付款人："+datas.get(groupPosition).name);
            TextView bankCardNum= (TextView) view.findViewById(R.id.tv_info_pay_num);
            bankCardNum.setText("支付账号："+datas.get(groupPosition).bankCardNum);
            TextView collectionTime= (TextView) view.findViewById(R.id.tv_info_pos);
            collectionTime.setText("领取时间："+datas.get(groupPosition).collectionTime);
            TextView collectionPlace= (TextView) view.findViewById(R.id.tv_info_time);
            collectionPlace.setText("领取地点："+datas.get(groupPosition).collectionPlace);

            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {



            // Exactly one details child per message; getChild and getChildView rely on this by
            // reading datas at groupPosition.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return titles.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return titles.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = View.inflate(BaseInfomationActivity.this, R.layout.item_my_info, null);
            ImageView icon = (ImageView) view.findViewById(R.id.iv_item_index_mine);
            TextView tv = (TextView) view.findViewById(R.id.tv_item_index_mine);
            ImageView arrow= (ImageView) view.findViewById(R.id.iv_item_arrow);
            // The label is "单号：" followed by the bean's read field, two spaces, and its title.
            tv.setText("单号："+titles.get(groupPosition).read+"  "+titles.get(groupPosition).title);
            // isExpanded picks the arrow image that replaces the indicator turned off in initData.
            if(isExpanded){
                arrow.setBackgroundResource(R.drawable.arrow_up);
            }else{
                arrow.setBackgroundResource(R.drawable.arrow_down);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children can't be selected, so taps only expand and collapse groups.
            return false;
        }

    }
}
