package com.zalvefen.bluetoothled;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Locale;

public class LanguageTest extends AppTestCase {

	@Test
	public void switchLanguageSetsTheResourcesLocale() {
		startApp(true);
		// Switching changes the locale in the resources' configuration, which getString then
		// follows.
		activity.switchLanguage(Locale.CHINA);
		assertEquals(Locale.CHINA, activity.getResources().getConfiguration().getLocales().get(0));
		// the app's strings have no translations; the framework's show the locale in use
		assertEquals("取消", activity.getString(android.R.string.cancel));
		activity.switchLanguage(Locale.ENGLISH);
		assertEquals("Cancel", activity.getString(android.R.string.cancel));
	}
}
