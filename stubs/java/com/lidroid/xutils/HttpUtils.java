// Stand-in for xUtils 2 HttpUtils, written for this project.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class HttpUtils {

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// This stub starts a new thread for each call, where the library queues requests on a
		// shared thread pool; both deliver the callbacks on the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					final String result = request(method, url, params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(result));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private String request(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			for (String[] header : params.getHeaders()) {
				conn.setRequestProperty(header[0], header[1]);
			}
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(params.getFormBody().getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpException(e);
		}
	}
}
