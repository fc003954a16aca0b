/*
 * Drives a Bluetooth LED light from one screen: a title bar sits above a single swappable panel,
 * which is either the main control panel or one of four sub-panels (color pick, shake, camera
 * pick, scene). onCreateView builds this hierarchy once and reuses it, registers for dispatcher
 * events, and asks the light for its status. Clicks either toggle the light through
 * BluetoothController using the last stored color, or swap the main panel for a sub-panel with a
 * slide-in animation. Dispatcher events come back through handleEvent, which repaints the switch
 * icon or the title on the UI thread. The voice overlay is added to the activity's layout rather
 * than to rootView.
 */
package com.zalvefen.bluetoothled;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothProfile;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvefen.bluetoothled.bluetooth.BluetoothController;
import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventCallback;
import com.zalvefen.bluetoothled.event.EventMessage;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.mgr.DataMgr;
import com.zalvefen.bluetoothled.modelview.CameraPickColorView;
import com.zalvefen.bluetoothled.modelview.ColorPickView;
import com.zalvefen.bluetoothled.modelview.ColorShakeView;
import com.zalvefen.bluetoothled.modelview.SceneModeView;
import com.zalvefen.bluetoothled.modelview.VoiceControlView;
import com.zalvefen.bluetoothled.utils.Utils;

/**
 * Layouts are inflated with a null parent so they can be detached and reattached freely, which is
 * what triggers this lint warning.
 */
@SuppressLint("InflateParams")
public class LightFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener, EventCallback.EventListener {

	/**
	 * Children of rootView are the title bar plus exactly one panel at a time; isViewShow and
	 * isInMainView read the current screen from that.
	 */
	private LinearLayout rootView = null;
	private View lightMainView = null;
	private View viewTabTitle = null;
	private View voiceControlView= null;

	private Button main = null;
	private Button voice = null;
	private TextView titleTextView = null;

	private Button colorpickButton = null;
	private Button colorshakeButton = null;
	private Button scenemodeButton = null;
	private Button camerapickcolorButton = null;
	private ImageView open_light = null;

	/**
	 * Each wrapper is built once around its own inflated layout and kept for the life of the
	 * fragment, so its state survives panel swaps.
	 */
	private ColorPickView colorPickView = null;
	private ColorShakeView colorShakeView = null;
	private CameraPickColorView cameraPickView = null;
	private SceneModeView sceneModeView = null;
	private VoiceControlView voiceModelView= null;

	/**
	 * Builds the hierarchy on the first call only, then reattaches and refreshes the same views on
	 * each later call.
	 */
	@Override
	/**
	 * rootView   --->  viewTabTitle
	 * 			   |
	 * 			   |
	 * 			   |-->  lightMainView  --->  colorPickView
	 * 			   							|
	 *  							    	|-->   colorShakeView
	 *  							   		|
	 *  										|-->  CameraPickColorView
	 *  										|
	 *  									    |-->  SceneModeView
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Skipping inflation on later calls keeps whichever sub-panel was showing when the
		// previous view was destroyed.
		if (rootView == null) {
			rootView = (LinearLayout) inflater.inflate(
					R.layout.light_fragment_main, null);
			viewTabTitle = rootView.findViewById(R.id.tabtitle);
			main = (Button) viewTabTitle.findViewById(R.id.back);
			voice=(Button)viewTabTitle.findViewById(R.id.voicecontrol);
			titleTextView = (TextView) viewTabTitle
					.findViewById(R.id.titleTextView);
			viewTabTitle.findViewById(R.id.refresh)
					.setVisibility(View.INVISIBLE);
			
			lightMainView = rootView.findViewById(R.id.item_control_view);
			View color = inflater.inflate(R.layout.light_fragment_colorpick,
					null);
			View colorShakeLayout = inflater.inflate(
					R.layout.light_fragment_shake, null);
			View cameraLayout = inflater.inflate(R.layout.light_fragment_camera,
					null);
			View sceneModeLayout = inflater.inflate(
					R.layout.light_fragment_scene, null);
			// Kept as a field because onClick adds and removes this view on the activity's layout,
			// not on rootView.
			voiceControlView=inflater.inflate(R.layout.voice_control_view, null);
			
			
			colorPickView = new ColorPickView(color);
			colorShakeView = new ColorShakeView(colorShakeLayout);
			cameraPickView = new CameraPickColorView(cameraLayout);
			sceneModeView = new SceneModeView(sceneModeLayout);
			voiceModelView=new VoiceControlView(voiceControlView);
			
			
			open_light = (ImageView) lightMainView
					.findViewById(R.id.open_light);
			colorpickButton = (Button) lightMainView
					.findViewById(R.id.colorpick);
			colorshakeButton = (Button) lightMainView
					.findViewById(R.id.colorshake);
			camerapickcolorButton = (Button) lightMainView
					.findViewById(R.id.camerapickcolor);
			scenemodeButton = (Button) lightMainView
					.findViewById(R.id.scenemode);
			open_light.setOnClickListener(this);
			colorpickButton.setOnClickListener(this);
			colorshakeButton.setOnClickListener(this);
			camerapickcolorButton.setOnClickListener(this);
			scenemodeButton.setOnClickListener(this);
			// Lets a click on the overlay's own root view reach onClick.
			voiceControlView.setOnClickListener(this);
			
			open_light.setOnTouchListener(this);
			main.setOnClickListener(this);
			main.setOnTouchListener(this);
			voice.setOnClickListener(this);
			voice.setOnTouchListener(this);
			
		}
		// A reused rootView may still belong to the old container; returning a view that already
		// has a parent makes Android throw IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// event ids handled in handleEvent
		MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightRGBWGet, this);
		MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLEDChangedNotify, this);
		MessageDispatcher.attachEventListener(EventMessage.event_bluetooth_connected, this);
		MessageDispatcher.attachEventListener(EventMessage.event_bluetooth_disconnected, this);
		MessageDispatcher.attachEventListener(EventMessage.event_bluetooth_connecting, this);
		// Syncs the switch icon with DataMgr right away instead of waiting for the next light
		// event.
		refreshView();

		// map the bluetooth state to a title: 1 plain, 4 connecting, 2 closed
		if (MainTabHostActivity.getActivity().getBluetoothService() != null) {
			int state = MainTabHostActivity.getActivity()
					.getBluetoothService().getBluetoothState();
			if (state == BluetoothProfile.STATE_CONNECTED) {
				refreshTitleView(1);
			} else if (state == BluetoothProfile.STATE_CONNECTING) {
				refreshTitleView(4);
			} else {
				refreshTitleView(2);
			}
		} else {
			refreshTitleView(2);
		}

		// The voice button belongs on the main panel only; onClick hides it when a sub-panel
		// opens.
		if(isInMainView()){
			voice.setVisibility(View.VISIBLE);
		}
		// Reruns setup for a sub-panel that was on screen when the view was recreated.
		if (isViewShow(colorPickView.getRootView())) {
			colorPickView.refreshView();
		}
		if (isViewShow(colorShakeView.getRootView())) {
			colorShakeView.init();
		}
		
		/** 获取灯的状态 **/
		BluetoothController.getInstance().getLightStatus();
		// The status request is not awaited here; the returned rootView may show stale state until
		// an event triggers refreshView.
		return rootView;
	}

	/**
	 * Posts to the UI thread so it can be called from dispatcher callbacks on any thread;
	 * getActivity() must be non-null, so the fragment must be attached.
	 */
	public void refreshView() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (DataMgr.getInstance().isLightOpen) {
					open_light.setImageResource(R.drawable.switchonboy);
				} else {
					open_light.setImageResource(R.drawable.switchoffboy);
				}
				// Refreshes the color picker only when a view with that id is in the current tree.
				if(rootView.findViewById(R.id.color_picker_view) != null){
					colorPickView.refreshView();
				}
			}
		});

	}

	/**
	 * Compares its argument against the three Bluetooth event constants; any other value leaves
	 * the title unchanged. Each title is the light string, plus a suffix for closed or connecting.
	 */
	private void refreshTitleView(final int event) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (event == EventMessage.event_bluetooth_connected) {
					titleTextView.setText(getResources().getString(
							R.string.light));
				} else if (event == EventMessage.event_bluetooth_disconnected) {
					titleTextView.setText(getResources().getString(
							R.string.light)
							+ getResources().getString(
									R.string.device_has_been_close));
				} else if (event == EventMessage.event_bluetooth_connecting) {
					titleTextView.setText(getResources().getString(
							R.string.light)
							+ getResources().getString(
									R.string.device_connecting));
				}
			}
		});
	}

	/** 用于判断当前rootview下指定所指定的view是否显示 **/
	public boolean isViewShow(View targetView) {
		// Checks only direct children of rootView, by identity, and ignores visibility; for
		// example, colorShakeView's root counts from the colorshake click until backToMainView
		// removes it.
		boolean result = false;
		for (int index = 0; index < rootView.getChildCount(); index++) {
			if (rootView.getChildAt(index) == targetView) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 用于判断当前是否处于Tab下的第一级子菜单，如：不是colorPickView，colorShakeView，
	 * cameraPickColView，sceneModeView等界面时，则为true，否则为false
	 */
	public boolean isInMainView() {
		// item_control_view is lightMainView's own id, so this is true exactly while the main
		// panel is attached.
		return rootView.findViewById(R.id.item_control_view) != null;
	}

	/** 返回主界面动画 **/
	public void backToMainView() {
		// Slides the main panel in from the left: the x offset goes from -width to 0 over 150 ms.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();

		display.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;

		TranslateAnimation ta = new TranslateAnimation(-width, 0f, 0f, 0f);
		ta.setDuration(150);

		// Keeps the title bar and main panel and removes other children. The shake panel gets
		// unInit before it is detached.
		for (int index = 0; index < rootView.getChildCount(); index++) {
			if (rootView.getChildAt(index) != lightMainView
					&& rootView.getChildAt(index) != viewTabTitle) {
				if (rootView.getChildAt(index) == colorShakeView.getRootView()) {
					colorShakeView.unInit();
				}
				rootView.removeViewAt(index);
			}
		}
		// lightMainView must not already be attached; the back branch of onClick calls this only
		// after isInMainView returns false.
		rootView.addView(lightMainView);
		lightMainView.startAnimation(ta);
	}

	/**
	 * Public entry point that opens the scene panel from outside, first detaching its root from
	 * any parent it still has.
	 */
	public void setupScenemodeView() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();

		display.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;

		TranslateAnimation ta = new TranslateAnimation(width, 0f, 0f, 0f);
		ta.setDuration(150);
		voice.setVisibility(View.INVISIBLE);
		rootView.removeView(lightMainView);
		ViewGroup parent = (ViewGroup) sceneModeView.getRootView().getParent();
		if (parent != null) {
			parent.removeView(sceneModeView.getRootView());
		}
		rootView.addView(sceneModeView.getRootView());
		sceneModeView.getRootView().startAnimation(ta);
		sceneModeView.init();
	}

	@Override
	public void onClick(View v) {
		// The right-to-left slide animation is built on every click, even when it goes unused. The
		// voice button is hidden first, and the branches that stay on the main panel or overlay
		// show it again.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();

		display.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;

		TranslateAnimation ta = new TranslateAnimation(width, 0f, 0f, 0f);
		ta.setDuration(150);
		voice.setVisibility(View.INVISIBLE);
		switch (v.getId()) {
		case R.id.open_light:
			voice.setVisibility(View.VISIBLE);
			// Toggling reuses the stored last color, so opening restores that color. When not
			// connected, the dispatcher event asks the UI to show a dialog and jump to Bluetooth.
			if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
				int lastColor = DataMgr.getInstance().last_light_color;
				int red = Color.red(lastColor);
				int green = Color.green(lastColor);
				int blue = Color.blue(lastColor);

				if (DataMgr.getInstance().isLightOpen)
					BluetoothController.getInstance().closeLight(red,
							green, blue);
				else
					BluetoothController.getInstance().openLight(red,
							green, blue);

				/** 获取灯的状态 **/
				BluetoothController.getInstance().getLightStatus();
			} else {
				MessageDispatcher.dispatchEventMessage(new DataBundle(
						EventMessage.event_ui_showdialog_and_jump_toBT, true));
			}

			break;
		case R.id.colorpick:
			// Order here: detach the main panel, request the light status, refresh the picker,
			// then attach and animate it.
			rootView.removeView(lightMainView);
			/** 获取灯的状态 **/
			BluetoothController.getInstance().getLightStatus();
			colorPickView.refreshView();
			rootView.addView(colorPickView.getRootView());

			colorPickView.getRootView().startAnimation(ta);
			break;
		case R.id.colorshake:
			rootView.removeView(lightMainView);
			rootView.addView(colorShakeView.getRootView());

			colorShakeView.getRootView().startAnimation(ta);
			// init runs after the panel is attached; backToMainView and onDestroyView call unInit
			// on the way out.
			colorShakeView.init();
			break;
		case R.id.camerapickcolor:
			// Without camera permission the main panel stays in place and only a toast is shown.
			if(!Utils.hasCameraPermission(getContext())){
				voice.setVisibility(View.VISIBLE);
				Toast.makeText(getContext(), getContext().getResources().getString(R.string.cameraDeny), Toast.LENGTH_SHORT).show();
				return;
			}
			rootView.removeView(lightMainView);
			rootView.addView(cameraPickView.getRootView());
			
			cameraPickView.getRootView().startAnimation(ta);
			cameraPickView.init();
			break;
		case R.id.scenemode:
			rootView.removeView(lightMainView);
			rootView.addView(sceneModeView.getRootView());
			
			sceneModeView.getRootView().startAnimation(ta);
			sceneModeView.init();
			break;
		// Inside a sub-panel, back returns to the main panel. On the main panel, it hands off to
		// the activity's splash animation.
		case R.id.back:
			if (!isInMainView()) {
				backToMainView();
				voice.setVisibility(View.VISIBLE);
			} else {
				MainTabHostActivity.getActivity().setupSplashWithAnimation();
			}
			break;
		case R.id.voicecontrol:
			voice.setVisibility(View.VISIBLE);
			// The overlay is added over the whole activity layout, and voiceModelView.init runs
			// after it is attached.
			MainTabHostActivity.getActivity().getLayout().addView(voiceControlView);
			voiceModelView.init();
			break;
		case R.id.voiceControllView:
			voice.setVisibility(View.VISIBLE);
			MainTabHostActivity.getActivity().getLayout().removeView(voiceControlView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		// Releases the shake panel if it is showing, and detaches from the dispatcher so
		// handleEvent stops running once the view is gone.
		super.onDestroyView();
		if (isViewShow(colorShakeView.getRootView())) {
			colorShakeView.unInit();
		}
		MessageDispatcher.detachEventListener(this);
	}

	@Override
	public void handleEvent(DataBundle bundle) {
		// Both light-data events just repaint the switch icon. Bluetooth events pass their own id
		// to refreshTitleView, which matches on those constants.
		short event = bundle.getEvent();
		if (event == EventMessage.event_ReceiveLightRGBWGet) {
			refreshView();
		} else if (event == EventMessage.event_ReceiveLEDChangedNotify) {
			refreshView();
		} else if (event == EventMessage.event_bluetooth_connected
				|| event == EventMessage.event_bluetooth_disconnected
				|| event == EventMessage.event_bluetooth_connecting) {
			refreshTitleView(event);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dims the pressed control to half alpha on down and restores it on up; returning false
		// lets the click still reach onClick.
		switch (v.getId()) {
		case R.id.open_light:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				open_light.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				open_light.setAlpha(1.0f);
			}
			break;
		case R.id.back:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				main.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				main.setAlpha(1.0f);
			}
			break;
		case R.id.voicecontrol:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				voice.setAlpha(0.5f);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				voice.setAlpha(1.0f);
			}
			break;
		}
		return false;
	}
}
