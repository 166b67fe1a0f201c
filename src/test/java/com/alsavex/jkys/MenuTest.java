/*
 * Walks the options menu. The menu key opens a dialog whose grid holds ten entries, and each test
 * taps entries by position. The entries reach about and thanks, the update check, feedback, the
 * app password, the declaration, data cleaning, an outside link, switching and exit. Results are
 * read from toasts, dialogs, started intents, shared preferences and the backend database.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.alsavex.framework.util.MD5Util;
import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.activity.AboutActivity;
import com.alsavex.jkys.activity.MainActivity;
import com.alsavex.jkys.activity.ThanksActivity;
import com.alsavex.jkys.data.GlobalData;
import com.alsavex.jkys.data.dao.NoticeDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.Host;

public class MenuTest extends JobTest {

	/** Opens the menu with the menu key and taps entry `position` of its grid. */
	static void menu(Activity activity, int position) throws Exception {
		// The key goes down and then up on the decor view, as a hardware key press does.
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		GridView grid = menu.findViewById(R.id.menuGridview);
		assertEquals(10, grid.getAdapter().getCount());
		// The position also serves as the item id, and the row view comes from the adapter instead
		// of the grid's laid-out children.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Host.waitFor("the menu entry", () -> true);
	}

	@Test
	public void aboutAndThanksListTheirRows() throws Exception {
		MainActivity main = openApp();
		menu(main, 0);
		AboutActivity about = (AboutActivity) Host.next();
		ListView rows = about.findViewById(R.id.listView);
		assertEquals(4, rows.getAdapter().getCount());
		assertTrue(Host.screen(about).contains("网站：http://service.example/"));
		// The menu also works from the about screen, where entry 2 opens thanks.
		menu(about, 2);
		ThanksActivity thanks = (ThanksActivity) Host.next();
		assertEquals(3, ((ListView) thanks.findViewById(R.id.listView)).getAdapter().getCount());
		assertTrue(Host.screen(thanks).contains("感谢健康社区的每一位网友。"));
	}

	@Test
	public void checkUpdateShowsTheServedVersionWhenNewerElseSaysSo() throws Exception {
		MainActivity main = openApp();
		ShadowAlertDialog.reset();
		// Writes the first character of the served content as an XML numeric reference, so the
		// message check below proves the parser resolves references.
		standIn.versionXml = standIn.versionXml.replace("<content>新增", "<content>&#26032;增");
		menu(main, 1);
		assertEquals(main.getString(R.string.toast_checkingUpdate), toast());
		// The check runs in the background, and once the served version is found newer the dialog
		// title names it.
		Host.waitFor("the update", () -> "发现新版本 1.1.0".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新增健康工具\n修复已知问题", shadowOf(update).getMessage().toString());
		answerDialog(AlertDialog.BUTTON_POSITIVE);
		// Agreeing starts first an intent flagged isAppExit and then one that opens the served APK
		// address; the main screen finishes.
		assertTrue(Host.nextIntent().getBooleanExtra("isAppExit", false));
		assertEquals("http://update.example/sjys/jkys-1.1.0.apk", Host.nextIntent().getDataString());
		assertTrue(main.isFinishing());

		// A lower served version makes the check answer with the no-update toast and leave
		// isUpdate at 0.
		standIn.versionXml = standIn.versionXml.replace("1.1.0", "0.9.10");
		MainActivity again = (MainActivity) Host.start(main.getIntent());
		menu(again, 1);
		Host.waitFor("the answer", () -> again.getString(R.string.toast_noUpdate).equals(toast()));
		assertEquals("0", new SharedPreferencesUtil(again).get("isUpdate"));
	}

	@Test
	public void feedbackSavesTextOfFiveCharactersOrMore() throws Exception {
		MainActivity main = openApp();
		menu(main, 4);
		Activity feedback = Host.next();
		// The phone field is already filled before the user types.
		assertEquals("13912345678", text(feedback, R.id.phoneNumberText));
		type(feedback, R.id.feedBackText, "很好用");
		feedback.findViewById(R.id.submitButton).performClick();
		// Three characters are fewer than the five that submitting needs, so nothing is sent.
		assertEquals(feedback.getString(R.string.toast_feedBackSubmitFailure), toast());
		type(feedback, R.id.feedBackText, "希望增加用药提醒");
		feedback.findViewById(R.id.submitButton).performClick();
		assertEquals(feedback.getString(R.string.toast_feedBackSuccess), toast());
		assertTrue(feedback.isFinishing());
		// The backend keeps the phone number in its email column, next to the product type.
		assertEquals("13912345678 365sjys_mobile", backend("SELECT email || ' ' || product_type FROM suggest WHERE suggest = ?", "希望增加用药提醒"));
	}

	/** Fills the app password form and submits it. */
	private static Activity password(Activity from, String old, String new1, String new2) throws Exception {
		menu(from, 3);
		Activity form = Host.next();
		type(form, R.id.sourcePasswordText, old);
		type(form, R.id.password1Text, new1);
		type(form, R.id.password2Text, new2);
		form.findViewById(R.id.submitButton).performClick();
		return form;
	}

	@Test
	public void appPasswordChecksTheOldOneAndStoresOrClearsTheNew() throws Exception {
		MainActivity main = openApp();
		// With no password stored, a non-empty old password fails the check and an empty one
		// passes.
		password(main, "1234", "1234", "1234");
		assertEquals(main.getString(R.string.toast_checkSourcePasswordFailure), toast());
		// Two new entries that differ are refused.
		password(main, "", "1234", "1243");
		assertEquals(main.getString(R.string.toast_savePasswordFailure), toast());
		assertTrue(password(main, "", "1234", "1234").isFinishing());
		assertEquals(main.getString(R.string.toast_savePasswordSuccess), toast());
		SharedPreferencesUtil preferences = new SharedPreferencesUtil(main);
		// Only the MD5 of the new password is stored.
		assertEquals(MD5Util.encode("1234"), preferences.get("password"));
		// Once a password is set, an empty old one fails; the right old one with empty new entries
		// clears it.
		password(main, "", "", "");
		assertEquals(main.getString(R.string.toast_checkSourcePasswordFailure), toast());
		password(main, "1234", "", "");
		assertEquals(main.getString(R.string.toast_savePasswordSuccess), toast());
		assertEquals("", preferences.get("password"));
	}

	@Test
	public void theRestOfTheMenuDeclaresCleansLinksSwitchesAndExits() throws Exception {
		MainActivity main = openApp();
		// Logging in first gives the clean entry an account to remove.
		logIn(tap(main, R.id.btn_04), "wang@example.com", "wang123");
		// Waiting until both notices are cached lets the test see the clean empty the cache.
		Host.waitFor("the notices", () -> new NoticeDao(main).getList().size() == 2);
		menu(main, 5);
		assertEquals(main.getString(R.string.dialog_declaration), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		menu(main, 6);
		// Cleaning empties the notice cache, the stored account id and the login flag.
		Host.waitFor("the clean", () -> main.getString(R.string.toast_delDataSuccess).equals(toast()));
		assertEquals(0, new NoticeDao(main).getList().size());
		assertEquals("", new SharedPreferencesUtil(main, "account", 0).get("id"));
		assertFalse(GlobalData.getInstance().isLogin);
		menu(main, 7);
		assertEquals(main.getString(R.string.url_360safe), Host.nextIntent().getDataString());
		menu(main, 8);
		// The switch entry starts a screen with toActivity set to -1.
		assertEquals(-1, Host.next().getIntent().getIntExtra("toActivity", 0));

		// Exit finishes the main screen and the screen it started, then sends the end ping with
		// ac=cl.
		menu(main, 9);
		assertTrue(main.isFinishing());
		assertTrue(Host.next().isFinishing());
		Host.waitFor("the end ping", () -> standIn.pings.stream().anyMatch(ping -> ping.contains("ac=cl")));
	}
}
