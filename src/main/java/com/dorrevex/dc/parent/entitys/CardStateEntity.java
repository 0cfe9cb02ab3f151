/*
 * Serializable holder for a card status response: an outer code and message, and a Data with an
 * inner code, message and a list of per-record entries.
 */
package com.dorrevex.dc.parent.entitys;

import java.io.Serializable;

public class CardStateEntity implements Serializable {

    public Data data;
    public String message;
    public int code;

    public class Data implements Serializable {
        public int code;
        public String message;
        /**
         * The element type is the nested List class below, not java.util.List, so the JDK type is
         * spelled out in full here.
         */
        public java.util.List<List> list;
    }

    public class List implements Serializable {
        public String zktid;
        public String zktStatus;
        public String zktCardStatus;
        public String zktIcNum;
        public String xsid;
        public String outid;
        public String xb;
        public String bjmc;
        public String njmc;
        public String content;
        public String xm;
    }
}
