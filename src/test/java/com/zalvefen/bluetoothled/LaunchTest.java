package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;

public class LaunchTest extends AppTestCase {

	@Test
	public void startUpAsksForBluetoothAndShowsTabsUnderTheSplash() {
		startApp(false);

		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		TabHost tabHost = (TabHost) activity.findViewById(R.id.tabhost);
		assertEquals(5, tabHost.getTabWidget().getTabCount());
		assertNotNull(activity.findViewById(R.id.splashView));
		assertSame(service, activity.getBluetoothService());
	}
}
