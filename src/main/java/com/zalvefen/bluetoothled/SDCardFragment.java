/*
 * Runs the music player screen for card playback on the connected device. It shows a song list,
 * transport buttons, a repeat-mode button, a volume bar and a playing-time bar. User actions first
 * go through MainTabHostActivity checks for a Bluetooth connection and card mode, then become
 * requests through BluetoothController. Replies arrive as events from MessageDispatcher in
 * handleEvent, which reads the values held by DataMgr and redraws the matching views on the UI
 * thread. The list adapter works on UserData's songList itself, so clearing or filling that list
 * changes the rows after the next notify.
 */
package com.zalvefen.bluetoothled;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvefen.bluetoothled.bean.UserData;
import com.zalvefen.bluetoothled.bluetooth.BluetoothController;
import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventCallback;
import com.zalvefen.bluetoothled.event.EventMessage;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.mgr.DataMgr;

import java.util.ArrayList;

public class SDCardFragment extends Fragment implements
        View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        EventCallback.EventListener {
    /**
     * Kept across view recreation, so the layout, listeners and adapter are built once per
     * fragment instance.
     */
    private View rootView;
    private Button back;
    private Button refresh;
    private SeekBar volumnBar;
    private ImageView imageViewvolumn;
    private ListView musicListView;
    private ProgressBar music_progressBar;
    private TextView tv_currentSecond;
    private TextView tvTotalSecond;
    private ImageButton prev, play_pause, next, set_mode;
    /**
     * Holds the runnable from the latest refreshMusicList call; a later call replaces it.
     */
    private Runnable refreshMusicListCallback;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view; later calls reuse rootView with everything already
        // wired.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sdcard_fragment, null);
            back = (Button) rootView.findViewById(R.id.back);
            // The voice control button in the title bar is hidden but keeps its space (INVISIBLE,
            // not GONE).
            rootView.findViewById(R.id.voicecontrol).setVisibility(View.INVISIBLE);
            refresh = (Button) rootView.findViewById(R.id.refresh);
            TextView title = (TextView) rootView.findViewById(R.id.titleTextView);
            title.setText(getActivity().getResources().getString(R.string.music_play));
            back.setOnClickListener(this);
            back.setOnTouchListener(this);
            refresh.setOnClickListener(this);
            refresh.setOnTouchListener(this);

            imageViewvolumn = (ImageView) rootView.findViewById(R.id.imageViewvolumn);
            volumnBar = (SeekBar) rootView.findViewById(R.id.volumn_seekbar);
            // The bar holds ten times the device volume, so 0..150 maps to device volume 0..15
            // (see onStopTrackingTouch and refreshVolumeBar).
            volumnBar.setMax(150);
            volumnBar.setOnSeekBarChangeListener(this);

            music_progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progressbar);
            tv_currentSecond = (TextView) rootView.findViewById(R.id.tv_current);
            tvTotalSecond = (TextView) rootView.findViewById(R.id.tv_total);
            prev = (ImageButton) rootView.findViewById(R.id.button_pre);
            play_pause = (ImageButton) rootView.findViewById(R.id.button_play_pause);
            next = (ImageButton) rootView.findViewById(R.id.button_next);
            set_mode = (ImageButton) rootView.findViewById(R.id.button_play_mode);
            prev.setOnClickListener(this);
            prev.setOnTouchListener(this);
            play_pause.setOnClickListener(this);
            play_pause.setOnTouchListener(this);
            next.setOnClickListener(this);
            next.setOnTouchListener(this);
            set_mode.setOnClickListener(this);
            set_mode.setOnTouchListener(this);

            musicListView = (ListView) rootView.findViewById(R.id.lv_music_list);
            musicListView.setOnItemClickListener(this);
            musicListView.setHeaderDividersEnabled(true);
            // The adapter keeps UserData's songList itself, not a copy, so reloads that clear or
            // fill that list act on these rows.
            musicListView.setAdapter(new MusicListAdapter(getActivity(),
                    UserData.getInstance().songList));
        }
        // A reused rootView may still be attached to its previous container; Android will not add
        // a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        refresh.setVisibility(View.VISIBLE);
        // Registered on every call because onDestroyView detaches this listener; all registrations
        // come before the getBTMode request below.
        MessageDispatcher.attachEventListener(EventMessage.event_getSongName, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceivePlayingSongChangeNotify, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveVolumeNotify, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveSongPlayingTimeNotify, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetTheMusicSum, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetVolume, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ResponseCurrentPlayingMusic, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetRepeatMode, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightSetRepeatMode, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveRepeatModeNotify, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetTheMusicState, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetInterFaceUsed, this);
        // Starts from a mode query; the event_ReceiveLightGetInterFaceUsed branch of handleEvent
        // loads the player values when the mode is "002".
        BluetoothController.getInstance().getBTMode();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attach calls in onCreateView, so a destroyed view gets no more device
        // events.
        MessageDispatcher.detachEventListener(this);
    }

    /**
     * Nothing is sent while dragging; the volume goes out once, when the finger lifts.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Device volume is the bar position divided by ten and truncated: position 87 sends 8, 150
        // sends 15, anything below 10 sends 0.
        int volume = seekBar.getProgress() / 10;
        // Only the pending value is stored; currentVolume, which refreshVolumeBar reads, is not
        // changed here.
        DataMgr.getInstance().currentVolumeTemp = volume;
        BluetoothController.getInstance().setVolumn(volume);
        if (volume == 0) {
            imageViewvolumn.setImageResource(R.drawable.volumedownboy);
        } else {
            imageViewvolumn.setImageResource(R.drawable.volumeupboy);
        }
    }

    @Override
    public void onClick(View v) {
        // The transport and mode buttons share one pattern: with no connection a dialog event is
        // raised, outside card mode only the mode is asked for again, and in card mode the command
        // is sent followed by getPlayState to re-read the playing state.
        switch (v.getId()) {
            case R.id.button_pre:
                if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
                    if (MainTabHostActivity.getActivity().isTFCardMode()) {
                        BluetoothController.getInstance().setPlayPreMusic();
                        BluetoothController.getInstance().getPlayState();
                    } else {
                        BluetoothController.getInstance().getBTMode();
                    }
                } else {
                    MessageDispatcher.dispatchEventMessage(
                            new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
                }
                break;
            case R.id.button_play_pause:
                if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
                    if (MainTabHostActivity.getActivity().isTFCardMode()) {
                        BluetoothController.getInstance().setMusicPPP();
                        BluetoothController.getInstance().getPlayState();
                    } else {
                        BluetoothController.getInstance().getBTMode();
                    }
                } else {
                    MessageDispatcher.dispatchEventMessage(
                            new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
                }
                break;
            case R.id.button_next:
                if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
                    if (MainTabHostActivity.getActivity().isTFCardMode()) {
                        BluetoothController.getInstance().setPlayNextMusic();
                        BluetoothController.getInstance().getPlayState();
                    } else {
                        BluetoothController.getInstance().getBTMode();
                    }
                } else {
                    MessageDispatcher.dispatchEventMessage(
                            new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
                }
                break;
            case R.id.button_play_mode:
                if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
                    if (MainTabHostActivity.getActivity().isTFCardMode()) {
                        // Cycles 000 to 001 to 003 and back to 000, sending the numeric form of
                        // the next value (1, 3, 0). Only the Temp field is written, so
                        // currentMusicPlayMode and the icon stay as they are until
                        // refreshMusicPlayMode runs on a mode event; any other stored value sends
                        // nothing.
                        if ("000".equals(DataMgr.getInstance().currentMusicPlayMode)) {
                            DataMgr.getInstance().currentMusicPlayModeTemp = "001";
                            BluetoothController.getInstance().setBTMusicRepeatMode(1);
                        } else if ("001".equals(DataMgr.getInstance().currentMusicPlayMode)) {
                            DataMgr.getInstance().currentMusicPlayModeTemp = "003";
                            BluetoothController.getInstance().setBTMusicRepeatMode(3);
                        } else if ("003".equals(DataMgr.getInstance().currentMusicPlayMode)) {
                            DataMgr.getInstance().currentMusicPlayModeTemp = "000";
                            BluetoothController.getInstance().setBTMusicRepeatMode(0);
                        }
                    } else {
                        BluetoothController.getInstance().getBTMode();
                    }
                } else {
                    MessageDispatcher.dispatchEventMessage(
                            new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
                }
                break;
            case R.id.back:
                // Leaves this screen without any connection check.
                MainTabHostActivity.getActivity().setupSplashWithAnimation();
                break;
            case R.id.refresh:
                if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
                    if (MainTabHostActivity.getActivity().isTFCardMode()) {
                        // Card mode is confirmed here, so the full list reload runs with no
                        // follow-up action.
                        refreshMusicList(null);
                    } else {
                        BluetoothController.getInstance().getBTMode();
                    }
                } else {
                    MessageDispatcher.dispatchEventMessage(
                            new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
            if (MainTabHostActivity.getActivity().isTFCardMode()) {
                // List rows count from 0 but song numbers from 1, so tapping row 2 selects song 3.
                // Tapping the row already playing toggles play and pause instead of restarting it.
                if (DataMgr.getInstance().currentPlayingSongIndex == position + 1) {

                    BluetoothController.getInstance().setMusicPPP();
                } else {
                    // Only the pending index is stored; currentPlayingSongIndex is not changed
                    // here.
                    DataMgr.getInstance().currentPlayingSongIndexTemp = position + 1;
                    BluetoothController.getInstance().setPlayMusicNumber(position + 1);
                }
                BluetoothController.getInstance().getPlayState();
            } else {
                // Outside card mode a tap plays nothing; the runnable handed to the dialog
                // requests mode "002" and then re-reads volume, track number, play state and
                // repeat mode.
                MainTabHostActivity.getActivity().showDialogChangeToTFCardMode(new Runnable() {
                    @Override
                    public void run() {
                        DataMgr.getInstance().bt_mode_temp = "002";
                        BluetoothController.getInstance().setMusicMode("002");
                        BluetoothController.getInstance().getVolumn();
                        BluetoothController.getInstance().getPlayMusicNumber();
                        BluetoothController.getInstance().getPlayState();
                        BluetoothController.getInstance().getBTMusicRepeatMode();
                    }
                });
            }
        } else {
            MessageDispatcher.dispatchEventMessage(
                    new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
        }
    }

    /**
     * Starts a full reload of the song list. The runnable, which may be null, runs once event 130
     * shows that the adapter holds musicTotal names.
     */
    public void refreshMusicList(final Runnable runnable) {
        // The work touches views, so it is posted to the UI thread and callers need not be on it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
                    // Refresh stays hidden and the waiting view shown until the event_getSongName
                    // check in handleEvent sees the full count.
                    refresh.setVisibility(View.INVISIBLE);
                    MainTabHostActivity.getActivity().setWaitingViewVisible(true);
                    MusicListAdapter musicListAdapter = (MusicListAdapter) musicListView.getAdapter();
                    // This also empties UserData's songList, since the adapter holds that list; in
                    // the event_ReceiveLightGetTheMusicSum branch its size is then 0 and every
                    // name is requested for any non-zero total.
                    musicListAdapter.clearData();
                    // Stored before the count request goes out, so it is in place whenever the
                    // last name arrives.
                    refreshMusicListCallback = runnable;
                    BluetoothController.getInstance().getMusicCount();
                } else {
                    MessageDispatcher.dispatchEventMessage(
                            new DataBundle(EventMessage.event_ui_showdialog_and_jump_toBT, true));
                    // Besides the dialog, the disconnect event is raised for other listeners.
                    MessageDispatcher.dispatchEventMessage(EventMessage.event_bluetooth_disconnected);
                }
            }
        });
    }

    /**
     * Redraws the play/pause icon and the highlighted row from DataMgr.
     */
    private void refreshMusicPlayStatus() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A paused player shows the play icon and a playing one shows the stop icon.
                if (DataMgr.getInstance().isMusicPause) {
                    play_pause.setBackgroundResource(R.drawable.playboy);
                } else {
                    play_pause.setBackgroundResource(R.drawable.stopboy);
                }
                MusicListAdapter musicListAdapter = (MusicListAdapter) musicListView.getAdapter();
                // The device index starts at 1: index 1 highlights row 0, and index 0 gives -1,
                // which matches no row.
                musicListAdapter.setPlayIndex(DataMgr.getInstance().currentPlayingSongIndex - 1);
            }
        });

    }

    /**
     * Draws the current and total time as mm:ss and sets the bar in seconds.
     */
    private void refreshMusicProgressBar() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int currentSecond = DataMgr.getInstance().currentSecond;
                int totalSecond = DataMgr.getInstance().totalSecond;
                String currentSecondM;
                // Each part is zero-padded to two digits: 125 seconds gives 02 and 05, so "02:05".
                // Minutes of 100 or more print in full, so 6000 gives "100:00".
                if (currentSecond / 60 < 10) {
                    currentSecondM = "0" + currentSecond / 60;
                } else {
                    currentSecondM = "" + currentSecond / 60;
                }

                String currentSecondS;
                if (currentSecond % 60 < 10) {
                    currentSecondS = "0" + currentSecond % 60;
                } else {
                    currentSecondS = "" + currentSecond % 60;
                }

                tv_currentSecond.setText(currentSecondM + ":" + currentSecondS);

                String totalSecondM;
                if (totalSecond / 60 < 10) {
                    totalSecondM = "0" + totalSecond / 60;
                } else {
                    totalSecondM = "" + totalSecond / 60;
                }

                String totalSecondS;
                if (totalSecond % 60 < 10) {
                    totalSecondS = "0" + totalSecond % 60;
                } else {
                    totalSecondS = "" + totalSecond % 60;
                }

                tvTotalSecond.setText(totalSecondM + ":" + totalSecondS);
                // The max is set first, or the progress is clamped to the old max.
                music_progressBar.setMax(totalSecond);
                music_progressBar.setProgress(currentSecond);
            }
        });
    }

    /**
     * Copies DataMgr.currentVolume into the bar and the volume icon.
     */
    private void refreshVolumeBar() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Inverse of onStopTrackingTouch: device volume 8 puts the bar at 80 of 150.
                volumnBar.setProgress(DataMgr.getInstance().currentVolume * 10);
                if (DataMgr.getInstance().currentVolume == 0) {
                    imageViewvolumn.setImageResource(R.drawable.volumedownboy);
                } else {
                    imageViewvolumn.setImageResource(R.drawable.volumeupboy);
                }
            }
        });
    }

    /**
     * Sets the repeat-mode icon from DataMgr.currentMusicPlayMode and announces the mode with a
     * toast.
     */
    private void refreshMusicPlayMode() {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The toast appears on every mode event, query replies included; a value other
                // than 000, 001 or 003 leaves the icon unchanged and shows nothing.
                if ("000".equals(DataMgr.getInstance().currentMusicPlayMode)) {
                    Toast.makeText(getActivity(), getString(R.string.all_cycle), Toast.LENGTH_SHORT).show();
                    set_mode.setBackgroundResource(R.drawable.listcycleboy);
                } else if ("001".equals(DataMgr.getInstance().currentMusicPlayMode)) {
                    Toast.makeText(getActivity(), getString(R.string.single_cycle), Toast.LENGTH_SHORT).show();
                    set_mode.setBackgroundResource(R.drawable.singlecycleboy);
                } else if ("003".equals(DataMgr.getInstance().currentMusicPlayMode)) {
                    Toast.makeText(getActivity(), getString(R.string.random_cycle), Toast.LENGTH_SHORT).show();
                    set_mode.setBackgroundResource(R.drawable.randomcycleboy);
                }
            }
        });
    }

    @Override
    public void handleEvent(DataBundle dataBundle) {
        // Only the event_getSongName branch posts to the UI thread itself; the refresh helpers
        // post their own work, so any branch may be entered off the UI thread.
        short event = dataBundle.getEvent();
        // Each 130 event presumably marks one song name arriving. The wait ends only when the list
        // size equals the reported total exactly.
        if (event == EventMessage.event_getSongName) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter is redrawn for every name, so the list grows on screen while
                    // loading.
                    MusicListAdapter musicListAdapter = (MusicListAdapter) musicListView.getAdapter();
                    musicListAdapter.notifyDataSetChanged();
                    if (musicListAdapter.getCount() == DataMgr.getInstance().musicTotal) {
                        // The callback runs on the UI thread before the waiting view is hidden.
                        if (refreshMusicListCallback != null) {
                            refreshMusicListCallback.run();
                        }
                        MainTabHostActivity.getActivity().setWaitingViewVisible(false);
                        refresh.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else if (event == EventMessage.event_ReceivePlayingSongChangeNotify) {
            refreshMusicPlayStatus();
        } else if (event == EventMessage.event_ReceiveVolumeNotify) {
            refreshVolumeBar();
        } else if (event == EventMessage.event_ReceiveSongPlayingTimeNotify) {
            refreshMusicProgressBar();
        } else if (event == EventMessage.event_ReceiveLightGetTheMusicSum) {
            // Names are requested one by one, numbered 1..sumSong, only when the size differs from
            // the stored list. When sumSong is 0, the list is cleared, nothing is requested and the
            // wait ends here.
            int sumSong = DataMgr.getInstance().musicTotal;
            if (sumSong != UserData.getInstance().songList.size()) {
                UserData.getInstance().songList.clear();
                // Example: after a refresh with sumSong 3, getSongName(1), getSongName(2) and
                // getSongName(3) are sent; if the stored list already holds 3 names, nothing is
                // sent and the list is kept.
                for (int i = 1; i <= sumSong; i++) {
                    BluetoothController.getInstance().getSongName(i);
                }
            }
            if (sumSong == 0) {
                // A synthetic bundle re-enters handleEvent, so the same UI-thread count check (0
                // equals 0) closes the wait.
                handleEvent(new DataBundle(EventMessage.event_getSongName, null));
            }
        } else if (event == EventMessage.event_ReceiveLightGetVolume) {
            refreshVolumeBar();
        } else if (event == EventMessage.event_ResponseCurrentPlayingMusic) {
            refreshMusicPlayStatus();
        } else if (event == EventMessage.event_ReceiveLightGetRepeatMode) {
            // Get, set and notify replies all redraw the mode in the same way.
            refreshMusicPlayMode();
        } else if (event == EventMessage.event_ReceiveLightSetRepeatMode) {
            refreshMusicPlayMode();
        } else if (event == EventMessage.event_ReceiveRepeatModeNotify) {
            refreshMusicPlayMode();
        } else if (event == EventMessage.event_ReceiveLightGetTheMusicState) {
            refreshMusicPlayStatus();
        } else if (event == EventMessage.event_ReceiveLightGetInterFaceUsed) {
            // "002" is the mode onItemClick requests when switching to card playback; only in that
            // mode are the player values re-read.
            if ("002".equals(DataMgr.getInstance().bt_mode)) {
                BluetoothController.getInstance().getVolumn();
                BluetoothController.getInstance().getPlayMusicNumber();
                BluetoothController.getInstance().getPlayState();
                BluetoothController.getInstance().getBTMusicRepeatMode();
                // The list is loaded only when empty, so a list kept in UserData survives
                // reopening the screen.
                if (UserData.getInstance().songList.size() == 0) {
                    refreshMusicList(null);
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.button_pre:
                // Each button is drawn at half opacity on press and restored on release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    prev.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    prev.setAlpha(1.0f);
                }
                break;
            case R.id.button_play_pause:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    play_pause.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    play_pause.setAlpha(1.0f);
                }
                break;
            case R.id.button_next:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    next.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    next.setAlpha(1.0f);
                }
                break;
            case R.id.button_play_mode:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    set_mode.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    set_mode.setAlpha(1.0f);
                }
                break;
            case R.id.back:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    back.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    back.setAlpha(1.0f);
                }
                break;

            case R.id.refresh:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    refresh.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    refresh.setAlpha(1.0f);
                }
                break;
        }
        // Returning false lets the button go on handling the touch, so onClick still fires.
        return false;
    }

    /**
     * Shows song names as rows and draws the row at playIndex in the playing color while
     * connected.
     */
    public static class MusicListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> musicList;
        /**
         * -1 means no row is highlighted.
         */
        private int playIndex = -1;

        public MusicListAdapter(Context context, ArrayList<String> musicList) {
            this.context = context;
            // Keeps the caller's list itself; a null list is replaced by a private empty one.
            this.musicList = musicList;
            if (this.musicList == null)
                this.musicList = new ArrayList<String>();
        }

        public void addMusicName(String name) {
            // Duplicate names are dropped, so two songs with the same name show only once.
            if (!musicList.contains(name)) {
                musicList.add(name);
                this.notifyDataSetChanged();
            }
        }

        /**
         * Same as addMusicName but without a redraw, for batches that notify once at the end.
         */
        public void addMusicNameNotNotify(String name) {
            if (!musicList.contains(name)) {
                musicList.add(name);
            }
        }

        public void setPlayIndex(int index) {
            // Redraws all rows so the old highlight goes and the new one appears.
            playIndex = index;
            notifyDataSetChanged();
        }

        public void addMusicList(ArrayList<String> musicNameList) {
            // Null or empty input returns without a redraw.
            if (musicNameList == null || musicNameList.size() == 0) {
                return;
            }
            for (int i = 0; i < musicNameList.size(); i++) {
                addMusicNameNotNotify(musicNameList.get(i));
            }
            notifyDataSetChanged();
        }

        public void clearData() {
            // Clears the caller's list as well, since the adapter holds that list and not a copy.
            musicList.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return musicList.size();
        }

        @Override
        public Object getItem(int position) {
            return musicList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, so ids shift whenever the list is cleared and
            // refilled.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated only when none is offered, and its
            // ViewHolder avoids a repeated findViewById.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.music_item, null);
                viewHolder.musicTextView = (TextView) convertView.findViewById(R.id.music_textview);
                convertView.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.musicTextView.setText(musicList.get(position));
            if (MainTabHostActivity.getActivity().isBluetoothConnected()) {
                // The color is reset on every bind, since a recycled row may still carry the
                // highlight from its previous position.
                holder.musicTextView.setTextColor(context.getResources().getColor(R.color.general_text_color));
                if (position == playIndex) {
                    holder.musicTextView.setTextColor(context.getResources().getColor(R.color.music_play_color));
                }
            } else {
                // While disconnected every row, the playing one included, uses the disconnect
                // color.
                holder.musicTextView.setTextColor(context.getResources().getColor(R.color.music_disconnect_color));
            }
            return convertView;
        }

        class ViewHolder {
            public TextView musicTextView;
        }

    }


}
