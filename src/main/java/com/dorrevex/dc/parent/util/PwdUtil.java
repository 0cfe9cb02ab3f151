/*
 * Checks input for password recovery; phone numbers are checked by ValidateUtil.checkMobile.
 */
package com.dorrevex.dc.parent.util;

/**
 * 找回密码的输入校验
 */
public class PwdUtil {

    /** 是否为手机号 */
    public static boolean isCellphone(String phone) {
        return ValidateUtil.checkMobile(phone);
    }
}
