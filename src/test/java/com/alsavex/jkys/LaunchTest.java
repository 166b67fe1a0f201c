/*
 * Drives the app's launch through Host, where launch returns the first activity and next returns
 * the one it goes on to. On the first launch the loading screen shows the declaration dialog.
 * Agreeing unpacks the jkys.db database and opens the main screen. Declining finishes the loading
 * screen before any database is written.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;

import com.alsavex.jkys.activity.LoadingActivity;
import com.alsavex.jkys.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;

public class LaunchTest extends JobTest {

	@Test
	public void firstLaunchAgreesUnpacksAndOpensTheMainScreenThenTheNextSkipsTheDeclaration() throws Exception {
		Activity loading = Host.launch();
		assertTrue(loading instanceof LoadingActivity);
		// The loading screen must show the declaration text before anything else happens.
		assertEquals(loading.getString(R.string.dialog_declaration), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		MainActivity main = (MainActivity) Host.next();
		assertTrue(loading.isFinishing());
		String screen = Host.screen(main);
		for (int id : new int[] {R.string.askTitle, R.string.choiceSorting_title, R.string.findHospital,
				R.string.healthRecord_title, R.string.bbs_title, R.string.healthToolsTitle, R.string.searchButton}) {
			assertTrue(screen, screen.contains(main.getString(id)));
		}
		assertTrue(main.findViewById(R.id.searchText) instanceof AutoCompleteTextView);
		assertTrue(main.getDatabasePath("jkys.db").exists());

		// Clearing the recorded dialogs lets the null check below prove that the second launch
		// showed none.
		ShadowAlertDialog.reset();
		Host.launch();
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(Host.next() instanceof MainActivity);
	}

	@Test
	public void decliningTheDeclarationClosesTheApp() throws Exception {
		Activity loading = Host.launch();
		// The neutral button is the decline choice, so the app closes without unpacking.
		answerDialog(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(loading.isFinishing());
		assertFalse(loading.getDatabasePath("jkys.db").exists());
	}
}
