/*
 * Wraps an HTML fragment in a full page whose style sets justified 14px body text and a 20px line
 * height.
 */
package com.example.goldenshield.utils;

import org.apache.http.util.EncodingUtils;

public class WebViewUtils {
	
	/**
	 * 动态设置webview加载的html的的字体大小
	 * */
	public static String setWebView(String url) {
		int fontSize = 14;// 字体大小 px
		String strUrl = "<html> \n" + "<head> \n"
				+ "<style type=\"text/css\"> \n" + "body {"
				+ "text-align:justify; font-size: " + fontSize
				+ "px; line-height: " + 20 + "px" + "}\n"
				+ "</style> \n" + "</head> \n" + "<body>";
				
		// The input is turned into bytes with the platform default charset and read back as UTF-8
		// before it is placed inside the body.
		String webText = strUrl + EncodingUtils.getString(url.getBytes(), "UTF-8")+ "</body> \n </html>";
		return webText;
	}
}
