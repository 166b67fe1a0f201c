/*
 * The app's start on the stand-in device (see Host): launches the manifest's launcher activity
 * with the stand-in servers running, agrees to the first-run declaration, waits out the loading
 * screen and prints what each screen shows. The README's start command runs it.
 */
package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alsavex.jkys.data.GlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.device();
		Activity loading = Host.launch();
		System.out.println(Host.screen(loading));
		AlertDialog declaration = ShadowAlertDialog.getLatestAlertDialog();
		if (declaration != null && declaration.isShowing()) {
			System.out.println("-> " + declaration.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			declaration.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		Activity main = Host.next();
		Host.waitFor("the notices", () -> GlobalData.getInstance().noticeList != null);
		System.out.println(Host.screen(main));
	}
}
