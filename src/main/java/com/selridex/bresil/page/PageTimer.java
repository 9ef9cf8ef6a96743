/*
 * Lets the user set a timer on two horizontal pickers, one for hours and one for five-minute
 * steps. OK turns the picks into seconds, hands them to the OnEvent listener and tells the page
 * selector to show no page. Reset calls onCancel, hides the countdown and zeros both pickers.
 * setSecondesRestantes formats a remaining time as hh:mm:ss and writes it here, into the menu's
 * timer value and into the search bar's timer info. setOnEventListener must be called before
 * either button is pressed.
 */
package com.selridex.bresil.page;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.selridex.bresil.include.HeaderTimerAlarm;
import com.selridex.utils.MyHorizontalPicker;
import com.obtalin.ravenesslibrary.divers.MyFonts;
import com.obtalin.ravenesslibrary.divers.MyPage;

public class PageTimer extends MyPage {
    MainActivity mainActivity;
    MyHorizontalPicker spinner_heure, spinner_minute;
    RelativeLayout rl_reset, rl_ok;
    TextView tv_text_decompte;
    /**
     * Callback that receives either the chosen duration in seconds or a cancel.
     */
    public interface OnEvent {
        void onValidate(int second);

        void onCancel();
    }

    OnEvent onEvent = null;

    public PageTimer(View page, MyFonts mf, final MainActivity mainActivity) {
        super(page);
        this.mainActivity = mainActivity;
        // The header is built with TIMER mode and is not kept in a field.
        new HeaderTimerAlarm(page.findViewById(R.id.include_entete_timer_alarm), mainActivity, HeaderTimerAlarm.forWhat.TIMER);

        tv_text_decompte = page.findViewById(R.id.tv_text_decompte);
        tv_text_decompte.setTypeface(mf.getDefautBold());
        ((TextView) page.findViewById(R.id.tv_ok)).setTypeface(mf.getDefautBold());
        ((TextView) page.findViewById(R.id.tv_reset)).setTypeface(mf.getDefautBold());
        ((TextView) page.findViewById(R.id.tv_text_hours)).setTypeface(mf.getDefautRegular());
        ((TextView) page.findViewById(R.id.tv_text_minutes)).setTypeface(mf.getDefautRegular());

        rl_ok = page.findViewById(R.id.rl_ok);
        rl_reset = page.findViewById(R.id.rl_reset);

        spinner_heure = page.findViewById(R.id.spinner_heure);
        spinner_heure.setTypeFace(mf.getDefautBold());
        // getSelectedItem is used as a number of hours, so entry n of picker_heure must stand for
        // n hours.
        spinner_heure.setValues(mainActivity.getResources().getStringArray(R.array.picker_heure));

        spinner_minute = page.findViewById(R.id.spinner_minute);
        spinner_minute.setTypeFace(mf.getDefautBold());
        spinner_minute.setValues(mainActivity.getResources().getStringArray(R.array.picker_minute));

        rl_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("timer_ok");
                // Hour index times 3600 plus minute index times 300. For example, hour 1 with
                // minute index 3 gives 3600 + 900 = 4500 seconds, which is 1h15.
                int second = 0 + spinner_heure.getSelectedItem() * 60 * 60 + spinner_minute.getSelectedItem() * 5 * 60;

                onEvent.onValidate(second);
                // Passing null asks the selector to show no page, which leaves the timer page.
                mainActivity.pageSelector.updateDisplayed(null);

            }
        });

        rl_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEvent.onCancel();
                // Hides the countdown at once instead of waiting for the next setSecondesRestantes
                // call.
                tv_text_decompte.setVisibility(View.INVISIBLE);
                spinner_heure.setSelectedItem(0);
                spinner_minute.setSelectedItem(0);
            }
        });
        tv_text_decompte.setVisibility(View.INVISIBLE);
        // The page starts hidden until the selector displays it.
        setDisplayed(false);
    }

    public void setOnEventListener(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    /**
     * For example, 4500 gives 1, 15 and 0, shown as "01:15:00". Hours are not capped, so 90000
     * shows "25:00:00". A value of zero or less still sets the text but makes it INVISIBLE, which
     * keeps its layout space.
     */
    public void setSecondesRestantes(int secondes) {
        int hours = secondes / 3600;
        int minutes = (secondes % 3600) / 60;
        int seconds = secondes % 60;

        this.tv_text_decompte.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        this.tv_text_decompte.setVisibility(secondes > 0 ? View.VISIBLE : View.INVISIBLE);

        // Pushes the same total to the search bar's timer info and then to the menu's timer value,
        // so all three displays stay in step.
        mainActivity.barSearch.infoTimerAlarm.setTimerTotalSec(secondes);
        mainActivity.pageMenu.tv_timer_value.setText( String.format("%02d:%02d:%02d", hours, minutes, seconds) );
        mainActivity.pageMenu.tv_timer_value.setVisibility( secondes > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
