/*
 * Validates phone numbers after trimming: 1, then 3–9, then nine digits, eleven digits in all.
 */
package com.dorrevex.dc.parent.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidateUtil {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 是否为11位手机号 */
    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }
}
