/*
 * Holds the short event codes used as keys in MessageDispatcher's event map and stored in
 * DataBundle. Codes 0x01 to 0x05 cover Bluetooth connection state, incoming data and a dialog
 * request. Codes 0x65 to 0x88 cover volume, mute, repeat mode, playback, song names, alarms, light
 * power and RGBW settings. Every value here is distinct, so a listener attached to one code never
 * gets another code's messages.
 */
package com.zalvefen.bluetoothled.event;

public class EventMessage {
    /**
     * The values 0x65 through 0x88 form one contiguous range with no gaps, each used exactly once,
     * though the declaration order does not follow the numbers.
     */
    public static final short event_ReceiveInterFaceChangeNotify = 0x6a;//接收到灯控界面和闹钟切换
    public static final short event_ReceiveLightGetVolume = 0x6b;//灯控收到音量信息
    public static final short event_ReceiveLightSetVolume = 0x6c;//灯控收到音量信息
    public static final short event_ReceiveVolumeNotify = 0x65;//收到音量设置，或bt模块通知

    public static final short event_ReceiveLightGetMuteState = 0x6d;//灯控获取静音状态
    public static final short event_ReceiveLightSetMuteState = 0x6e;//灯控设置静音状态
    public static final short event_ReceiveMuteNotify = 0x67;//bt模块通知静音状态

    public static final short event_ReceiveLightGetRepeatMode = 0x74;//灯控获取repeat 模式
    public static final short event_ReceiveLightSetRepeatMode = 0x75;//灯控设置repeat 模式
    public static final short event_ReceiveRepeatModeNotify = 0x68;// bt模块通知repeat 模式

    public static final short event_ReceiveLightGetTheMusicState = 0x76;//灯控获取音乐状态，暂停播放
    public static final short event_ResponseMusicPPP = 0x77;//音乐播放/暂停点击(暂停到播放,播放到暂停)
    public static final short event_ResponseMusicStop = 0x78;//播放完之后停止,或结束停止

    /**
     * 0x7b and 0x7c fill the slot between the pause and play pair at 0x79 and 0x7a and 0x7d
     * further down.
     */
    public static final short event_ResponsePreMusic = 0x7b;
    public static final short event_ResponseNextMusic = 0x7c;
    public static final short event_ResponseCurrentPlayingMusic = 0x72; //获得当前的播放歌曲的playid
    public static final short event_ResponseMusicPause = 0X79;//音乐播放暂停
    public static final short event_ResponseMusicPlay = 0X7A;//音乐播放开始

    public static final short event_ReceiveLightGetTheSongName = 0x70;//灯控获取歌名，歌-显示

    public static final short event_ReceiveLightGetSongNameData = 0x6f;//获得歌曲名称

    public static final short event_ReceivePlayingSongChangeNotify = 0x66;//bt模块通过来歌名，歌曲切换

    public static final short event_ReceiveLightGetTheMusicSum = 0x71;//灯控获取音乐总数

    public static final short event_ReceiveSongPlayingTimeNotify = 0x69;//bt模块通过来播放时间
    /**
     * 0x83 through 0x88 sit at the top of the range, above the light and song-name codes 0x7f to
     * 0x82 declared later.
     */
    public static final short event_ReceiveLightPowerControl = 0x83;// 开始，关闭 灯
    public static final short event_ReceiveLightGetTime = 0x84;// 灯控获取亮灯暗灯时间
    public static final short event_ReceiveAlarmGet = 0x85;// 闹钟获取
    public static final short event_ReceiveAlarmSet = 0x86;// 闹钟设置
    public static final short event_ReceiveAlarmStateNotify = 0x88;// 闹钟响铃和停止
    public static final short event_ReceiveLightGetInterFaceUsed = 0x7d;//灯光模块灯控界面使用
    public static final short event_ReceiveLightSetInterFace = 0x7e;
    public static final short event_ReceiveLightSetThePlayingSongNum = 0x73;//灯控设置播放第几首
    public static final short event_ReceiveLightRGBWSet = 0x7f;//灯光模块RGBW设置
    public static final short event_ReceiveLightRGBWGet = 0x80;//灯光模块RGBW获取
    public static final short event_getSongName = 0x82;//获取文件名
    public static final short event_ReceiveLEDChangedNotify = 0x81;//灯光模块或者闹钟切换
    public static final short event_ReceiveMelodyControl = 0x87;//闹铃响了 继续贪睡 停止闹铃

    /**
     * These low codes cannot collide with the 0x65 to 0x88 range, so connection events and device
     * messages share one event map.
     */
    public static final short event_bluetooth_connected = 0x01; //蓝牙连接
    public static final short event_bluetooth_disconnected = 0x02;//蓝牙断开
    public static final short event_bluetooth_read_data = 0x03;// 读取蓝牙数据
    public static final short event_bluetooth_connecting = 0x04;//蓝牙连接中

    /**
     * 0x05 continues the connection codes in value but asks the UI for a dialog instead of
     * reporting a Bluetooth state.
     */
    public static final short event_ui_showdialog_and_jump_toBT = 0x05;//弹出 是否跳转对话框.


}
