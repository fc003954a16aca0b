/*
 * Pairs a short event code with a listener that takes a DataBundle. MessageDispatcher keeps these
 * in lists by event code and calls handleEventMessage on dispatch.
 */
package com.zalvefen.bluetoothled.event;

public class EventCallback {

	public interface EventListener{
		public void handleEvent(DataBundle bundle);
	}

	public EventListener listener;
	public short event;
	public EventCallback(short event,EventListener listener){
		this.listener = listener;
		this.event = event;
	}
	public void handleEventMessage(DataBundle bundle){
		// A null listener is skipped silently.
		if(listener!=null)
			listener.handleEvent(bundle);
	}
	public EventListener getListener() {
		return listener;
	}
	public void setListener(EventListener listener) {
		this.listener = listener;
	}
	public short getEvent() {
		return event;
	}
	public void setEvent(short event) {
		this.event = event;
	}
}
