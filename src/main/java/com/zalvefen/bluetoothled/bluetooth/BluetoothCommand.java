/*
 * Holds the text codes of a line-based protocol between the app and a lamp, with no logic of its
 * own. The prefixes split the codes four ways: "AP+" for commands the app sends, "BT-" for the
 * lamp's replies to those commands, "BT+" for notices the lamp sends unasked, and "AP-" for the
 * app's answers to those notices. Codes ending in '-' carry no value of their own, so whatever the
 * caller appends after them is the parameter. Codes ending in "+GET" are complete queries.
 */
package com.zalvefen.bluetoothled.bluetooth;

/**
 * Every member is a static final String, so callers read the codes straight from the class and it
 * holds no per-instance state.
 */
public class BluetoothCommand {

    /**
     * A single newline ends each code on the wire, and none of the codes below contains one, so
     * splitting incoming text on it never cuts a code in half.
     */
    public static final String command_separator = "\n";        // 指令分隔符

    // 发给灯的命令
    public static final String LightRRCSet = "AP+RRC-";
    /**
     * Query form of the RRC setting; the lamp answers with "BT-RRC+", while a set via "AP+RRC-" is
     * acknowledged with "BT-RRC-".
     */
    public static final String LightRRCGet = "AP+RRC+GET";
    /**
     * RRF has only a query here and no set code; its value also arrives unasked as "BT+RRF-",
     * which the app answers with "AP-RRF-".
     */
    public static final String LightRRFGet = "AP+RRF+GET";
    /**
     * The reply to this query starts with "BT-VER+", taken from the command by swapping "AP+" for
     * "BT-" and "+GET" for "+".
     */
    public static final String LightGetVersion = "AP+VER+GET";
    /**
     * The volume value goes after the trailing '-'; the lamp echoes the prefix back as "BT-VOL-",
     * with "AP+" swapped for "BT-".
     */
    public static final String LightSetVolume = "AP+VOL-";
    /**
     * A volume query is answered with "BT-VOL+", while a volume change made on the lamp itself
     * arrives as the "BT+VOL-" notice.
     */
    public static final String LightGetVolume = "AP+VOL+GET";
    /**
     * The language value follows the '-', in the same set pattern as volume; the acknowledgement
     * is "BT-LAU-".
     */
    public static final String LightSetLanguage = "AP+LAU-";
    /**
     * Language query; the reply carries the "BT-LAU+" prefix.
     */
    public static final String LightGetLanguage = "AP+LAU+GET";
    /**
     * The EQ value follows the '-'; the acknowledgement is "BT-EQU-".
     */
    public static final String LightSetEQ = "AP+EQU-";
    /**
     * EQ query, answered with the "BT-EQU+" prefix.
     */
    public static final String LightGetEQ = "AP+EQU+GET";
    /**
     * The four LED test codes are complete commands with no trailing '-', so nothing is appended.
     * Each reply is the same text with "AP+" replaced by "BT-", for example "AP+LED+TER" becomes
     * "BT-LED+TER".
     */
    public static final String LightTestLEDRed = "AP+LED+TER";
    /**
     * Shares the "AP+LED+TE" stem with the other test codes and differs only in its last letter.
     */
    public static final String LightTestLEDGreen = "AP+LED+TEG";
    /**
     * The test codes also share "AP+LED" with the RGBW set and get codes, so only the text after
     * that stem tells them apart.
     */
    public static final String LightTestLEDBlue = "AP+LED+TEB";
    /**
     * Last of the four test codes; its reply is "BT-LED+TEW".
     */
    public static final String LightTestLEDWhite = "AP+LED+TEW";
    // RGBW
    public static final String LightRGBWSet = "AP+LED-";
    /**
     * RGBW query. The set code "AP+LED-" ends in '-' and takes the colour value, while this code
     * is complete as it stands.
     */
    public static final String LightRGBWGet = "AP+LED+GET";
    // alarm
    public static final String LightSetAlarm = "AP+ALM-";
    /**
     * Unlike the other getters this ends in '+' rather than "+GET", so whatever follows it on the
     * line is left to the caller.
     */
    public static final String LightGetAlarm = "AP+ALM+";
    // FM
    public static final String LightSetFMScan = "AP+SCN-";
    /**
     * The frequency value follows the '-'; the lamp acknowledges with "BT-FRE-" and reports its
     * own changes with "BT+FRE-".
     */
    public static final String LightSetFMFrequency = "AP+FRE-";
    /**
     * Frequency query, answered with the "BT-FRE+" prefix.
     */
    public static final String LightGetFMFrequency = "AP+FRE+GET";
    /**
     * Station list query, answered with the "BT-LFM+" prefix.
     */
    public static final String LightGetFMList = "AP+LFM+GET";
    // 铃声
    public static final String LightMelodyControl = "AP+MLD-";               // 设置铃声播放
    // 重复方式
    public static final String LightSetRepeatMode = "AP+REP-";
    /**
     * Repeat mode query, answered with "BT-REP+"; a set via "AP+REP-" is acknowledged with
     * "BT-REP-".
     */
    public static final String LightGetRepeatMode = "AP+REP+GET";
    // 同步灯时间
    public static final String LightSetTime = "AP+TIM-";
    // 获取灯的时间
    public static final String LightGetTime = "AP+TIM+GET";
    // 获取灯的电量
    public static final String LightGetBattery = "AP+BAT+GET";
    // 获取灯的名字
    public static final String LightGetName = "AP+SID+GET";
    // 控制是否静音
    public static final String LightSetMuteState = "AP+MUT-";
    // 获取是否静音
    public static final String LightGetMuteState = "AP+MUT+GET";
    // 播放音乐
    public static final String LightPlayTheMusic = "AP+MUS+PLY";
    // 停止音乐
    public static final String LightStopTheMusic = "AP+MUS+STP";
    // 暂停音乐
    public static final String LightPauseTheMusic = "AP+MUS+PUS";
    // 继续音乐
    public static final String LightPPTheMusic = "AP+MUS+PPP";
    // 获取当前播放歌曲名
    public static final String LightGetCurrentPlayMusic = "AP+CNM+GET";
    // 播放上一首
    public static final String LightPlayThePreSong = "AP+MUS+PRV";
    // 播放下一首
    public static final String LightPlayTheNextSong = "AP+MUS+NEX";
    // 获得最大音乐数
    public static final String LightGetTheMusicSum = "AP+MAX+GET";
    // 设置当前播放歌曲编号
    public static final String LightSetThePlayingSongNum = "AP+NUM-";
    // 获取当前播放歌曲编号
    public static final String LightGetThePlayingSongNum = "AP+NUM+GET";
    // 获得蓝牙播放模式
    public static final String LightGetInterFaceUsed = "AP+MOD+GET";
    // 设置更改播放模式
    public static final String LightSetInterFace = "AP+MOD-";
    // 获取播放状态
    public static final String LightGetTheMusicState = "AP+MUS+GET";
    // 获取音乐列表
    public static final String LightGetTheMusicList = "AP+LNM+GET";
    // 获取音乐的播放时间
    public static final String LightGetSongPlayingTime = "AP+TPY+GET";
    // 获取歌曲名
    public static final String LightGetTheSongName = "AP+LNM-";

    /**
     * Firmware update command with a value after the '-', acknowledged by "BT-UPD-". The update
     * data itself goes in "AP#" frames, which use '#' instead of the usual '+'/'-' marker.
     */
    public static final String LightUpdateLightFirmware = "AP+UPD-";
    // UDP发送数据
    public static final String LightUpdateFirmwareUDP = "AP#";

    // 灯的关闭控制
    public static final String LightPowerControl = "AP+POW-";
    /**
     * Holds the same string as the next constant, "AP+LPW-", so either name sends identical text;
     * it differs from LightPowerControl, which uses "POW".
     */
    public static final String LightPowerControl1 = "AP+LPW-";
    /**
     * Identical in value to LightPowerControl1, so a reply cannot show which of the two names was
     * used to send it.
     */
    public static final String LightOpenCloseControl = "AP+LPW-";

    // 设置灯的名字
    public static final String LightSetName = "AP+SID-";
    // 设置闹钟的激活
    public static final String LightSetAlarmState = "AP+SAM-";


    // 发给灯成功的命令
    public static final String ReceiveLightSetVolume = "BT-VOL-";
    /**
     * Acknowledgement of a language set, formed from "AP+LAU-" by swapping "AP+" for "BT-".
     */
    public static final String ReceiveLightSetLanguage = "BT-LAU-";
    /**
     * All four test replies begin with "BT-LED+", which is also the whole RGBW query reply, so
     * matching by prefix must try these longer codes before "BT-LED+" or every test reply will be
     * taken for an RGBW reply.
     */
    public static final String ReceiveLightTestLEDRed = "BT-LED+TER";
    /**
     * Test reply that differs from the red one only in its last letter.
     */
    public static final String ReceiveLightTestLEDGreen = "BT-LED+TEG";
    /**
     * Same "BT-LED+TE" stem; the last letter identifies the channel.
     */
    public static final String ReceiveLightTestLEDBlue = "BT-LED+TEB";
    /**
     * Same stem again, with the white letter.
     */
    public static final String ReceiveLightTestLEDWhite = "BT-LED+TEW";
    // RGBW
    public static final String ReceiveLightRGBWSet = "BT-LED-";
    // alarm
    public static final String ReceiveLightSetAlarm = "BT-ALM-";
    // 重复方式
    public static final String ReceiveLightSetRepeatMode = "BT-REP-";
    // 静音
    public static final String ReceiveLightSetMuteState = "BT-MUT-";
    // 蓝牙播放方式
    public static final String ReceiveLightSetInterFace = "BT-MOD-";
    // 当前播放编号
    public static final String ReceiveLightSetThePlayingSongNum = "BT-NUM-";
    // 同步灯时间
    public static final String ReceiveLightSetTime = "BT-TIM-";
    // 灯EQ 同步
    public static final String ReceiveLightSetEQ = "BT-EQU-";
    // 灯控制关闭开打
    public static final String ReceiveLightPowerControl = "BT-POW-";
    // 灯固件升级
    public static final String ReceiveLightUpdateLightFirmware = "BT-UPD-";
    // 设置FM频率
    public static final String ReceiveLightSetFMFrequency = "BT-FRE-";
    // 设置FM开始扫描
    public static final String ReceiveLightSetFMScan = "BT-SCN-";
    // 蓝牙名字
    public static final String ReceiveLightSetName = "BT-SID-";
    // 灯闹钟激活
    public static final String ReceiveLightSetAlarmState = "BT-SAM-";
    // 设置RRC
    public static final String ReceiveLightRRCSet = "BT-RRC-";
    // 铃声设置
    public static final String ReceiveLightMelodyControl = "BT-MLD-";


    // 灯的响应命令
    // 获取RGBW的返回
    public static final String ReceiveLightRGBWGet = "BT-LED+";
    // 获取EQ
    public static final String ReceiveLightGetEQ = "BT-EQU+";
    // 获取电池电量
    public static final String ReceiveLightGetBattery = "BT-BAT+";
    // 获取当前播放歌曲编号
    public static final String ReceiveLightGetThePlayingSongNum = "BT-NUM+";
    // 获取蓝牙播放模式
    public static final String ReceiveLightGetInterFaceUsed = "BT-MOD+";
    // 获取音量大小
    public static final String ReceiveLightGetVolume = "BT-VOL+";
    // 获取最大音乐数
    public static final String ReceiveLightGetTheMusicSum = "BT-MAX+";
    // 获取播放状态
    public static final String ReceiveLightGetTheMusicState = "BT-MUS+";
    // 获取歌曲列表
    public static final String ReceiveLightGetTheMusicList = "BT-LNM+";
    // 静音获取
    public static final String ReceiveLightGetMuteState = "BT-MUT+";
    // 语言获取
    public static final String ReceiveLightGetLanguage = "BT-LAU+";
    // 获取闹钟
    public static final String ReceiveLightGetAlarm = "BT-ALMBT";
    // 获取播放模式
    public static final String ReceiveLightGetRepeatMode = "BT-REP+";
    // 获取RRF
    public static final String ReceiveLightRRFGet = "BT-RRF+";
    // 获取RRC
    public static final String ReceiveLightRRCGet = "BT-RRC+";
    // 获取蓝牙名字
    public static final String ReceiveLightGetName = "BT-SID+";
    // 获取灯时间
    public static final String ReceiveLightGetTime = "BT-TIM+";
    // 获取歌曲播放时间总长
    public static final String ReceiveLightGetSongPlayingTime = "BT-TPY+";
    // 获取歌曲名字返回码
    public static final String ReceiveLightGetTheSongName = "BT-LNM-";
    // 获取歌曲名字data
    public static final String ReceiveLightGetSongNameData = "BT#";
    // 获取FM频率
    public static final String ReceiveLightGetFMFrequency = "BT-FRE+";
    // 获取FM列表
    public static final String ReceiveLightGetFMList = "BT-LFM+";
    // 获取版本
    public static final String ReceiveLightGetVersion = "BT-VER+";


    // 灯的通知命令
    // 通知歌曲播放时间
    public static final String ReceiveSongPlayingTimeNotify = "BT+MUS-";
    // 通知播放模式更改
    public static final String ReceiveMusicModeChangeNotify = "BT++MUS-//";
    // 通知音乐列表
    public static final String ReceiveMusicListNotify = "BT+LNM-";
    // 通知重复播放设置
    public static final String ReceiveRepeatModeNotify = "BT+REP-";
    // 通知现有音量大小
    public static final String ReceiveVolumeNotify = "BT+VOL-";
    // 通知当前播放歌曲更改
    public static final String ReceivePlayingSongChangeNotify = "BT+NUM-";
    // 通知电池电量
    public static final String ReceiveBatteryNotify = "BT+BAT-";
    // 通知EQ状态
    public static final String ReceiveEQNotify = "BT+EQU-";
    // 通知灯界面在线
    public static final String ReceiveInterFaceOnlineNotify = "BT+ONL-";
    // 通知静音状态
    public static final String ReceiveMuteNotify = "BT+MUT-";
    // 通知灯界面更改
    public static final String ReceiveInterFaceChangeNotify = "BT+MOD-";
    // 通知闹钟响应
    public static final String ReceiveAlarmNotify = "BT+ALM-";
    // 通知电源
    public static final String ReceivePowerNotify = "BT+POW-";
    // 通知灯语言设置
    public static final String ReceiveLanguageNotify = "BT+LAU-";
    // 通知FM频率
    public static final String ReceiveFreNotify = "BT+FRE-";
    // 通知RRF
    public static final String ReceiveRRFNotify = "BT+RRF-";
    // 通知铃声设置
    public static final String ReceiveMelodyNotify = "BT+MLD-";
    // 通知FM自动扫描
    public static final String ReceiveFMScanNotify = "BT+SCN-";
    // 通知更改RGBW
    public static final String ReceiveLEDChangedNotify = "BT+LED-";
    // 通知更改闹钟状态
    public static final String ReceiveAlarmStateNotify = "BT+SAM-";



    // 对灯通知的响应
    // 电池电量通知响应
    public static final String ResponseBatteryNotify = "AP-BAT-";
    // EQ通知响应
    public static final String ResponseEQNotify = "AP-EQU-";
    // 闹钟通知响应
    public static final String ResponseAlarmNotify = "AP-ALM-";
    // 音量通知响应
    public static final String ResponseVolumeNotify = "AP-VOL-";
    // 当前播放歌曲编号通知响应
    public static final String ResponsePlayingSongChangeNotify = "AP-NUM-";
    // 播放时间通知响应
    public static final String ResponseSongPlayingTimeNotify = "AP-TPY-";
    // 灯当前播放歌曲
    public static final String ResponseCurrentPlayingMusic = "BT-NUM+";
    // 上一首歌曲
    public static final String ResponsePreMusic = "BT-PRV+";
    // 下一首歌曲
    public static final String ResponseNextMusic = "BT-NEX+";
    /**
     * These four replies drop the "MUS" of their commands and put the code in front instead, for
     * example "AP+MUS+PPP" is answered with "BT-PPP+" and not "BT-MUS+PPP".
     */
    public static final String ResponseMusicPPP = "BT-PPP+";
    /**
     * Reply to "AP+MUS+STP".
     */
    public static final String ResponseMusicStop = "BT-STP+";
    /**
     * Reply to "AP+MUS+PUS".
     */
    public static final String ResponseMusicPause = "BT-PUS+";
    /**
     * Reply to "AP+MUS+PLY"; note that "BT-MUS+" on its own is the reply to the play-state query
     * "AP+MUS+GET".
     */
    public static final String ResponseMusicPlay = "BT-PLY+";
    // 播放模式通知响应
    public static final String ResponseMusicModeChangeNotify = "AP-MUS-";
    // 歌曲列表
    public static final String ResponseMusicListNotify = "AP-LNM-";
    // 重复播放模式通知响应
    public static final String ResponseRepeatModeNotify = "AP-REP-";
    /**
     * Answers the "BT+MOD-" notice: the "BT+" of the notice becomes "AP-" with the rest unchanged.
     */
    public static final String ResponseInterFaceChangeNotify = "AP-MOD-";
    // 灯电源
    public static final String ResponsePowerNotify = "AP-POW-";
    /**
     * Unlike its "AP-" neighbours this starts with "BT-". It matches "AP+LPW-" under the
     * command-to-reply swap, so it is the text the lamp sends back for that command.
     */
    public static final String ResponsePowerNotify1 = "BT-LPW-";

    // FM频率通知响应
    public static final String ResponseFreNotify = "AP-FRE-";
    // 灯静音通知响应
    public static final String ResponseMuteNotify = "AP-MUT-";
    // 灯语言设置通知响应
    public static final String ResponseLanguageNotify = "AP-LAU-";
    // 灯RRF通知响应
    public static final String ResponseRRFNotify = "AP-RRF-";
    // 灯在线响应
    public static final String ResponseInterFaceOnlineNotify = "AP-ONL-";
    // 灯铃声设置
    public static final String ResponseMelodyNotify = "AP-MLD-";
    // 灯FM自动扫描
    public static final String ResponseFMScanNotify = "AP-SCN-";
    // 灯RGBW
    public static final String ResponseLEDChangedNotify = "AP-LED-";
    // 灯的闹钟打开状态
    public static final String ResponseAlarmStateNotify = "AP-SAM-";
    // 当前播放歌曲名
    public static final String ResponsePlayingSongNameNotify = "AP-CNM-";

    // 闹钟
    // 设置闹钟
    public static final String ReceiveAlarmSet = "BT-ALM-";
    // 获取闹钟
    public static final String ReceiveAlarmGet = "BT-ALM+";
}
