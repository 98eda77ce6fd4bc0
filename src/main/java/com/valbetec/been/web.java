/*
 * Fourteen string fields filled from JSON, covering image source, signature, timestamp, nonce,
 * link, description, title, price, pay type, app id, package, partner and prepay ids, and images.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class web implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	public String imgsrc;
	@Expose
	public String sign;
	@Expose
	public String timestamp;
	@Expose
	public String noncestr;
	@Expose
	public String link;
	@Expose
	public String desc;
	@Expose
	public String title;
	@Expose
	public String price;
	@Expose
	public String paytype;
	@Expose
	public String appid;
	@Expose
	public String pack;
	@Expose
	public String partnerid;
	@Expose
	public String prepayid;
	@Expose
	public String images;
}
