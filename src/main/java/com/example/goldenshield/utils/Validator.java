/*
 * Regular-expression format checks for plate numbers, mobile numbers and ID card numbers.
 * 18-character ID numbers also have their check character verified.
 */
package com.example.goldenshield.utils;

import java.util.regex.Pattern;

/**
 * 车牌号、手机号、身份证号校验
 */
public class Validator {
	private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String ID_CHECKS = "10X98765432";

	public static boolean validateCarNum(String plate) {
		// One abbreviation from PROVINCES, one capital letter, then five or six capitals or
		// digits. Lowercase letters fail.
		return Pattern.matches("^[" + PROVINCES + "][A-Z][A-Z0-9]{5,6}$", plate);
	}

	public static boolean isMobile(String mobile) {
		// Eleven digits that start with 1 followed by a digit from 3 to 9.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean isIDCard(String idCard) {
		// Fifteen-digit numbers pass on format alone, with no check character.
		if (Pattern.matches("^\\d{15}$", idCard)) {
			return true;
		}
		if (!Pattern.matches("^\\d{17}[\\dXx]$", idCard)) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, modulo 11, indexes ID_CHECKS. A remainder of 2
		// expects X, and toUpperCase lets a lowercase x match.
		return Character.toUpperCase(idCard.charAt(17)) == ID_CHECKS.charAt(sum % 11);
	}
}
