/*
 * Carries the status code and message returned after a leave request is submitted.
 */
package com.dorrevex.dc.parent.entitys;

import java.io.Serializable;

/**
 * 请假提交后返回的实体
 * 
 */
public class LeaveCommitEntity implements Serializable {
	public int code;
	public String message;
}
