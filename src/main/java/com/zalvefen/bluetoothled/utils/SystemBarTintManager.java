/*
 * Adds one full-width view, as tall as the status bar, to the top of the activity's decor view.
 * Its colour and visibility are then set through the two setters, which both act on that one view.
 */
package com.zalvefen.bluetoothled.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the translucent status bar: a view of the status bar's height at the top of the
 * window's decor view.
 */
public class SystemBarTintManager {

	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		Resources res = activity.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		// When the platform dimension is not found the identifier is 0 and the tint view gets zero
		// height.
		int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		mStatusBarTintView = new View(activity);
		mStatusBarTintView.setLayoutParams(params);
		// hidden until setStatusBarTintEnabled(true)
		mStatusBarTintView.setVisibility(View.GONE);
		// Added as the last child, so it is drawn above the content.
		decorView.addView(mStatusBarTintView);
	}

	public void setStatusBarTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
}
