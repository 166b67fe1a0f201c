/*
 * Runs one reminder poll. It fetches the reminder list, compares its message total with the one
 * kept in RemindRecord, and stores the new list and total when they differ. It then plays a
 * notification sound if something changed and the new total is not zero. The service's timer
 * reruns the same instance, while one-off refreshes use fresh ones.
 */
package com.alsavex.jkys.service;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.alsavex.framework.data.BaseInfo;
import com.alsavex.jkys.Api;
import com.alsavex.jkys.R;
import com.alsavex.jkys.data.pojo.Remind;

import java.io.IOException;
import java.util.List;
import java.util.TimerTask;

public class RemindTask extends TimerTask {
	private Context context;
	private String simCode;

	private boolean isHasNew;
	private boolean isAppStart;

	private NotificationManager mNM;

	public RemindTask(Context context) {
		this.context = context;
		simCode = BaseInfo.getSimCode(context);
	}

	@Override
	public void run() {
		// The context must be the JKYSService, or this cast throws.
		isAppStart = ((JKYSService) context).isAppStart;
		getRemindList();
		// With a stored total of 4, a new total of 6 is saved and plays the sound, while a new
		// total of 0 is saved silently. The stored total starts at 0, so the first nonzero poll
		// plays the sound.
		if (isHasNew && RemindRecord.remindNumber != 0) {
			remindBySound();
		}
	}

	public void getRemindList() {
		try {
			List<Remind> newRemindList = Api.getRemindList(simCode);
			isHasNewRemind(newRemindList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void isHasNewRemind(List<Remind> newRemindList) throws Exception {
		isHasNew = false;
		long newMessageNumber = Api.remindStore.getMessageNumber(newRemindList);

		Log.w("newMessageNumber", newMessageNumber + "");
		Log.w("oldremindNumber", RemindRecord.remindNumber + "");

		// The timer's poll and a refresh poll may run at once; only one of them takes a change.
		synchronized (RemindRecord.class) {
			if (newMessageNumber != RemindRecord.remindNumber) {
				RemindRecord.remindList = newRemindList;
				RemindRecord.remindNumber = newMessageNumber;
				isHasNew = true;
			}
		}
	}

	public void remindBySound() {
		Log.w("remindBySound", "remindBySound now");
		MediaPlayer mp = MediaPlayer.create(context, R.raw.notification);
		try {
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The player is released once the sound has played.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}

}
