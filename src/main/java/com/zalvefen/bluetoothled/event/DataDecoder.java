package com.zalvefen.bluetoothled.event;

/**
 * Reads primitives and strings in sequence from a byte array, using ByteUtil's big-endian layout.
 * A cursor moves forward by the bytes each getter consumes, so reads must follow the order
 * DataEncoder wrote them in; reset rewinds to the start.
 */
public class DataDecoder {
	private byte[] buffer = null;
	private int index = 0;
	public DataDecoder(byte[] buf) {
		// A null array leaves buffer null, so any later read throws NullPointerException.
		if(buf!=null){
			buffer = buf;
		}
	}
	public String getString() {
		// A string is read as a 4-byte length followed by that many bytes.
		int length = getInt();
		return getString(length);
	}
	public String getString(int length){
		String str = ByteUtil.bytesToString(buffer, index, length);
		index += length;
		return str;
	}
	public int getInt() {
		int i = ByteUtil.bytesToInt(buffer, index);
		index += 4;
		return i;
	}
	public short getShort() {
		short s = ByteUtil.bytesToShort(buffer, index);
		index += 2;
		return s;
	}
	public byte getByte() {
		return buffer[index++];
	}
	public long getLong() {
		long s = ByteUtil.bytesToLong(buffer, index);
		index += 8;
		return s;
	}
	public boolean getBoolean() {
		boolean b = ByteUtil.byteToBool(buffer, index);
		index += 1;
		return b;
	}
	public void reset(){
		index = 0;
	}
	public double getDouble(){
		return Double.longBitsToDouble(getLong());
	}
	public float getFloat(){
		return Float.intBitsToFloat(getInt());
	}
	@Override
	protected DataDecoder clone() throws CloneNotSupportedException {
		// The copy shares the same array but starts at cursor 0, not at this decoder's position.
		return new DataDecoder(buffer);
	}


}
