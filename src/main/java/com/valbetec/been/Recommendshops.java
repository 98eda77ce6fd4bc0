/*
 * One shop entry as listed in DianpuResponse: shop id, name, state and logo, login and logout
 * URLs, a token, member ids and phone, and several domain strings, all kept as strings.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Recommendshops implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String vs_id;
	@Expose
	public String vs_name;
	@Expose
	public String autologinurl;
	@Expose
	public String logouturl;
	@Expose
	public String vs_state;
	@Expose
	public String at_token;
	@Expose
	public String mi_phone;
	@Expose
	public String mi_id;
	@Expose
	public String ss_logo;
	@Expose
	public String dzddomain;
	@Expose
	public String apidomain;
	@Expose
	public String wxdomain;
	@Expose
	public String mid;
	@Expose
	public String openid;
	@Expose
	public String membercode;
	@Expose
	public String link;
}
