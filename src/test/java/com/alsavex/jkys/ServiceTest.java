/*
 * Follows the background service. Once the app opens, the service sends install and start pings
 * and a shortcut broadcast, and it resends the install ping when the retry flag is set. It polls
 * reminders and plays a sound for each one. It sends an update ping when the database is upgraded
 * and an end ping on exit; pings are matched by SIM and action.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.alsavex.framework.util.SharedPreferencesUtil;
import com.alsavex.jkys.activity.MainActivity;
import com.alsavex.jkys.data.DBHelper;
import com.alsavex.jkys.service.RemindRecord;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.Host;

public class ServiceTest extends JobTest {

	/**
	 * Reads a copy of the pings, so the stream walks a fixed list while new pings may still
	 * arrive.
	 */
	private boolean pinged(String action) {
		return List.copyOf(standIn.pings).stream().anyMatch(ping -> ping.contains("ak=1&di=" + Host.SIM + "&ac=" + action));
	}

	@Test
	public void theServicePingsChecksForUpdatesAndPollsReminders() throws Exception {
		AtomicInteger sounds = new AtomicInteger();
		// Each MediaPlayer that is created counts as one reminder sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.incrementAndGet());
		MainActivity main = openApp();
		Host.waitFor("the install and start pings", () -> pinged("in") && pinged("op"));
		assertTrue(shadowOf(Host.app()).getBroadcastIntents().stream()
				.anyMatch(intent -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())));
		SharedPreferencesUtil settings = new SharedPreferencesUtil(main);
		assertEquals("1.1.0", settings.get("version"));
		// A set retry flag makes the next APP_START resend the install ping and reset the flag to
		// 0.
		settings.add(Map.of("appInstallRetry", "1"));
		main.sendBroadcast(new Intent(BaseActivity.APP_START));
		Host.waitFor("the resent install ping", () -> List.copyOf(standIn.pings).stream().filter(ping -> ping.contains("&ac=in")).count() == 2
				&& "0".equals(settings.get("appInstallRetry")));
		Host.waitFor("the first reminder", () -> RemindRecord.remindNumber == 1 && sounds.get() == 1);

		// The poll that the boot broadcast sets going picks up this new reminder row for the SIM.
		standIn.execute("INSERT INTO remind (simcode, que_id, num) VALUES (?, 4, 1)", Host.SIM);
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.waitFor("the boot", () -> shadowOf(Host.app()).peekNextStartedService() != null);
		Host.services();
		Host.waitFor("the next poll", () -> RemindRecord.remindNumber == 2 && sounds.get() == 2);

		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("jkys.db").getPath(), null, 0);
		// Marking the database as version 4 makes init upgrade it, which sends the update ping.
		db.setVersion(4);
		db.close();
		new DBHelper(main).init();
		Host.waitFor("the update ping", () -> pinged("up"));

		main.onBack();
		// Back asks for confirmation, and agreeing finishes the app and sends the end ping.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		Host.waitFor("the end ping", () -> pinged("cl"));
	}
}
