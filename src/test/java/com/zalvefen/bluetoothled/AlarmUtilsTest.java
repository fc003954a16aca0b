/*
 * Checks AlarmUtils against Robolectric's recording alarm manager. One test covers a one-shot
 * alarm set an hour and a half ahead on the elapsed-realtime clock, whose intent reaches the
 * manifest's AlarmReceiver. The other covers daily repeating alarms aimed at the next occurrence
 * of a GMT+8 hour and minute, and what each of the two cancel methods removes.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.zalvefen.bluetoothled.utils.AlarmReceiver;
import com.zalvefen.bluetoothled.utils.AlarmUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {

	private static final long HOUR = 3600000L;

	private Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's AlarmManager, which records alarms instead of setting them.
	 */
	private ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	private String receiverFor(String action) {
		// Exactly one manifest receiver in this package must match the action; its class name is
		// returned.
		List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(new Intent(action).setPackage(app.getPackageName()), 0);
		assertEquals(1, found.size());
		return found.get(0).activityInfo.name;
	}

	private String receiverLog() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AlarmReceiver")) {
			sb.append(item.msg).append('|');
		}
		return sb.toString();
	}

	@Test
	public void alarmFiresAfterTheDelayIntoTheManifestReceiver() {
		long now = SystemClock.elapsedRealtime();
		AlarmUtils.createAlarm(app, 9, 1, 30, AlarmReceiver.alarm_type_music_open);

		ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// The 1 and 30 passed in come out as 1.5 hours, or 5,400,000 ms, past now.
		assertEquals(now + HOUR * 3 / 2, alarm.triggerAtTime);
		Intent sent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), receiverFor(sent.getAction()));
		assertEquals(AlarmReceiver.class.getName(), receiverFor(Intent.ACTION_BOOT_COMPLETED));

		alarms.fireAlarm(alarm);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, AlarmReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		// Only one log entry results from the two broadcasts delivered.
		assertEquals("alarmType========  3|", receiverLog());
	}

	@Test
	public void repeatAlarmIsDailyAtTheNextGmt8TimeAndCancelMatchesTheId() {
		// a device far west of GMT+8, whose date is a day behind GMT+8's for 20 hours a day
		TimeZone deviceZone = TimeZone.getDefault();
		// Restored in finally so later tests in the same JVM keep the device's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
		try {
			scheduleTwoRepeatAlarmsAndCancelThem();
		} finally {
			TimeZone.setDefault(deviceZone);
		}
	}

	private void scheduleTwoRepeatAlarmsAndCancelThem() {
		// With the hour read in GMT+8, say 10:20, the first alarm is set for 11:20, one hour
		// ahead. The second is set for 9:20, already past, so it falls on the next day, 23 hours
		// ahead.
		Calendar gmt8 = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		int hour = gmt8.get(Calendar.HOUR_OF_DAY);
		int min = gmt8.get(Calendar.MINUTE);
		long now = SystemClock.elapsedRealtime();
		AlarmUtils.createRepeatAlarm(app, AlarmReceiver.alarm_type_light_open, (hour + 1) % 24, min, AlarmReceiver.alarm_type_light_open);
		AlarmUtils.createRepeatAlarm(app, 7, (hour + 23) % 24, min, AlarmReceiver.alarm_type_alarm_close);

		List<ScheduledAlarm> list = alarms.getScheduledAlarms();
		assertEquals(2, list.size());
		long[] hoursAhead = { 1, 23 };
		for (int i = 0; i < 2; i++) {
			ScheduledAlarm alarm = list.get(i);
			long ahead = alarm.triggerAtTime - now;
			assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
			assertEquals(24 * HOUR, alarm.interval);
			// The window sits up to 61 seconds below the whole hours, room for the part of the
			// current minute already gone.
			assertTrue(ahead + " for " + hoursAhead[i], ahead <= hoursAhead[i] * HOUR && ahead > hoursAhead[i] * HOUR - 61000);
		}
		// The second alarm's intent carries its type in the alarmType extra.
		assertEquals(AlarmReceiver.alarm_type_alarm_close, shadowOf(list.get(1).operation).getSavedIntent().getIntExtra("alarmType", -1));

		AlarmUtils.cancelAllAlarm(app);
		// cancelAllAlarm leaves the alarm made with 7, the 23-hour one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(23 * HOUR, alarms.getScheduledAlarms().get(0).triggerAtTime - now, 61000);
		// cancelAlarm finds the alarm by the same 7 it was made with.
		AlarmUtils.cancelAlarm(app, 7);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
