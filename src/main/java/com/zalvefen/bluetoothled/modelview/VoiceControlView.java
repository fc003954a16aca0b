/*
 * Drives voice control: holding the voice button starts the speech recognizer and releasing it
 * stops it, if audio recording is permitted. Recognized text is scanned for keywords loaded from
 * the dic_zh asset, and each keyword found is run as a Bluetooth command. Most commands that
 * change light, playback or volume are followed by a status query. The waiting view shows while
 * the recognizer is computing and hides on a result or an error. init fades out the hint over two
 * seconds.
 */
package com.zalvefen.bluetoothled.modelview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Toast;

import com.zalvefen.bluetoothled.MainTabHostActivity;
import com.zalvefen.bluetoothled.R;
import com.zalvefen.bluetoothled.bluetooth.BluetoothController;
import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventMessage;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.mgr.DataMgr;
import com.zalvefen.bluetoothled.utils.Utils;
import com.zalvefen.bluetoothled.voice.AndroidVoiceRecognizer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class VoiceControlView {

	private View view;
	private View hintView;
	private Button voice;
	private AndroidVoiceRecognizer recognizer;
	private ArrayList<String> keywordArray;

	@SuppressLint("InflateParams")
	public VoiceControlView(View rootView) {
		this.view = rootView;

		hintView = view.findViewById(R.id.hintView);
		voice = (Button) view.findViewById(R.id.voiceView);
		voice.setClickable(true);

		voice.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					voice.setAlpha(0.5f);
					// Permission is checked on every press, so a permission granted later takes
					// effect without recreating the view; without it, a short toast reports the
					// denial.
					if (Utils.hasPermission(view.getContext(),
							Manifest.permission.RECORD_AUDIO))
						recognizer.startListening();
					else {
						Toast.makeText(
								view.getContext(),
								view.getResources().getString(
										R.string.record_audio_deny),
								Toast.LENGTH_SHORT).show();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					voice.setAlpha(1.0f);
					// Stopping happens under the same permission check as starting, so stop is
					// only called when a press could have started listening.
					if (Utils.hasPermission(view.getContext(),
							Manifest.permission.RECORD_AUDIO))
						recognizer.stopListening();
					break;
				}

				// Returning false lets the button's own press handling continue after the alpha
				// change.
				return false;
			}
		});

		// The device is asked for its play state, light status and volume once, when the view is
		// constructed.
		BluetoothController.getInstance().getPlayState();
		BluetoothController.getInstance().getLightStatus();
		BluetoothController.getInstance().getVolumn();

		// The keywords are loaded before the recognizer is created; onResults reads keywordArray
		// when it matches recognized text.
		initKeyWordArray();
		recognizer = new AndroidVoiceRecognizer(view.getContext());

		recognizer.setVoiceListener(new AndroidVoiceRecognizer.VoiceListener() {

			@Override
			public void onResults(String result) {
				MainTabHostActivity.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MainTabHostActivity.getActivity().setWaitingViewVisible(false);
					}
				});
				String voiceResult = result;
				if(voiceResult==null || voiceResult.equals("")){					
					return;
				}
				// Collect each known keyword once, removing it from the remaining text
				ArrayList<String> commandArray = new ArrayList<String>();
				// Keywords are checked in file order, and each match is cut out of the remaining
				// text. If the text holds keywords A and B, A is added and removed, then B, and
				// the loop stops as soon as only blanks remain. Cutting out a longer match first
				// keeps a shorter keyword inside it from matching again.
				for(int i=0; i<keywordArray.size(); i++) {

					String keyString = keywordArray.get(i);
					if(voiceResult.contains(keyString) && !commandArray.contains(keyString)){
						commandArray.add(keyString);
						voiceResult = voiceResult.replace(keyString, "");
					}

					if(voiceResult.trim().equals(""))
						break;
				}			
				// Commands run in the order of the keyword file, not the order in which they were
				// spoken.
				for(int i=0; i<commandArray.size(); i++) {
					handleCommand(commandArray.get(i));	
				}	
			}

			@Override
			public void onPartialResults(String result) {
			}

			@Override
			public void onError(int err) {
				MainTabHostActivity.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MainTabHostActivity.getActivity().setWaitingViewVisible(false);
					}
				});			
			}

			@Override
			public void onCalculate() {
				MainTabHostActivity.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						MainTabHostActivity.getActivity().setWaitingViewVisible(true);
					}
				});			
			}

			@Override
			public void onGetVoiceValue(float v) {

			}
		});
	}

	private void handleCommand(String command){

		System.err.println("command : "+ command +"  play : "+DataMgr.getInstance().isMusicPause);

		// The connection is checked per command, so several commands spoken while disconnected
		// dispatch the dialog event several times.
		if(!MainTabHostActivity.getActivity().isBluetoothConnected()){
			MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
			return;
		}

		if(command.equals("开灯")){
			BluetoothController.getInstance().openLight();
			BluetoothController.getInstance().getLightStatus();
		}
		else if(command.equals("关灯")){
			BluetoothController.getInstance().closeLight00();
			BluetoothController.getInstance().getLightStatus();
		}
		else if(command.equals("播放")){
			// Play and pause send the same setMusicPPP call and differ only in their isMusicPause
			// guard, so asking to play while music is already playing sends nothing.
			if(DataMgr.getInstance().isMusicPause){
				BluetoothController.getInstance().setMusicPPP();
				BluetoothController.getInstance().getPlayState();
			}
		}
		else if(command.equals("暂停")){
			if(!DataMgr.getInstance().isMusicPause){
				BluetoothController.getInstance().setMusicPPP();	
				BluetoothController.getInstance().getPlayState();
			}
		}
		else if(command.equals("下一首")){
			// Track changes send no follow-up status query.
			BluetoothController.getInstance().setPlayNextMusic();		
		}
		else if(command.equals("上一首")){
			BluetoothController.getInstance().setPlayPreMusic();		
		}
		else if(command.equals("变色")){
			BluetoothController.getInstance().randomLightColor();
			BluetoothController.getInstance().getLightStatus();
		}
		else if(command.equals("大声")){
			BluetoothController.getInstance().addVolume();
			BluetoothController.getInstance().getVolumn();
		}
		else if(command.equals("小声")){
			BluetoothController.getInstance().minusVolume();
			BluetoothController.getInstance().getVolumn();
		}
		else if(command.equals("静音")){
			// Mute sets the volume to 0 directly, then reads it back.
			BluetoothController.getInstance().setVolumn(0);
			BluetoothController.getInstance().getVolumn();
		}

	}

	private void initKeyWordArray() {
		try {
			// Each line of the asset becomes one keyword; joining the lines with newlines and
			// splitting again yields one entry per line.
			InputStream stream = view.getContext().getAssets().open("voicemodel/dic_zh");
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			StringBuffer sb = new StringBuffer();
			String string;
			while((string = reader.readLine()) != null){
				sb.append(string);
				sb.append("\n");
			}
			String[] keyword = sb.toString().split("\n");
			keywordArray = new ArrayList<String>();
			for(int i=0; i<keyword.length; i++) {
				keywordArray.add(keyword[i]);
			}
			stream.close();
			reader.close();
		}catch(Exception e) {			
		}
	}

	public void init(){
		hintView.setAlpha(1.0f);
		hintView.setVisibility(View.VISIBLE);
		// The hint fades from opaque to transparent over 2000 ms. The end listener then hides it,
		// so it stays gone after the animation drops its alpha effect.
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f); 
		mAlphaAnimation.setDuration(2000); 
		hintView.startAnimation(mAlphaAnimation);
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				hintView.setVisibility(View.INVISIBLE);	 
			}
		});	
	}
	
	public void uninit(){
		
	}

	public View getView(){
		return view;
	}

}
