package com.jalretor.radiolib.objet;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The alarm: time, radio and repeat days (stored as JSON). heure and minute are -1 until set.
 * JOURS holds the repeat days from Monday to Sunday; no day selected means every day.
 */
public class ObjAlarm {
    public boolean hasAlarm = false;
    public int heure = -1;
    public int minute = -1;
    public UneRadio radio = new UneRadio();
    /**
     * Index 0 is Monday and 6 is Sunday, in picker order.
     */
    public boolean[] JOURS = new boolean[7];

    /** Calendar day of each JOURS entry. */
    private static final int[] JOURS_CALENDAR = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
            Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};

    public ObjAlarm copie() {
        ObjAlarm objAlarm = new ObjAlarm();
        objAlarm.hasAlarm = hasAlarm;
        objAlarm.heure = heure;
        objAlarm.minute = minute;
        // The radio is shared with the copy, not copied; only JOURS is cloned, so toggling days on
        // the copy leaves this alarm as it was.
        objAlarm.radio = radio;
        objAlarm.JOURS = JOURS.clone();
        return objAlarm;
    }

    public CharSequence[] getForPickerString(Context c) {
        String[] noms = DateFormatSymbols.getInstance(c.getResources().getConfiguration().locale).getWeekdays();
        CharSequence[] jours = new CharSequence[7];
        // getWeekdays is indexed by the Calendar day constants (Sunday = 1, entry 0 unused), so
        // JOURS_CALENDAR maps picker positions onto it.
        for (int i = 0; i < 7; i++) jours[i] = noms[JOURS_CALENDAR[i]];
        return jours;
    }

    public boolean[] getForPickerBoolean() {
        // A copy, so the picker's array cannot change JOURS except through setSelected.
        return JOURS.clone();
    }

    public void setSelected(int which, boolean isChecked) {
        JOURS[which] = isChecked;
    }

    public String getHeure() {
        // An unset value of -1 formats as "-1".
        return String.format("%02d", heure);
    }

    public String getMinute() {
        return String.format("%02d", minute);
    }

    public String countNbJourSelectedString() {
        int nb = 0;
        for (boolean jour : JOURS) if (jour) nb++;
        return nb == 0 ? "-" : nb + "/7";
    }

    /**
     * Next ring at heure:minute on a repeat day (any day when none is selected). With demain,
     * today is skipped (to re-arm after ringing); otherwise today counts if the time is ahead.
     */
    public Calendar getCalendar(boolean demain) {
        Calendar maintenant = Calendar.getInstance();
        Calendar calendar = (Calendar) maintenant.clone();
        calendar.set(Calendar.HOUR_OF_DAY, heure);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to now counts as passed, so the alarm moves to the next day.
        if (demain || !calendar.after(maintenant)) calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar days run from Sunday = 1 to Saturday = 7; (day + 5) % 7 turns them into JOURS
        // indexes: Monday 2 gives 0, Sunday 1 gives 6. With at least one day selected, the loop
        // ends within seven steps.
        if (!countNbJourSelectedString().equals("-")) {
            while (!JOURS[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7]) calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar;
    }
}
