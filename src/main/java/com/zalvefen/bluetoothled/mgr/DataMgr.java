/*
 * Holds the last known state of a Bluetooth speaker-light device (volume, song, play mode, light
 * color, alarms, clock) in one shared instance. After registerEventListener, the dispatcher calls
 * handleEvent, which parses each reply's hex string or byte payload into public fields. Replies to
 * set commands copy a matching *Temp field into the live field, so that Temp field must already
 * hold the requested value. Song names arrive in two steps: a GetTheSongName reply gives the song
 * number and package count, then the numbered data packages are joined, decoded, re-dispatched as
 * event_getSongName and added to UserData's song list, which is saved once it reaches musicTotal.
 */
package com.zalvefen.bluetoothled.mgr;

import android.graphics.Color;

import com.zalvefen.bluetoothled.bean.UserData;
import com.zalvefen.bluetoothled.bluetooth.BluetoothCommandParser;
import com.zalvefen.bluetoothled.bluetooth.BluetoothController;
import com.zalvefen.bluetoothled.event.ByteUtil;
import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventCallback;
import com.zalvefen.bluetoothled.event.EventMessage;
import com.zalvefen.bluetoothled.event.MessageDispatcher;
import com.zalvefen.bluetoothled.utils.FileUtils;
import com.zalvefen.bluetoothled.utils.Utils;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;

public class DataMgr implements EventCallback.EventListener {
    /**
     * Assigned only by getInstance.
     */
    private static DataMgr instance;

    /**
     * 当前音量
     */
    public int currentVolume = 0;
    /**
     * Pending volume; copied to currentVolume only when a set-volume reply contains "000".
     */
    public int currentVolumeTemp = 0;

    /**
     * 当前（/总）播放歌曲
     */
    public int currentPlayingSongIndex;
    /**
     * Pending song number; committed only when a set-song reply contains "000".
     */
    public int currentPlayingSongIndexTemp;

    public int currentTotalSong;

    /**
     * 音量状态
     */
    public int muteState;

    /**
     * 当前播放模式
     */
    public String currentMusicPlayMode;
    /**
     * Pending play mode; committed on any set-repeat reply.
     */
    public String currentMusicPlayModeTemp;

    /**
     * 当前播放进度(/总进度)
     */
    public int currentSecond;
    public int totalSecond;


    /**
     * Raw interface string from the device, stored as received without parsing.
     */
    public String bt_mode;
    /**
     * Pending interface; committed when a set-interface reply contains "000".
     */
    public String bt_mode_temp;


    public boolean isLightOpen;

    public boolean isMelodyOpen;

    /**
     * Pending light color; committed together with last_rect_color_temp on a successful RGBW set
     * reply.
     */
    public int last_light_color_temp;
    public int last_light_color = Color.GREEN;

    public int last_rect_color_temp;
    public int last_rect_color = Color.GREEN;


    /**
     * Song number from the last GetTheSongName reply; the finished name is only added while the
     * song list is shorter than this.
     */
    public int currentGetIndex;
    /**
     * Song count from the device; when the song list reaches this size, it is saved.
     */
    public int musicTotal;
    /**
     * Collects song-name bytes across packages; reset to null after each finished name.
     */
    private byte[] songName;
    /**
     * Charset byte from package 1: 1 selects "unicode", any other value selects GBK.
     */
    private int charSet;
    /**
     * Number of the last package of the current name; reset to 0 after decoding.
     */
    private int songNameMaxDataPackage;


    /**
     * Alarms 1 to 3; each GetAlarm reply fills one of them, chosen by its index.
     */
    public AlarmConfig alarm1 = new AlarmConfig(1);
    public AlarmConfig alarm2 = new AlarmConfig(2);
    public AlarmConfig alarm3 = new AlarmConfig(3);

    public boolean isMusicPause;

    private DataMgr() {
    }

    /**
     * Creates the instance on the first call and returns the same one on every later call.
     */
    public static DataMgr getInstance() {
        if (instance == null)
            instance = new DataMgr();
        return instance;
    }

    /**
     * Registers the command parser first, then attaches this object to the dispatcher for each
     * device reply and notification it tracks.
     */
    public void registerEventListener() {
        BluetoothCommandParser.getInstance().registerEventListener();

        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveVolumeNotify, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceivePlayingSongChangeNotify, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveMuteNotify, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveRepeatModeNotify, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveSongPlayingTimeNotify, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveInterFaceChangeNotify, this);

        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetVolume, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightSetVolume, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetMuteState, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightSetMuteState, this);

        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetSongNameData, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetTheSongName, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetTheMusicSum, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ResponseCurrentPlayingMusic, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightSetThePlayingSongNum, this);

        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetRepeatMode, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightSetRepeatMode, this);

        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetTheMusicState, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ResponseMusicPPP, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ResponseMusicStop, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ResponseMusicPause, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ResponseMusicPlay, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ResponsePreMusic, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ResponseNextMusic, this);

        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetInterFaceUsed, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightSetInterFace, this);

        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightRGBWSet, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightRGBWGet, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLEDChangedNotify, this);
        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightPowerControl, this);

        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveLightGetTime, this);

        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveAlarmGet, this);

        MessageDispatcher.attachEventListener(EventMessage.event_ReceiveMelodyControl, this);
    }

    /**
     * Unregisters the parser and detaches this object from the dispatcher with a single call.
     */
    public void unregisterEventListener() {
        BluetoothCommandParser.getInstance().unregisterEventListener();
        MessageDispatcher.detachEventListener(this);
    }


    /**
     * Each branch casts the content to the type its event carries (a hex String, or a byte array
     * for song data) and returns early when the payload is too short, which leaves the earlier
     * values in place.
     */
    @Override
    public void handleEvent(DataBundle msg) {
        short nMsg = msg.getEvent();

        if (nMsg == EventMessage.event_ReceiveVolumeNotify) {
            String msgString = (String) msg.getContent();
            if (msgString.length() == 0)
                return;
            // Hex, so "1F" gives 31.
            currentVolume = Integer.parseInt(msgString, 16);
        } else if (nMsg == EventMessage.event_ReceivePlayingSongChangeNotify) {
            String msgString = (String) msg.getContent();
            if (msgString.length() < 8)
                return;
            // Four hex byte pairs: "0003000A" gives song 3 of 10.
            int currentIndexH = Integer.parseInt(msgString.substring(0, 2), 16);
            int currentIndexL = Integer.parseInt(msgString.substring(2, 4), 16);
            int totalIndexH = Integer.parseInt(msgString.substring(4, 6), 16);
            int totalIndexL = Integer.parseInt(msgString.substring(6, 8), 16);
            this.currentPlayingSongIndex = currentIndexH << 8 | currentIndexL;
            this.currentTotalSong = totalIndexH << 8 | totalIndexL;

        } else if (nMsg == EventMessage.event_ReceiveMuteNotify) {
            String msgString = (String) msg.getContent();
            if (msgString.length() == 0)
                return;
            // Parsed as decimal, not hex.
            this.muteState = Integer.parseInt(msgString);

        } else if (nMsg == EventMessage.event_ReceiveRepeatModeNotify) {
            String msgString = (String) msg.getContent();
            currentMusicPlayMode = msgString;

        } else if (nMsg == EventMessage.event_ReceiveSongPlayingTimeNotify) {
            String msgString = (String) msg.getContent();
            if (msgString.length() < 8)
                return;

            // Two 16-bit hex values: "0041012C" gives 65 of 300 seconds.
            currentSecond = Integer.parseInt(msgString.substring(0, 4), 16);
            totalSecond = Integer.parseInt(msgString.substring(4, 8), 16);

        } else if (nMsg == EventMessage.event_ReceiveInterFaceChangeNotify) {
            String msgString = (String) msg.getContent();
            // Mode "012" (0x12 read as hex) does not become the mode; it raises event 136 instead.
            if (msgString.length() >= 3) {
                if (Integer.parseInt(msgString, 16) != 0x12) {
                    bt_mode = msgString;
                } else {
                    MessageDispatcher.dispatchEventMessage(EventMessage.event_ReceiveAlarmStateNotify);
                }
            }
        } else if (nMsg == EventMessage.event_ReceiveLightGetVolume) {
            String msgString = (String) msg.getContent();
            if (msgString.length() > 0)
                currentVolume = Integer.parseInt(msgString, 16);

        } else if (nMsg == EventMessage.event_ReceiveLightSetVolume) {
            String msgString = (String) msg.getContent();
            // A reply containing "000" commits currentVolumeTemp; any other reply keeps the old
            // volume.
            if (msgString.contains("000"))
                currentVolume = currentVolumeTemp;

        } else if (nMsg == EventMessage.event_ReceiveLightGetSongNameData) {
            // Song name arrives in numbered packages; the first one also carries the charset
            byte[] msgByte = (byte[]) msg.getContent();
            // A package needs its two-byte big-endian package number; package 1 also needs the
            // charset byte.
            if (msgByte == null || msgByte.length < 2)
                return;
            // Bytes 0x00 0x02 give package 2.
            int index = ((msgByte[0] & 0xFF) << 8) | (msgByte[1] & 0xFF);
            if (index == 1 && msgByte.length < 3)
                return;
            byte[] songNameTemp;
            if (index == 1) {
                charSet = msgByte[2];
                // Skips the number and charset bytes, so a 3-byte package 1 yields an empty
                // fragment.
                songNameTemp = new byte[msgByte.length - 3];
                System.arraycopy(msgByte, 3, songNameTemp, 0, songNameTemp.length);
            } else {
                songNameTemp = new byte[msgByte.length - 2];
                System.arraycopy(msgByte, 2, songNameTemp, 0, songNameTemp.length);
            }

            // Packages are appended in arrival order, so they must arrive in sequence for the name
            // to be correct. Package 1 starts a new name.
            if (songName == null || index == 1) {
                songName = songNameTemp;
            } else {
                byte[] temp = new byte[songName.length + songNameTemp.length];
                System.arraycopy(songName, 0, temp, 0, songName.length);
                System.arraycopy(songNameTemp, 0, temp, songName.length, songNameTemp.length);
                songName = temp;
            }
            // Decoding waits for the package whose number equals the count from the last
            // GetTheSongName reply.
            if (index == songNameMaxDataPackage) {
                // Drops a trailing odd byte so each byte has a partner; without it, the swap below
                // would index past the end.
                if (songName.length % 2 != 0) {
                    byte[] temp = new byte[songName.length - 1];
                    System.arraycopy(songName, 0, temp, 0, temp.length);
                    songName = temp;
                }
                // Swap the byte order of each two-byte character
                for (int i = 0; i < songName.length; i += 2) {
                    byte temp = songName[i];
                    songName[i] = songName[i + 1];
                    songName[i + 1] = temp;
                }
                String name = new String(songName, charSet == 1 ? Charset.forName("unicode") : Charset.forName("GBK"));
                // Clearing the buffer and the count lets the next name start fresh.
                songName = null;
                songNameMaxDataPackage = 0;
                // Only the last extension is cut, so "a.b.mp3" becomes "a.b", and a name with no
                // dot is kept whole.
                int dotIndex = name.lastIndexOf('.');
                if (dotIndex >= 0)
                    name = name.substring(0, dotIndex);
                name = Utils.deleteIlleagalString(name);
                // One name per song number, so songs with the same name each keep their place.
                if(UserData.getInstance().songList.size() < currentGetIndex)
                    UserData.getInstance().songList.add(name);
                // Dispatched even when the name was not added to the list.
                MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_getSongName, name));

                // Saves whenever the list length equals musicTotal after this name.
                if (UserData.getInstance().songList.size() == musicTotal) {
                    FileUtils.getInstance().saveUserData(UserData.getInstance());
                }
            }

        } else if (nMsg == EventMessage.event_ReceiveLightGetTheSongName) {
            String msgString = (String) msg.getContent();
            // Exactly eight hex digits: "00050003" means song 5 in 3 packages. This reply must
            // arrive before that song's data packages.
            if (msgString.length() != 8)
                return;
            currentGetIndex = Integer.parseInt(msgString.substring(0, 4), 16);
            songNameMaxDataPackage = Integer.parseInt(msgString.substring(4, 8), 16);

        } else if (nMsg == EventMessage.event_ReceiveLightGetTheMusicSum) {
            String msgString = (String) msg.getContent();
            if (msgString.length() == 0)
                return;
            // Hex song total, for example "64" gives 100.
            this.musicTotal = Integer.parseInt(msgString, 16);

        } else if (nMsg == EventMessage.event_ResponseCurrentPlayingMusic) {
            String msgString = (String) msg.getContent();
            if (msgString.length() == 0)
                return;
            // Hex song number.
            this.currentPlayingSongIndex = Integer.parseInt(msgString, 16);

        } else if (nMsg == EventMessage.event_ReceiveLightSetThePlayingSongNum) {
            String msgString = (String) msg.getContent();
            // A reply containing "000" commits currentPlayingSongIndexTemp.
            if (msgString.contains("000"))
                this.currentPlayingSongIndex = currentPlayingSongIndexTemp;

        } else if (nMsg == EventMessage.event_ReceiveLightGetRepeatMode) {
            this.currentMusicPlayMode = (String) msg.getContent();
        } else if (nMsg == EventMessage.event_ReceiveLightSetRepeatMode) {
            // The reply content is not checked here, unlike the other set replies.
            this.currentMusicPlayMode = currentMusicPlayModeTemp;
        } else if (nMsg == EventMessage.event_ReceiveLightGetTheMusicState) {
            String msgString = (String) msg.getContent();
            if (msgString.length() < 3)
                return;
            // Parses everything after the first two characters: "0001" sets isMusicPause true,
            // "0000" sets it false.
            this.isMusicPause = Integer.parseInt(msgString.substring(2), 16) != 0;
        } else if (nMsg == EventMessage.event_ResponseMusicPPP) {
            String msgString = (String) msg.getContent();
            // A reply containing "000" flips the flag; other replies leave it as it was.
            if (msgString.contains("000"))
                this.isMusicPause = !isMusicPause;
        } else if (nMsg == EventMessage.event_ResponseMusicPause) {
            String msgString = (String) msg.getContent();
            // Starts from false and becomes true only on a "000" reply.
            this.isMusicPause = false;
            if (msgString.contains("000"))
                this.isMusicPause = true;
        } else if (nMsg == EventMessage.event_ResponseMusicPlay) {
            String msgString = (String) msg.getContent();
            // The reverse of pause: true unless the reply contains "000".
            this.isMusicPause = true;
            if (msgString.contains("000"))
                this.isMusicPause = false;
        } else if (nMsg == EventMessage.event_ReceiveLightGetInterFaceUsed) {
            this.bt_mode = (String) msg.getContent();

        } else if (nMsg == EventMessage.event_ReceiveLightSetInterFace) {
            String msgString = (String) msg.getContent();
            if (msgString.contains("000"))
                this.bt_mode = bt_mode_temp;
        } else if (nMsg == EventMessage.event_ReceiveLightRGBWSet) {
            String msgString = (String) msg.getContent();
            // Commits both pending colors at once, only on a "000" reply.
            if (msgString.contains("000")) {
                last_light_color = last_light_color_temp;
                last_rect_color = last_rect_color_temp;
            }

        } else if (nMsg == EventMessage.event_ReceiveLightRGBWGet) {
            String msgString = (String) msg.getContent();
            // Five hex byte pairs: status, red, green, blue, white.
            if (msgString.length() < 10)
                return;

            int status = Integer.parseInt(msgString.substring(0, 2), 16);
            int light_r = Integer.parseInt(msgString.substring(2, 4), 16);
            int light_g = Integer.parseInt(msgString.substring(4, 6), 16);
            int light_b = Integer.parseInt(msgString.substring(6, 8), 16);
            int light_w = Integer.parseInt(msgString.substring(8, 10), 16);

            // Element 7 of the bit array sets the power flag and element 6 chooses RGB or white;
            // white 0x80 gives gray argb(255,128,128,128). Both color fields get the same value.
            byte[] simpleStatus = ByteUtil.byteToBit((byte) status);

            if (simpleStatus[7] == 1) {
                this.isLightOpen = true;
            } else {
                this.isLightOpen = false;
            }

            if (simpleStatus[6] == 1) {
                this.last_light_color = Color.argb(255, light_r, light_g, light_b);
                this.last_rect_color = this.last_light_color;
            } else if (simpleStatus[6] == 0) {
                this.last_light_color = Color.argb(255, light_w, light_w, light_w);
                this.last_rect_color = this.last_light_color;
            }

        } else if (nMsg == EventMessage.event_ReceiveLEDChangedNotify) {
            String msgString = (String) msg.getContent();
            if (msgString.length() < 10)
                return;

            int status = Integer.parseInt(msgString.substring(0, 2), 16);
            int light_r = Integer.parseInt(msgString.substring(2, 4), 16);
            int light_g = Integer.parseInt(msgString.substring(4, 6), 16);
            int light_b = Integer.parseInt(msgString.substring(6, 8), 16);
            int light_w = Integer.parseInt(msgString.substring(8, 10), 16);

            byte[] simpleStatus = ByteUtil.byteToBit((byte) status);
            // Unlike the RGBW get reply, colors change only when element 7 marks the light as on;
            // an off notice keeps the last colors.
            if (simpleStatus[7] == 1) {
                if (simpleStatus[6] == 1) {
                    this.last_light_color = Color.argb(255, light_r, light_g, light_b);
                    this.last_rect_color = this.last_light_color;
                } else if (simpleStatus[6] == 0) {
                    this.last_light_color = Color.argb(255, light_w, light_w, light_w);
                    this.last_rect_color = this.last_light_color;
                }
                this.isLightOpen = true;
            } else {
                this.isLightOpen = false;
            }
        } else if (nMsg == EventMessage.event_ReceiveLightPowerControl) {
            String msgString = (String) msg.getContent();
            // A "000" reply flips the power flag.
            if (msgString.contains("000"))
                this.isLightOpen = !isLightOpen;

        } else if (nMsg == EventMessage.event_ReceiveLightGetTime) {
            String msgString = (String) msg.getContent();
            if (msgString.length() < 10)
                return;
            // First byte 0x53 gives device year 2015+5 = 2020 and month 3.
            int deviceMonth = Integer.parseInt(msgString.substring(0, 2), 16);
            int deviceDay = Integer.parseInt(msgString.substring(2, 4), 16);
            int deviceHour = Integer.parseInt(msgString.substring(4, 6), 16);
            int deviceMinute = Integer.parseInt(msgString.substring(6, 8), 16);
            int deviceSecond = Integer.parseInt(msgString.substring(8, 10), 16);

            // High nibble: years since 2015, low nibble: month
            int deviceYear = (deviceMonth >> 4) & 0xf;
            deviceMonth = deviceMonth & 0xf;

            // Compared with the phone's current local time: any difference in year, month, day,
            // hour or minute calls setBTDeviceTime, while a difference in seconds alone does not.
            Calendar cal = Calendar.getInstance();
            cal.setTime(new Date());
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DATE);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);
            if (deviceYear + 2015 != year || deviceMonth != month || deviceDay != day || deviceHour != hour || deviceMinute != minute) {
                BluetoothController.getInstance().setBTDeviceTime();
            }
        } else if (nMsg == EventMessage.event_ReceiveAlarmGet) {
            String msgString = (String) msg.getContent();
            if (msgString.length() < 10)
                return;
            // Any index other than 1 or 2 selects alarm3.
            int index = msg.getInt("index");

            AlarmConfig alarmConfig;
            if (index == 1) {
                alarmConfig = alarm1;
            } else if (index == 2) {
                alarmConfig = alarm2;
            } else {
                alarmConfig = alarm3;
            }

            // The second and third hex byte pairs: "xx0715..." gives 07:21.
            alarmConfig.hour = Integer.parseInt(msgString.substring(2, 4), 16);
            alarmConfig.minute = Integer.parseInt(msgString.substring(4, 6), 16);
            // The fifth byte pair holds the flags: element 7 controls the light, element 0
            // switches the alarm on, and elements 1 to 6 pick the music.
            byte[] dateConfig = ByteUtil.byteToBit((byte) Integer.parseInt(msgString.substring(8, 10), 16));

            alarmConfig.openLight = dateConfig[7] == 1;
            alarmConfig.musicIndex = 0;
            // The first set element from 1 to 6 wins: element 1 gives music 6, element 6 gives
            // music 1; if none is set, the value stays 0.
            for (int i = 1; i <= 6; i++) {
                if (dateConfig[i] == 1) {
                    alarmConfig.musicIndex = 7 - i;
                    break;
                }
            }
            alarmConfig.alarmOpen = dateConfig[0] == 1;
        }else if(nMsg == EventMessage.event_ReceiveMelodyControl) {
            String msgString = (String) msg.getContent();
            isMelodyOpen = false;
            // Needs an exact "000" match, not contains as in the other replies.
            if(msgString.equals("000"))
                isMelodyOpen = true;
        }
    }

    /**
     * One alarm's settings as parsed from the device, with helpers for display and time math.
     */
    public static class AlarmConfig {
        public int hour;
        public int minute;
        public boolean alarmOpen;
        public boolean openLight;
        public int musicIndex;
        public int index;

        public AlarmConfig(int index) {
            this.index = index;
            // Music 1 until a GetAlarm reply overwrites it.
            this.musicIndex = 1;
        }

        /**
         * Copies all six fields, index included, so the target takes the other alarm's number.
         */
        public void set(AlarmConfig other) {
            index = other.index;
            hour = other.hour;
            minute = other.minute;
            alarmOpen = other.alarmOpen;
            openLight = other.openLight;
            musicIndex = other.musicIndex;
        }

        public String getOpenTimeString() {
            // Zero-pads each part to two digits: hour 7, minute 5 gives "07:05".
            StringBuilder stringBuilder = new StringBuilder();
            if (hour < 10)
                stringBuilder.append("0");
            stringBuilder.append(hour);
            stringBuilder.append(":");
            if (minute < 10)
                stringBuilder.append("0");
            stringBuilder.append(minute);
            return stringBuilder.toString();
        }

        public int getOpenTotalTimeMills() {
            // Milliseconds since midnight: 7:05 gives 25,200,000 + 300,000 = 25,500,000.
            return hour * 3600 * 1000 + minute * 60 * 1000;
        }
    }
}
