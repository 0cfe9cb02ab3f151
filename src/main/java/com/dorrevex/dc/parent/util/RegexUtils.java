/*
 * Validates passwords against one precompiled pattern; a null password fails rather than throwing.
 */
package com.dorrevex.dc.parent.util;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {

    /** 6-16位字母、数字或下划线 */
    private static final Pattern PWD = Pattern.compile("^\\w{6,16}$");

    public static boolean isPwd(String pwd) {
        return pwd != null && PWD.matcher(pwd).matches();
    }
}
