/*
 * Builds the about screen once, keeps the inflated view in rootView and hands that same view back
 * on every later onCreateView. The shared title bar shows the about title, with its voice control
 * and refresh buttons hidden. Back returns to the splash screen.
 */
package com.zalvefen.bluetoothled;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 关于界面
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

	private View rootView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			// Inflated without a parent so it is not attached here; adding it to the container is
			// left to the fragment manager.
			rootView = inflater.inflate(R.layout.about_fragment, null);
			rootView.findViewById(R.id.back).setOnClickListener(this);
			rootView.findViewById(R.id.voicecontrol).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.refresh).setVisibility(View.INVISIBLE);
			TextView title = (TextView) rootView.findViewById(R.id.titleTextView);
			title.setText(getActivity().getResources().getString(R.string.about));
		}
		// The kept view may still be attached to the previous container; it is detached before
		// being returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			MainTabHostActivity.getActivity().setupSplashWithAnimation();
			break;
		}
	}
}
