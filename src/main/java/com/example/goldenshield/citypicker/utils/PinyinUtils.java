/*
 * Maps a string to the index header used for its first character.
 */
package com.example.goldenshield.citypicker.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
    /**
     * An ASCII letter is upper-cased, so "beijing" gives "B", and a leading "1" gives "热门". Null,
     * empty, a leading "0" or any other first character, including a Chinese one, gives "定位".
     */
    public static String getFirstLetter(String str) {
        String first = "定位";
        if (TextUtils.isEmpty(str)) {
            return first;
        }
        first = str.substring(0, 1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(first).matches()) {
            first = first.toUpperCase();
        } else if ("0".equals(first)) {
            first = "定位";
        } else if ("1".equals(first)) {
            first = "热门";
        } else {
            first = "定位";
        }
        return first;
    }
}
