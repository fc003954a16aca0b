/*
 * Plays the SD-card tab against a lamp that the test answers frame by frame. openPlayer runs the
 * mode, count and name exchange, then leaves the list filled and the lamp log cleared, so each
 * test compares only the frames its own taps send. lampSendsName builds the binary name replies,
 * split into packages.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvefen.bluetoothled.bean.UserData;
import com.zalvefen.bluetoothled.mgr.DataMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class SdCardPlayerTest extends AppTestCase {

	private ListView list;

	/** Opens the SD-card tab on a connected lamp in mode 002 that lists the given songs; returns what the app asked. */
	private String openPlayer(final String... names) {
		startApp(true);
		connectLamp();
		clearLamp();
		tapSplashIcon(3);
		// Mode 002 is the card mode; the count then comes back in four hex digits, so three songs
		// arrive as BT-MAX+0003.
		lampGets("AP+MOD+GET");
		lampSends("BT-MOD+002");
		String asked = lampGets("AP+MAX+GET");
		lampSends(String.format("BT-MAX+%04x", names.length));
		lampGets(String.format("AP+LNM-%04x", names.length));
		for (int i = 0; i < names.length; i++) {
			lampSendsName(i + 1, true, names[i]);
		}
		list = (ListView) view(R.id.lv_music_list);
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// Both counts must match: the adapter holds every name and a row is laid out for
				// each, so getChildAt works.
				return list.getCount() == names.length && list.getChildCount() == names.length;
			}
		});
		clearLamp();
		return asked;
	}

	/** The lamp answers AP+LNM-: the name in UTF-16 (charset 1) or GBK, swapped per byte pair, in packages cut at the given offsets. */
	private void lampSendsName(int index, boolean unicode, String name, int... cuts) {
		try {
			byte[] raw = name.getBytes(unicode ? "UTF-16BE" : "GBK");
			// Swaps each byte pair, so UTF-16BE 'R' (00 52) goes out as 52 00; an odd last byte
			// stays put.
			for (int i = 0; i + 1 < raw.length; i += 2) {
				byte b = raw[i];
				raw[i] = raw[i + 1];
				raw[i + 1] = b;
			}
			// The header holds the song index and the package count, four hex digits each; cuts 5
			// and 17 give three packages: bytes 0–5, 5–17 and 17 to the end.
			lampSends(String.format("BT-LNM-%04x%04x", index, cuts.length + 1));
			int from = 0;
			for (int p = 1; p <= cuts.length + 1; p++) {
				int to = p <= cuts.length ? cuts[p - 1] : raw.length;
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				frame.write("BT#".getBytes());
				// After BT# come a zero byte and the package number, counted from 1; the charset
				// byte follows in the first package only.
				frame.write(new byte[] { 0, (byte) p });
				if (p == 1) {
					frame.write(unicode ? 1 : 0);
				}
				frame.write(raw, from, to - from);
				lampSends(frame.toByteArray());
				from = to;
			}
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	private View view(int id) {
		return currentTab().findViewById(id);
	}

	private int background(int id) {
		// The drawable resource the background was inflated from, as Robolectric records it.
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	private void tapRow(int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		idle();
	}

	@Test
	public void cardModeListsTheSongsPlaysTheTappedOneAndShowsItsProgress() {
		// two songs of one name each keep their place
		String asked = openPlayer("Rain.mp3", "Wind.mp3", "Rain.mp3");
		// Entering card mode queries VOL, NUM, MUS and REP in that order.
		assertTrue(asked, asked.matches(".*AP\\+VOL\\+GET.*AP\\+NUM\\+GET.*AP\\+MUS\\+GET.*AP\\+REP\\+GET.*"));
		assertEquals("Wind", ((TextView) list.getChildAt(1).findViewById(R.id.music_textview)).getText().toString());
		assertEquals(View.VISIBLE, view(R.id.refresh).getVisibility());

		tapRow(1);
		// Row 1 is song 2: it is chosen by its 1-based number in four hex digits, and MUS+GET
		// follows.
		assertEquals("AP+NUM-0002AP+MUS+GET", readLamp());
		// 0x0096 = 150 s played of 0x0271 = 625 s, shown as 02:30 of 10:25 and set as the bar's
		// progress and maximum.
		lampSends("BT+MUS-00960271");
		waitForText(R.id.tv_total, "10:25");
		assertEquals("02:30", text(R.id.tv_current));
		ProgressBar progress = (ProgressBar) view(R.id.pb_progressbar);
		assertEquals(625, progress.getMax());
		assertEquals(150, progress.getProgress());

		// a card emptied since: the refresh ends with an empty list
		view(R.id.refresh).performClick();
		lampGets("AP+MAX+GET");
		lampSends("BT-MAX+0000");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				// The refresh button reappearing marks the refresh as done.
				return view(R.id.refresh).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(0, list.getCount());
	}

	@Test
	public void volumeBarAndButtonsSendTheirCommandsAndTheCurrentSongPauses() {
		openPlayer("Rain.mp3");
		final SeekBar bar = (SeekBar) view(R.id.volumn_seekbar);
		// A lamp volume of 0x00a = 10 shows as progress 100.
		lampSends("BT-VOL+00a");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return bar.getProgress() == 100;
			}
		});
		// Touches past the right end and left of the left end set the two extremes, which are sent
		// as volume 0x00f and 0x000.
		float[] ends = { bar.getWidth() + 10, -10 };
		for (float x : ends) {
			touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2);
			touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2);
		}
		assertEquals("AP+VOL-00fAP+VOL-000", readLamp());
		assertEquals(R.drawable.volumedownboy, shadowOf(((ImageView) view(R.id.imageViewvolumn)).getDrawable()).getCreatedFromResId());

		clearLamp();
		view(R.id.button_pre).performClick();
		view(R.id.button_play_pause).performClick();
		view(R.id.button_next).performClick();
		// Each transport button sends its command followed by MUS+GET.
		assertEquals("AP+MUS+PRVAP+MUS+GETAP+MUS+PPPAP+MUS+GETAP+MUS+NEXAP+MUS+GET", readLamp());

		// Song 1 in state 000 shows the stopboy icon; tapping that same song then sends play/pause
		// instead of selecting it.
		lampSends("BT-NUM+0001BT-MUS+000");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return background(R.id.button_play_pause) == R.drawable.stopboy;
			}
		});
		clearLamp();
		tapRow(0);
		assertEquals("AP+MUS+PPPAP+MUS+GET", readLamp());
	}

	@Test
	public void repeatModeCyclesAllSingleRandomAfterTheLampsReplies() {
		openPlayer("Rain.mp3");
		lampSends("BT-REP+000");
		String[] modes = { "001", "003", "000" };
		int[] icons = { R.drawable.singlecycleboy, R.drawable.randomcycleboy, R.drawable.listcycleboy };
		for (int i = 0; i < modes.length; i++) {
			// Each step first waits for the previous step's mode and icon, starting from 000 with
			// listcycleboy.
			final int before = i == 0 ? R.drawable.listcycleboy : icons[i - 1];
			final String mode = i == 0 ? "000" : modes[i - 1];
			waitFor(new Condition() {
				@Override
				public boolean met() {
					return mode.equals(DataMgr.getInstance().currentMusicPlayMode)
							&& background(R.id.button_play_mode) == before;
				}
			});
			clearLamp();
			view(R.id.button_play_mode).performClick();
			// A click sends the next mode of the cycle 000, 001, 003, 000, but the icon keeps the
			// old mode until the lamp replies.
			assertEquals("AP+REP-" + modes[i], readLamp());
			assertEquals(before, background(R.id.button_play_mode));
			// The reply's digits are 000 each time, yet the next step expects the requested mode
			// and its icon.
			lampSends("BT-REP-000");
		}
		// Mode 002 lies outside the cycle, so a click sends nothing.
		lampSends("BT-REP+002");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return "002".equals(DataMgr.getInstance().currentMusicPlayMode);
			}
		});
		clearLamp();
		view(R.id.button_play_mode).performClick();
		assertEquals("", readLamp());
	}

	@Test
	public void outsideCardModeTappingASongOffersTheSwitchAndWithoutLinkButtonsAskToConnect() {
		openPlayer("Rain.mp3");
		lampSends("BT+MOD-001");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return !activity.isTFCardMode();
			}
		});
		tapRow(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.change_to_tf_card_mode), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming sends card mode 002 and the same four queries as on opening.
		assertEquals("AP+MOD-002AP+VOL+GETAP+NUM+GETAP+MUS+GETAP+REP+GET", readLamp());
		lampSends("BT-MOD-000");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return activity.isTFCardMode();
			}
		});

		service.onDisconnect();
		idle();
		view(R.id.button_next).performClick();
		idle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.pleaseConnect), shadowOf(dialog).getMessage());
		assertTrue(dialog.isShowing());
		assertEquals(1, ((TabHost) activity.findViewById(R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void songNamePackagesAreJoinedAndDecodedInTheirCharset() {
		startApp(true);
		connectLamp();
		// cut at odd offsets: the byte pairs are swapped only once the name is whole
		lampSendsName(1, true, "Don't Stop (Live).mp3", 5, 17);
		lampSendsName(2, false, "\u591c\u66f2.mp3");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return UserData.getInstance().songList.size() == 2;
			}
		});
		// Stored names lose their extension and the apostrophe.
		assertEquals(Arrays.asList("Dont Stop (Live)", "\u591c\u66f2"), UserData.getInstance().songList);
	}

	@Test
	public void progressTimesArePaddedMinutesAndSeconds() {
		startApp(true);
		connectLamp();
		tapSplashIcon(3);
		// 0x0005 = 5 s of 0x1770 = 6000 s; minutes are not capped, so the total reads 100:00.
		lampSends("BT+MUS-00051770");
		waitForText(R.id.tv_total, "100:00");
		assertEquals("00:05", text(R.id.tv_current));
	}
}
