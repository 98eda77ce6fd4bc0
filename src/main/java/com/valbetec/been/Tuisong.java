/*
 * Push payload with title, message type, content and link URL, all strings.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

/**
 *推送bean
 */
public class Tuisong {
	@Expose
	public String Title;
	@Expose
	public String msgType;
	@Expose
	public String content;
	@Expose
	public String linkUrl;
	
}
