/*
 * Checks start-up after startApp(false): Bluetooth is asked to be enabled, five tabs sit under the
 * splash view, the activity uses the test's service, and a tint view colours the status bar.
 */
package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import org.junit.Test;

public class LaunchTest extends AppTestCase {

	@Test
	public void startUpAsksForBluetoothTintsTheStatusBarAndShowsTabsUnderTheSplash() {
		startApp(false);

		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		TabHost tabHost = (TabHost) activity.findViewById(R.id.tabhost);
		assertEquals(5, tabHost.getTabWidget().getTabCount());
		assertNotNull(activity.findViewById(R.id.splashView));
		assertSame(service, activity.getBluetoothService());
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The tint is the decor view's last child, shown in the tab bar's colour.
		View tint = decor.getChildAt(decor.getChildCount() - 1);
		assertEquals(View.VISIBLE, tint.getVisibility());
		assertEquals(activity.getResources().getColor(R.color.skin_tabbar_bg),
				((ColorDrawable) tint.getBackground()).getColor());
	}
}
