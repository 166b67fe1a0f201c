/*
 * Stand-in for the device that hosts the app. Robolectric runs the app's code but starts no
 * activity or service by itself: this starts the stand-in servers, gives the device its SIM and
 * external storage, builds the activities and services the app starts as a device would, runs
 * the messages the app's threads post to the main thread, and reads what a screen shows.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavex.jkys.data.GlobalData;
import com.alsavex.jkys.service.RemindRecord;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

public class Host {
	/** The device's SIM subscriber id, which the app sends as its "simcode". */
	public static final String SIM = "460001234567890";

	private static final Map<String, Service> services = new HashMap<String, Service>();

	/**
	 * Starts the stand-in servers with their seeded data and sets up a device whose app process
	 * is new: SIM, phone number and mounted external storage.
	 */
	public static StandIn device() throws Exception {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSubscriberId(SIM);
		shadowOf(tm).setLine1Number("13912345678");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the device plays any sound the app asks for, a third of a second long
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		GlobalData.clean();
		RemindRecord.remindList = null;
		RemindRecord.remindNumber = 0;
		services.clear();
		DeviceGeocoder.addresses.clear();
		StandIn standIn = StandIn.start();
		standIn.reset();
		return standIn;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the app as the launcher does, through the manifest's launcher activity. */
	public static Activity launch() throws Exception {
		return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	/** Builds and shows the app's activity that the intent names, then the services it started. */
	public static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		services();
		return activity;
	}

	/** The intent of the next activity the app started, or null. */
	public static Intent nextIntent() {
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Waits for the app to start its next activity, then builds and shows it. */
	public static Activity next() throws Exception {
		waitFor("an activity to start", () -> shadowOf(app()).peekNextStartedActivity() != null);
		return start(nextIntent());
	}

	/** Starts each service the app asked for; a running one is only handed the new start. */
	public static void services() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get());
			}
			// Android gives each start request its own increasing startId; here the id is the
			// number of services built so far, so repeated starts of one service get the same id.
			services.get(name).onStartCommand(intent, 0, services.size());
		}
	}

	/**
	 * Lets time pass on the main thread, running its messages and drawing its frames, until the
	 * condition holds; fails after 20 seconds.
	 */
	public static void waitFor(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** The texts an activity shows, one view a line, and those of a dialog over it. */
	public static String screen(Activity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
		texts(activity.getWindow().getDecorView(), sb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append("-- dialog\n");
			texts(dialog.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
