/*
 * Binds a card number to a vehicle plate through the server. On creation it offers vehicles saved
 * in the local database in a pick dialog that prefills the plate fields. The bind button runs
 * checkInfo, which joins the province character and plate number, checks the required fields and
 * the plate format, and then calls sendInfoToNet. That method shows a loading indicator and makes
 * the button unclickable until the response arrives. A 200 code opens BindCodeActivity with the
 * stored phone and the card number and finishes this screen, while other outcomes restore the
 * button.
 */
package com.example.goldenshield.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.goldenshield.R;
import com.example.goldenshield.adapter.AutoInfoAdapter;
import com.example.goldenshield.base.BaseActivity;
import com.example.goldenshield.bean.AutoInfoBean;
import com.example.goldenshield.db.DatabaseHelper;
import com.example.goldenshield.global.Constants;
import com.example.goldenshield.global.NetUtils;
import com.example.goldenshield.utils.SharedPreferenceUtils;
import com.example.goldenshield.utils.Validator;
import com.example.goldenshield.view.LoadingView;
import com.example.goldenshield.wheel.view.ProvinceDialog;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.NormalListDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定鲁通卡
 */
public class AddCardActivity extends BaseActivity {

	private EditText etCard,etAutoNumber;
	private Button btnNext;
	private TextView tvProvince;
	private ArrayList<AutoInfoBean> autoInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		initView();
		setAutoInfo();
	}
	
	/**
	 * Clicks on the button and the province view go through this activity's onClick, which calls
	 * super first.
	 */
	private void initView() {
		etCard = (EditText) findViewById(R.id.et_add_card);
		((TextView)findViewById(R.id.tv_title)).setText("绑定鲁通卡");
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setText("绑定");
		btnNext.setOnClickListener(this);
		tvProvince = (TextView) findViewById(R.id.tv_auto_province);
		tvProvince.setOnClickListener(this);
		etAutoNumber = (EditText) findViewById(R.id.et_auto_number);
	}

	/**
	 * Follows the same flow as ToAppointActivity.setAutoInfo but fills only the plate fields; a
	 * failed query is logged and no dialog is shown.
	 */
	public void setAutoInfo(){
		DatabaseHelper helper = DatabaseHelper.getHelper(this);
		autoInfo = new ArrayList<AutoInfoBean>();
		List<AutoInfoBean> list;
		try {
			list = helper.getAutoInfoBeanDao().queryForAll();
			for (int i = 0; i < list.size(); i++) {
				autoInfo.add(new AutoInfoBean(list.get(i).autoNumber,list.get(i).autoIndent));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if(autoInfo.size()!= 0){
			AutoInfoAdapter adapter  = new AutoInfoAdapter(AddCardActivity.this, autoInfo,R.layout.item_auto_info);
			final NormalListDialog dialog = new NormalListDialog(this,adapter);
			dialog.title("选择车辆");
			dialog.show();
			dialog.setOnOperItemClickL(new OnOperItemClickL() {
				@Override
				public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The first character of the stored plate goes into the province view and the
					// remainder into the number field.
					tvProvince.setText(autoInfo.get(position).autoNumber.substring(0, 1));
					etAutoNumber.setText(autoInfo.get(position).autoNumber.substring(1));
					dialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onClick(android.view.View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_next:
			checkInfo();
			break;

		case R.id.tv_auto_province:
			ProvinceDialog dialog = new ProvinceDialog();
			// tvProvince is handed to the popup; checkInfo later reads its text as the first part
			// of the plate.
			dialog.showPopwindow(getApplicationContext(), tvProvince);
			break;
		}
	}

	/**
	 * 检查输入框是否为空
	 */
	private void checkInfo(){
		StringBuilder sb = new StringBuilder();
		sb.append(tvProvince.getText().toString());
		String number = etAutoNumber.getText().toString();
		// Only the card and plate-number fields are checked for emptiness here; the province text
		// is only joined in front of the number.
		if(TextUtils.isEmpty(etCard.getText().toString())||TextUtils.isEmpty(etAutoNumber.getText().toString())){
			Toast.makeText(AddCardActivity.this,"必填内容不能为空", Toast.LENGTH_SHORT).show();
		}else{
			sb.append(number);
			String autoNum = sb.toString();
			// The full plate, for example one province character plus six more, must pass
			// validateCarNum before any request is made.
			if(Validator.validateCarNum(autoNum)){
				sendInfoToNet(etCard.getText().toString(),autoNum);
			}else{
				Toast.makeText(AddCardActivity.this,"车牌号格式错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void sendInfoToNet(String cardNum,String autoNum){
		LoadingView.showLoading(this);
		// Blocking the button stops repeat submissions while the request is open; each failure
		// branch below re-enables it, while the success branch leaves it disabled because the
		// screen finishes.
		btnNext.setClickable(false);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("db", "jdwl");
		params.addBodyParameter("card_number", cardNum);
		params.addBodyParameter("plate_number", autoNum);
		// check and check_code come from shared preferences; a 500 reply calls NetUtils.getCheck
		// and asks the user to submit again.
		params.addBodyParameter("method", "app_chek_binding_card");
		params.addBodyParameter("check",SharedPreferenceUtils.getShSharedPhone(AddCardActivity.this));
		params.addBodyParameter("check_code",SharedPreferenceUtils.getShSharedCheck(AddCardActivity.this));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Constants.SERVER_URL, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(AddCardActivity.this,"网络连接失败", Toast.LENGTH_SHORT).show();
				LoadingView.dismisDialog();
				btnNext.setClickable(true);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					// A 200 means bound, a 400 means the card and plate don't match or the card
					// doesn't exist, and a 500 is a check failure; any other code, and a JSON
					// parse error, is reported as a network failure.
					int lgoinCode = json.getInt("code");
					if(lgoinCode == 200){
						Toast.makeText(AddCardActivity.this,"绑定成功", Toast.LENGTH_SHORT).show();
						LoadingView.dismisDialog();
						// The phone passed on is the one saved in shared preferences, not one
						// typed on this screen.
						startActivity(new Intent(AddCardActivity.this, BindCodeActivity.class).putExtra("phone", SharedPreferenceUtils.getShSharedPhone(AddCardActivity.this)).putExtra("card", cardNum));
						finish();
					}else if(lgoinCode == 400){
						Toast.makeText(AddCardActivity.this,"鲁通卡与车牌不匹配或路通卡不存在", Toast.LENGTH_LONG).show();
						LoadingView.dismisDialog();
						btnNext.setClickable(true);
					}else if(lgoinCode == 500){
						NetUtils.getCheck(mContext);
						Toast.makeText(AddCardActivity.this,"校验出错，请重新提交", Toast.LENGTH_SHORT).show();
						LoadingView.dismisDialog();
						btnNext.setClickable(true);
					}else{
						Toast.makeText(AddCardActivity.this,"网络连接失败", Toast.LENGTH_SHORT).show();
						LoadingView.dismisDialog();
						btnNext.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(AddCardActivity.this,"网络连接失败", Toast.LENGTH_SHORT).show();
					LoadingView.dismisDialog();
					btnNext.setClickable(true);
				}

			}
		});
	}
}
