/*
 * Carries an outer code and message plus a nested Data with its own code and message.
 */
package com.dorrevex.dc.parent.entitys;

import java.io.Serializable;

public class CardCommitEntity implements Serializable {

    public Data data;
    public String message;
    public int code;
    public class  Data implements Serializable{
        public String message;
        public int code;
    }
}
