/*
 * Shows the user's vehicles in a swipe-to-delete list and lets them add one from a province
 * picker, plate and identification fields and a type dropdown. onCreate wires views, then clicks,
 * then data; initData loads the list from the server, mirrors it into the local AutoInfoBean table
 * and builds the dropdown from the static bundleAuto. Adding puts a row into scrollDatas at once
 * and fixes or removes it in the reply, while deleting changes scrollDatas only after a 200 reply;
 * ScrollAdapter is told to redraw after each change. MyReceiver is registered in initData and
 * unregistered in onDestroy, and it replaces bundleAuto when a matching broadcast arrives.
 */
package com.example.goldenshield.mine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.AutoInfoBean;
import com.example.goldenshield.bean.GenericBean;
import com.example.goldenshield.db.DatabaseHelper;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.utils.CommonAdapter;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.utils.TextViewColorUtils;
import com.example.goldenshield.utils.Validator;
import com.example.goldenshield.view.BetterSpinner;
import com.example.goldenshield.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoInfoActivity extends BaseActivity {
    private TextView tvProvince;
    private Button btnAdd;
    private PopupWindow window;
    private SwipeMenuListView autoListView;
    private ScrollAdapter adapter;
    private  ArrayList<GenericBean> scrollDatas;
    private  MyReceiver receiver;
    private BetterSpinner autoType;
    private EditText etNum,etLast;
    /**
     * Type labels keyed by type id string. It is static so MyReceiver, a static nested class, can
     * replace it. The dropdown reads it once, in initData, so a later broadcast doesn't change the
     * choices already shown.
     */
    static Bundle bundleAuto=new Bundle();
    /**
     * arrays and keyArrays are filled in step by getAutoTypeArray: arrays[i] is the label at
     * dropdown position i, and keyArrays[i] is the bundle key sent as its type id.
     */
    private String[]arrays;
  private String[] keyArrays;
    /**
     * Type id sent with a new vehicle: 1 until a spinner item is chosen.
     */
    int autoTypeId=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_info);
        // initView must run first, because initEvent and initData both use the views it looks up.
        initView();
        initEvent();
        initData();

        // Each row gets a single swipe item, the delete button, so the click listener in initData
        // sees it as menu index 0.
        SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                // set item width
                deleteItem.setWidth(120);
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        autoListView.setMenuCreator(menuCreator);
    }

    private void initData() {
        TextView tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("车辆信息");
        btnAdd.setText("添加车辆");
        // scrollDatas must exist before the adapter is set, because getCount reads its size;
        // getAutoInfo appends to it later.
        scrollDatas=new ArrayList<GenericBean>();
        adapter = new ScrollAdapter();
        autoListView.setAdapter(adapter);
        getAutoInfo();

        //监听侧滑菜单点击
        autoListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:// delete
                        sendRemovePosition(position);
                        break;
                }
            }
        });
        //注册监听类型
        receiver=new MyReceiver();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("com.example.goldenshield.auto");
        registerReceiver(receiver,intentFilter);
        // keyArrays must be allocated before getAutoTypeArray writes into it; both arrays are
        // sized from the same bundleAuto keySet, so their indexes line up.
        keyArrays=new String[bundleAuto.keySet().size()];
        arrays=getAutoTypeArray();
        ArrayAdapter<String> adapter =new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, arrays);
        autoType.setAdapter(adapter);
        autoType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes keyArrays, so choosing the label at position 1 whose key is
                // "2" sets autoTypeId to 2. A key that isn't a decimal integer makes parseInt
                // throw NumberFormatException.
                autoTypeId=Integer.parseInt(keyArrays[position]);
            }
        });
    }

    /**
     * Asks the server to delete the vehicle at a list position, sending that row's tvContent as
     * vehicle_id. The row leaves the list only on a 200 reply. A 400 shows the server's data text
     * and keeps the row, and a network failure or unparsable body leaves the list as it was.
     * position is captured when the swipe happens and used again when the reply arrives.
     */
    protected void sendRemovePosition(final int position) {
        HashMap<String,String>map=new HashMap<String, String>();
        map.put("db","jdwl");
        map.put("uid",uid);
        map.put("vehicle_id",scrollDatas.get(position).tvContent);
        map.put("method","app_del_vehicle");
        String url=GetUrl.getUrl(map);
        final HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(AutoInfoActivity.this,"网络连接失败",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String json=response.result;
                try {
                    JSONObject obj=new JSONObject(json);
                    int code=obj.getInt("code");
                    if(code==200){
                        Toast.makeText(AutoInfoActivity.this,"删除成功",Toast.LENGTH_SHORT).show();
                        scrollDatas.remove(position);
                        adapter.notifyDataSetChanged();
                    }else if (code==400){
                        Toast.makeText(AutoInfoActivity.this,obj.getString("data"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
          });

    }

    /**
     * Walks bundleAuto's keys once, in keySet order, writing each label to arrays and its key to
     * keyArrays at the same index so that a dropdown position maps back to its type id. For a
     * bundle {"1": "a", "2": "b"} iterated in that order, it returns ["a", "b"] and leaves
     * keyArrays as ["1", "2"]. keyArrays must already be at least keys.size() long. Each label is
     * also printed to standard output.
     */
    private String[]getAutoTypeArray(){


        Set<String> keys= bundleAuto.keySet();
        String[]arrays=new String[keys.size()];
        int i=0;
        for(String key:keys){
            arrays[i]=bundleAuto.getString(key);
            keyArrays[i]=key;
            i++;
        }
        for (int j = 0; j<arrays.length; j++) {
            System.out.println("arr"+arrays[j]);
        }
        return arrays;
    }

    /**
     * Fetches the user's vehicles with method app_get_vehicle. A successful HTTP reply hands the
     * raw body to progressData; a failed one only shows a toast.
     */
    private void getAutoInfo() {
        HashMap<String,String>map=new HashMap<String, String>();
        map.put("db","jdwl");
        map.put("uid", uid);
        map.put("method","app_get_vehicle");
        String url=GetUrl.getUrl(map);
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(AutoInfoActivity.this,"获取信息失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                String result=response.result;
                progressData(result);
            }
        });
    }

    /**
     * Parses the vehicle list reply. On code 200 it first deletes every AutoInfoBean row. Then,
     * for each vehicle, it appends a four-field GenericBean to scrollDatas and inserts a
     * plate/identification pair, so the local table ends up holding only this reply's vehicles.
     * scrollDatas is appended to, not cleared, which fits its single call from initData on an
     * empty list. On code 400 the server's data string is shown.
     */
    protected void progressData(String json) {
        try {
            JSONObject obj=new JSONObject(json);
            int code=obj.getInt("code");
            if(code==200){
                JSONArray array=obj.getJSONArray("data");
                DatabaseHelper helper=DatabaseHelper.getHelper(this);
                List<AutoInfoBean>lisAll=helper.getAutoInfoBeanDao().queryForAll();
                // Clearing before inserting keeps the table from collecting the same vehicles
                // again on each load.
                helper.getAutoInfoBeanDao().delete(lisAll);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject data= (JSONObject) array.opt(i);
                    String plateNum=data.getString("plate_number");
                    String vehicleId=data.getString("vehicle_id");
                    String vehicleType= data.getString("vehicle_type");
                    String identification=data.getString("identification_number");
                    scrollDatas.add(new GenericBean(plateNum,vehicleId,vehicleType,identification));
                    //初始化自动填充内容
                    AutoInfoBean mAutoInfo=new AutoInfoBean(plateNum,identification);
                    // A failed insert is caught per vehicle, so the remaining vehicles are still
                    // added to the list and the table.
                    try {
                        helper.getAutoInfoBeanDao().create(mAutoInfo);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when the whole array parsed. A missing field throws JSONException
                // into the outer catch, which skips this redraw even though earlier rows are
                // already in scrollDatas.
                adapter.notifyDataSetChanged();
            }else if (code==400){
                String data = obj.getString("data");
                Toast.makeText(this,data,Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    //初始化监听事件
    private void initEvent() {
        tvProvince.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
    }

    private void initView() {
        tvProvince= (TextView) findViewById(R.id.tv_auto_province);
        btnAdd= (Button) findViewById(R.id.btn_next);
        autoListView= (SwipeMenuListView) findViewById(R.id.scroll_list);
        autoType= (BetterSpinner) findViewById(R.id.spinner_auto);
        etNum= (EditText) findViewById(R.id.et_auto_number);
        etLast= (EditText) findViewById(R.id.et_auto_last);
        TextViewColorUtils.setTitleColor((TextView) findViewById(R.id.tv_auto_number));
        TextViewColorUtils.setTitleColor((TextView) findViewById(R.id.tv_auto_iden));

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs before the switch, so any click handling in BaseActivity still
        // applies to this activity's views.
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_auto_province:
                showPopwindow();
                break;
            case R.id.btn_next:
                InputMethodManager manager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Closes the keyboard before the add request, using the window token of whichever
                // view has focus.
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //添加车辆
                showAutoInfo();
                break;

        }
    }
    /**
     * Builds the plate as the chosen province text followed by the trimmed number: province text
     * "P" and number "A12345" give "PA12345". It then checks the plate with
     * Validator.validateCarNum. An empty number or identification field stops here with a toast,
     * before any validation or request.
     */
    private void showAutoInfo(){
        //车牌信息
        StringBuilder sb=new StringBuilder();
        sb.append(tvProvince.getText().toString());
        String number=etNum.getText().toString().trim();
        final String autoLast=etLast.getText().toString().trim();
        if(TextUtils.isEmpty(number)||TextUtils.isEmpty(autoLast)){
            Toast.makeText(this,"车牌号或车辆识后位不能为空哦",Toast.LENGTH_SHORT).show();
            return;
        }
        sb.append(number);

        final String autoNumber=sb.toString();
        if(Validator.validateCarNum(autoNumber)){
            // The row appears before the server replies. A failed request or a 400 takes it out
            // again; a 200 reply gives it the server's vehicle_id.
            final GenericBean row=new GenericBean(autoNumber,autoLast);
            scrollDatas.add(row);
            adapter.notifyDataSetChanged();
            //联网更新信息
            HashMap<String,String>map=new HashMap<String, String>();
            map.put("db","jdwl");
            map.put("uid", uid);
            // type_id is the last dropdown choice, or 1 if none was made.
            map.put("type_id",autoTypeId+"");
            map.put("plate_number",sb.toString());
            map.put("identification_number",autoLast);
            map.put("method","app_add_vehicle");
            String url=GetUrl.getUrl(map);
            HttpUtils http=new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Toast.makeText(AutoInfoActivity.this,"服务器错误",Toast.LENGTH_SHORT).show();
                    // Removes the row by equals rather than by index, so it doesn't depend on
                    // positions staying the same while the request was pending.
                    scrollDatas.remove(row);
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    String json=response.result;
                    try {
                        JSONObject obj=new JSONObject(json);
                        int code=obj.getInt("code");
                        if(code==200){
                            JSONObject data=obj.getJSONObject("data");
                            String vehicle_id=data.getString("vehicle_id");
                            // The placeholder row is edited in place, so the server's vehicle_id
                            // becomes its tvContent, which sendRemovePosition later sends for it.
                            row.tvContent=vehicle_id;
                            adapter.notifyDataSetChanged();
                             Toast.makeText(AutoInfoActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
                            //清空输入框
                            etNum.setText("");
                            etLast.setText("");

                        }else if (code==400){
                            String error=obj.getString("data");
                            Toast.makeText(AutoInfoActivity.this,error,Toast.LENGTH_SHORT).show();
                            scrollDatas.remove(row);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // An unparsable reply leaves the placeholder row in the list without a
                        // server vehicle_id.
                        e.printStackTrace();
                    }
                }
            });

        }else{
            Toast.makeText(this,"车牌信息错误",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new popup on every call and shows it at the bottom of the window that holds
     * tv_auto_province, with a grid of Constants.provinces. Picking a cell copies its text into
     * tvProvince and dismisses the popup.
     */
    private void showPopwindow() {
            View view=((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.poupwindow_province,null);
        window=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置获取焦点
        window.setFocusable(true);
        //设置背景色半透明
        ColorDrawable dw=new ColorDrawable(0xb0000000);
        // A background drawable lets the focusable PopupWindow be dismissed by a touch outside it.
        window.setBackgroundDrawable(dw);
        //设置动画效果
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置窗体显示的位置
        window.showAtLocation((View) findViewById(R.id.tv_auto_province), Gravity.BOTTOM, 0, 0);
        //初始化控件，完成响应事件
        MyGridView mGridView= (MyGridView) view.findViewById(R.id.gv_popup);
        MyGridViewAdapter adapter=new MyGridViewAdapter(this, Arrays.asList(Constants.provinces),R.layout.item_province);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the label from the grid child at index position; that is the clicked cell
                // when the grid's first child is item 0.
                TextView tv= (TextView) parent.getChildAt(position).findViewById(R.id.tv_province);
                tvProvince.setText(tv.getText());
                window.dismiss();
            }
        });


        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                System.out.println("popWindow消失");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData, so the receiver doesn't outlive the activity.
        unregisterReceiver(receiver);
    }

    //gridview适配器
    class MyGridViewAdapter extends CommonAdapter<String> {

        /**
         * Binds each province string to tv_province in the item_province cell layout through
         * CommonAdapter's convert.
         */
        public MyGridViewAdapter(Context context, List<String> datas,
                                 int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(com.example.goldenshield.utils.ViewHolder holder, String t) {
            holder.setText(R.id.tv_province, t);
        }

    }

    /**
     * Being static, it reaches no activity instance and writes only the static bundleAuto. It
     * replaces bundleAuto with the intent's "auto" bundle when the action matches.
     */
    public static class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("bundle-------");
            if(intent.getAction().equals("com.example.goldenshield.auto")){
                bundleAuto=intent.getExtras().getBundle("auto");
            }
        }
    }
    /**
     * Draws scrollDatas rows, putting tvTitle in tv_my_auto_num and tvContent in tv_my_auto_last.
     * Item ids are simply positions.
     */
    class ScrollAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return scrollDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return scrollDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

                // Inflates only when no recycled view is given. The ViewHolder constructor stores
                // itself as the view's tag, and getTag reads it back below for both new and
                // recycled views.
                if(convertView==null){
                    convertView=View.inflate(getApplicationContext(),R.layout.item_scroll_listview,null);
                    new ViewHolder(convertView);
                }
                ViewHolder holder= (ViewHolder) convertView.getTag();
                holder.tv_content.setText(scrollDatas.get(position).tvContent);
                holder.tv_name.setText(scrollDatas.get(position).tvTitle);
            return convertView;
        }
        class ViewHolder{
            TextView tv_name,tv_content;

            public ViewHolder(View view) {
                tv_name= (TextView) view.findViewById(R.id.tv_my_auto_num);
                tv_content= (TextView) view.findViewById(R.id.tv_my_auto_last);
                view.setTag(this);
            }
        }
    }
}
