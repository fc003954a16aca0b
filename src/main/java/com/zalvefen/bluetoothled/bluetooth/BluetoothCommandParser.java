/*
 * Turns raw byte buffers from the Bluetooth read event into one event per command for the rest of
 * the app. After registerEventListener attaches the single shared instance to MessageDispatcher,
 * handleEvent gets each read buffer. splitCommand cuts the buffer into frames that each begin with
 * the bytes 'B','T', and a chain of tag checks picks one handler per frame. Each handler strips
 * its tag and dispatches a new DataBundle that carries the rest of the text under its own event
 * id; the BT# frame is passed on as raw bytes instead. A frame whose tag matches no check produces
 * no event.
 */
package com.zalvefen.bluetoothled.bluetooth;

import com.zalvefen.bluetoothled.event.DataBundle;
import com.zalvefen.bluetoothled.event.EventCallback;
import com.zalvefen.bluetoothled.event.EventMessage;
import com.zalvefen.bluetoothled.event.MessageDispatcher;

import java.util.ArrayList;

/**
 * Keeps no parsing state between buffers. Bytes before the first 'B','T' pair of a buffer are
 * dropped, and a frame cut off at the end of a buffer is handled as it stands rather than joined
 * with the next read.
 */
public class BluetoothCommandParser implements EventCallback.EventListener{
    /**
     * Created lazily by getInstance; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static BluetoothCommandParser instance;

    private BluetoothCommandParser() {}

    /**
     * Creates the instance on the first call and returns that same object afterwards, so register
     * and unregister act on the same listener.
     */
    public static BluetoothCommandParser getInstance() {
        if(instance == null) {
            instance = new BluetoothCommandParser();
        }
        return instance;
    }

    /**
     * Needs to be called before any parsing happens, because handleEvent only runs for
     * event_bluetooth_read_data bundles delivered through this attachment.
     */
    public void registerEventListener() {
        MessageDispatcher.attachEventListener(EventMessage.event_bluetooth_read_data, this);
    }

    /**
     * Detaches this instance, after which read buffers no longer reach handleEvent.
     */
    public void unregisterEventListener() {
        MessageDispatcher.detachEventListener(this);
    }

    @Override
    public void handleEvent(DataBundle bundle) {
        short event = bundle.getEvent();
        byte[] receiveContentByte;
        // The content is cast to byte[] before the event id is compared, so any bundle delivered
        // here needs to carry a byte array.
        receiveContentByte = (byte[])bundle.getContent();

        if(event == EventMessage.event_bluetooth_read_data) {
            //"BT-LED-" 类似于这种开头的文本就是一次需要处理的蓝牙数据，所以我们需要先把不完整的一次包的数据去掉
            ArrayList<DataSplit> dataSplits = splitCommand(receiveContentByte);
            String contentString;
            byte[] content;

            /*处理每一个字节数组*/
            for (int i = 0; i < dataSplits.size(); i++) {
                // Decoded with the platform default charset and used for tag matching and by the
                // text handlers, while the raw bytes in content are kept for the BT# frame.
                contentString = new String(dataSplits.get(i).content);
                content = dataSplits.get(i).content;

                // Checks run in this order and the first match wins. splitCommand starts a new
                // frame at every 'B','T' pair, so each frame holds 'BT' only at its start, and
                // contains here in effect tests the tag prefix. For example, 'BT-LED-FF0000'
                // reaches the RGBW set handler with payload 'FF0000'.
                if(contentString.contains("BT-LED-")) {
                    handleReceiveLightRGBWSet(contentString);
                }else if(contentString.contains("BT-LED+")) {
                    handleReceiveLightRGBWGet(contentString);
                }else if(contentString.contains("BT+LED-")) {
                    handleReceiveLEDChangedNotify(contentString);
                }else if(contentString.contains("BT-MOD-")) {
                    handleSetModeResponse(contentString);
                }else if(contentString.contains("BT-MOD+")) {
                    handleGetModeResponse(contentString);
                }else if(contentString.contains("BT-NEX+")) {
                    handleSetNextMusicResponse(contentString);
                }else if(contentString.contains("BT-PRV+")) {
                    handleSetPreMusicResponse(contentString);
                }else if(contentString.contains("BT-PLY+")) {
                    handleSetMusicPlay(contentString);
                }else if(contentString.contains("BT-PUS+")) {
                    handleSetMusicPause(contentString);
                }else if(contentString.contains("BT-STP+")) {
                    handleSetMusicStop(contentString);
                }else if(contentString.contains("BT-PPP+")) {
                    handleSetMusicPPP(contentString);
                }else if(contentString.contains("BT-MUS+")) {
                    handleGetMusicState(contentString);
                }else if(contentString.contains("BT-REP-")) {
                    handleSetRepeatModeResponse(contentString);
                }else if(contentString.contains("BT-REP+")) {
                    handleGetRepeatModeResponse(contentString);
                }else if(contentString.contains("BT-NUM-")) {
                    handleSetPlayingSongNumResponse(contentString);
                }else if(contentString.contains("BT-NUM+")) {
                    handleResponseCurrentPlayingMusic(contentString);
                }else if(contentString.contains("BT-MAX+")) {
                    handleReceiveGetSumMusic(contentString);
                }else if(contentString.contains("BT-LNM-")) {
                    handleReceiveGetSongName(contentString);
                }else if(contentString.contains("BT#")) {
                    // The payload bytes are forwarded unchanged, without the default-charset
                    // decoding that the other frames go through.
                    handleReceiveSongNameData(content);
                }else if(contentString.contains("BT-MUT-")) {
                    handleReceiveSetMuteState(contentString);
                }else if(contentString.contains("BT-MUT+")) {
                    handleGetMuteState(contentString);
                }else if(contentString.contains("BT-VOL-")) {
                    handleSetBTVolume(contentString);
                }else if(contentString.contains("BT-VOL+")) {
                    handleGetBTVolume(contentString);
                }else if(contentString.contains("BT+MOD-")) {
                    handleGetBTMode(contentString);
                }else if(contentString.contains("BT+MUS-")) {
                    handleSongPlayingTimeChange(contentString);
                }else if(contentString.contains("BT+REP-")) {
                    handleGetCurrentPlayMode(contentString);
                }else if(contentString.contains("BT+MUT-")) {
                    handleReceiveMuteState(contentString);
                }else if(contentString.contains("BT+NUM-")) {
                    handleReceivePlayingSongChange(contentString);
                }else if(contentString.contains("BT+VOL-")) {
                    handleReceiveVolumeChange(contentString);
                }else if(contentString.contains("BT-POW-")) {
                    handleReceiveLightPowerControl(contentString);
                }else if(contentString.contains("BT-TIM+")) {
                    handleReceiveLightGetTime(contentString);
                }else if(contentString.contains("BT-REP+")) {
                    handleReceiveGetRepeatMode(contentString);
                }else if(contentString.contains("BT-ALM+")) {
                    handleReceiveAlarmGet(contentString);
                }else if(contentString.contains("BT-MLD-")) {
                    handleReceiveLightMelodyControl(contentString);
                }else if(contentString.contains("BT+SAM-")) {
                    // A frame that matches none of the tags, such as a bare 'BT' at the end of a
                    // buffer, falls through every check and is dropped silently.
                    handleReceiveAlarmStateNotify(contentString);
                }
            }
        }
    }

    /**
     * Like the other text handlers below, strips its tag with getContentStringWithoutCommand and
     * dispatches the remaining text as the bundle content under the matching event id.
     */
    private void handleReceiveAlarmStateNotify(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT+SAM-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveAlarmStateNotify, checkString));
    }

    private void handleReceiveLightMelodyControl(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-MLD-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveMelodyControl, checkString));
    }

    private void handleReceiveAlarmGet(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-ALM+");
        // The first two payload characters are read as a hexadecimal number, e.g. 'BT-ALM+0A1230'
        // gives checkString '0A1230' and index 10. A payload shorter than two characters makes
        // substring throw, and non-hex characters make parseInt throw NumberFormatException;
        // neither is caught here, so the event is not dispatched.
        int index = Integer.parseInt(checkString.substring(0, 2), 16);
        DataBundle bundle = new DataBundle(EventMessage.event_ReceiveAlarmGet, checkString);
        bundle.setInt("index", index);
        MessageDispatcher.dispatchEventMessage(bundle);
    }

    /**
     * Scans for 'B','T' pairs. The first pair opens a frame, the next pair closes it just before
     * itself, and the last byte of the buffer closes any frame still open. For example,
     * 'xxBT-POW-1BT+VOL-05' yields 'BT-POW-1' and 'BT+VOL-05', with 'xx' skipped. An empty buffer,
     * or one with no pair, yields an empty list.
     */
    private ArrayList<DataSplit> splitCommand(byte[] content) {
        ArrayList<DataSplit> commands = new ArrayList<>();
        DataSplit dataSplit;
        byte[] b;
        int startIndex = -1;

        for(int i=0;i<content.length;i++) {
            // The i + 1 < content.length test keeps the lookahead in range, so a 'B' in the final
            // byte can never open a frame.
            if(startIndex == -1 && i + 1 < content.length && content[i] == (byte)'B' && content[i+1] == (byte)'T') {
                //满足协议头
                startIndex = i;
            }else if(startIndex != -1 && i == content.length-1) {
                // Reached on the last byte while a frame is open. The slice runs from startIndex
                // through i inclusive, so the trailing frame is kept even without a closing pair.
                // Because this branch catches the last byte first, the branch below only runs with
                // i + 1 still inside the array.
                b = new byte[i-startIndex+1];
                System.arraycopy(content, startIndex, b, 0, b.length);
                startIndex = -1;
                dataSplit = new DataSplit(b);
                commands.add(dataSplit);
            }else if(startIndex != -1 && content[i] == (byte)'B' && content[i+1] == (byte)'T') {
                //满足协议尾
                b = new byte[i-startIndex];
                // The length i - startIndex leaves out the 'B' at i, which belongs to the next
                // frame.
                System.arraycopy(content, startIndex, b, 0, b.length);
                startIndex = -1;
                // Steps back so that the next iteration revisits this 'B' with startIndex reset
                // and opens the following frame there. Without this step the loop would move on to
                // the 'T', and every byte up to the next pair would be lost.
                i--;
                dataSplit = new DataSplit(b);
                commands.add(dataSplit);
            }
        }

        return commands;
    }

    /**
     * Dispatches under the same event id as handleGetRepeatModeResponse, so listeners cannot tell
     * the two apart.
     */
    private void handleReceiveGetRepeatMode(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-REP+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightGetRepeatMode, checkString));
    }

    private void handleReceiveLightGetTime(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-TIM+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightGetTime, checkString));
    }

    private void handleReceiveLightPowerControl(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-POW-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightPowerControl, checkString));
    }

    /**
     * The 'BT+' tags handled from here to handleGetBTMode each map to their own event id, and the
     * payload is passed on without any parsing.
     */
    private void handleReceiveVolumeChange(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT+VOL-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveVolumeNotify, checkString));
    }

    private void handleReceivePlayingSongChange(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT+NUM-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceivePlayingSongChangeNotify, checkString));
    }

    private void handleReceiveMuteState(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT+MUT-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveMuteNotify, checkString));
    }

    private void handleGetCurrentPlayMode(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT+REP-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveRepeatModeNotify, checkString));
    }

    private void handleSongPlayingTimeChange(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT+MUS-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveSongPlayingTimeNotify, checkString));
    }

    private void handleGetBTMode(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT+MOD-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveInterFaceChangeNotify, checkString));
    }

    /**
     * The '+' and '-' variants of the same three-letter tag, here VOL, are separate frames and are
     * dispatched under different event ids.
     */
    private void handleGetBTVolume(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-VOL+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightGetVolume, checkString));
    }

    private void handleSetBTVolume(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-VOL-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightSetVolume, checkString));
    }

    private void handleGetMuteState(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-MUT+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightGetMuteState, checkString));
    }

    private void handleReceiveSetMuteState(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-MUT-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightSetMuteState, checkString));
    }

    /**
     * Subtracting 3 drops the 'B','T','#' tag bytes. The length can't go negative, because the
     * frame contains 'BT#' and, since 'BT' appears only at a frame's start, those are its first
     * three bytes.
     */
    private void handleReceiveSongNameData(byte[] content) {
        byte[] contentString = new byte[content.length-3];
        System.arraycopy(content, 3, contentString, 0, contentString.length);
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightGetSongNameData, contentString));
    }

    private void handleReceiveGetSongName(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-LNM-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightGetTheSongName, checkString));
    }

    private void handleReceiveGetSumMusic(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-MAX+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightGetTheMusicSum, checkString));
    }

    /**
     * Handles 'BT-NUM+' frames, while 'BT-NUM-' goes to handleSetPlayingSongNumResponse. The tag
     * strings differ only in that sign, so the sign has to be kept when the dispatch chain is
     * edited.
     */
    private void handleResponseCurrentPlayingMusic(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-NUM+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ResponseCurrentPlayingMusic, checkString));
    }

    private void handleSetPlayingSongNumResponse(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-NUM-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightSetThePlayingSongNum, checkString));
    }

    private void handleGetRepeatModeResponse(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-REP+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightGetRepeatMode, checkString));
    }

    private void handleSetRepeatModeResponse(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-REP-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightSetRepeatMode, checkString));
    }

    private void handleGetMusicState(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-MUS+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightGetTheMusicState, checkString));
    }

    /**
     * The music control handlers from here to handleSetNextMusicResponse forward whatever follows
     * the tag, without checking the payload's length or format.
     */
    private void handleSetMusicPPP(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-PPP+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ResponseMusicPPP, checkString));
    }

    private void handleSetMusicStop(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-STP+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ResponseMusicStop, checkString));
    }

    private void handleSetMusicPause(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-PUS+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ResponseMusicPause, checkString));
    }

    private void handleSetMusicPlay(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-PLY+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ResponseMusicPlay, checkString));
    }

    private void handleSetPreMusicResponse(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-PRV+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ResponsePreMusic, checkString));
    }

    private void handleSetNextMusicResponse(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-NEX+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ResponseNextMusic, checkString));
    }

    private void handleGetModeResponse(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-MOD+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightGetInterFaceUsed, checkString));
    }

    private void handleSetModeResponse(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-MOD-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightSetInterFace, checkString));
    }

    /**
     * The 'BT-LED-', 'BT-LED+' and 'BT+LED-' frames use three separate handlers. The chain tests
     * 'BT-LED-' first, but since each tag is a distinct prefix none of them can swallow another.
     */
    private void handleReceiveLightRGBWSet(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-LED-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightRGBWSet, checkString));
    }

    private void handleReceiveLightRGBWGet(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT-LED+");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLightRGBWGet, checkString));
    }

    private void handleReceiveLEDChangedNotify(String contentString) {
        String checkString = getContentStringWithoutCommand(contentString, "BT+LED-");
        MessageDispatcher.dispatchEventMessage(new DataBundle(EventMessage.event_ReceiveLEDChangedNotify, checkString));
    }

    /**
     * String.replace removes every occurrence of the tag, not only a leading one. Because each
     * frame holds 'BT' only at its start, in practice only the leading tag is removed. For
     * example, 'BT-VOL-12' with tag 'BT-VOL-' gives '12', and a frame made of the tag alone gives
     * an empty payload.
     */
    private String getContentStringWithoutCommand(String content, String command) {
        return content.replace(command, "");
    }

    /**
     * Wraps one frame's bytes. The constructor keeps the given array itself, and splitCommand
     * allocates a fresh array for every frame, so no two frames share storage.
     */
    class DataSplit {
        public byte[] content;

        public DataSplit(byte[] data) {
            content = data;
        }
    }
}
