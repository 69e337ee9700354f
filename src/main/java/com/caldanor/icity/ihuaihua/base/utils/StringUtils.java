/*
 * String checks. isValidate returns true for empty input. There are an 11-digit mobile number
 * pattern, a test for punctuation or symbol characters, a Luhn check for 16 to 19 digit card
 * numbers, and an 18-digit ID check that returns "" or a message naming the first rule that fails.
 */
package com.caldanor.icity.ihuaihua.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtils {

	//标点和符号，姓名中的间隔号·除外
	private static final Pattern SPECIAL = Pattern.compile("[\\p{P}\\p{S}&&[^·]]");
	//身份证地区编码(省级)
	private static final String ID_PROVINCES = "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91";
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK_CODES = "10X98765432";

	/**
	 * 为空(null、空白或"null")时返回true
	 */
	public static boolean isValidate(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str.trim());
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobile(String mobile) {
		// The second digit must be 3 to 9, followed by 9 more digits, for 11 digits in total.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 是否含有特殊字符
	 */
	public static boolean isContainSpecial(String str) {
		return SPECIAL.matcher(str).find();
	}

	/**
	 * 银行卡号：16-19位数字，通过Luhn校验
	 */
	public static boolean checkBankCard(String cardNo) {
		if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
			return false;
		}
		int sum = 0;
		// n counts positions from the rightmost digit, and every second one is doubled,
		// subtracting 9 when the result exceeds 9. For example, 8 becomes 16 and then 7. The
		// number is valid when the total is a multiple of 10.
		for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
			int d = cardNo.charAt(i) - '0';
			if (n % 2 == 1) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	/**
	 * 18位身份证号校验：有效时返回""，否则返回错误提示
	 */
	public static String IDCardValidate(String idCard) {
		if (idCard == null || idCard.length() != 18) {
			return "身份证号码长度应该为18位";
		}
		// Upper-casing lets a lowercase x in the last position pass the pattern and compare equal
		// to the check code X.
		String id = idCard.toUpperCase(Locale.US);
		if (!id.matches("\\d{17}[\\dX]")) {
			return "身份证号码前17位应为数字，最后一位应为数字或X";
		}
		if (!ID_PROVINCES.contains(id.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Non-lenient parsing rejects impossible dates such as 19990230 instead of rolling them
		// into March.
		format.setLenient(false);
		try {
			Date birthday = format.parse(id.substring(6, 14));
			if (Integer.parseInt(id.substring(6, 10)) < 1900 || birthday.after(new Date())) {
				return "身份证生日无效";
			}
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// sum % 11 picks the expected last character by position, so a remainder of 0 expects '1'
		// and a remainder of 2 expects 'X'.
		if (id.charAt(17) != ID_CHECK_CODES.charAt(sum % 11)) {
			return "身份证号码校验位错误，不是合法的身份证号码";
		}
		return "";
	}
}
