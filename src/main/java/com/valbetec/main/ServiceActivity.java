/*
 * Customer-service page using the shared assembled shop URL with refType "service".
 */
package com.valbetec.main;

/**
 * 客服
 */
public class ServiceActivity extends WebPageActivity {
	public ServiceActivity() {
		super("客服", "service");
	}
}
