package com.selridex.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.utils.MyPlayerServiceAbstract;

import java.util.Calendar;

/**
 * Rings the alarm: the player service plays the alarm's radio, and the alarm is set again for
 * its next day (every day when no repeat day is selected).
 */
public class MyAlarmReceiver extends BroadcastReceiver
{
    /**
     * There is one fixed request code, so there is only ever one alarm and enableAlarm replaces
     * the previous one.
     */
    private static final int REQUEST_CODE_ALARM = 1 ;

    private static PendingIntent getPendingIntent(Context context, Class<?> receiverClass)
    {
        // The same request code and intent are used each time, so enable and cancel address the
        // same PendingIntent. FLAG_IMMUTABLE is required when targeting Android 12 or later.
        return PendingIntent.getBroadcast(context, REQUEST_CODE_ALARM, new Intent(context, receiverClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void enableAlarm(Context context, Class<?> receiverClass, Calendar calendar)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setAlarmClock fires at the exact time, also in Doze. No show intent is given.
        alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(), null),
                getPendingIntent(context, receiverClass));
    }

    /**
     * Nothing scheduled is fine.
     */
    public static void cancel(Context context, Class<?> receiverClass)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // receiverClass must be the class used in enableAlarm, as the intent's component is part
        // of the match.
        alarmManager.cancel(getPendingIntent(context, receiverClass));
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ObjAlarm objAlarm = new MyBddParam(new MyBdd(context).getLink()).getAlarm();
        // If the alarm was turned off meanwhile, nothing plays and no next alarm is set.
        if (!objAlarm.hasAlarm)
            return ;

        // The service reads the radio itself (MyPlayerService.getRadioAlarm).
        Intent intentService = new Intent(context, MyPlayerService.class);
        intentService.setAction(MyPlayerServiceAbstract.ACTION_ALARM);
        // The service must call startForeground soon after, or the system stops the app.
        ContextCompat.startForegroundService(context, intentService);

        // Set again for its next day; with no repeat day selected that is tomorrow (ObjAlarm).
        enableAlarm(context, MyAlarmReceiver.class, objAlarm.getCalendar(true));
    }
}
