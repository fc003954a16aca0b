/*
 * Schedules and cancels broadcasts to AlarmReceiver through AlarmManager. It has two ways to
 * schedule: a one-shot alarm a given number of hours and minutes from now, and a daily repeating
 * alarm at a clock time in GMT+8. Each builds the same action-tagged intent, with the alarm type
 * as an extra and a caller-chosen request code. Cancelling rebuilds that intent with the same
 * request code, because AlarmManager finds alarms by PendingIntent equality, which ignores extras.
 */
package com.zalvefen.bluetoothled.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmUtils {
    private static final String TAG = AlarmUtils.class.getSimpleName ();
    /**
     * Milliseconds in one day. It is used both to roll a past time to tomorrow and as the repeat
     * interval.
     */
    private static long DAY = 24 * 60 * 60 * 1000;//一天

    @SuppressLint("NewApi")
    public static void createAlarm(Context context,int id ,int hour,int min,int alarmType){
        long current= SystemClock.elapsedRealtime();
        Intent i=new Intent(context , AlarmReceiver.class);
        i.setAction(AlarmReceiver.broadcast_action);
        i.putExtra("alarmType",alarmType);
        // hour and min are a delay, not a clock time. For example, hour 1 and min 30 give
        // 5,400,000 ms, so the alarm fires 90 minutes after this call.
        long time=hour*3600*1000+min*60*1000;
        // With FLAG_UPDATE_CURRENT, a later call with the same id and action reuses the
        // PendingIntent and replaces its alarmType extra. The new alarm then replaces the earlier
        // one.
        PendingIntent pi=PendingIntent.getBroadcast(context,id,i,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // setExact is chosen from KitKat on, since set may be batched and delivered late on those
        // versions.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,current + time, pi);
        }else{
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,current + time, pi);
        }
    }


    public static void createRepeatAlarm(Context context, int id, int hour, int min, int alarmType) {

        Intent i=new Intent(context,AlarmReceiver.class);
        i.setAction(AlarmReceiver.broadcast_action);
        i.putExtra("alarmType",alarmType);
        // //创建PendingIntent
        PendingIntent pi=PendingIntent.getBroadcast(context,id,i,PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME和ELAPSED_REALTIME_WAKEUP参数使用 系统启动至今所经历的时间
        long current=SystemClock.elapsedRealtime();
        // RTC和 RTC_WAKEUP参数使用 UTC时间 国际标准时间(美国、法国、英国)
        long systemTime=System.currentTimeMillis();
        // Calendar starts at today's date in GMT+8; only the time fields are overwritten below.
        Calendar calendar=Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        // 获取设置的时间
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.MINUTE,min);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        long selectTime=calendar.getTimeInMillis();
        // 如果当前时间大于设置的时间,那么就从第二天的设定时间开始
        if(systemTime>selectTime){
            selectTime+=DAY;
        }
        // 获得并设置选定时间与当前系统时间的时间差
        long time=selectTime-systemTime;
        // The delay is found on the wall clock but applied to the elapsed-realtime clock. That is
        // needed because the alarm below uses ELAPSED_REALTIME_WAKEUP.
        current+=time;
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // //设置重复闹钟
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,current,DAY,pi);
        Log.i(TAG,"time ==== "+time+", selectTime ===== "+selectTime+", systemTime ==== "+systemTime+", firstTime === "+current);

    }

    /**
     * Cancels the alarms whose request codes are 1 to 6, the values of the type constants. This
     * reaches only alarms created with those numbers as their id.
     */
    public static void cancelAllAlarm(Context context){
        cancelAlarm(context,AlarmReceiver.alarm_type_light_open);
        cancelAlarm(context,AlarmReceiver.alarm_type_light_close);
        cancelAlarm(context,AlarmReceiver.alarm_type_music_open);
        cancelAlarm(context,AlarmReceiver.alarm_type_music_close);
        cancelAlarm(context,AlarmReceiver.alarm_type_alarm_open);
        cancelAlarm(context,AlarmReceiver.alarm_type_alarm_close);
    }

    public static void cancelAlarm(Context context, int alarmId) {
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(context,AlarmReceiver.class);
        intent.setAction(AlarmReceiver.broadcast_action);
        // No extra is set here, and none is needed for the match. Action, target class and request
        // code are what identify the PendingIntent.
        PendingIntent pi=PendingIntent.getBroadcast(context,alarmId,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

}
