/*
 * An immutable pair of a text message and a MessageCode outcome; a constructor given only one part
 * fills the other with UNKNOWN or with the text "Unknown".
 */
package com.dorrevex.dc.parent.service;

import java.io.Serializable;

public class RequestMessage implements Serializable{
	
	public static enum MessageCode { SUCCESSFUL, 
		FAILURE, 
		UNKNOWN }

	public RequestMessage(CharSequence message){
		this.message= message;
		this.code = MessageCode.UNKNOWN;
	}
	
	public RequestMessage(CharSequence message, Enum<MessageCode> code) {
		this.message = message;
		this.code = code;
	}

	public RequestMessage(Enum<MessageCode> code) {
		this.message = "Unknown";
		this.code = code;
	}

	public Enum<MessageCode> getCode() {
		return this.code;
	}

	public CharSequence getMessage() {
		return this.message;
	}

	private final CharSequence message;

	private final Enum<MessageCode> code;
}
