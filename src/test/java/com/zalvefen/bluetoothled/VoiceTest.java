/*
 * Holding the voice button first needs the record-audio permission. With it, a press starts
 * recognition, and an extra view shows until results arrive. The recognised phrase then becomes
 * lamp commands, or a connect prompt once the lamp is gone.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

public class VoiceTest extends AppTestCase {

	@Test
	public void heldVoiceButtonTurnsSpeechIntoCommands() {
		startApp(true);
		connectLamp();
		tapSplashIcon(0);
		currentTab().findViewById(R.id.voicecontrol).performClick();
		View talk = activity.findViewById(R.id.voiceView);
		touch(talk, MotionEvent.ACTION_DOWN, 1, 1);
		touch(talk, MotionEvent.ACTION_UP, 1, 1);
		// Without the permission, a press shows the denial toast.
		assertEquals(application.getString(R.string.record_audio_deny), ShadowToast.getTextOfLatestToast());

		shadowOf(application).grantPermissions(Manifest.permission.RECORD_AUDIO);
		FrameLayout layout = activity.getLayout();
		int shown = layout.getChildCount();
		clearLamp();
		touch(talk, MotionEvent.ACTION_DOWN, 1, 1);
		idle();
		SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		shadowOf(recognizer).triggerOnEndOfSpeech();
		touch(talk, MotionEvent.ACTION_UP, 1, 1);
		idle();
		// After the release, one extra view sits on the layout until the results come.
		assertEquals(shown + 1, layout.getChildCount());
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
				new ArrayList<String>(Arrays.asList("请开灯然后大声")));
		shadowOf(recognizer).triggerOnResults(results);
		idle();
		assertEquals(shown, layout.getChildCount());
		// One phrase gives two commands, lamp power 001 and volume 001, each followed by its GET
		// query.
		assertEquals("AP+LPW-001AP+LED+GETAP+VOL-001AP+VOL+GET", readLamp());

		// with no lamp a command asks to connect
		service.onDisconnect();
		// The same results with no link show the connect dialog.
		shadowOf(recognizer).triggerOnResults(results);
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
