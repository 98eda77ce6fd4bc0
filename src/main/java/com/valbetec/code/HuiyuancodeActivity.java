/*
 * Member code page, kept in the static Huiyuancode field on construction.
 */
package com.valbetec.code;

/**
 * 会员二维码
 */
public class HuiyuancodeActivity extends CodeWebActivity {
	public static HuiyuancodeActivity Huiyuancode;

	public HuiyuancodeActivity() {
		super("会员二维码", "huiyuan");
		Huiyuancode = this;
	}
}
