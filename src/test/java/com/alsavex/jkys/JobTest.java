package com.alsavex.jkys;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsavex.jkys.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.StandIn;

/** A job run as a user runs it, on the stand-in device and servers. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	protected StandIn standIn;

	/**
	 * Each test gets its own standIn before it runs; tests change its fields (failing, versionXml)
	 * to steer the backend, so nothing carries over between tests.
	 */
	@Before
	public void device() throws Exception {
		standIn = Host.device();
	}

	/** Opens the app: launch, agree to the first-run declaration, wait for the main screen. */
	protected MainActivity openApp() throws Exception {
		Host.launch();
		// Assumes a first run with the declaration showing; with no alert dialog,
		// getLatestAlertDialog gives null and this throws.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		return (MainActivity) Host.next();
	}

	/** Logs in on the login screen; returns the screen it goes on to. */
	protected static Activity logIn(Activity login, String email, String password) throws Exception {
		type(login, R.id.loginMail, email);
		type(login, R.id.loginPwd, password);
		button(login, R.string.btnLogin).performClick();
		return Host.next();
	}

	/** Presses a button of the alert dialog showing last. */
	protected static void answerDialog(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Runs what the click posted to the main looper, so the caller sees its results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps a view, then returns the app's activity it started, if any. */
	protected static Activity tap(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		Host.waitFor("the tap", () -> true);
		Intent next = shadowOf(Host.app()).peekNextStartedActivity();
		// peekNextStartedActivity leaves the intent queued for Host.next. An intent with no
		// component, such as a link opened in a browser, is not one of the app's activities, so
		// this gives null.
		return next == null || next.getComponent() == null ? null : Host.next();
	}

	/** Taps row `position` of a list, counting its headers, as a user does; returns the row. */
	protected static View tapRow(AdapterView<?> list, int position) throws Exception {
		// getChildAt counts only the children on screen, so the adapter position is shifted by the
		// first visible one. For a ListView that position includes its headers. A row off screen
		// gives null and is built from the adapter instead.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			row = list.getAdapter().getView(position, null, list);
		}
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		Host.waitFor("the tap", () -> true);
		return row;
	}

	/** The first value of the first row the backend's database gives for the query. */
	protected String backend(String sql, Object... args) {
		try {
			JSONObject row = standIn.rows(sql, args).get(0);
			// Made for one-column queries. No row makes get(0) throw, and that comes out as a
			// RuntimeException.
			return row.getString(row.keys().next());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The shown button that reads `label`, as a user finds it. */
	protected static Button button(Activity activity, int label) {
		return button(activity.getWindow().getDecorView(), activity.getString(label));
	}

	private static Button button(View view, String label) {
		// Hidden buttons with the same label are skipped. The first match in depth-first child
		// order wins, and no match gives null.
		if (view instanceof Button && view.isShown() && label.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), label);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of a view, or "" while the screen does not show it. */
	protected static String text(View root, int id) {
		TextView view = root.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}
}
