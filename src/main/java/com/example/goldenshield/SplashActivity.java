/*
 * Shows the splash screen, plays a fade-and-grow animation on the root layout, and picks the next
 * screen when the animation ends. While the animation runs, onCreate may ask the server for user
 * details: it checks the stored preference file, and when that file looks empty getNetInfo sends
 * the request and progressData saves the reply into those preferences. The request is
 * asynchronous, so jumpToNextPage never waits for it. Routing depends on a stored guide flag and
 * on isNetworkAvailable, and the splash finishes itself once the next screen starts.
 */
package com.example.goldenshield;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.goldenshield.global.Constants;
import com.example.goldenshield.utils.GetAutoType;
import com.example.goldenshield.utils.GetUrl;
import com.example.goldenshield.utils.PrefUtils;
import com.example.goldenshield.view.LoadingView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends Activity {

	RelativeLayout rlRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
		
		// 本地用户信息缺失或不完整时，从服务器获取
		File f=new File(getApplicationInfo().dataDir + "/shared_prefs/"+Constants.SHILED+".xml");
		// The preference file is checked directly on disk. A missing file, a zero-length file or a
		// file of exactly two lines triggers a fetch; any other line count keeps the stored data.
		if (f.exists()) {
			if(f.length() == 0) {
				getNetInfo();
			}else {
				int lines = getTotalLines(f.getPath());
				if(lines == 2) {
					getNetInfo();
				}
			}
		}else {
			getNetInfo();
		}

		// Runs whether or not a fetch was sent, so navigation never waits for the reply.
		initAnim();
	}

	/**
	 * Counts lines by reading until readLine returns null. On an IOException it prints the trace
	 * and returns the count reached so far, or 0 if the file could not be opened.
	 */
	private int getTotalLines(String path) {
		int lines = 0;
		try {
			BufferedReader br = new BufferedReader(
					new FileReader(path));
			String strLine;

			strLine = br.readLine();
			while (strLine != null) {
				lines++;

				strLine = br.readLine();
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return lines;
	}

	/**
	 * Sends a GET built by GetUrl from db and method. Success passes the body to progressData;
	 * failure only shows a toast.
	 */
	private void getNetInfo() {
		// xutils获取网络数据
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("db", "jdwl");
		map.put("method", "app_not_login");
		String url = GetUrl.getUrl(map);
		Log.e("xxxxxxxxxxxxxxx", url);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String error) {
				Toast.makeText(SplashActivity.this, "登录失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				progressData(result);
			}
		});
	}

	/**
	 * Only code 200 stores anything. All six fields are read before the editor is touched, so a
	 * missing key throws JSONException and nothing is written. Some keys are renamed:
	 * user_portrait is saved as portrait and user_name as userName.
	 */
	protected void progressData(String result) {

		try {
			JSONObject obj = new JSONObject(result);
			int code = obj.getInt("code");

			if (code == 200) {
				String uid = obj.getString("uid");
				String portrait = obj.getString("user_portrait");
				String phone = obj.getString("phone");
				String address = obj.getString("address");
				String not_login = obj.getString("not_login");
				String userName = obj.getString("user_name");
				SharedPreferences sp = getSharedPreferences(Constants.SHILED,MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("uid", uid);
				editor.putString("portrait", portrait);
				editor.putString("phone", phone);
				editor.putString("address", address);
				editor.putString("userName", userName);
				editor.putString("not_login", not_login);
				editor.commit();
			} else if (code == 400) {
				LoadingView.dismisDialog();
			} else {
				Toast.makeText(this, "网络不通", Toast.LENGTH_SHORT).show();
				LoadingView.dismisDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 给根布局rlRoot设置动画
	 */
	private void initAnim() {
		// With no duration set on the set, it ends when its longest child does. The 1000 ms scale
		// finishes first and the 2000 ms fade sets the end, about 2 s after start.
		AnimationSet set = new AnimationSet(false);

		// Grows from zero to full size around the view's centre; setFillAfter keeps the final
		// state instead of snapping back.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f,
				1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setFillAfter(true);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setFillAfter(true);

		set.addAnimation(scaleAnimation);
		set.addAnimation(alphaAnimation);

		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 动画执行结束后，进入主页面或者新手引导页面(如果是第一次进入应用，进入新手引导页面；否则进入主页面)

				jumpToNextPage();
			}
		});

		rlRoot.startAnimation(set);

	}

	/**
	 * 进入下一个页面
	 */
	private void jumpToNextPage() {
		boolean isGuideShowed = PrefUtils.getBoolean(SplashActivity.this,
				"is_guide_show", false);
		Intent intent = new Intent();
		if (!isGuideShowed) {
			intent.setClass(this, GuideActivity.class);
		} else {
			// 检查网络状态
			if (isNetworkAvailable(this)) {
				SharedPreferences spf = getSharedPreferences("shield_user", MODE_PRIVATE);
				String uid = spf.getString("uid", "0");
				String password = spf.getString("password", "");
				// A uid left at its default 0 or an empty password skips GetAutoType; MainActivity
				// opens either way.
				if(uid.equals("0")||password.equals("")){
					intent.setClass(this, MainActivity.class);
					
				}else{
					intent.setClass(this, MainActivity.class);
					GetAutoType.getAutoTypeUrl(this, uid);
				}
			} else {
				// 没有网络 进入登录页面
				intent.setClass(this, LoginActivity.class);
			}
		}

		startActivity(intent);
		// finish removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}
	/**
	 * Returns true on the first entry whose state is CONNECTED. A missing ConnectivityManager, a
	 * null or empty array, or no connected entry gives false. Each entry checked is printed to
	 * standard output.
	 */
	public boolean isNetworkAvailable(Activity activity) 
	{
		Context context = activity.getApplicationContext();
	    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
	    ConnectivityManager connectivity = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    if (connectivity != null)
	    {
	        // 获取网络连接管理的对象
	        NetworkInfo[] info = connectivity.getAllNetworkInfo();
	        if (info != null && info.length > 0) 
	        {
	            for (int i = 0; i < info.length; i++) 
	            {
	                System.out.println(i + "===状态===" + info[i].getState());
	                System.out.println(i + "===类型===" + info[i].getTypeName());
	                // 判断当前网络状态是否为连接状态
	                if (info[i].getState() == NetworkInfo.State.CONNECTED) 
	                {
	                    return true;
	                }
	            }
	        }
	    } 
	    return false;
	}
}
