/*
 * A check box that starts checked when it is built with layout attributes.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮，默认打开
 */
public class UISwitchButton extends CheckBox {
	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChecked(true);
	}
}
