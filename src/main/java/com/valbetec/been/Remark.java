/*
 * A value paired with its display colour, both strings read from JSON.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Remark implements Serializable {
	private static final long serialVersionUID = 1L ;
	@Expose
	public String value;
	@Expose
	public String color;
}
