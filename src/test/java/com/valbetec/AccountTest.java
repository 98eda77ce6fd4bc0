/*
 * Drives the registration and password-recovery screens through their shared SMS form. Each test
 * fills in phone, code and password, asks for a code, and reads back the code the backend recorded
 * for that phone. It then submits and checks toasts, whether the screen finished, stored
 * preferences and the next screen started. requestCode must run after the screen is started, and
 * it waits for the code-sent toast before reading backend.smsCodes.
 */
package com.valbetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.valbetec.account.FindpwdActivity;
import com.valbetec.account.LoginActivity;
import com.valbetec.account.RegistActivity;
import com.valbetec.dcc.R;
import com.valbetec.setting.DianpuActivity;

import org.junit.Test;

public class AccountTest extends AppTestBase {
	private void fill(Activity screen, String phone, String code, String pwd) {
		((EditText) screen.findViewById(R.id.sms_phone)).setText(phone);
		((EditText) screen.findViewById(R.id.sms_code)).setText(code);
		((EditText) screen.findViewById(R.id.sms_pwd)).setText(pwd);
	}

	/**
	 * Sends only the phone by clearing code and password, clicks get-code, waits for the
	 * confirmation toast, then returns the code the backend stored for that phone.
	 */
	private String requestCode(Activity screen, String phone) throws Exception {
		fill(screen, phone, "", "");
		click(screen, R.id.sms_getcode);
		waitForToast("验证码已发送");
		return backend.smsCodes.get(phone);
	}

	@Test
	public void registerWithSmsCodeLogsTheNewUserIn() throws Exception {
		final LoginActivity login = start(LoginActivity.class);
		RegistActivity regist = start(RegistActivity.class);
		String code = requestCode(regist, "13900000009");
		// Always sends a code that differs from the real one: if the real code is 000000 it sends
		// 111111, otherwise it sends 000000.
		fill(regist, "13900000009", code.equals("000000") ? "111111" : "000000", "pass123");
		click(regist, R.id.sms_ok);
		waitForToast("验证码错误");
		// A rejected code must leave no account behind for this phone.
		assertNull(backend.user(null, "13900000009"));
		fill(regist, "13900000009", code, "pass123");
		click(regist, R.id.sms_ok);
		// The login screen was started first, and successful registration is expected to close it
		// and start the shop chooser from it.
		waitFor(() -> login.isFinishing());
		assertEquals(DianpuActivity.class.getName(), nextStarted(login));
		assertTrue(regist.isFinishing());
		assertEquals("pass123", pref("regist", "pwd"));
		assertEquals("13900000009", pref("Login", "phone"));
		assertEquals(backend.user(null, "13900000009").get("uid").getAsString(), pref("Login", "memberid"));
	}

	@Test
	public void shortPasswordAndTakenPhoneAreRefused() throws Exception {
		start(LoginActivity.class);
		RegistActivity regist = start(RegistActivity.class);
		// No code has been requested yet, so the 3-character password is what gets refused, with
		// its own toast.
		fill(regist, "13800000001", "123456", "123");
		click(regist, R.id.sms_ok);
		waitForToast("密码不少于6位数");
		String code = requestCode(regist, "13800000001");
		// This phone already belongs to a user, so even a valid code must fail and keep the screen
		// open.
		fill(regist, "13800000001", code, "123456789");
		click(regist, R.id.sms_ok);
		waitForToast("注册失败");
		assertFalse(regist.isFinishing());
	}

	@Test
	public void foundPasswordReplacesTheOldOne() throws Exception {
		FindpwdActivity find = start(FindpwdActivity.class);
		String code = requestCode(find, "13800000001");
		fill(find, "13800000001", code, "newpass1");
		click(find, R.id.sms_ok);
		waitForToast("密码修改成功");
		assertTrue(find.isFinishing());

		// After recovery, the old password must be rejected and the new one accepted.
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_pwd)).setText("123456");
		click(login, R.id.login_OK);
		waitForToast("用户名或密码错误");
		((EditText) login.findViewById(R.id.login_pwd)).setText("newpass1");
		click(login, R.id.login_OK);
		waitFor(() -> login.isFinishing());
		assertEquals(DianpuActivity.class.getName(), nextStarted(login));
	}
}
