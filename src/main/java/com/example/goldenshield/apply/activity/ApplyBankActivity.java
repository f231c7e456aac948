/*
 * Lets the user pick a bank and a card type and enter a card number, then opens the credit-card or
 * debit-card form with those choices. onCreate finds the views, wires the listeners and reads the
 * stored card id. It then fires two independent requests whose replies fill the bank and card-type
 * spinners in whatever order they arrive. The spinner listeners turn a tapped row into cardTypeId
 * and bankTypeId, and onClick reads those fields together with the card number to build the next
 * Intent. Both ids stay 0 until a row is tapped.
 */
package com.example.goldenshield.apply.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.view.BetterSpinner;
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

public class ApplyBankActivity extends BaseActivity {

    private ImageView ivBack;
    private Button btnNext;

    private BetterSpinner cardType;
    private BetterSpinner bankType;
    /**
     * bank_id of the tapped bank row. It stays 0 when no bank is chosen, and 0 is then sent as the
     * bank_id extra.
     */
    private int bankTypeId;
    // The bank_id values of the last bank reply, in the order of the bank spinner.
    private ArrayList<String> bankIds;
    /**
     * Card type as list position plus one: 1 routes to CreditCardActivity and 2 to
     * DebitCardActivity. 0 (nothing chosen) or any other value leaves the screen in place.
     */
    private int cardTypeId;
    private EditText cardNum;
    /**
     * Loaded in initData from the card_id preferences under key id. It is null when that key is
     * absent and is then passed on as a null extra.
     */
    private String cardID;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pager_apply_bank);
        // initView must run first, because initEvent and the response handlers use the views it
        // finds.
        initView();
        initEvent();
        initData();
        getBank();
        getCardType();

    }

    /**
     * Sends the inherited uid with method app_get_bank_card_type; the reply goes to
     * progressCardType on the callback.
     */
    private void getCardType() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("db", "jdwl");
        map.put("uid", uid);
        map.put("method", "app_get_bank_card_type");
        String url = GetUrl.getUrl(map);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(ApplyBankActivity.this, "获取卡类型失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                progressCardType(json);
            }
        });
    }

    /**
     * Collects bank_card_name from each data entry in server order, and that order fixes the
     * position-to-cardTypeId mapping. The adapter is set even after a 400 reply or a parse error,
     * leaving the spinner with the names read so far, possibly none.
     */
    protected void progressCardType(String json) {
        String bankCardName;
        ArrayList<String> bankCardArray = new ArrayList<String>();
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 200) {
                JSONArray jsonArray = obj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = (JSONObject) jsonArray.opt(i);
                    bankCardName = data.getString("bank_card_name");
                    bankCardArray.add(bankCardName);
                }
            } else if (code == 400) {
                String error = obj.getString("data");
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] BankCardarray = bankCardArray.toArray(new String[bankCardArray.size()]);
        ArrayAdapter<String> cardAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, BankCardarray);
        cardType.setAdapter(cardAdapter);
    }

    private void getBank() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("db", "jdwl");
        map.put("uid", uid);
        map.put("method", "app_get_bank");
        String url = GetUrl.getUrl(map);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(ApplyBankActivity.this, "获取银行类型失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                progressBankType(json);
            }
        });
    }

    /**
     * Each reply replaces bankIds. A name and its id are appended in the same loop step, after
     * both reads succeed, so bankIds and the spinner rows stay aligned even when a later entry
     * fails to parse. For example, a reply of three banks puts their ids at positions 0 to 2.
     */
    protected void progressBankType(String json) {
        String bankName;
        String bankId;
        ArrayList<String> bankTypeArray = new ArrayList<String>();
        bankIds = new ArrayList<String>();
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 200) {
                JSONArray jsonArray = obj.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject data = (JSONObject) jsonArray.opt(i);
                    bankName = data.getString("bank_name");
                    bankId = data.getString("bank_id");
                    bankTypeArray.add(bankName);
                    bankIds.add(bankId);
                }
            } else if (code == 400) {
                String data = obj.getString("data");
                Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String[] bankArrays = bankTypeArray.toArray(new String[bankTypeArray.size()]);
        ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, bankArrays);
        bankType.setAdapter(bankAdapter);
    }

    private void initData() {
        SharedPreferences spf = getSharedPreferences("card_id", MODE_PRIVATE);
        cardID = spf.getString("id", null);
    }

    private void initEvent() {
        ivBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        cardType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping the first row (position 0) gives 1, the credit-card path; the
                // second row gives 2, the debit-card path.
                cardTypeId = position + 1;
            }
        });
        bankType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bank_id from the server reply at this list position; it is what gets sent as
                // the bank_id extra.
                bankTypeId = Integer.parseInt(bankIds.get(position));
            }
        });
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.btn_menu);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择银行类型");
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setText("下一步");
        cardNum = (EditText) findViewById(R.id.et_card_num);
        bankType = (BetterSpinner) findViewById(R.id.spinner_bank_type);
        cardType = (BetterSpinner) findViewById(R.id.spinner_card_type);
    }

    /**
     * The base handler runs first for every view; only btn_next is handled here.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_next:
                // An empty card number only shows a toast; no other field is checked before
                // leaving the screen.
                if (TextUtils.isEmpty(cardNum.getText().toString())) {
                    Toast.makeText(this, "卡号不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The button is disabled while the Intent is built and re-enabled in every
                    // branch right after, including the nothing-chosen default. Both paths put the
                    // same four extras; only the target Activity differs.
                    btnNext.setClickable(false);
                    switch (cardTypeId) {
                        case 2:
                            Intent intent2 = new Intent(ApplyBankActivity.this, DebitCardActivity.class);
                            intent2.putExtra("card_id", cardID);
                            intent2.putExtra("bank_id", bankTypeId);
                            intent2.putExtra("card_type", cardTypeId);
                            intent2.putExtra("card_num", cardNum.getText().toString());
                            startActivity(intent2);
                            btnNext.setClickable(true);
                            break;
                        case 1:
                            Intent intent = new Intent(ApplyBankActivity.this, CreditCardActivity.class);
                            intent.putExtra("card_id", cardID);
                            intent.putExtra("bank_id", bankTypeId);
                            intent.putExtra("card_type", cardTypeId);
                            intent.putExtra("card_num", cardNum.getText().toString());
                            startActivity(intent);
                            btnNext.setClickable(true);
                            break;
                        default:
                            // 未选择卡类型时恢复按钮
                            btnNext.setClickable(true);
                            break;
                    }
                }
                break;
        }
    }
}
