/*
 * Drives the account flows end to end: registering, logging in, the stored account being checked
 * on the next start, viewing and editing the health record, changing the password, and the health
 * record refusing to open without an account. Form checks are asserted at once through their
 * toast, while backend replies are awaited with Host.waitFor, and each outcome is confirmed
 * against the backend tables, the account preferences or the local DAOs.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.activity.HealthRecordActivity;
import com.alsavex.jkys.activity.LoginActivity;
import com.alsavex.jkys.activity.MainActivity;
import com.alsavex.jkys.activity.RegisterActivity;
import com.alsavex.jkys.data.GlobalData;
import com.alsavex.jkys.data.dao.ArchivesDao;
import com.alsavex.jkys.data.dao.UserDao;
import com.alsavex.jkys.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

public class AccountTest extends JobTest {

	/**
	 * Opens the private "account" preferences, where a successful login leaves the id and auth
	 * values.
	 */
	private static SharedPreferencesUtil account(Activity activity) {
		return new SharedPreferencesUtil(activity, "account", Context.MODE_PRIVATE);
	}

	@Test
	public void registerChecksTheFormAndRegistersOnTheBackend() throws Exception {
		LoginActivity login = (LoginActivity) tap(openApp(), R.id.btn_04);
		RegisterActivity register = (RegisterActivity) tap(login, R.id.register);
		assertTrue(login.isFinishing());
		Button submit = button(register, R.string.regSubmit);
		// Each row fills mail, both passwords and nickname and must raise the toast at the same
		// index: the third row's mismatched pair gives reg_error_samepwd, the fourth row's
		// five-character pair the length error, and the last row's two-character nickname the
		// nickname length error.
		String[][] steps = {{"li.example.com", "", "", ""}, {"li@example.com", "", "", ""}, {"li@example.com", "abc123", "abc124", ""},
				{"li@example.com", "abc12", "abc12", ""}, {"li@example.com", "abc123", "abc123", ""},
				{"li@example.com", "abc123", "abc123", "小李"}};
		int[] toasts = {R.string.reg_error_mail, R.string.reg_error_nullpwd, R.string.reg_error_samepwd, R.string.reg_error_lenghtpwd,
				R.string.reg_error_nickname, R.string.reg_error_lenghtnickname};
		for (int i = 0; i < steps.length; i++) {
			type(register, R.id.mailEdit, steps[i][0]);
			type(register, R.id.regPwd1, steps[i][1]);
			type(register, R.id.regPwd2, steps[i][2]);
			type(register, R.id.nickNameEdit, steps[i][3]);
			submit.performClick();
			assertEquals(register.getString(toasts[i]), toast());
		}
		// A four-character nickname passes; every other field keeps its text from the last row.
		type(register, R.id.nickNameEdit, "小李同学");
		((CheckBox) register.findViewById(R.id.agreeBox)).setChecked(false);
		submit.performClick();
		assertEquals(register.getString(R.string.toast_checkAgreeBox), toast());
		((CheckBox) register.findViewById(R.id.agreeBox)).setChecked(true);
		// With the box ticked, the mail left from the table is already registered, so the reply is
		// the backend's already-registered message.
		submit.performClick();
		Host.waitFor("the reply", () -> "该邮箱已被注册".equals(toast()));
		// A fresh address succeeds; the screen finishing shows that the reply arrived.
		type(register, R.id.mailEdit, "xiaoli@example.com");
		submit.performClick();
		Host.waitFor("the reply", () -> register.isFinishing());
		assertEquals(register.getString(R.string.register_success), toast());
		assertEquals("小李同学", backend("SELECT nickname FROM users WHERE email = ?", "xiaoli@example.com"));
	}

	@Test
	public void logInKeepsTheAccountWhichTheNextStartChecks() throws Exception {
		MainActivity main = openApp();
		LoginActivity login = (LoginActivity) tap(main, R.id.btn_04);
		// An address without a domain suffix fails the mail check, which runs before the password
		// check.
		type(login, R.id.loginMail, "wang@example");
		button(login, R.string.btnLogin).performClick();
		assertEquals(login.getString(R.string.reg_error_mail), toast());
		type(login, R.id.loginMail, "wang@example.com");
		button(login, R.string.btnLogin).performClick();
		assertEquals(login.getString(R.string.reg_error_nullpwd), toast());
		type(login, R.id.loginPwd, "wang124");
		button(login, R.string.btnLogin).performClick();
		Host.waitFor("the reply", () -> "邮箱或密码错误".equals(toast()));
		type(login, R.id.loginPwd, "wang123");
		button(login, R.string.btnLogin).performClick();
		assertTrue(Host.next() instanceof HealthRecordActivity);
		assertEquals(login.getString(R.string.login_success), toast());
		// A good login stores the user id and the session's auth value in the account preferences.
		assertEquals("2", account(login).get("id"));
		assertEquals(backend("SELECT auth FROM session"), account(login).get("auth"));
		assertEquals("王芳", new UserDao(login).getUser("2").getNickname());

		// Clearing GlobalData and relaunching imitates a new start, whose login check must restore
		// isLogin from the stored account.
		GlobalData.clean();
		Host.launch();
		Host.next();
		Host.waitFor("the login check", () -> GlobalData.getInstance().isLogin);

		// Once the backend session is gone, the next start's check must empty the stored auth and
		// leave the user logged out.
		standIn.execute("DELETE FROM session");
		GlobalData.clean();
		Host.launch();
		Host.next();
		Host.waitFor("the account to go", () -> "".equals(account(login).get("auth")));
		assertTrue(!GlobalData.getInstance().isLogin);
	}

	@Test
	public void healthRecordShowsEditsTheRecordAndChangesThePassword() throws Exception {
		HealthRecordActivity record = (HealthRecordActivity) logIn(tap(openApp(), R.id.btn_04), "zhang@example.com", "zhang123");
		// The record loads after the activity opens, so the test waits until the name is filled.
		Host.waitFor("the record", () -> text(record, R.id.nameTV).length() > 0);
		assertEquals("张伟", text(record, R.id.nameTV));
		assertEquals(record.getString(R.string.man), text(record, R.id.sexTV));
		assertEquals(Utils.formatDate(504921600000L), text(record, R.id.birthdayTV));
		assertEquals("示例市南区", text(record, R.id.addressTV));
		assertEquals(70, new ArchivesDao(record).getArchives("3").getWeight());

		button(record, R.string.modify_record).performClick();
		assertEquals("阑尾切除", text(record, R.id.operationET));
		type(record, R.id.addressET, "示例市北区");
		// An empty weight is refused locally with a toast before anything is sent.
		type(record, R.id.weightET, "");
		button(record, R.string.submitButton).performClick();
		assertEquals(record.getString(R.string.toast_weightHeightFailure), toast());
		type(record, R.id.weightET, "68");
		((Spinner) record.findViewById(R.id.sexSpinner)).setSelection(1);
		record.findViewById(R.id.birthdayET).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1986, 4, 20);
		// updateDate counts months from zero, so month 4 shows as 05 once the dialog is confirmed.
		answerDialog(DatePickerDialog.BUTTON_POSITIVE);
		button(record, R.string.submitButton).performClick();
		Host.waitFor("the saved record", () -> "示例市北区".equals(text(record, R.id.addressTV)));
		assertEquals(record.getString(R.string.modifySuccess), toast());
		assertEquals(record.getString(R.string.woman), text(record, R.id.sexTV));
		assertEquals("1986年05月20日", text(record, R.id.birthdayTV));
		assertEquals("68", backend("SELECT weight FROM archives WHERE user_id = 3"));

		record.findViewById(R.id.accountBtn).performClick();
		assertEquals(record.getString(R.string.emailTextView) + "zhang@example.com", text(record, R.id.emailText));
		record.findViewById(R.id.passwordText).performClick();
		Button submit = button(record, R.string.modifyPwdSumit);
		type(record, R.id.oldPassword, "zhang123");
		type(record, R.id.newPassword1, "zhang456");
		type(record, R.id.newPassword2, "zhang457");
		submit.performClick();
		assertEquals(record.getString(R.string.reg_error_samepwd), toast());
		type(record, R.id.oldPassword, "zhang000");
		// newPassword1 still holds its earlier text, so both new fields now match and only the old
		// password is wrong.
		type(record, R.id.newPassword2, "zhang456");
		submit.performClick();
		Host.waitFor("the reply", () -> "原密码错误".equals(toast()));
		type(record, R.id.oldPassword, "zhang123");
		submit.performClick();
		Host.waitFor("the reply", () -> "密码修改成功".equals(toast()));
		// The stored password must equal the hex SHA-256 of the new one, as the backend database
		// computes it.
		assertEquals(backend("SELECT RAWTOHEX(HASH('SHA-256', 'zhang456'))"), backend("SELECT password FROM users WHERE id = 3"));
	}

	@Test
	public void theHealthRecordWithoutAnAccountSendsTheUserToLogIn() throws Exception {
		MainActivity main = openApp();
		// Started directly with no login, the activity must finish without its included layout and
		// hand over to LoginActivity.
		HealthRecordActivity record = (HealthRecordActivity) Host.start(new Intent(main, HealthRecordActivity.class));
		assertTrue(record.isFinishing());
		assertNull(record.findViewById(R.id.includeLayout));
		assertTrue(Host.next() instanceof LoginActivity);
	}
}
