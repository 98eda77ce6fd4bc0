/*
 * Profile reply: the shared code and message plus a data object holding the avatar URL and
 * nickname.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PersonResponse extends BaseResponse {
	private static final long serialVersionUID = 1L ;
	public Psrsoner data ;
	
	public class Psrsoner implements Serializable{
		private static final long serialVersionUID = 1L ;
		@Expose
		public String headerurl;
		@Expose
		public String nickname;
	}
}
