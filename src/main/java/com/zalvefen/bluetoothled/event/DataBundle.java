/*
 * A typed key-value bag backed by a HashMap, passed as the payload to event listeners. The event
 * code and content are kept under the reserved keys "event" and "content", so typed setters using
 * those keys overwrite them. Each typed getter casts the stored value and returns the default when
 * the key is absent. It throws ClassCastException when the key holds another type, for example
 * reading with getInt a value stored by setShort.
 */
package com.zalvefen.bluetoothled.event;

import java.util.HashMap;
import java.util.Map;

public class DataBundle {
	private Map<String,Object> map = new HashMap<String,Object>();

	public DataBundle(){

	}
	public DataBundle(short event,Object content) {
		map.put("event", event);
		map.put("content", content);
	}
	/**
	 * For a String argument Java picks this overload over the Object one; both store the content
	 * the same way.
	 */
	public DataBundle(short event,String content){
		map.put("event", event);
		map.put("content", content);
	}


	public void setEvent(short event){
		map.put("event", event);
	}
	public short getEvent(){
		// Unboxing throws NullPointerException when no event was set, as after the no-argument
		// constructor.
		return (Short)map.get("event");
	}

	public void setContent(Object content){
		map.put("content", content);
	}
	@SuppressWarnings("unchecked")
	public <T> T getContent(){
		return (T) map.get("content");
	}
	public void setInt(String key,int value){
		map.put(key, value);
	}
	public int getInt(String key){
		return getInt(key, 0);
	}
	public int getInt(String key,int defaultVal){
		Integer val = (Integer)map.get(key);
		if(val != null){
			return val;
		}
		return defaultVal;
	}
	public void setFloat(String key,float value){
		map.put(key, value);
	}
	public float getFloat(String key){
		return getFloat(key, 0f);
	}
	public float getFloat(String key,float defaultVal){
		Float val = (Float)map.get(key);
		if(val != null){
			return val;
		}
		return defaultVal;
	}
	public void setChar(String key,char value){
		map.put(key, value);
	}
	public char getChar(String key){
		// The default is the digit character '0', not the zero char.
		return getChar(key, '0');
	}
	public char getChar(String key,char defaultVal){
		Character val = (Character)map.get(key);
		if(val != null){
			return val;
		}
		return defaultVal;
	}
	public void setLong(String key,long value){
		map.put(key, value);
	}
	public long getLong(String key){
		return getLong(key, 0);
	}
	public long getLong(String key,long defaultVal){
		Long val = (Long)map.get(key);
		if(val != null){
			return val;
		}
		return defaultVal;
	}
	public void setDouble(String key,double value){
		map.put(key, value);
	}
	public double getDouble(String key){
		return getDouble(key,0);
	}
	public double getDouble(String key,double defaultVal){
		Double val = (Double)map.get(key);
		if(val != null){
			return val;
		}
		return defaultVal;
	}
	public void setShort(String key,short value){
		map.put(key, value);
	}
	public short getShort(String key){
		return getShort(key, (short)0);
	}
	public short getShort(String key,short defaultVal){
		Short val = (Short)map.get(key);
		if(val != null){
			return val;
		}
		return defaultVal;
	}
	public void setBoolean(String key,boolean value){
		map.put(key, value);
	}
	public boolean getBoolean(String key,boolean defaultVal){
		Boolean val = (Boolean)map.get(key);
		if(val != null){
			return val;
		}
		return defaultVal;
	}
	public boolean getBoolean(String key){
		return getBoolean(key, false);
	}

}
