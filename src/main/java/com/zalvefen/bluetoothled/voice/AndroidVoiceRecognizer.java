/*
 * Wraps one platform SpeechRecognizer that reports back to this object. Sound levels, end of
 * speech, errors, and the first entry of the full and partial result lists are passed on to the
 * one VoiceListener. startListening asks for free-form Chinese (zh-CN) with partial results turned
 * on.
 */
package com.zalvefen.bluetoothled.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Chinese free-form speech recognition through the platform SpeechRecognizer; results, partial
 * results, errors and the sound level are passed on to a VoiceListener.
 */
public class AndroidVoiceRecognizer implements RecognitionListener {

	private SpeechRecognizer speechRecognizer;
	private VoiceListener voiceListener;

	public AndroidVoiceRecognizer(Context context) {
		// The platform recognizer is created from the given context and has to be made on the main
		// thread.
		speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
		speechRecognizer.setRecognitionListener(this);
	}

	public void setVoiceListener(VoiceListener listener) {
		voiceListener = listener;
	}

	public void startListening() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		// Without this flag onPartialResults is not called with intermediate text.
		intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
		speechRecognizer.startListening(intent);
	}

	public void stopListening() {
		speechRecognizer.stopListening();
	}

	/**
	 * The best (first) recognition, or null when there is none.
	 */
	private String firstResult(Bundle results) {
		ArrayList<String> list = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		// A bundle without the results key gives null here, the same as an empty list does.
		if (list == null || list.isEmpty())
			return null;
		return list.get(0);
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
	}

	@Override
	public void onBeginningOfSpeech() {
	}

	@Override
	public void onRmsChanged(float rmsdB) {
		// setVoiceListener has to run before listening starts, since every forwarding callback
		// calls voiceListener directly.
		voiceListener.onGetVoiceValue(rmsdB);
	}

	@Override
	public void onBufferReceived(byte[] buffer) {
	}

	@Override
	public void onEndOfSpeech() {
		// Speech is over and the result is being worked out.
		voiceListener.onCalculate();
	}

	@Override
	public void onError(int error) {
		// The code is one of SpeechRecognizer's ERROR_ constants, passed on unchanged.
		voiceListener.onError(error);
	}

	@Override
	public void onResults(Bundle results) {
		voiceListener.onResults(firstResult(results));
	}

	@Override
	public void onPartialResults(Bundle partialResults) {
		voiceListener.onPartialResults(firstResult(partialResults));
	}

	@Override
	public void onEvent(int eventType, Bundle params) {
	}

	public interface VoiceListener {
		void onResults(String result);

		void onPartialResults(String result);

		void onError(int err);

		void onCalculate();

		void onGetVoiceValue(float v);
	}
}
