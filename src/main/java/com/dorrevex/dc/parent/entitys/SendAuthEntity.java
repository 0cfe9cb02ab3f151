/*
 * Holds a code, a message, a mobileAuthCode string and an int maxInactiveInterval.
 */
package com.dorrevex.dc.parent.entitys;

import java.io.Serializable;

public class SendAuthEntity implements Serializable {

    public int code;
    public String message;
    public String mobileAuthCode;
    public int maxInactiveInterval;
}
