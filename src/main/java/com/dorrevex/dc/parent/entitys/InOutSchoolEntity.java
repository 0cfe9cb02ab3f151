/*
 * Serializable holder with an outer code and message around a DataBean, which adds a total count
 * and a jl list of entries with three string fields each.
 */
package com.dorrevex.dc.parent.entitys;

import java.io.Serializable;
import java.util.List;

public class InOutSchoolEntity implements Serializable{

    public DataBean data;
    public String message;
    public int code;

    public static class DataBean  implements Serializable{
        public int code;
        /**
         * total is a separate number; nothing here ties it to the size of jl.
         */
        public int total;
        public String message;
        public List<JlBean> jl;

        public static class JlBean implements Serializable{
            public String inoutflag;
            public String deviceType;
            public String firetime;
        }
    }
}
