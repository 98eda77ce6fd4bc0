/*
 * Shop code page, kept in the static Dianpucode field on construction.
 */
package com.valbetec.code;

/**
 * 店铺二维码
 */
public class DianpucodeActivity extends CodeWebActivity {
	public static DianpucodeActivity Dianpucode;

	public DianpucodeActivity() {
		super("店铺二维码", "dianpu");
		Dianpucode = this;
	}
}
