/*
 * Static helpers that write and read primitives in big-endian order, most significant byte first,
 * at a given offset in a byte array, plus string, bit and UTF-16 conversions. DataEncoder writes
 * with these and DataDecoder reads with them, so both sides share one layout. No method checks
 * bounds, so an offset too close to the array end throws ArrayIndexOutOfBoundsException.
 */
package com.zalvefen.bluetoothled.event;

public class ByteUtil {
	public static void boolToByte(byte[] buf, boolean b, int start) {
		buf[start] = (byte) (b ? 1 : 0);
	}
	public static boolean byteToBool(byte[] buf, int start) {
		// Only the byte 1 reads as true; any other value, such as 2, reads as false.
		return buf[start] == 1;
	}
	/**
	 * convert short to bytes
	 */
	public static void shortToBytes(byte[] buf,short s,int start) {
		buf[start] = (byte) ((s >> 8)&0xff);
		buf[start+1] = (byte) ((s)&0xff);
	}
	public static short bytesToShort(byte[] b, int start) {
		// Masking each byte stops sign extension, so bytes 0x12, 0xFF give 0x12FF. The cast back
		// to short makes 0xFF, 0xFF read as -1.
		return (short)((b[start] << 8 & 0xff00)
				| (b[start + 1] & 0xff));
	}

	public static void intToBytes(byte[] buf, int i, int start) {
		buf[start] = (byte) ((i >> 24)&0xff);
		buf[start + 1] = (byte) ((i >> 16)&0xff);
		buf[start + 2] = (byte) ((i >> 8)&0xff);
		buf[start + 3] = (byte) (i&0xff);
	}
	public static int bytesToInt(byte[] b, int start) {
		// The first byte is left unmasked because the shift by 24 pushes out its sign-extended
		// bits anyway.
		return (b[start] << 24) | ((b[start + 1] & 0xFF) << 16)
				| ((b[start + 2] & 0xFF) << 8) | (b[start + 3] & 0xFF);
	}


	public static long bytesToLong(byte[] b, int start) {
		return ((long)b[start] << 56) | (((long)(b[start + 1] & 0xFF)) << 48)
				| ((long)(b[start + 2] & 0xFF) << 40)
				| ((long)(b[start + 3] & 0xFF) << 32)
				| ((long)(b[start + 4] & 0xFF) << 24)
				| ((long)(b[start + 5] & 0xFF) << 16)
				| ((long)(b[start + 6] & 0xFF) << 8) | (long)(b[start + 7] & 0xFF);
	}
	public static void longToBytes(byte[] buf, long i,int start) {
		buf[start] = (byte) ((i >> 56)&0xFF);
		buf[start + 1] = (byte) ((i >> 48)&0xFF);
		buf[start + 2] = (byte) ((i >> 40)&0xFF);
		buf[start + 3] = (byte) ((i >> 32)&0xFF);
		buf[start + 4] = (byte) ((i >> 24)&0xFF);
		buf[start + 5] = (byte) ((i >> 16)&0xFF);
		buf[start + 6] = (byte) ((i >> 8)&0xFF);
		buf[start + 7] = (byte) (i&0xFF);
	}
	/**
	 * convert bytes to String
	 */
	public static String bytesToString(byte[] b, int start, int len) {
		// The platform default charset is used here and in stringToBytes, so both ends must share
		// it.
		return new String(b, start, len);
	}

	/**
	 * convert String to bytes
	 * @param s String
	 * @return bytes
	 */
	public static byte[] stringToBytes(String s) {
		return s.getBytes();
	}
	/**
	 * 1bytes = 8bit,将8bit转成1byte
	 */
	public static byte bitToByte(byte[] bit){
		byte b = 0;
		// Each entry is taken as one bit, most significant first, so {1,0,1} gives 5. Entries
		// other than 0 or 1, or arrays longer than 8, are not rejected and overflow the byte.
		for(int i=0; i<bit.length; i++) 
			b += bit[i] << (bit.length-1-i);
		return b; 
	}

	/**
	 * 1bytes = 8bit,将1byte转成8bit
	 */
	public static byte[] byteToBit(byte b){
		byte[] bit = new byte[8];
		for(int i=0; i<bit.length; i++) 
			bit[i] = (byte) ((b >> (bit.length-1-i)) & 0x01); 
		return bit;
	}

	/** 
	 * 将 Unicode 数据转化成 String 
	 * */  
	public static String convertUnicodeToString(String utfString){  
		StringBuilder sb = new StringBuilder();  
		String[] hex = utfString.split("\\\\u");   
		for(int i=0;i<hex.length;i++){ 
			 if(hex[i]!=null && !hex[i].equals(""))
				sb.append((char)Integer.parseInt(hex[i], 16));  
		}   
		return sb.toString();  
	}  
	public static String convertUnicodeToString(byte[] buf){
		// Each pair of bytes forms one big-endian char. An odd length returns null instead of a
		// partial string.
		if(buf.length%2==0){
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<buf.length;i=i+2){
				char c = (char) (((buf[i] & 0x00ff) << 8)| (buf[i+1] & 0x00ff));
				sb.append(c);
			}
			return sb.toString();
		}else{
			return null;
		}
	}
}
