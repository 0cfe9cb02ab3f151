/*
 * Holds a result as an int code plus a text in meesage, serializable.
 */
package com.dorrevex.dc.parent.entitys;

import java.io.Serializable;

public class AgainSetPwdEntity implements Serializable {
    public int code;
    public String meesage;
}
