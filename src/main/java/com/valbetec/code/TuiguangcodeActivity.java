/*
 * Promotion code page, kept in the static Tuiguangcode field on construction.
 */
package com.valbetec.code;

/**
 * 推广二维码
 */
public class TuiguangcodeActivity extends CodeWebActivity {
	public static TuiguangcodeActivity Tuiguangcode;

	public TuiguangcodeActivity() {
		super("推广二维码", "tuiguang");
		Tuiguangcode = this;
	}
}
