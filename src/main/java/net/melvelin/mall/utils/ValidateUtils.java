/*
 * Validates form input. Each isNot method returns true when the input fails. It shows message as
 * an error toast only if activity is non-null and message is non-empty, so a caller can test and
 * stop in one step.
 */
package net.melvelin.mall.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.melvelin.mall.activity.base.BaseActivity;
import net.melvelin.mall.component.dialog.AppToast;

public class ValidateUtils {
	
	/**
	 * 判断字符串是否为空（含仅空白），为空时提示
	 */
	public static boolean isEmptyString(BaseActivity activity, String s, String message) {
		// Null, empty and whitespace-only strings such as "  " all count as empty.
		if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim())) {
			if(activity != null && !TextUtils.isEmpty(message)) {
				AppToast.showError(activity, message);
			}
			return true;
		} else {
			return false;
		}
	}

	public static boolean isMobile(String mobile) {
		// mobile must be non-null, as length() is read first; the pattern then needs one of the
		// listed three-digit prefixes plus 8 digits, so 13812345678 matches through 13[0-9].
		if (mobile.length() != 11) {
			return false;
		}
		Pattern p = Pattern.compile("^((13[0-9])|(14[579])|(15([0-3]|[5-9]))|(166)|(17[0135678])|(18[0-9])|(19[89]))\\d{8}$");
		Matcher m = p.matcher(mobile);
		return m.matches();
	}
	
	public static boolean isNotMobile(BaseActivity activity, String mobile, String message) {
		if(!isMobile(mobile)) {
			if(activity != null && !TextUtils.isEmpty(message)) {
				AppToast.showError(activity, message);
			}
			return true;
		} else {
			return false;
		}
	}
	
	private static boolean isIdCard(String card) {
		// Only length and allowed characters are checked: 15 or 18 characters, each a digit, x or
		// X.
		if (card.length() != 15 && card.length() != 18) {
			return false;
		}
		Pattern p = Pattern.compile("[0-9xX]*");
		Matcher m = p.matcher(card);
		return m.matches();
	}
	
	public static boolean isNotIdCard(BaseActivity activity, String card, String message) {
		if(!isIdCard(card)) {
			if(activity != null && !TextUtils.isEmpty(message)) {
				AppToast.showError(activity, message);
			}
			return true;
		} else {
			return false;
		}
	}
	
	private static boolean isChineseWord(String s) {
		// The class allows CJK characters U+4E00 to U+9FA5 and the full-width parentheses; the *
		// lets an empty string pass.
		return Pattern.matches("[\u4E00-\u9FA5[\uff08][\uff09]]*", s);
	}
	
	public static boolean isNotAllChinese(BaseActivity activity, String chinese, String message) {
		if(!isChineseWord(chinese)) {
			if(activity != null && !TextUtils.isEmpty(message)) {
				AppToast.showError(activity, message);
			}
			return true;
		} else {
			return false;
		}
	}
	
	private static boolean isEngAndNumber(String s) {
		// An empty string also passes, because of the *.
		return Pattern.matches("[0-9A-Za-z]*", s);
	}
	
	public static boolean isNotEngAndNumber(BaseActivity activity, String s, String message) {
		if(!isEngAndNumber(s)) {
			if(activity != null && !TextUtils.isEmpty(message)) {
				AppToast.showError(activity, message);
			}
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isNotCheck(BaseActivity activity, boolean isChecked, String message) {
		if(!isChecked) {
			if(activity != null && !TextUtils.isEmpty(message)) {
				AppToast.showError(activity, message);
			}
			return true;
		} else {
			return false;
		}
	}
	
}
