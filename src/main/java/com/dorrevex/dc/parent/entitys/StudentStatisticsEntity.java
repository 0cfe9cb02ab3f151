/*
 * Serializable holder with a code and message around a Data whose jl list holds JL entries, each a
 * title with four float figures.
 */
package com.dorrevex.dc.parent.entitys;

import java.io.Serializable;
import java.util.List;

public class StudentStatisticsEntity implements Serializable{

    public Data data;
    public String message;
    public int code;

    public class Data implements Serializable {
        public int code;
        public String message;
        public List<JL> jl;
    }
    /**
     * JL is a sibling inner class of Data, declared beside it rather than inside it.
     */
    public class JL implements Serializable {
        public String title;
        public float czzj;
        public float xfzj;
        public float bjavg;
        public float njavg;
    }
}
