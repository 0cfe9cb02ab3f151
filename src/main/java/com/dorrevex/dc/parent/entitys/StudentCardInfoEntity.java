/*
 * Serializable holder with an outer code and message around a DataBean carrying xfcs, ye, jzrq and
 * a jl list of entries with type, date, amount and title fields.
 */
package com.dorrevex.dc.parent.entitys;

import java.io.Serializable;
import java.util.List;

public class StudentCardInfoEntity implements Serializable {

    public DataBean data;
    public String message;
    public int code;

    public static class DataBean  implements Serializable{
        public String message;
        /**
         * xfcs is an int here, while StudentCardRecordsEntity declares the same name as a double.
         */
        public int xfcs;
        public double ye;
        public int code;
        public String jzrq;
        public List<JlBean> jl;

        public static class JlBean  implements Serializable{
            public String xftype;
            public String opdate;
            public double opfire;
            public String title;
        }
    }
}
