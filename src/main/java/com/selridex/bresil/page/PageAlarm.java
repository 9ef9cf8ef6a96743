/*
 * Edits the alarm through a working copy, objAlarmTmp, taken from mainActivity.objAlarm. The time,
 * radio and repeat rows each open a picker that writes into the copy. Each such edit calls
 * disableAlarm, which turns the live alarm off, saves it and cancels MyAlarmReceiver, so an edited
 * alarm stays off until enabled again. The enable button runs checkInput and, only when a time and
 * a radio are set, copies the working copy back, marks it on, saves it and schedules the receiver.
 * refresh repaints this page, the menu value and the player bar from that shared state.
 */
package com.selridex.bresil.page;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.selridex.bresil.MainActivity;
import com.selridex.bresil.R;
import com.selridex.bresil.include.EltAlarm;
import com.selridex.bresil.include.HeaderTimerAlarm;
import com.selridex.objet.JsonData;
import com.selridex.utils.MyAlarmReceiver;
import com.selridex.utils.WrapperRadios;
import com.jalretor.radiolib.objet.ObjAlarm;
import com.jalretor.radiolib.objet.UneRadio;
import com.obtalin.ravenesslibrary.divers.MyPage;
import com.obtalin.ravenesslibrary.divers.MyWrapper;

import java.util.ArrayList;

public class PageAlarm extends MyPage {
    MainActivity mMainActivity;
    ObjAlarm objAlarmTmp;
    TextView tv_enabled_alarm, tv_disabled_alarm;
    View v_enabled_alarm, v_disabled_alarm;
    RelativeLayout rl_disabled_alarm, rl_enabled_alarm;
    EltAlarm include_elt_alarm_time, include_elt_alarm_radio, include_elt_alarm_repeat;

    public PageAlarm(View root, MainActivity mainActivity) {
        super(root);
        mMainActivity = mainActivity;

        // Edits go to this copy, so the live alarm changes only when the enable button copies it
        // back.
        objAlarmTmp = mainActivity.objAlarm.copie();

        new HeaderTimerAlarm(root.findViewById(R.id.include_entete_timer_alarm), mainActivity, HeaderTimerAlarm.forWhat.ALARM);

        tv_enabled_alarm = (TextView) root.findViewById(R.id.tv_enabled_alarm);
        tv_disabled_alarm = (TextView) root.findViewById(R.id.tv_disabled_alarm);
        v_enabled_alarm = root.findViewById(R.id.v_enabled_alarm);
        v_disabled_alarm = root.findViewById(R.id.v_disabled_alarm);
        rl_disabled_alarm = (RelativeLayout) root.findViewById(R.id.rl_disabled_alarm);
        rl_enabled_alarm = (RelativeLayout) root.findViewById(R.id.rl_enabled_alarm);

        tv_enabled_alarm.setTypeface(mainActivity.mf.getDefautBold());
        tv_disabled_alarm.setTypeface(mainActivity.mf.getDefautBold());

        include_elt_alarm_time = new EltAlarm(root.findViewById(R.id.include_elt_alarm_time), mainActivity);
        include_elt_alarm_time.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // A new time turns the saved alarm off until it is enabled again. It also
                        // re-runs checkInput to update the error marks.
                        objAlarmTmp.heure = hourOfDay;
                        objAlarmTmp.minute = minute;
                        disableAlarm();
                    }
                };
                // The last argument true selects the 24-hour picker. A time never set (-1) opens
                // it at 00:00.
                TimePickerDialog timePickerDialog = new TimePickerDialog(mainActivity, onTimeSetListener, Math.max(objAlarmTmp.heure, 0), Math.max(objAlarmTmp.minute, 0), true);
                timePickerDialog.show();
            }
        });
        include_elt_alarm_time.tv_libelle.setText(mainActivity.getString(R.string.time));


        include_elt_alarm_radio = new EltAlarm(root.findViewById(R.id.include_elt_alarm_radio), mainActivity);
        include_elt_alarm_radio.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                getChoixRadio();
            }
        });
        include_elt_alarm_radio.tv_libelle.setText(mainActivity.getString(R.string.radio_station));

        include_elt_alarm_repeat = new EltAlarm(root.findViewById(R.id.include_elt_alarm_repeat), mainActivity);
        include_elt_alarm_repeat.setOnEvent(new EltAlarm.OnEvent() {
            @Override
            public void onClickValue() {
                // Ticks are written into the copy as they change. The OK button only closes the
                // dialog, so nothing rolls them back.
                AlertDialog dialog = new AlertDialog
                        .Builder(mainActivity)
                        .setTitle(R.string.repeat)
                        .setMultiChoiceItems(objAlarmTmp.getForPickerString(mainActivity), objAlarmTmp.getForPickerBoolean(), new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // which is the position in the list built by getForPickerString.
                                objAlarmTmp.setSelected(which, isChecked);
                                disableAlarm();
                            }
                        })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                dialog.show();

            }
        });
        include_elt_alarm_repeat.tv_libelle.setText(R.string.repeat);

        tv_enabled_alarm.setTypeface(mainActivity.mf.getDefautBold());
        tv_disabled_alarm.setTypeface(mainActivity.mf.getDefautBold());

        rl_enabled_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved or scheduled unless both a time and a radio are set.
                if (checkInput()) {
                    FlurryAgent.logEvent("alarm_ok");
                    // A fresh copy is stored so later edits to objAlarmTmp leave the live alarm
                    // alone. Its Calendar from getCalendar(false) is what gets passed to
                    // enableAlarm.
                    mainActivity.objAlarm = objAlarmTmp.copie();
                    mainActivity.objAlarm.hasAlarm = true;
                    mainActivity.myBddParam.setAlarm(mainActivity.objAlarm);
                    MyAlarmReceiver.enableAlarm(mainActivity, MyAlarmReceiver.class, mainActivity.objAlarm.getCalendar(false));
                    refresh();
                    mainActivity.barSearch.infoTimerAlarm.refreshAlarm();
                }
            }
        });
        rl_disabled_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning off also drops unsaved edits, because the copy is reset from the live
                // alarm before disableAlarm saves and cancels.
                mainActivity.objAlarm.hasAlarm = false;
                objAlarmTmp = mainActivity.objAlarm.copie();
                disableAlarm();
                mainActivity.barSearch.infoTimerAlarm.refreshAlarm();
            }
        });

        refresh();
    }

    /**
     * Called after every edit and by the disable button. It saves hasAlarm false, cancels the
     * receiver, then repaints and re-marks missing fields.
     */
    private void disableAlarm() {
        mMainActivity.objAlarm.hasAlarm = false;
        mMainActivity.myBddParam.setAlarm(mMainActivity.objAlarm);
        MyAlarmReceiver.cancel(mMainActivity, MyAlarmReceiver.class);

        refresh();
        checkInput();
    }

    /**
     * Marks each missing field and returns true only when both fields are set. Example: heure 7
     * with radio id 12 gives true, while heure -1 gives false and flags the time row whatever the
     * radio. Both rows are updated on every call, so the marks stay current even when the result
     * is ignored.
     */
    public boolean checkInput() {
        boolean result = false;
        boolean radioOk;
        if (objAlarmTmp.radio.getId() == -1) {
            include_elt_alarm_radio.setInError(true);
            radioOk = false;
        } else {
            include_elt_alarm_radio.setInError(false);
            radioOk = true;
        }
        if (objAlarmTmp.heure == -1) {
            include_elt_alarm_time.setInError(true);
        } else {
            include_elt_alarm_time.setInError(false);
            result = radioOk;
        }
        return result;
    }

    /**
     * Fills in a radio only when none is chosen yet (null or id -1) and the given one has a real
     * id. It never replaces a chosen station and does not turn the alarm off.
     */
    public void setRadio(UneRadio radio) {
        if ((objAlarmTmp.radio == null || objAlarmTmp.radio.getId() == -1) && radio != null && radio.getId() != -1) {
            objAlarmTmp.radio = radio;
            refresh();
        }
    }

    /**
     * Shows a spinner that cannot be cancelled and loads the POPULAR radio list through
     * WrapperRadios. The received radios go to showChoixRadio, and endLoading dismisses the
     * spinner.
     */
    public void getChoixRadio() {
        final ProgressDialog progressBar = new ProgressDialog(mMainActivity);
        progressBar.setIndeterminate(true);
        progressBar.setCancelable(false);
        progressBar.show();

        WrapperRadios myRadios = new WrapperRadios(mMainActivity.api, mMainActivity.getString(R.string.type_radio), mMainActivity.getString(R.string.code_pays), new MyWrapper.MyOnEventLoading() {
            @Override
            public void startLoading() {

            }

            @Override
            public void endLoading() {
                progressBar.dismiss();
            }
        }, new WrapperRadios.OnEventDataReceived() {
            @Override
            public void onGetData(JsonData results, boolean reset) {
                showChoixRadio(results.RADIOS);
            }

            @Override
            public void onError(String message) {
            }
        });
        myRadios.execute(-1, "", false, 0, "POPULAR", "");
    }

    /**
     * Names are added in array order, so item positions match radios and radios[item] is the
     * tapped station. Picking one also turns the alarm off until it is enabled again.
     */
    public void showChoixRadio(final UneRadio[] radios) {
        ArrayList<String> listRadio = new ArrayList<>();
        for (UneRadio radio : radios) {
            listRadio.add(radio.getNom());
        }
        CharSequence[] items = listRadio.toArray(new CharSequence[listRadio.size()]);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mMainActivity);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                objAlarmTmp.radio = radios[item];
                disableAlarm();
            }
        });
        android.app.AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * Repaints each time the page is shown and hides the new-alarm popup when it exists.
     */
    @Override
    public void setDisplayed(boolean visible) {
        if (visible) {
            refresh();
            if (mMainActivity.popupNewAlarm != null)
                mMainActivity.popupNewAlarm.setDisplayed(false);
        }
        super.setDisplayed(visible);
    }

    /**
     * The time shows as getHeure + "h" + getMinute, or "-" when unset. The menu value uses the
     * copy's time, but only while the live alarm is on. The two buttons swap blanc/gris_clair text
     * and jaune/gris_clair bars by the live hasAlarm, not by the copy.
     */
    private void refresh() {
        if (objAlarmTmp.heure == -1)
            include_elt_alarm_time.tv_value.setText("-");
        else
            include_elt_alarm_time.tv_value.setText(objAlarmTmp.getHeure() + "h" + objAlarmTmp.getMinute());

        if (objAlarmTmp.heure != -1 && mMainActivity.objAlarm.hasAlarm)
            mMainActivity.pageMenu.tv_alarm_value.setText(objAlarmTmp.getHeure() + "h" + objAlarmTmp.getMinute());
        else
            mMainActivity.pageMenu.tv_alarm_value.setText("-");

        include_elt_alarm_repeat.tv_value.setText(objAlarmTmp.countNbJourSelectedString());
        // An empty radio name shows as "-".
        include_elt_alarm_radio.tv_value.setText(objAlarmTmp.radio.getNom().isEmpty() ? "-" : objAlarmTmp.radio.getNom());

        tv_enabled_alarm.setTextColor(mMainActivity.objAlarm.hasAlarm ? ContextCompat.getColor(mMainActivity, R.color.blanc) : ContextCompat.getColor(mMainActivity, R.color.gris_clair));
        v_enabled_alarm.setBackgroundColor(mMainActivity.objAlarm.hasAlarm ? ContextCompat.getColor(mMainActivity, R.color.jaune) : ContextCompat.getColor(mMainActivity, R.color.gris_clair));

        tv_disabled_alarm.setTextColor(mMainActivity.objAlarm.hasAlarm ? ContextCompat.getColor(mMainActivity, R.color.gris_clair) : ContextCompat.getColor(mMainActivity, R.color.blanc));
        v_disabled_alarm.setBackgroundColor(mMainActivity.objAlarm.hasAlarm ? ContextCompat.getColor(mMainActivity, R.color.gris_clair) : ContextCompat.getColor(mMainActivity, R.color.jaune));

        if (mMainActivity.barPlayer != null)
            mMainActivity.barPlayer.refreshAlarm();
    }

}
