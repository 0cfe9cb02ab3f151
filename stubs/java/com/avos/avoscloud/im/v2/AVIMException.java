/* Stand-in for LeanCloud's com.avos.avoscloud.im.v2.AVIMException (the LeanCloud SDK is not served by the registry). */
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {

    public AVIMException(String message) {
        super(message);
    }
}
