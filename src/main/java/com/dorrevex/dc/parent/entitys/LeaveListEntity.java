/*
 * Models a leave-list response: a status code and message, plus a responseMap that wraps a list of
 * MyList entries. All of these types are Serializable and carry no key annotations.
 */
package com.dorrevex.dc.parent.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * 请假列表实体
 * 
 */
public class LeaveListEntity implements Serializable {

	/**
	 * Every field is a plain string, including addTime, so any date handling happens elsewhere.
	 */
	public class MyList implements Serializable {
		public String content;
		public String senderId;
		public String id;
		public String senderName;
		public String senderType;
		public String addTime;
	}

	public class ResponseMap implements Serializable {
		public List<MyList> list;
	}

	public int code;
	public String message;
	public ResponseMap responseMap;
}
