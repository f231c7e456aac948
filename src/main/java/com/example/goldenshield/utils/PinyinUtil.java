/*
 * Turns a string into one lowercase, toneless pinyin spelling and returns it as the only element
 * of an ordered set.
 */
package com.example.goldenshield.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 汉字转拼音(小写无声调)：多音字取第一个读音，得到一个拼写
 */
public class PinyinUtil {
	public static Set<String> getPinYinSet(String src) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 becomes lv.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			// Characters with no reading, such as digits or Latin letters, are kept unchanged, as
			// they are when the format throws. A character with several readings contributes only
			// the first one pinyin4j returns.
			sb.append(pinyins == null ? String.valueOf(c) : pinyins[0]);
		}
		// Exactly one string is added, so the set always has size one.
		Set<String> result = new LinkedHashSet<String>();
		result.add(sb.toString());
		return result;
	}
}
