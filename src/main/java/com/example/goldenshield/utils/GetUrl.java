/*
 * Builds a GET address from Constants.SERVER_URL, a question mark, and the map's entries as
 * key=value pairs with UTF-8 URL-encoded values.
 */
package com.example.goldenshield.utils;

import com.example.goldenshield.global.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接GET请求地址
 */
public class GetUrl {
	public static String getUrl(Map<String, String> map) {
		StringBuilder sb = new StringBuilder(Constants.SERVER_URL).append("?");
		try {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// Null values are left out entirely rather than sent empty.
				if (entry.getValue() == null) {
					continue;
				}
				// Only the first pair directly follows the question mark. For example {a=1, b=x y}
				// yields ?a=1&b=x+y, with pairs in the map's iteration order.
				if (sb.charAt(sb.length() - 1) != '?') {
					sb.append("&");
				}
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}
}
