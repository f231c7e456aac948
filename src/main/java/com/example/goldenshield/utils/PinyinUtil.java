package com.example.goldenshield.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 汉字转拼音(小写无声调)，多音字给出所有组合
 */
public class PinyinUtil {
	public static Set<String> getPinYinSet(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		Set<String> result = new LinkedHashSet<String>();
		result.add("");
		for (char c : src.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins == null) {
				pinyins = new String[] { String.valueOf(c) };
			}
			Set<String> next = new LinkedHashSet<String>();
			for (String prefix : result) {
				for (String pinyin : new LinkedHashSet<String>(Arrays.asList(pinyins))) {
					next.add(prefix + pinyin);
				}
			}
			result = next;
		}
		return result;
	}
}
