/*
 * Checks the static event and action dispatcher and the byte helpers without starting the app.
 * Event listeners receive a DataBundle chosen by event code; action listeners are picked by the
 * leading short of a DataDecoder and read on from after it. DataEncoder and DataDecoder share one
 * big-endian layout, and ByteUtil and DrawableCompat convert bits, unicode text and tint mode
 * codes. Each listener appends to log, so each expected string fixes which listeners ran and in
 * what order.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PorterDuff;

import com.zalvefen.bluetoothled.event.ActionCallback.ActionListener;
import com.zalvefen.bluetoothled.event.ByteUtil;
import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.DataDecoder;
import com.zalvefen.bluetoothled.event.DataEncoder;
import com.zalvefen.bluetoothled.event.EventCallback.EventListener;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.materialprogressbar.DrawableCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessagesAndBytesTest {

	/**
	 * Shared by both listener helpers; a test empties it with setLength(0) between phases.
	 */
	private StringBuilder log = new StringBuilder();

	@Before
	public void clearDispatcher() {
		// The dispatcher is static, so listeners attached by an earlier test would otherwise still
		// fire.
		MessageDispatcher.detachAll();
	}

	private EventListener eventListener(final String name) {
		return new EventListener() {
			@Override
			public void handleEvent(DataBundle bundle) {
				// Each entry is name, event code, '=', content, then the volume int and the mode
				// char; absent content prints as null, and absent keys give the zeros in the
				// expected strings.
				log.append(name).append(bundle.getEvent()).append('=').append((Object) bundle.getContent())
						.append(bundle.getInt("volume")).append(bundle.getChar("mode")).append(' ');
			}
		};
	}

	private ActionListener intReader(final String name) {
		return new ActionListener() {
			@Override
			public void handleAction(DataDecoder decoder) {
				log.append(name).append(decoder.getInt()).append(' ');
			}
		};
	}

	@Test
	public void eventsReachEachListenerOnceInAttachOrderUntilDetached() {
		EventListener a = eventListener("a");
		MessageDispatcher.attachEventListener((short) 101, a);
		MessageDispatcher.attachEventListener((short) 101, eventListener("b"));
		// Attaching a to the same code again is ignored, so a runs once per 101 event.
		MessageDispatcher.attachEventListener((short) 101, a);
		MessageDispatcher.attachEventListener((short) 102, a);

		MessageDispatcher.dispatchEventMessage((short) 101);
		DataBundle bundle = new DataBundle((short) 102, "BT+VOL");
		bundle.setInt("volume", 7);
		MessageDispatcher.dispatchEventMessage(bundle);
		MessageDispatcher.dispatchEventMessage((short) 103);
		// Event 103 has no listener and adds nothing; a dispatch by code alone carries null
		// content.
		assertEquals("a101=null00 b101=null00 a102=BT+VOL70 ", log.toString());

		log.setLength(0);
		// The two-argument form detaches a from 101 only, so a still gets 102.
		MessageDispatcher.detachEventListener(a, (short) 101);
		MessageDispatcher.dispatchEventMessage((short) 101);
		MessageDispatcher.dispatchEventMessage((short) 102);
		assertEquals("b101=null00 a102=null00 ", log.toString());

		log.setLength(0);
		MessageDispatcher.attachEventListener((short) 101, a);
		// The one-argument form detaches a from every code.
		MessageDispatcher.detachEventListener(a);
		MessageDispatcher.dispatchEventMessage((short) 101);
		MessageDispatcher.dispatchEventMessage((short) 102);
		assertEquals("b101=null00 ", log.toString());
	}

	@Test
	public void actionsTakeTheirHighByteFirstCodeAndEachListenerReadsFromAfterIt() {
		ActionListener first = intReader("first");
		MessageDispatcher.attachActionListener((short) 0x0102, first);
		MessageDispatcher.attachActionListener((short) 0x0102, intReader("second"));
		MessageDispatcher.attachActionListener((short) 0x0102, first);
		// 0x0201 is the byte-swapped code; it never runs, which shows the code is read high byte
		// first.
		MessageDispatcher.attachActionListener((short) 0x0201, intReader("swapped"));
		DataEncoder encoder = new DataEncoder();
		encoder.putShort((short) 0x0102);
		encoder.putInt(7);
		encoder.putInt(-2);
		byte[] message = encoder.getBuffer();

		MessageDispatcher.dispatchActionMessage(new DataDecoder(message));
		MessageDispatcher.detachActionListener(first);
		MessageDispatcher.dispatchActionMessage(new DataDecoder(message));
		// Both listeners read 7, so each one starts just after the code, not where the one before
		// stopped; first runs once despite two attaches and is gone on the second dispatch.
		assertEquals("first7 second7 second7 ", log.toString());
	}

	@Test
	public void encoderLayoutIsBigEndianAndDecodesBackInOrder() {
		DataEncoder encoder = new DataEncoder();
		encoder.putByte((byte) -1);
		encoder.putBoolean(true);
		encoder.putShort((short) -2);
		encoder.putInt(Integer.MIN_VALUE + 1);
		encoder.putLong(0x0102030405060708L);
		encoder.putFloat(1.5f);
		encoder.putDouble(-0.25);
		encoder.putString("BT+LED-03");
		encoder.putBoolean(false);
		byte[] buf = encoder.getBuffer();

		// The string takes a 4-byte length and then its 9 bytes.
		assertEquals(1 + 1 + 2 + 4 + 8 + 4 + 8 + 4 + 9 + 1, buf.length);
		// -2 as a short is ff fe and MIN_VALUE + 1 is 80 00 00 01, so values are written high byte
		// first; true is stored as 1.
		assertArrayEquals(new byte[] { -1, 1, -1, -2, -128, 0, 0, 1, 1, 2, 3, 4, 5, 6, 7, 8 }, Arrays.copyOf(buf, 16));
		// The string's length field starts at offset 1 + 1 + 2 + 4 + 8 + 4 + 8 = 28.
		assertArrayEquals(new byte[] { 0, 0, 0, 9, 'B' }, Arrays.copyOfRange(buf, 28, 33));
		DataDecoder decoder = new DataDecoder(buf);
		assertEquals(-1, decoder.getByte());
		decoder.reset();
		assertEquals(-1, decoder.getByte());
		assertTrue(decoder.getBoolean());
		assertEquals(-2, decoder.getShort());
		assertEquals(Integer.MIN_VALUE + 1, decoder.getInt());
		assertEquals(0x0102030405060708L, decoder.getLong());
		assertEquals(1.5f, decoder.getFloat(), 0f);
		assertEquals(-0.25, decoder.getDouble(), 0);
		assertEquals("BT+LED-03", decoder.getString());
		assertFalse(decoder.getBoolean());
		// 80 00 00 00 00 00 00 02 read high byte first from offset 0 is Long.MIN_VALUE plus 2.
		assertEquals(Long.MIN_VALUE + 2, ByteUtil.bytesToLong(new byte[] { -128, 0, 0, 0, 0, 0, 0, 2 }, 0));
	}

	@Test
	public void bitsAndUnicodeConvertHighFirst() {
		byte[] bits = ByteUtil.byteToBit((byte) 0xA5);
		assertArrayEquals(new byte[] { 1, 0, 1, 0, 0, 1, 0, 1 }, bits);
		assertEquals((byte) 0xA5, ByteUtil.bitToByte(bits));
		assertEquals((byte) 0x81, ByteUtil.bitToByte(new byte[] { 1, 0, 0, 0, 0, 0, 0, 1 }));
		// Escaped text, or raw bytes taken in pairs with the high byte first: 70 6f is one
		// character and 00 41 is A; an odd byte count gives null.
		assertEquals("\u706fA", ByteUtil.convertUnicodeToString("\\u706f\\u0041"));
		assertEquals("\u706fA", ByteUtil.convertUnicodeToString(new byte[] { 0x70, 0x6f, 0, 0x41 }));
		assertNull(ByteUtil.convertUnicodeToString(new byte[] { 0x70, 0x6f, 0 }));
	}

	@Test
	public void tintModeCodesFollowTheFrameworkAndOthersKeepTheDefault() {
		// 3, 5, 9, 14, 15 and 16 map to the framework's modes; 0, 10 and -1 fall back to the
		// default passed in, XOR here.
		int[] codes = { 3, 5, 9, 14, 15, 16, 0, 10, -1 };
		PorterDuff.Mode[] modes = { PorterDuff.Mode.SRC_OVER, PorterDuff.Mode.SRC_IN, PorterDuff.Mode.SRC_ATOP,
				PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.SCREEN, PorterDuff.Mode.ADD,
				PorterDuff.Mode.XOR, PorterDuff.Mode.XOR, PorterDuff.Mode.XOR };
		for (int i = 0; i < codes.length; i++) {
			assertEquals("code " + codes[i], modes[i], DrawableCompat.parseTintMode(codes[i], PorterDuff.Mode.XOR));
		}
	}
}
