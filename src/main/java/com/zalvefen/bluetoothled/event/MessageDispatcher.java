package com.zalvefen.bluetoothled.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import com.zalvefen.bluetoothled.event.ActionCallback.ActionListener;
import com.zalvefen.bluetoothled.event.EventCallback.EventListener;

/**
 * Routes messages to listeners through two static maps: one from event code to a list of
 * EventCallback, and one from action code to a list of ActionCallback. Callers attach a listener
 * under a code. A DataBundle or bare code then reaches every callback in that code's list in
 * attach order, and a DataDecoder is routed by the action code in its first two bytes. The maps
 * are shared across the process and nothing here synchronizes access to them. The private
 * constructor keeps the class from being instantiated.
 */
public class MessageDispatcher {
	@SuppressWarnings("unused")
	private MessageDispatcher() {

	}

	/**
	 * Event and action codes live in separate maps, so the same number can name an event and an
	 * action independently.
	 */
	private static HashMap<Short,ArrayList<EventCallback>> eventMap = new HashMap<Short,ArrayList<EventCallback>>();
	private static HashMap<Short,ArrayList<ActionCallback>> actionMap = new HashMap<Short,ArrayList<ActionCallback>>();

	public static void attachEventListener(short event,EventListener listener) {
		ArrayList<EventCallback> callbackList = eventMap.get(event);
		if(callbackList==null){
			callbackList = new ArrayList<EventCallback>();
			eventMap.put(event, callbackList);
		}
		for (int i = 0; i < callbackList.size(); i++) {
			EventCallback callback = callbackList.get(i);
			// Attaching the same listener twice under one code is ignored, so it runs once per
			// dispatch. Identity is checked by reference, not equals.
			if(callback.event==event && callback.listener == listener){
				return;
			}
		}
		EventCallback callback = new EventCallback(event,listener);
		callbackList.add(callback);

	}
	/**在结束页面时调用，以免有残留回调函数*/
	public static void detachEventListener(EventListener listener){
		Iterator<Entry<Short, ArrayList<EventCallback>>> iterator = eventMap.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<Short, ArrayList<EventCallback>> entry = iterator.next();
			ArrayList<EventCallback> array = entry.getValue();
			// Walking backwards lets remove(i) shift later elements without skipping any. Lists
			// that become empty stay in the map.
			for (int i = array.size()-1; i >= 0; i--) {
				if(array.get(i).listener == listener)
					array.remove(i);
			}
		}
	}
	/**
	 * Empty lists are left in the map.
	 */
	public static void detachEventListener(EventListener listener,short event){
		Iterator<Entry<Short, ArrayList<EventCallback>>> iterator = eventMap.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<Short, ArrayList<EventCallback>> entry = iterator.next();
			// The Short key is unboxed here, so codes are compared by value.
			if(event==entry.getKey()){
				ArrayList<EventCallback> array = entry.getValue();
				for (int i = array.size()-1; i >= 0; i--) {
					EventCallback callback = array.get(i);
					if(callback.listener == listener && callback.event==event)
						array.remove(i);
				}
			}
		}
	}
	public static void dispatchEventMessage(short event){
		ArrayList<EventCallback> callbackList = eventMap.get(event);
		if(callbackList!=null){
			// Listeners receive a bundle holding only the event code and null content. All
			// callbacks in the list share that one bundle instance.
			DataBundle bundle = new DataBundle(event,null);
			for (int i = 0; i < callbackList.size(); i++) {
				callbackList.get(i).handleEventMessage(bundle);
			}

		}
	}
	public static void dispatchEventMessage(DataBundle dataBundle){
		// A code with no attached listeners is dropped silently.
		ArrayList<EventCallback> callbackList = eventMap.get(dataBundle.getEvent());
		if(callbackList!=null){
			for (int i = 0; i < callbackList.size(); i++) {
				EventCallback callback = callbackList.get(i);
				callback.handleEventMessage(dataBundle);
			}
		}
	}

	/***********************action******************************************/
	public static void attachActionListener(short action,ActionListener listener) {
		ArrayList<ActionCallback> callbackList = actionMap.get(action);
		if(callbackList==null){
			callbackList = new ArrayList<ActionCallback>();
			actionMap.put(action, callbackList);
		}
		for (int i = 0; i < callbackList.size(); i++) {
			ActionCallback callback = callbackList.get(i);
			// As with events, a listener already attached under this action is not added twice.
			if(callback.listener == listener && callback.action==action){
				return;
			}
		}
		ActionCallback callback = new ActionCallback(action,listener);
		callbackList.add(callback);
	}
	public static void detachActionListener(ActionListener listener){
		Iterator<Entry<Short, ArrayList<ActionCallback>>> iterator = actionMap.entrySet().iterator();
		while(iterator.hasNext()){
			Entry<Short, ArrayList<ActionCallback>> entry = iterator.next();
			ArrayList<ActionCallback> array = entry.getValue();
			for (int i = array.size()-1; i >= 0; i--) {
				ActionCallback callback = array.get(i);
				if(callback.listener == listener)
					array.remove(i);
			}
		}
	}
	/**
	 * The first two bytes are taken as the action code. Every listener shares this decoder, and
	 * each one reads from just after the action code.
	 */
	public static void dispatchActionMessage(DataDecoder decoder){
		// Reading the code moves the decoder's cursor past the first two bytes.
		short action = decoder.getShort();
		ArrayList<ActionCallback> callbackList = actionMap.get(action);
		if(callbackList!=null){
			for (int i = 0; i < callbackList.size(); i++) {
				// Rewinding and re-reading the code before each callback undoes whatever the
				// previous listener consumed. Without it, the next listener would start where the
				// last one stopped.
				decoder.reset();
				decoder.getShort();
				callbackList.get(i).handleActionMessage(decoder);
			}
		}
	}

	/**
	 * Unlike detachEventListener, this removes the map entries themselves, not just the callbacks.
	 */
	public static void detachAllEvent(){
		eventMap.clear();
	}
	public static void detachAllAction(){
		actionMap.clear();
	}
	/**
	 * Every registration in both maps is gone afterwards, so listeners must attach again to
	 * receive anything.
	 */
	public static void detachAll(){
		eventMap.clear();
		actionMap.clear();
	}



}
