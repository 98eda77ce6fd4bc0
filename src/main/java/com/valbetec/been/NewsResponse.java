/*
 * One message summary: id, type, last message text and date as strings, and a count held as an
 * int, with toString printing all five.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 消息管理
 */
public class NewsResponse implements Serializable {
	private static final long serialVersionUID = 1L ;
	
	/**rownumber 消息id */
	@Expose
	public String RowNumber;
	/**noticeType 消息类型 */
	@Expose
	public String noticeType;
	
	@Expose
	public String lastMsg;
	@Expose
	public String date;
	/**共几条 */
	@Expose
	public int wdCount;
	
	/**
	 * Prints every field, so a null string shows as the text null, while a missing count shows as
	 * 0 because wdCount is an int.
	 */
	@Override
	public String toString() {
		return "NewsResponse [RowNumber=" + RowNumber + ", noticeType="
				+ noticeType + ", lastMsg=" + lastMsg + ", date=" + date
				+ ", wdCount=" + wdCount + "]";
	}
	
}
