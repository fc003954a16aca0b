/*
 * Hosts the app's five tab fragments under a full-screen splash launcher, binds the Bluetooth
 * service and turns its callbacks into MessageDispatcher events. onCreate shows only a logo, and a
 * runnable one second later asks for Bluetooth to be turned on, builds the tab and splash views,
 * attaches this activity to six dispatcher events, binds the service and removes the logo. Most
 * views and the service reference exist only after that runnable, so the other methods check
 * mService for null and rely on initView having run. A static reference to the latest instance
 * lets other classes reach these helpers through getActivity().
 */
package com.zalvefen.bluetoothled;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalvefen.bluetoothled.bean.UserData;
import com.zalvefen.bluetoothled.bluetooth.BluetoothController;
import com.zalvefen.bluetoothled.bluetooth.BluetoothListener;
import com.zalvefen.bluetoothled.bluetooth.BluetoothService;
import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventCallback;
import com.zalvefen.bluetoothled.event.EventMessage;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.mgr.DataMgr;
import com.zalvefen.bluetoothled.utils.FileUtils;
import com.zalvefen.bluetoothled.utils.SystemBarTintManager;
import com.zalvefen.bluetoothled.view.SplashView;
import com.zalvefen.soft.core.utils.AndroidUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "NewApi", "ResourceAsColor"  })
public class MainTabHostActivity extends FragmentActivity implements EventCallback.EventListener {
	private LinearLayout mainView;
	// Root container whose children stack in add order: the logo, then mainView, then splashView
	// above it, with waitingView added on top when shown.
	private FrameLayout layout;

	
	private View splashView;

	private LayoutInflater layoutInflater;

	private SplashView sView;

	// Set in onCreate and returned by getActivity(), so it always points at the most recently
	// created instance.
	private static MainTabHostActivity activity;

	private BluetoothService mService;

	private FragmentTabHost mTabHost;

	// Three parallel arrays indexed by tab position; the tab loop indexes all of them with
	// fragmentArray's length, so they must stay the same length and order.
	private Class<?> fragmentArray[] = { LightFragment.class,
			BluetoothFragment.class, AlarmFragment.class,
			SDCardFragment.class, AboutFragment.class };
	
	private int mImageViewArray[] = { R.drawable.light_main_btn,
			R.drawable.bluetooth_main_btn, R.drawable.alarm_main_btn,
			R.drawable.sdcard_main_btn,  R.drawable.about_main_btn };
	
	private int mTextviewArray[] = { R.string.light,
			R.string.bluetooth, R.string.alarm, R.string.sdcard,
			R.string.about};
	private AlertDialog dialog;

	private View logoView;

	private View waitingView;

	private static  Handler handler = new Handler() ;

	/** Called when the activity is first created. */
	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidUtils.checkSignandPackageName(this);
		// Assigned before the delayed runnable is posted because that runnable uses it as context,
		// as the event listener and as the service-binding owner.
		activity = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintColor(getResources().getColor(R.color.skin_tabbar_bg));
			tintManager.setStatusBarTintEnabled(true);

		}
		layout = new FrameLayout(this);
		// Lets the root frame pad itself so content is not drawn under the translucent status bar
		// set above.
		layout.setFitsSystemWindows(true);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(lp);
		layoutInflater = LayoutInflater.from(this);
		setContentView(layout);
		// The logo is the only child until the delayed start-up runs and removes it.
		logoView = layoutInflater.inflate(R.layout.logo, null);
		layout.addView(logoView);

		// Runs once after 1000 ms. initView must come before the listeners are attached, because
		// handlers such as showConnectDialog use mTabHost.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// // 判断是否可以使用蓝牙功能
				/* 获取本地的Bluetooth适配器 */
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				/* 如果蓝牙未开启，请求开启 */
				if (!adapter.isEnabled()) {
					Intent mIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					// Request code 1 is matched in onActivityResult, which re-initializes the
					// service once the user turns Bluetooth on.
					startActivityForResult(mIntent, 1);
				}
				DataMgr.getInstance().registerEventListener();
				FileUtils.init(activity);
				initView();
				// 1: connected, 2: disconnected, 4: connecting, 5: show connect dialog, 125: lamp's mode,
				// 136: show alarm dialog
				MessageDispatcher.attachEventListener(
						EventMessage.event_bluetooth_connected, activity);
				MessageDispatcher.attachEventListener(
						EventMessage.event_bluetooth_disconnected, activity);
				MessageDispatcher.attachEventListener(
						EventMessage.event_bluetooth_connecting, activity);
				MessageDispatcher.attachEventListener(
						EventMessage.event_ui_showdialog_and_jump_toBT, activity);
				MessageDispatcher.attachEventListener(
						EventMessage.event_ReceiveLightGetInterFaceUsed, activity);
				MessageDispatcher.attachEventListener(
						EventMessage.event_ReceiveAlarmStateNotify, activity);
				/** 绑定Service，建立连接 **/
				Intent btIntent = new Intent(activity, BluetoothService.class);
				// Binding is asynchronous; mService stays null until onServiceConnected fires.
				bindService(btIntent, connection, BIND_AUTO_CREATE);
				// Removed last, after initView has already added mainView and splashView, so the
				// splash is what the user sees next.
				layout.removeView(logoView);

			}
		},1000);
	}

	//切换语言
	public void switchLanguage(Locale locale){
		// Changes the shared Resources configuration in place; text already inflated keeps its old
		// language until it is loaded again.
		Configuration config = getResources().getConfiguration();//获得设置对象
		Resources resources = getResources();//获得res资源对象
		DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}
	private static void checkDay(){
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				long time = getTimeNetwork();
				Calendar cd = Calendar.getInstance();
				cd.set(2016, 6, 1);//过期时间
				if (time == 0) {
					time = System.currentTimeMillis();
				}
				if(time >= cd.getTimeInMillis()){
					System.exit(0);
				}
			}			
		}, 5000);
	}
	private static long getTimeNetwork(){
		try {
			URL url = new URL("http://www.baidu.com");
			HttpURLConnection urlCon = (HttpURLConnection) url.openConnection();
			urlCon.connect();    
			long time = urlCon.getDate();
			urlCon.disconnect();
			return time;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	public void setWaitingViewVisible(final boolean show){
		// Posted to the UI thread so any thread may call it. The getParent checks make repeated
		// calls with the same flag do nothing instead of adding the view twice. It needs initView
		// to have run, since waitingView is created there.
		this.runOnUiThread(new Runnable() {
			public void run() {
				if(show){
					if(waitingView.getParent() == null){
						layout.addView(waitingView);
					}
				}else{
					if(waitingView.getParent()!=null){
						layout.removeView(waitingView);
					}
				}
			}
		});
	
	}
	
	@SuppressLint("InflateParams")
	private void initView() {
		waitingView = layoutInflater.inflate(R.layout.loading_dialog_view, null);
		// Tapping the loading overlay dismisses it.
		waitingView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setWaitingViewVisible(false);
			}
		});
		mainView = (LinearLayout)layoutInflater.inflate(R.layout.main_tab_host, null);
		// 获得Tab实例
		mTabHost = (FragmentTabHost) mainView.findViewById(R.id.tabhost);
		// setup must run before any addTab call, and R.id.realtabcontent is where the selected
		// fragment is placed.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(R.color.white);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
			@Override
			public void onTabChanged(String tabId) {

			}});

		// Each tab's tag is its localized label, so tab ids follow the current language.
		for (int i = 0; i < fragmentArray.length; i++) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(
					getResources().getString(mTextviewArray[i])).setIndicator(
					getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		layout.addView(mainView);
		// Added after mainView, so the splash covers the tabs until an icon is tapped.
		splashView = layoutInflater.inflate(R.layout.splash, null);
		layout.addView(splashView);
		sView = (SplashView) splashView.findViewById(R.id.splashView);
		sView.setListener(new SplashView.onIconClickListener() {

			@Override
			public void onIconClick(int which) {
				// which 0 opens the first tab and asks the controller for the light status. 5 also
				// opens tab 0 and then calls setupScenemodeView on every LightFragment the manager
				// holds. Any other value is used directly as a tab index; for example, 3 opens the
				// SD card tab.
				if (which == 0) {
					mTabHost.setCurrentTab(which);
					BluetoothController.getInstance().getLightStatus();
				}else if(which == 5){
					mTabHost.setCurrentTab(0);
					List<Fragment > list =  getSupportFragmentManager().getFragments();
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).getClass() == LightFragment.class){
						LightFragment fragment = (LightFragment) list.get(i);
						fragment.setupScenemodeView();
					}
				}
			} else {
					mTabHost.setCurrentTab(which);
				}
				Display display = getWindowManager().getDefaultDisplay();
				final DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				// Slides the splash left by one screen width in 150 ms; on a 1080-pixel-wide
				// display it moves from x 0 to -1080.
				TranslateAnimation t = new TranslateAnimation(0,
						-metrics.widthPixels, 0, 0);
				t.setDuration(150);
				splashView.startAnimation(t);
				t.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Removed only after the slide ends so the motion stays visible. Once it
						// is gone, onBackPressed treats Back as a return to the splash.
						layout.removeView(splashView);
					}
				});
			}
		});

	}

	//从mainview 回到 splashview 应有动画效果：推出效果
	public void setupSplashWithAnimation() {
		Display display = getWindowManager().getDefaultDisplay();
		final DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// The reverse of the exit slide: the splash enters from one screen width to the left. It
		// is added to the top of the frame right after the animation starts.
		TranslateAnimation t = new TranslateAnimation(-metrics.widthPixels, 0, 0, 0);
		t.setDuration(150);
		splashView.startAnimation(t);
		layout.addView(splashView);
	}
	//没有动画
	public void setupMainView(int index){
		// Only switches the tab and leaves the splash as it is.
		mTabHost.setCurrentTab(index);
	}

	public BluetoothService getBluetoothService(){
		return mService;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Bluetooth was enabled on request
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				if (mService != null) {
					mService.initialize();
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	private View getTabItemView(int index) {
		// A fresh indicator view is inflated for each tab, with the icon and label taken from the
		// arrays at the same index.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		textView.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onBackPressed() {
		// If the splash is still attached, or not built yet while the logo shows, the user is on the
		// top screen and Back asks whether to exit. Otherwise Back returns to the splash instead of
		// leaving.
		boolean isBackorExit = splashView == null;
		// The splash counts as showing only while it is a direct child of the root frame.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if(layout.getChildAt(i) == splashView){
				isBackorExit = true;
				break;
			}
		}
		if(!isBackorExit){
			setupSplashWithAnimation();
		}else {
			AlertDialog dialog = new AlertDialog.Builder(getActivity())
					.setMessage(getResources().getString(R.string.wetherexit))
					.setPositiveButton(getResources().getString(R.string.sure),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The default Back behaviour runs only after the user confirms; Cancel
							// leaves the activity open.
							MainTabHostActivity.super.onBackPressed();
						}
					} )
					.setNegativeButton(getString(R.string.cancel), null)
					.setTitle(
							getResources().getString(R.string.hint)).create();
			dialog.show();
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// User data is saved on every pause, not only when the activity ends.
		FileUtils.getInstance().saveUserData(UserData.getInstance());
	}

	public static MainTabHostActivity getActivity() {
		return activity;
	}

	
	public boolean isBluetoothConnected() {
		// Reports false while the service is not bound.
		return mService != null ? mService.isBluetoothConnected():false;
	} 
	
	public boolean isTFCardMode(){
		if(mService != null && mService.isBluetoothConnected()){
			// True only when connected and the mode string in DataMgr equals "002".
			return "002".equals(DataMgr.getInstance().bt_mode);
		}
		return false ;
		
	}
	 
	// If the link is down, it returns false and also broadcasts a disconnected event, so listeners
	// react as if the connection had just dropped.
	public boolean write(byte[] bs) {
		if (mService != null && mService.isBluetoothConnected()) {
			return  mService.write(bs);
		} else {
			MessageDispatcher
					.dispatchEventMessage(EventMessage.event_bluetooth_disconnected);
		}
		return false ;
	}

	public FrameLayout getLayout(){
		return layout;
	}
	@Override
	protected void onDestroy() {
		DataMgr.getInstance().unregisterEventListener();
		// Removes this activity from every dispatcher event it was attached to.
		MessageDispatcher.detachEventListener(this);
		// The service is bound by the delayed start-up, the same run that builds splashView.
		if (splashView != null)
			this.unbindService(connection);
		super.onDestroy();
		// Ends the whole process after destruction, so static state such as activity and handler
		// does not carry over into a new instance.
		System.exit(0);
	}
	/** Defines callbacks for service binding, passed to bindService() */
	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The listener is cleared and the service told to disconnect before the reference is
			// dropped, so no callbacks reach this activity afterwards.
			mService.setBluetoothListener(null);
			mService.onDisconnect();
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Expects the local binder exposed by BluetoothService, which gives direct access to
			// the service object.
			mService = ((BluetoothService.BTBinder) service).getService();
			mService.setBluetoothListener(bluetoothListener);
			// Runs on every bind; onActivityResult repeats it when Bluetooth is turned on later.
			mService.initialize();
		}

	};
	// Forwards service callbacks as dispatcher events, with read data and the connected device as
	// the bundle content. Write notifications are ignored.
	private BluetoothListener bluetoothListener = new BluetoothListener() {
		@Override
		public void onBluetoothWriteData(byte[] buf) {
			
		}		
		@Override
		public void onBluetoothReadData(byte[] buf) {
			 DataBundle bundle = new DataBundle(EventMessage.event_bluetooth_read_data, buf);
			 MessageDispatcher.dispatchEventMessage(bundle);
		}
		@Override
		public void onBluetoothDisconnected() {
			MessageDispatcher.dispatchEventMessage(EventMessage.event_bluetooth_disconnected);
		}
		@Override
		public void onBluetoothConnected(BluetoothDevice device) {
			DataBundle bundle = new DataBundle(EventMessage.event_bluetooth_connected, device);
			MessageDispatcher.dispatchEventMessage(bundle);
			// Right after announcing the connection, the controller is asked for the device's
			// mode.
			BluetoothController.getInstance().getBTMode();
		}		
		@Override
		public void onBluetoothConnecting() {
			MessageDispatcher.dispatchEventMessage(EventMessage.event_bluetooth_connecting);
		}
	};
	public void showConnectDialog(final boolean jumpToBlueTooth){
				// The dialog is built once and reused, and the isShowing check keeps a second call
				// from showing it twice.
				if(dialog == null){
					dialog = new AlertDialog.Builder(getActivity())
					.setMessage(getResources().getString(R.string.pleaseConnect))
					.setPositiveButton(getResources().getString(R.string.sure), null)
							.setTitle(getResources().getString(R.string.hint)).create();
				}
				if (!dialog.isShowing()) {
					dialog.show();
				}
				if(jumpToBlueTooth){
					// Index 1 is the Bluetooth tab in fragmentArray.
					setupMainView(1);
				}
	}
	public void showDialogChangeToTFCardMode(final Runnable runnable) {
		// Posted to the UI thread so the dialog can be requested from any thread. The runnable
		// runs only on the positive button; Cancel just closes the dialog.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				new AlertDialog.Builder(getActivity())
				.setTitle(getResources().getString(R.string.hint))
				.setMessage(
						getResources().getString(R.string.change_to_tf_card_mode))
				.setPositiveButton(
						getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								if (runnable != null) {
									runnable.run();
								}
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.cancel), null)
				.show();
				
			}
		});
	
		
	}
	
	@Override
	public void handleEvent( final DataBundle bundle) {
		// The event id is read on the calling thread; the content is read inside the UI runnable.
		final short event = bundle.getEvent();
		this.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				switch (event) {
					// Connected and disconnected are attached in start-up but need no action here.
					case EventMessage.event_bluetooth_connected:
						break;
					case EventMessage.event_bluetooth_disconnected:
						break;
					case EventMessage.event_ui_showdialog_and_jump_toBT:
						// The content for this event must be a Boolean, since it is cast and
						// unboxed.
						boolean jumpToBlueTooth = (Boolean)bundle.getContent();
						showConnectDialog(jumpToBlueTooth);
						break;
					case EventMessage.event_ReceiveAlarmStateNotify:
						// A new dialog is built for each notification, so repeated notifications
						// each show their own prompt.
						final AlertDialog dialog = new AlertDialog.Builder(MainTabHostActivity.this)
								.setTitle(getString(R.string.hint))
								.setMessage(getString(R.string.hint_close_alarm))
								.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										BluetoothController.getInstance().stopAlarm();
									}
								})
								.setNegativeButton(getString(R.string.cancel), null)
								.create();
						dialog.show();
						break;
										
					case EventMessage.event_ReceiveLightGetInterFaceUsed:
						// 切换到002模式
						if(!"002".equals(DataMgr.getInstance().bt_mode)){
							showDialogChangeToTFCardMode(new Runnable() {
								
								@Override
								public void run() {
									DataMgr.getInstance().bt_mode_temp = "002";
									BluetoothController.getInstance().setMusicMode("002");
								}
							});
						}
						break;
					default:
				}
			}
		});
	}

}
