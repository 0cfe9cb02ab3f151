/*
 * Serializable holder with the same shape as StudentCardInfoEntity: an outer code and message, and
 * a DataBean with xfcs, ye, jzrq and a jl list.
 */
package com.dorrevex.dc.parent.entitys;

import java.io.Serializable;
import java.util.List;

public class StudentCardRecordsEntity implements Serializable{
    public DataBean data;
    public String message;
    public int code;

    public static class DataBean implements Serializable{
        public String message;
        /**
         * xfcs is a double here, while StudentCardInfoEntity declares it as an int.
         */
        public double xfcs;
        public int code;
        public String jzrq;
        public double ye;
        public List<JlBean> jl;
        public static class JlBean implements Serializable{
            public String xftype;
            public String opdate;
            public double opfire;
            public String title;
        }
    }
}
