/*
 * Builds the text commands understood by a Bluetooth LED and music device and sends them as bytes
 * through MainTabHostActivity.getActivity().write. Most methods return whatever that write
 * reports. Fixed requests are literal strings. Colour, time and alarm commands are frames of
 * two-digit hex fields built with mapHexString2, ending in a checksum that is the low byte of the
 * sum of the value fields. A few methods also read or update volume, device mode and last-colour
 * fields held in the DataMgr singleton.
 */
package com.zalvefen.bluetoothled.bluetooth;

import android.graphics.Color;

import com.zalvefen.bluetoothled.MainTabHostActivity;
import com.zalvefen.bluetoothled.event.ByteUtil;
import com.zalvefen.bluetoothled.mgr.DataMgr;

import java.util.Calendar;
import java.util.Date;

public class BluetoothController {

	/**
	 * Single shared instance, created lazily by getInstance; the class keeps no other state of its
	 * own.
	 */
	private static BluetoothController instance;

	private BluetoothController() {
	}

	/**
	 * Creates the instance on the first call and returns the same object afterwards; there is no
	 * synchronisation around the null check.
	 */
	public static BluetoothController getInstance() {
		if (instance == null) {
			instance = new BluetoothController();
		}
		return instance;
	}

	public boolean lightTestRed() {
		return MainTabHostActivity.getActivity().write("AP+LED+TER".getBytes());
	}

	public boolean lightTestGreen() {
		return MainTabHostActivity.getActivity().write("AP+LED+TEG".getBytes());
	}

	public boolean lightTestBlue() {
		return MainTabHostActivity.getActivity().write("AP+LED+TEB".getBytes());
	}

	/**
	 * Sends the power value 001; openLight000 sends the identical string, and closeLight00 and
	 * closeLight000 both send the 000 form.
	 */
	public boolean openLight() {
		String command = "AP+LPW-001";
		return MainTabHostActivity.getActivity().write(command.getBytes());
	}

	public boolean openLight000() {
		String command = "AP+LPW-001";
		return MainTabHostActivity.getActivity().write(command.getBytes());
	}

	public boolean closeLight00() {
		String command = "AP+LPW-000";
		return MainTabHostActivity.getActivity().write(command.getBytes());
	}

	public boolean closeLight000() {
		String command = "AP+LPW-000";
		return MainTabHostActivity.getActivity().write(command.getBytes());
	}

	/**
	 * Frame is AP+LED- then mode 0x03, red, green, blue, a literal 00 and the checksum mode+r+g+b.
	 * For r=255, g=0, b=0 the sum is 258 = 0x102, giving AP+LED-03ff00000002. Values outside
	 * 0..255 are reduced to their low byte by mapHexString2.
	 */
	public boolean openLight(int r, int g, int b) {
		// An all-zero colour is sent as grey 127,127,127 rather than as black.
		if (r == 0 && g == 0 && b == 0) {
			r = 127;
			g = 127;
			b = 127;
		}
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("AP+LED-");
		sBuffer.append(mapHexString2(Integer.toHexString(Integer.parseInt("00000011", 2))));
		sBuffer.append(mapHexString2(Integer.toHexString(r)));
		sBuffer.append(mapHexString2(Integer.toHexString(g)));
		sBuffer.append(mapHexString2(Integer.toHexString(b)));
		sBuffer.append("00");
		sBuffer.append(mapHexString2(Integer.toHexString(Integer.parseInt("00000011", 2) + r + g + b)));
		return MainTabHostActivity.getActivity().write(sBuffer.toString().getBytes());
	}

	/**
	 * Same layout as openLight(r,g,b) but with mode byte 0x13; for 127,127,127 the checksum is
	 * 19+381 = 400 = 0x190, sent as 90.
	 */
	public boolean openMelody(int r, int g, int b) {
		if (r == 0 && g == 0 && b == 0) {
			r = 127;
			g = 127;
			b = 127;
		}
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("AP+LED-");
		sBuffer.append(mapHexString2(Integer.toHexString(Integer.parseInt("00010011", 2))));
		sBuffer.append(mapHexString2(Integer.toHexString(r)));
		sBuffer.append(mapHexString2(Integer.toHexString(g)));
		sBuffer.append(mapHexString2(Integer.toHexString(b)));
		sBuffer.append("00");
		sBuffer.append(mapHexString2(Integer.toHexString(Integer.parseInt("00010011", 2) + r + g + b)));
		return MainTabHostActivity.getActivity().write(sBuffer.toString().getBytes());
	}

	public boolean openMelody() {
		String command = "AP+MLD-001";
		return MainTabHostActivity.getActivity().write(command.getBytes());
	}

	/**
	 * Forces every field to one byte: a single digit gets a leading 0 (7 becomes 07) and longer
	 * strings keep their last two digits (17f becomes 7f, and ffffffff from -1 becomes ff).
	 */
	private String mapHexString2(String string) {
		return string.length() < 2 ? "0" + string : string.length() > 2 ? string.substring(string.length() - 2) : string;
	}

	/**
	 * Mode 0x02 with zero colour is sent as given, giving AP+LED-020000000002 with checksum 02.
	 */
	public boolean closeLight() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("AP+LED-");
		sBuffer.append(mapHexString2(Integer.toHexString(Integer.parseInt("00000010", 2))));
		sBuffer.append(mapHexString2(Integer.toHexString(0)));
		sBuffer.append(mapHexString2(Integer.toHexString(0)));
		sBuffer.append(mapHexString2(Integer.toHexString(0)));
		sBuffer.append("00");
		sBuffer.append(mapHexString2(Integer.toHexString(Integer.parseInt("00000010", 2))));
		return MainTabHostActivity.getActivity().write(sBuffer.toString().getBytes());
	}

	/**
	 * Mode 0x02 with a colour; all zeros become 127 each, so the checksum is 2+381 = 383 = 0x17f,
	 * sent as 7f.
	 */
	public boolean closeLight(int r, int g, int b) {
		if (r == 0 && g == 0 && b == 0) {
			r = 127;
			g = 127;
			b = 127;
		}
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("AP+LED-");
		sBuffer.append(mapHexString2(Integer.toHexString(Integer.parseInt("00000010", 2))));
		sBuffer.append(mapHexString2(Integer.toHexString(r)));
		sBuffer.append(mapHexString2(Integer.toHexString(g)));
		sBuffer.append(mapHexString2(Integer.toHexString(b)));
		sBuffer.append("00");
		sBuffer.append(mapHexString2(Integer.toHexString(Integer.parseInt("00000010", 2) + r + g + b)));
		return MainTabHostActivity.getActivity().write(sBuffer.toString().getBytes());
	}

	public boolean closeMelody(int r, int g, int b) {
		if (r == 0 && g == 0 && b == 0) {
			r = 127;
			g = 127;
			b = 127;
		}
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("AP+LED-");
		sBuffer.append(mapHexString2(Integer.toHexString(Integer.parseInt("00000011", 2))));
		sBuffer.append(mapHexString2(Integer.toHexString(r)));
		sBuffer.append(mapHexString2(Integer.toHexString(g)));
		sBuffer.append(mapHexString2(Integer.toHexString(b)));
		sBuffer.append("00");
		sBuffer.append(mapHexString2(Integer.toHexString(Integer.parseInt("00000011", 2) + r + g + b)));
		return MainTabHostActivity.getActivity().write(sBuffer.toString().getBytes());
	}

	public boolean closeMelody() {
		String command = "AP+MLD-000";
		return MainTabHostActivity.getActivity().write(command.getBytes());
	}

	public boolean getLightStatus() {
		return MainTabHostActivity.getActivity().write("AP+LED+GET".getBytes());
	}

	/**
	 * The mode string is appended verbatim; isTFCardMode later compares the stored device mode
	 * against 002.
	 */
	public boolean setMusicMode(String mode) {
		String command = "AP+MOD-" + mode;
		return MainTabHostActivity.getActivity().write(command.getBytes());
	}

	public boolean getBTMode() {
		return MainTabHostActivity.getActivity().write("AP+MOD+GET".getBytes());
	}

	public boolean setPlayNextMusic() {
		return MainTabHostActivity.getActivity().write("AP+MUS+NEX".getBytes());
	}

	public boolean setPlayMusic() {
		return MainTabHostActivity.getActivity().write("AP+MUS+PLY".getBytes());
	}

	public boolean setPauseMusic() {
		return MainTabHostActivity.getActivity().write("AP+MUS+PUS".getBytes());
	}

	public boolean setStopMusic() {
		return MainTabHostActivity.getActivity().write("AP+MUS+STP".getBytes());
	}

	public boolean setMusicPPP() {
		return MainTabHostActivity.getActivity().write("AP+MUS+PPP".getBytes());
	}

	public boolean getPlayState() {
		return MainTabHostActivity.getActivity().write("AP+MUS+GET".getBytes());
	}

	public boolean setMusicRepeatMode(String mode) {
		String command = "AP+REP-" + mode;
		return MainTabHostActivity.getActivity().write(command.getBytes());
	}

	public boolean getMusicRepeatMode() {
		return MainTabHostActivity.getActivity().write("AP+REP+GET".getBytes());
	}

	/**
	 * Left-pads the lowercase hex number to four digits, so 10 becomes AP+NUM-000a. Numbers
	 * needing more than four digits are sent whole.
	 */
	public boolean setPlayMusicNumber(int number) {
		String numberString = Integer.toHexString(number);
		int n = numberString.length();
		for (int i = 0; i < 4 - n; i++) {
			numberString = "0" + numberString;
		}
		String commandString = "AP+NUM-" + numberString;
		return MainTabHostActivity.getActivity().write(commandString.getBytes());
	}

	public boolean getPlayMusicNumber() {
		return MainTabHostActivity.getActivity().write("AP+NUM+GET".getBytes());
	}

	public boolean setPlayPreMusic() {
		return MainTabHostActivity.getActivity().write("AP+MUS+PRV".getBytes());
	}

	public boolean getMusicCount() {
		return MainTabHostActivity.getActivity().write("AP+MAX+GET".getBytes());
	}

	public boolean getCurrentPlayingMusic() {
		return MainTabHostActivity.getActivity().write("AP+CNM+GET".getBytes());
	}

	/**
	 * Same four-digit padding as setPlayMusicNumber: index 300 = 0x12c gives AP+LNM-012c.
	 */
	public boolean getSongName(int index) {
		String command = "AP+LNM-";
		String hex = Integer.toHexString(index);
		int n = hex.length();
		for (int i = 0; i < 4 - n; i++) {
			hex = "0" + hex;
		}
		command += hex;
		return MainTabHostActivity.getActivity().write(command.getBytes());
	}

	public boolean setBTMute() {
		return MainTabHostActivity.getActivity().write("AP+MUT-".getBytes());
	}

	public boolean getBTMute() {
		return MainTabHostActivity.getActivity().write("AP+MUT+GET".getBytes());
	}

	/**
	 * Appends unpadded hex after a fixed 00: 3 gives AP+VOL-003 and 15 gives AP+VOL-00f. addVolume
	 * and minusVolume keep values in 0..15, so the field stays three characters.
	 */
	public boolean setVolumn(int volumn) {
		String command = "AP+VOL-00" + Integer.toHexString(volumn);
		return MainTabHostActivity.getActivity().write(command.getBytes());
	}

	public boolean getVolumn() {
		String command = "AP+VOL+GET";
		return MainTabHostActivity.getActivity().write(command.getBytes());
	}

	public boolean getLightVersion() {
		return MainTabHostActivity.getActivity().write("AP+VER+GET".getBytes());
	}

	/**
	 * Writes a raw reply and discards the write result; the byte[] overload does the same.
	 */
	public void responseToBTDevice(String content) {
		MainTabHostActivity.getActivity().write(content.getBytes());
	}

	public void responseToBTDevice(byte[] content) {
		MainTabHostActivity.getActivity().write(content);
	}

	/**
	 * The first byte holds the year offset in its high nibble and the month in its low nibble,
	 * followed by day, hour, minute, second and a checksum of their sum. For example, offset 3,
	 * month 7, day 9, 14:05:30 gives 37 09 0e 05 1e, and the checksum is 0x37+9+14+5+30 = 113 =
	 * 0x71.
	 */
	public boolean setBTDeviceTime() {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("AP+TIM-");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// An offset above 15 pushes past the first byte, and mapHexString2 then keeps only its low
		// byte, so the year is lost.
		int year = calendar.get(Calendar.YEAR) - 2015;
		// Calendar months are zero-based, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		sBuffer.append(mapHexString2(Integer.toHexString(year << 4 | month)));
		sBuffer.append(mapHexString2(Integer.toHexString(day)));
		sBuffer.append(mapHexString2(Integer.toHexString(hour)));
		sBuffer.append(mapHexString2(Integer.toHexString(minute)));
		sBuffer.append(mapHexString2(Integer.toHexString(second)));
		sBuffer.append(mapHexString2(Integer.toHexString((year << 4 | month) + day + hour + minute + second)));
		return MainTabHostActivity.getActivity().write(sBuffer.toString().getBytes());
	}

	public boolean getBTDeviceTime() {
		return MainTabHostActivity.getActivity().write("AP+TIM+GET".getBytes());
	}

	public boolean getBTMusicRepeatMode() {
		return MainTabHostActivity.getActivity().write("AP+REP+GET".getBytes());
	}

	/**
	 * Modes 0..3 map to 000..003; any other value sends AP+REP- with no argument.
	 */
	public boolean setBTMusicRepeatMode(int mode) {
		String content = "AP+REP-";
		if (mode == 0) {
			content += "000";
		} else if (mode == 1) {
			content += "001";
		} else if (mode == 2) {
			content += "002";
		} else if (mode == 3) {
			content += "003";
		}
		return MainTabHostActivity.getActivity().write(content.getBytes());
	}

	/**
	 * Index is appended in decimal after 00, so only 0..9 keep a three-character field.
	 */
	public boolean getAlarm(int index) {
		String content = "AP+ALM+00" + index;
		return MainTabHostActivity.getActivity().write(content.getBytes());
	}

	/**
	 * Fields are index, hour, minute, a week byte fixed at 0x7f, an action byte and a checksum of
	 * their sum.
	 */
	public boolean setAlarmOpen(int index, int hour, int minute, boolean openLight, int musicIndex) {
		String content = "AP+ALM-";
		content += mapHexString2(Integer.toHexString(index));
		content += mapHexString2(Integer.toHexString(hour));
		content += mapHexString2(Integer.toHexString(minute));
		int week = 127;
		content += mapHexString2(Integer.toHexString(week));
		// Bit array for ByteUtil.bitToByte. Slot 0 is always set, and slot 7 follows openLight. A
		// musicIndex of 1..6 sets slot 7-musicIndex (slots 6 down to 1); other values add no music
		// bit.
		byte[] b = new byte[8];
		b[0] = 1;
		b[1] = 0;
		b[2] = 0;
		b[3] = 0;
		b[4] = 0;
		b[5] = 0;
		b[6] = 0;
		b[7] = (byte) (openLight ? 1 : 0);
		if (musicIndex > 0 && musicIndex < 7) {
			b[7 - musicIndex] = 1;
		}
		int action = ByteUtil.bitToByte(b);
		content += mapHexString2(Integer.toHexString(action));
		content += mapHexString2(Integer.toHexString(index + hour + minute + week + action));
		return MainTabHostActivity.getActivity().write(content.getBytes());
	}

	/**
	 * Clears an alarm slot with zero hour, minute, week and action bits, so the checksum reduces
	 * to index plus the action byte of an all-zero array.
	 */
	public boolean setAlarmClose(int index) {
		String content = "AP+ALM-";
		content += mapHexString2(Integer.toHexString(index));
		content += mapHexString2(Integer.toHexString(0));
		content += mapHexString2(Integer.toHexString(0));
		content += mapHexString2(Integer.toHexString(0));
		byte[] b = new byte[8];
		b[0] = 0;
		b[1] = 0;
		b[2] = 0;
		b[3] = 0;
		b[4] = 0;
		b[5] = 0;
		b[6] = 0;
		b[7] = (byte) (0);
		int action = ByteUtil.bitToByte(b);
		content += mapHexString2(Integer.toHexString(action));
		content += mapHexString2(Integer.toHexString(index + action));
		return MainTabHostActivity.getActivity().write(content.getBytes());
	}

	public boolean stopAlarm() {
		String content = "AP+SAM-002";
		return MainTabHostActivity.getActivity().write(content.getBytes());
	}

	/**
	 * Calling equals on the literal means a null bt_mode yields false instead of throwing.
	 */
	public boolean isTFCardMode() {
		return "002".equals(DataMgr.getInstance().bt_mode);
	}

	/**
	 * Math.random()*255 truncates to 0..254, and the byte cast turns 128..254 into negative
	 * values.
	 */
	public boolean randomLightColor() {
		byte red = (byte) (Math.random() * 255);
		byte green = (byte) (Math.random() * 255);
		byte blue = (byte) (Math.random() * 255);
		// bytes are signed, so mask them back to 0..255 for the colour value
		int color = Color.argb(255, red & 0xFF, green & 0xFF, blue & 0xFF);
		// The colour is stored in DataMgr before sending, so it is kept even if the write fails.
		DataMgr.getInstance().last_light_color_temp = color;
		DataMgr.getInstance().last_rect_color_temp = color;
		// Negative components still produce the right bytes: mapHexString2 keeps the low byte of
		// the two's-complement hex, and the checksum is unchanged modulo 256. If all three are 0,
		// the device gets grey 127 while DataMgr records black.
		return BluetoothController.getInstance().openLight(red, green, blue);
	}

	/**
	 * Only while DataMgr.currentVolume is below 15: stores currentVolume+1 in currentVolumeTemp
	 * and sends it. currentVolume itself is left unchanged, and at 15 nothing is sent and false is
	 * returned.
	 */
	public boolean addVolume() {
		boolean isSuccess = false;
		if (DataMgr.getInstance().currentVolume < 15) {
			DataMgr.getInstance().currentVolumeTemp = DataMgr.getInstance().currentVolume + 1;
			isSuccess = BluetoothController.getInstance().setVolumn(DataMgr.getInstance().currentVolumeTemp);
		}
		return isSuccess;
	}

	/**
	 * Mirror of addVolume with a floor of 0.
	 */
	public boolean minusVolume() {
		boolean isSuccess = false;
		if (DataMgr.getInstance().currentVolume > 0) {
			DataMgr.getInstance().currentVolumeTemp = DataMgr.getInstance().currentVolume - 1;
			isSuccess = BluetoothController.getInstance().setVolumn(DataMgr.getInstance().currentVolumeTemp);
		}
		return isSuccess;
	}
}
