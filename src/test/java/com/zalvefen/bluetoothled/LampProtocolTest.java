/*
 * Checks how the app cuts and reads lamp frames and how it builds its own commands, over a link
 * that connected opens and then empties of what the lamp has read so far. Results are read from
 * DataMgr fields, from the dialog shadow, and from the text the lamp receives.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvefen.bluetoothled.bluetooth.BluetoothController;
import com.zalvefen.bluetoothled.mgr.DataMgr;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LampProtocolTest extends AppTestCase {

	private void connected() {
		startApp(true);
		connectLamp();
		clearLamp();
	}

	@Test
	public void muteNoticeSetsTheDecimalMuteState() {
		connected();
		lampSends("BT+MUT-001");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return DataMgr.getInstance().muteState == 1;
			}
		});
		// 010 reads as ten, not sixteen: mute digits are decimal, while the other values below are
		// hex.
		lampSends("BT+MUT-010");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return DataMgr.getInstance().muteState == 10;
			}
		});
	}

	@Test
	public void framesAreCutFromTheChunkAndReadAsHex() {
		connected();
		// The leading 05 belongs to no frame; the rest reads as VOL 0x0a = 10, MUS 0x003c = 60 and
		// 0x00f0 = 240, and MAX 0x1b = 27.
		lampSends("05BT-VOL+0aBT+MUS-003c00f0BT-MAX+1b");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return DataMgr.getInstance().musicTotal != 0;
			}
		});
		assertEquals(27, DataMgr.getInstance().musicTotal);
		assertEquals(10, DataMgr.getInstance().currentVolume);
		assertEquals(60, DataMgr.getInstance().currentSecond);
		assertEquals(240, DataMgr.getInstance().totalSecond);
	}

	@Test
	public void onlyTheSuccessReplyCommitsARequestAndShortRepliesAreIgnored() {
		connected();
		lampSends("BT-VOL+0e");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return DataMgr.getInstance().currentVolume == 14;
			}
		});
		assertTrue(BluetoothController.getInstance().addVolume());
		lampGets("AP+VOL-00f");
		// A 001 reply, then frames cut short before their values; none of them may change the
		// volume, so only the 000 reply below moves it to 15.
		lampSends("BT-VOL-001BT+NUM-0003BT+MUS-00BT-LED+03BT+LED-03BT-TIM+01BT-ALM+01BT-VOL+BT-MAX+");
		lampSends("BT-VOL-000");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return DataMgr.getInstance().currentVolume == 15;
			}
		});
		clearLamp();
		BluetoothController.getInstance().addVolume();
		// At 15, a further addVolume writes nothing to the lamp.
		assertEquals("", readLamp());
	}

	@Test
	public void commandsCarryChecksumsAndFourDigitHexIndexes() {
		connected();
		BluetoothController controller = BluetoothController.getInstance();
		controller.setPlayMusicNumber(26);
		controller.getSongName(300);
		controller.openLight(255, 0, 0);
		controller.openLight(0, 0, 0);
		controller.closeLight(0, 0, 255);
		// 26 and 300 go out as four hex digits, 001a and 012c. LED frames carry 03 to open or 02
		// to close, then the colour, 00 and a checksum: 03 + ff = 0x102 gives 02. Black is sent as
		// 7f7f7f, and 3 + 3 * 0x7f = 0x180 gives 80.
		assertEquals("AP+NUM-001aAP+LNM-012cAP+LED-03ff00000002AP+LED-037f7f7f0080AP+LED-020000ff0001",
				readLamp());
	}

	@Test
	public void modeNotice012AsksToCloseTheAlarmInsteadOfSettingTheMode() {
		connected();
		lampSends("BT+MOD-012");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		// The 012 notice leaves bt_mode unset and only raises a dialog.
		assertNull(DataMgr.getInstance().bt_mode);
		lampSends("BT+MOD-001");
		waitFor(new Condition() {
			@Override
			public boolean met() {
				return "001".equals(DataMgr.getInstance().bt_mode);
			}
		});
	}
}
