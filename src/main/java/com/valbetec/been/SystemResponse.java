/*
 * System-message reply: the shared code and message plus dataList, a list of entries with ids,
 * title, description, link, image, type, state and dates.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 系统消息
 */
public class SystemResponse extends BaseResponse {
	private static final long serialVersionUID = 1L ;
	
	@Expose
	public ArrayList<System> dataList = new ArrayList<System>() ;
	
	/**
	 * Because this class is named System, it hides java.lang.System inside this file, so
	 * System.out written here would not reach the platform class.
	 */
	public class System implements Serializable{
		private static final long serialVersionUID = 1L ;
		@Expose
		public String RowNumber;
		
		@Expose
		public String data;
		@Expose
		public String an_date;
		@Expose
		public String an_article_id;
		@Expose
		public String an_mid;
		@Expose
		public String an_title;
		@Expose
		public String an_id;
		@Expose
		public String an_msgtype;
		@Expose
		public String an_issuedate;
		@Expose
		public String an_desc;
		@Expose
		public String an_link;
		@Expose
		public String an_state;
		@Expose
		public String an_imgurl;
		
	}
}
