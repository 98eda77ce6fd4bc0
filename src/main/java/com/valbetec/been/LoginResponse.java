/*
 * Login reply: the shared code and message plus a data object with the member's ids, nickname,
 * avatar URL, shop name, login and logout URLs and card number.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LoginResponse extends BaseResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * This field is null when the reply has no data key, so check Success and null before reading
	 * it.
	 */
	@Expose
	public Parameter data;

	public class Parameter implements Serializable {
		private static final long serialVersionUID = 1L;

		@Expose
		public String openid;
		@Expose
		public String mid;
		@Expose
		public String vs_id;
		@Expose
		public String membercode;
		@Expose
		public String nickname;
		@Expose
		public String headerurl;
		@Expose
		public String autologinurl;
		@Expose
		public String logouturl;
		@Expose
		public String shopname;
		@Expose
		public String dccuid;
		@Expose
		public String dccucode;
		@Expose
		public String memberid;
		@Expose
		public String cardno;
		
	}
}
