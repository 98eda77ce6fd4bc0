/*
 * Gson holder for one payment way: three string identifiers and a display name, serialisable with
 * its parent.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One payment way; JyNews.payway holds a list of these.
 */
public class Payway implements Serializable {
	private static final long serialVersionUID = 1L ;
	
	@Expose
	public String mid;
	@Expose
	public String pw_id;
	@Expose
	public String pt_id;
	@Expose
	public String pw_name;
	
}
