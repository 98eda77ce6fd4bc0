/*
 * Store-opening code page, kept in the static Kaidiancode field on construction.
 */
package com.valbetec.code;

/**
 * 开店二维码
 */
public class KaidiancodeActivity extends CodeWebActivity {
	public static KaidiancodeActivity Kaidiancode;

	public KaidiancodeActivity() {
		super("开店二维码", "kaidian");
		Kaidiancode = this;
	}
}
