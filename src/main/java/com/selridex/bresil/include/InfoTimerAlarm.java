/*
 * Shows a small status area with the next alarm time and the remaining timer countdown, and swaps
 * it with a plain alarm icon when neither is active. refreshAlarm reads the alarm from the
 * activity's objAlarm and setTimerTotalSec stores the timer seconds; both end in checkDisplay,
 * which alone decides whether the area or the icon is visible. Tapping the area opens the timer
 * page while a countdown is running, otherwise the alarm page.
 */
package com.selridex.bresil.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.selridex.bresil.page.PageSelector;

public class InfoTimerAlarm {
    public InfoTimerAlarm(View root, final MainActivity mMainActivity, ImageView iv_alarm) {
        this.mMainActivity = mMainActivity;
        this.iv_alarm = iv_alarm;
        this.root = root;

        tv_alarm_time = (TextView) root.findViewById(R.id.tv_alarm_time);
        tv_timer_countdown = (TextView) this.root.findViewById(R.id.tv_timer_countdown);

        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.gestionApp.addAction();
                // A positive second count means a timer is running, so that page wins over the
                // alarm page.
                if (totalSecsTimer > 0) {
                    mMainActivity.pageSelector.updateDisplayed(PageSelector.Page.TIMER);
                } else {
                    mMainActivity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
                }
            }
        });

        iv_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.gestionApp.addAction();
                mMainActivity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
            }
        });

        // Hidden first; the two calls below then run checkDisplay, which sets the real visibility
        // of the area and of the icon.
        this.root.setVisibility(View.GONE);
        refreshAlarm();
        setTimerTotalSec(0);
    }

    /**
     * Builds a short label from a second count. Under one hour: 125 gives "02m05", 45 gives "45s"
     * and 0 gives "00s". From one hour up, seconds are left out and minutes get no unit: 3725
     * gives "1h02" and 3600 gives "1h".
     */
    private static String getValueAff(int secondes) {
        int heure = secondes / 3600;

        String toReturn = "";
        if (heure > 0)
            toReturn = String.valueOf(heure) + "h";

        int min = (secondes - heure * 3600) / 60;
        if (min > 0)
            toReturn = toReturn + String.format("%02d", min) + (heure == 0 ? "m" : "");
        // The seconds are only printed when there are no hours, so subtracting the minutes alone
        // is enough for that case.
        int sec = secondes - min * 60;
        toReturn = toReturn + (heure == 0 ? String.format("%02d", sec) + (min == 0 ? "s" : "") : "");

        return toReturn;
    }

    public void refreshAlarm() {
        // Hour and minute are zero-padded, e.g. 7 and 5 give "07h05".
        heureAlarm = String.format("%02dh%02d", mMainActivity.objAlarm.heure, mMainActivity.objAlarm.minute);
        tv_alarm_time.setText(heureAlarm);
        tv_alarm_time.setVisibility(mMainActivity.objAlarm.hasAlarm ? View.VISIBLE : View.GONE);

        checkDisplay();
    }

    /**
     * Zero or a negative count hides the countdown text, and may hide the whole area if no alarm
     * is set.
     */
    public void setTimerTotalSec(int secondes) {
        totalSecsTimer = secondes;
        tv_timer_countdown.setText(getValueAff(secondes));
        tv_timer_countdown.setVisibility(totalSecsTimer > 0 ? View.VISIBLE : View.GONE);

        checkDisplay();
    }

    /**
     * The area shows if a timer is running or an alarm is set; otherwise it hides, and the
     * separate alarm icon shows in its place. The two are never visible together.
     */
    private void checkDisplay() {
        boolean gone = totalSecsTimer <= 0 && mMainActivity.objAlarm.hasAlarm == false;
        root.setVisibility(gone ? View.GONE : View.VISIBLE);
        iv_alarm.setVisibility(gone ? View.VISIBLE : View.GONE);
    }

    //----------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------MEMBRE
    //----------------------------------------------------------------------------------------------
    MainActivity mMainActivity;
    ImageView iv_alarm;

    View root;
    public TextView tv_alarm_time;
    public TextView tv_timer_countdown;

    int totalSecsTimer = 0;
    String heureAlarm = "";
}
