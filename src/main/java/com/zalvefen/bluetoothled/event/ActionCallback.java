/*
 * Pairs a short action code with a listener that takes a DataDecoder. MessageDispatcher keeps
 * these in lists by action code and calls handleActionMessage when a matching message arrives.
 */
package com.zalvefen.bluetoothled.event;

public class ActionCallback{
	public interface ActionListener{
		public void handleAction(DataDecoder decoder);
	}

	public ActionListener listener;
	public short action;
	public ActionCallback(short action,ActionListener listener){
		this.listener = listener;
		this.action = action;
	}
	public void handleActionMessage(DataDecoder decoder){
		// A null listener turns handling into a no-op instead of throwing.
		if(listener!=null)
			listener.handleAction(decoder);
	}

	public ActionListener getListener() {
		return listener;
	}
	public void setListener(ActionListener listener) {
		this.listener = listener;
	}
	public short getAction() {
		return action;
	}
	public void setAction(short action) {
		this.action = action;
	}


}
