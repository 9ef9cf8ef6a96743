/*
 * Builds a two-tab header that switches between the alarm page and the timer page, plus a close
 * icon that clears the displayed page. The forWhat value given at construction fixes which tab
 * looks active: its text gets the "on" color and its icon the lit image, while the other tab gets
 * the "off" color and image. Taps go straight to the activity's page selector, so the header keeps
 * no state of its own beyond the chosen mode.
 */
package com.selridex.bresil.include;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.selridex.bresil.page.PageSelector;

public class HeaderTimerAlarm {
    /**
     * Picks which of the two tabs is drawn as the active one.
     */
    public enum forWhat {ALARM, TIMER}

    public HeaderTimerAlarm(View root, final MainActivity mMainActivity, forWhat alarmOrTimer) {
        this.mMainActivity = mMainActivity;
        this.root = root;
        this.alarmOrTimer = alarmOrTimer;

        // The empty listener makes the header consume taps on its blank areas so they do not fall
        // through to the page behind.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        iv_alarm = (ImageView) this.root.findViewById(R.id.iv_alarm);
        tv_alarm = (TextView) this.root.findViewById(R.id.tv_alarm);
        iv_timer = (ImageView) this.root.findViewById(R.id.iv_timer);
        tv_timer = (TextView) this.root.findViewById(R.id.tv_timer);
        iv_close = (ImageView) this.root.findViewById(R.id.iv_close);

        ll_alarm = (LinearLayout) this.root.findViewById(R.id.ll_alarm);
        ll_timer = (LinearLayout) this.root.findViewById(R.id.ll_timer);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null asks the page selector to display no page, closing the alarm or
                // timer screen.
                mMainActivity.pageSelector.updateDisplayed(null);
            }
        });

        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the alarm tab shows the alarm page even when it is already the active
                // one.
                mMainActivity.pageSelector.updateDisplayed(PageSelector.Page.ALARM);
            }
        });

        ll_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.pageSelector.updateDisplayed(PageSelector.Page.TIMER);
            }
        });

        // For ALARM the alarm tab is lit and the timer tab dimmed; TIMER is the mirror case.
        if (alarmOrTimer == forWhat.ALARM) {
            tv_alarm.setTextColor(ContextCompat.getColor(mMainActivity, R.color.header_timer_alarm_on));
            tv_timer.setTextColor(ContextCompat.getColor(mMainActivity, R.color.header_timer_alarm_off));

            iv_alarm.setImageResource(R.mipmap.alarm);
            iv_timer.setImageResource(R.mipmap.clock_off);
        } else {
            tv_alarm.setTextColor(ContextCompat.getColor(mMainActivity, R.color.header_timer_alarm_off));
            tv_timer.setTextColor(ContextCompat.getColor(mMainActivity, R.color.header_timer_alarm_on));

            iv_alarm.setImageResource(R.mipmap.alarm_off);
            iv_timer.setImageResource(R.mipmap.clock);
        }

        // Applied last, so every text view under the header ends up bold, whatever font the layout
        // gave it.
        mMainActivity.mf.setBoldToAll(this.root);
    }

    //----------------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------------------MEMBRE
    //----------------------------------------------------------------------------------------------
    MainActivity mMainActivity;
    View root;
    forWhat alarmOrTimer;

    ImageView iv_alarm;
    TextView tv_alarm;

    ImageView iv_timer;
    TextView tv_timer;
    ImageView iv_close;

    LinearLayout ll_alarm;
    LinearLayout ll_timer;
}
