/*
 * Common reply header: a status code, a message and a test for success.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L ;
	@Expose
	public int code;
	@Expose
	public String msg;
	
	private int SUCCESS_CODE = 0 ;
	
	public boolean Success(){
		// Only code 0 counts as success, and a reply with no code key also leaves code at 0.
		if (code == SUCCESS_CODE) {
			return true ;
		}
		return false ;
	}
}
