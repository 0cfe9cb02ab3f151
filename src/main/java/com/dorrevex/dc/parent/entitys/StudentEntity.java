/*
 * Holds one student record parsed by Gson. Most fields are strings whose names repeat the short
 * JSON keys as they are. The class is Serializable rather than Parcelable, so it travels through
 * Java serialization both inside other entities' Parcels and inside the saved UserEntity. Because
 * no serialVersionUID is declared, the serialization id is computed from the class structure.
 * Adding or removing fields changes that id, and a stored UserEntity holding students then fails
 * to deserialise.
 */
package com.dorrevex.dc.parent.entitys;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学生信息实体
 * 
 */
public class StudentEntity implements Serializable {

	@SerializedName("xm")
	public String xm;
	@SerializedName("groupName")
	public String groupName;
	@SerializedName("id")
	public String id;
	@SerializedName("bjmc")
	public String bjmc;
	@SerializedName("mzm")
	public String mzm;
	@SerializedName("hklxm")
	public String hklxm;
	@SerializedName("mqdh")
	public String mqdh;
	@SerializedName("mqgzdw")
	public String mqgzdw;
	@SerializedName("mqxm")
	public String mqxm;
	@SerializedName("fqgzdw")
	public String fqgzdw;
	@SerializedName("fqdh")
	public String fqdh;
	@SerializedName("fqxm")
	public String fqxm;
	@SerializedName("jxhdUserId")
	public String jxhdUserId;
	@SerializedName("zzmmm")
	public String zzmmm;
	@SerializedName("unitid")
	public String unitid;
	@SerializedName("lrrq")
	public String lrrq;
	@SerializedName("cmzm")
	public String cmzm;
	@SerializedName("csrq")
	public String csrq;
	@SerializedName("jyyy")
	public String jyyy;
	@SerializedName("xb")
	public String xb;
	@SerializedName("qtrxm")
	public String qtrxm;
	@SerializedName("bybjmc")
	public String bybjmc;
	@SerializedName("hkszd")
	public String hkszd;
	@SerializedName("czzmmm")
	public String czzmmm;
	@SerializedName("qtrdh")
	public String qtrdh;
	/**
	 * Like the other fields, this is kept as the raw string from the JSON with no parsing.
	 */
	@SerializedName("zpdz")
	public String zpdz;
	@SerializedName("qtrgzdw")
	public String qtrgzdw;
	@SerializedName("jg")
	public String jg;
	
	@SerializedName("byxn")
	public String byxn;
	@SerializedName("chklxm")
	public String chklxm;
	@SerializedName("njdm")
	public String njdm;
	@SerializedName("xgrq")
	public String xgrq;
	@SerializedName("rxny")
	public String rxny;
	@SerializedName("sfzjhm")
	public String sfzjhm;
	@SerializedName("sfzjlx")
	public String sfzjlx;
	@SerializedName("csfzjlx")
	public String csfzjlx;
	@SerializedName("hkxz")
	public String hkxz;
	@SerializedName("zt")
	public String zt;
	@SerializedName("xjh")
	public String xjh;
	@SerializedName("zhdlsj")
	public String zhdlsj;
	@SerializedName("cym")
	public String cym;
	@SerializedName("byqx")
	public String byqx;
	@SerializedName("zhzt")
	public String zhzt;
	@SerializedName("bh")
	public String bh;
	@SerializedName("zhdlip")
	public String zhdlip;
	@SerializedName("bmzt")
	public String bmzt;
	@SerializedName("xmpy")
	public String xmpy;
	@SerializedName("mm")
	public String mm;

	@SerializedName("xzz")
	public String xzz;
	/**
	 * Filled from the key "parentAccountList". Its elements are UserEntity objects, which in turn
	 * hold StudentEntity lists, so a serialized graph from either side can nest both types.
	 */
	@SerializedName("parentAccountList")
	public ArrayList<UserEntity> parents;
	/**
	 * Declared apart from the block of short keys but mapped the same way, by its own key "njmc".
	 */
	@SerializedName("njmc")
	public String njmc;

}
