/*
 * Drives the sleep timer and alarm pages through their views and checks the effect on the player
 * service, Robolectric's AlarmManager and the settings stored in the database. Time is simulated:
 * runClock moves the main looper's clock, so timer ticks and stops happen without real waiting.
 * Both tests start with launch(). The timer test first needs a station playing, which playFirstRow
 * provides. The alarm test passes the service intent recorded after each fired alarm to
 * service.onStartCommand itself.
 */
package com.selridex.bresil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.radiolib.utils.MyPlayerServiceAbstract;
import com.selridex.utils.MyBdd;
import com.selridex.utils.MyBddParam;
import com.selridex.utils.MyHorizontalPicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** The sleep timer and the alarm, from their pages to the player service. */
public class TimerAlarmTest extends AppTestBase {

    /**
     * Set by launch() in each test; in() and text() search its view tree.
     */
    private MainActivity a;

    /**
     * Searches inside the include whose id is page, because several includes reuse inner ids such
     * as tv_value.
     */
    private View in(int page, int id) {
        return a.findViewById(page).findViewById(id);
    }

    private String text(int page, int id) {
        return ((TextView) in(page, id)).getText().toString();
    }

    private void playFirstRow() {
        RecyclerView list = a.findViewById(R.id.listView_radio);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Returns only once playback runs and the title bar's buffering has ended.
        waitFor(() -> service.isPlaying() && a.barPlayer.barTitre.myBuffering.isBuffering() == false);
    }

    /**
     * idleFor advances the main looper's fake clock and runs every task that falls due in that
     * span.
     */
    private static void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Takes picker indexes, not values. The calls below show hour index 1 as one hour, and minute
     * indexes 3 and 1 as 15 and 5 minutes, so minutes move in 5-minute steps.
     */
    private void setTimer(int hourIndex, int minuteIndex) {
        a.barSearch.ivBarInputTimer.performClick();
        assertTrue(a.pageTimer.isDisplayed());
        ((MyHorizontalPicker) in(R.id.include_block_page_timer, R.id.spinner_heure)).setSelectedItem(hourIndex);
        ((MyHorizontalPicker) in(R.id.include_block_page_timer, R.id.spinner_minute)).setSelectedItem(minuteIndex);
        in(R.id.include_block_page_timer, R.id.rl_ok).performClick();
        assertFalse(a.pageTimer.isDisplayed());
    }

    @Test
    public void sleepTimerCountsDownStopsAndCancels() {
        a = launch();
        playFirstRow();
        setTimer(1, 3);   // 1 h 15 min
        // 1 h 15 min shows as 01:15:00 in the menu and as 1h15 in the search bar.
        assertEquals("01:15:00", a.pageMenu.tv_timer_value.getText().toString());
        assertEquals("1h15", a.barSearch.infoTimerAlarm.tv_timer_countdown.getText().toString());
        runClock(60);
        // After 60 simulated seconds, the countdown on the timer page reads one minute less.
        assertEquals("01:14:00", text(R.id.include_block_page_timer, R.id.tv_text_decompte));

        a.barSearch.ivBarInputTimer.performClick();
        // Reset cancels the timer: even 4500 s later, past the 75 minutes set, playback goes on.
        in(R.id.include_block_page_timer, R.id.rl_reset).performClick();
        assertEquals(View.GONE, a.barSearch.infoTimerAlarm.tv_timer_countdown.getVisibility());
        runClock(4500);
        assertTrue(service.isPlaying());

        // Closes the timer page, still open after the reset click, before the next setTimer.
        a.onBackPressed();
        setTimer(0, 1);   // 5 min
        // 299 s is one short of 5 min (300 s), so playback continues; 2 more seconds pass the
        // deadline.
        runClock(299);
        assertTrue(service.isPlaying());
        runClock(2);
        assertFalse(service.isPlaying());
        // After the timed stop, the button shows the play icon and the menu timer is hidden.
        assertEquals(R.mipmap.play, shadowOf(a.barPlayer.ivBlockDetailLectureBtPlayPause.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, a.pageMenu.tv_timer_value.getVisibility());
    }

    /**
     * Reads the alarm back from the app's database through a new MyBdd link, so the checks see
     * what was saved.
     */
    private static MyBddParam stored() {
        return new MyBddParam(new MyBdd(RuntimeEnvironment.getApplication()).getLink());
    }

    @Test
    public void alarmIsScheduledRingsAndIsCancelled() {
        a = launch();
        Application app = a.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        in(R.id.include_bar_input_search, R.id.iv_alarm).performClick();
        assertTrue(a.pageAlarm.isDisplayed());

        in(R.id.include_elt_alarm_time, R.id.tv_value).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to 7:30, and the positive button hands it to the page, which shows
        // 07h30.
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07h30", text(R.id.include_elt_alarm_time, R.id.tv_value));

        in(R.id.include_elt_alarm_radio, R.id.tv_value).performClick();
        // Waits until the latest dialog is no longer a ProgressDialog, meaning the station chooser
        // has replaced the loading dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog == false);
        // Item 1 is the second entry of the chooser; its name must then appear on the page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String station = text(R.id.include_elt_alarm_radio, R.id.tv_value);
        assertEquals("Onda Sertaneja", station);

        in(R.id.include_elt_alarm_repeat, R.id.tv_value).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);   // Monday
        // One chosen day out of seven shows as 1/7.
        assertEquals("1/7", text(R.id.include_elt_alarm_repeat, R.id.tv_value));

        in(R.id.include_block_page_alarm, R.id.rl_enabled_alarm).performClick();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 7);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Starts today at 07:30:00.000 and steps a day at a time until the moment is both in the
        // future and a Monday. On a Monday after 07:30, for example, it ends seven days ahead.
        while (!next.after(Calendar.getInstance()) || next.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
            next.add(Calendar.DAY_OF_MONTH, 1);
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.peekNextScheduledAlarm();
        // The scheduled trigger time must match that millisecond exactly.
        assertEquals(next.getTimeInMillis(), scheduled.triggerAtTime);
        assertEquals("07h30", a.barSearch.infoTimerAlarm.tv_alarm_time.getText().toString());
        assertTrue(stored().getAlarm().hasAlarm);

        // fireAlarm sends the alarm's intent; idling runs the work this posts on the main thread.
        alarms.fireAlarm(scheduled);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());   // repeats next Monday
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The last started service intent comes from the alarm. Robolectric only records started
        // services, so the test calls onStartCommand with it.
        Intent start = started.get(started.size() - 1);
        assertEquals(MyPlayerServiceAbstract.ACTION_ALARM, start.getAction());
        service.onStartCommand(start, 0, 1);
        // The chosen station must be playing, and the player bar must show its name and the pause
        // icon.
        waitFor(() -> service.isPlaying() && station.equals(service.getRadio().getNom())
                && a.barPlayer.isDisplayed() && station.equals(a.barPlayer.barTitre.tv_nom_radio.getText().toString())
                && shadowOf(a.barPlayer.ivBlockDetailLectureBtPlayPause.getDrawable()).getCreatedFromResId() == R.mipmap.pause);

        // no repeat day means every day: after ringing it is set again for tomorrow and stays shown
        in(R.id.include_elt_alarm_repeat, R.id.tv_value).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the list shows Monday checked
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);   // Monday off
        // No chosen day shows as a dash.
        assertEquals("-", text(R.id.include_elt_alarm_repeat, R.id.tv_value));
        // Turns the alarm back on with the empty repeat set before firing it again.
        in(R.id.include_block_page_alarm, R.id.rl_enabled_alarm).performClick();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Tomorrow at 07:30:00.000, one day ahead of now whatever the weekday.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 7);
        tomorrow.set(Calendar.MINUTE, 30);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        assertEquals(tomorrow.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
        assertTrue(stored().getAlarm().hasAlarm);
        assertEquals("07h30", a.barSearch.infoTimerAlarm.tv_alarm_time.getText().toString());

        // Turning the alarm off clears the scheduled alarm, the stored flag and the time shown in
        // the search bar.
        in(R.id.include_block_page_alarm, R.id.rl_disabled_alarm).performClick();
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(stored().getAlarm().hasAlarm);
        assertEquals(View.GONE, a.barSearch.infoTimerAlarm.tv_alarm_time.getVisibility());
    }
}
