/*
 * Shows a dialog built from a layout chosen by the caller and passes clicks on its toast_btn view
 * to the listener given at construction.
 */
package me.maxwin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valbetec.dcc.R;

/**
 * 自定义对话框，按钮点击交给监听器
 */
public class MyDialog extends Dialog implements View.OnClickListener {
	private int layout;
	private LeaveMyDialogListener listener;

	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}

	public MyDialog(Context context, int layout, int theme, LeaveMyDialogListener listener) {
		super(context, theme);
		this.layout = layout;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// The layout passed in must contain toast_btn, because this lookup result is used without
		// a null check.
		findViewById(R.id.toast_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		listener.onClick(v);
	}
}
