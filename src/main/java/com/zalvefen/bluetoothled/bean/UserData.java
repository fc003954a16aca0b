package com.zalvefen.bluetoothled.bean;

import com.zalvefen.bluetoothled.utils.FileUtils;

import java.util.ArrayList;

/**
 * Data kept between launches, saved with Gson by FileUtils. Only the public fields are saved;
 * the static instance is skipped by Gson.
 */
public class UserData {

	/**
	 * Filled on the first getInstance call and kept for the life of the process. The tests clear
	 * it through reflection to load afresh.
	 */
	private static UserData instance;

	// song names of the lamp's SD card, in the lamp's order
	public ArrayList<String> songList = new ArrayList<String>();

	// name of the last device connected
	public String connectDeviceName = "";

	/**
	 * The first call reads the saved data, so FileUtils.init must have run; with nothing saved a
	 * new empty instance is used.
	 */
	public static synchronized UserData getInstance() {
		if (instance == null) {
			instance = FileUtils.getInstance().getUserData();
			if (instance == null) {
				instance = new UserData();
			}
		}
		return instance;
	}
}
