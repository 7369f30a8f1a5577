/*
 * Checks phone numbers and verification codes against fixed regular expressions before they are
 * sent anywhere.
 */
package com.zalsalia.person.fireworksconvergence.utils;

import java.util.regex.Pattern;

/**
 * 手机号、验证码的本地格式校验
 */
public class UserMatcherUtil {

    /**
     * 大陆手机号：1开头，第二位3-9，共11位
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 短信验证码：4到6位数字
     */
    private static final Pattern CODE = Pattern.compile("^\\d{4,6}$");

    public static boolean MatcherPhone(String phone) {
        // matches() must cover the whole string: "13812345678" passes, "12812345678" fails on the
        // second digit, and twelve digits fail on length.
        return PHONE.matcher(phone).matches();
    }

    public static boolean MatcherCode(String code) {
        return CODE.matcher(code).matches();
    }
}
