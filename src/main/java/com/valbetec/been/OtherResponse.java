/*
 * Gson holder for one message: date, push payload and row number, all kept as strings and
 * serialisable as a whole.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 消息内容
 */
public class OtherResponse implements Serializable {
	private static final long serialVersionUID = 1L ;
	
	@Expose
	public String date;
	/**
	 * The key is Pushjson with a capital P; RootJson reads pushjson instead.
	 */
	@Expose
	public String Pushjson;
	@Expose
	public String RowNumber;
	
}
