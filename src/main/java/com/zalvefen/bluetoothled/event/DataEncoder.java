package com.zalvefen.bluetoothled.event;

/**
 * Appends primitives and length-prefixed strings to a growable byte array in the big-endian layout
 * DataDecoder reads. getBuffer returns a new array trimmed to the bytes written so far.
 */
public class DataEncoder {
	private byte[] buffer = null;
	private int index = 0;

	public DataEncoder() {
		buffer = new byte[4];
	}
	private void checkBuffer(int buflen) {
		// The array grows to exactly the size needed, so each append that overflows copies the
		// whole array. For example, an int followed by a short grows the 4-byte start to 6.
		if (buffer.length < index + buflen) {
			byte[] buf = new byte[index + buflen];
			System.arraycopy(buffer, 0, buf, 0, buffer.length);
			buffer = buf;
		}
	}
	public void putString(String str) {
		byte[] b = str.getBytes();
		// Reserving the length plus 4 up front means the nested putInt already finds room. Bytes
		// come from the default charset.
		checkBuffer(b.length + 4);
		putInt(b.length);
		for (int i = 0; i < b.length; i++)
			buffer[index++] = b[i];
	}
	public void putInt(int in) {
		checkBuffer(4);
		ByteUtil.intToBytes(buffer, in,index);
		index += 4;
	}
	public void putShort(short s){
		checkBuffer(2);
		ByteUtil.shortToBytes(buffer,s,index);
		index += 2;
	}
	public void putLong(long l){
		checkBuffer(8);
		ByteUtil.longToBytes(buffer,l,index);
		index += 8;
	}
	public void putBoolean(boolean b) {
		checkBuffer(1);
		ByteUtil.boolToByte(buffer,b,index);
		index += 1;
	}
	public void putByte(byte b){
		checkBuffer(1);
		buffer[index++] = b;
	}
	public void putDouble(double d){
		putLong(Double.doubleToLongBits(d));
	}
	public void putFloat(float f){
		putInt(Float.floatToIntBits(f));
	}

	public byte[] getBuffer(){
		byte[] bufferbyte = new byte[index];
		System.arraycopy(buffer, 0, bufferbyte, 0, bufferbyte.length);
		return bufferbyte;
	}
}
