/*
 * Receives the alarm broadcasts scheduled elsewhere and reads which kind of alarm fired. Its
 * action string and six type codes are shared with the code that schedules and cancels those
 * alarms, so the values on both sides must stay the same.
 */
package com.zalvefen.bluetoothled.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    public static final String broadcast_action="com.zalvefen.bluetoothled.alarm.action";
    public static final int alarm_type_light_open=1;
    public static final int alarm_type_light_close=2;
    public static final int alarm_type_music_open=3;
    public static final int alarm_type_music_close=4;
    public static final int alarm_type_alarm_open=5;
    public static final int alarm_type_alarm_close=6;

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent!=null&&intent.getAction()!=null&&!intent.getAction().equals("")){

            String action=intent.getAction();
            // Only the alarmType extra is read, and it is only logged; -1 means the intent carried
            // no such extra. Boot-completed broadcasts are matched but nothing is done for them.
            if(action.equals(broadcast_action)){

                int alarmType=intent.getIntExtra("alarmType",-1);
                Log.e(AlarmReceiver.class.getSimpleName(),"alarmType========  "+alarmType);

            }else if(action.equals(Intent.ACTION_BOOT_COMPLETED)){

            }
        }
    }
}
