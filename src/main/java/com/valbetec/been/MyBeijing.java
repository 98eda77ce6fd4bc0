/*
 * Four string fields for one item: an id, a name, an image URL and a use count, all read from
 * JSON.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MyBeijing implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	public String abi;
	@Expose
	public String abi_name;
	@Expose
	public String abi_imgurl;
	@Expose
	public String abi_usenum;
}
