/*
 * Robolectric tests open MainActivity's menu and check what each entry does. Entries start
 * intents, open pages and popups, show dialogs, or record the consent answer in the app's
 * database. The tap helper opens the menu before each entry and asserts that it closed afterwards,
 * so each step starts from a closed menu. Intents are read from the application's queue of started
 * activities. The privacy test walks the dialog and the two consent pages, then reads the stored
 * answer back with a raw query.
 */
package com.selridex.bresil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.selridex.utils.MyBdd;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The menu and its entries, the privacy dialog and the consent pages. */
public class MenuTest extends AppTestBase {

    private static Intent started() {
        // Each call takes the next queued intent off the application's queue, so a second call
        // does not see it again. The call returns null when the queue is empty.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the menu with the search bar's button, taps one entry; every entry closes the menu. */
    private static View tap(MainActivity a, int id) {
        a.barSearch.iv_menu.performClick();
        assertTrue(a.pageMenu.isDisplayed());
        // The lookup is scoped to the menu page, so an id that also exists elsewhere in the
        // activity, such as tv_share, resolves to the menu's view.
        View entry = a.findViewById(R.id.include_page_menu).findViewById(id);
        entry.performClick();
        waitFor(() -> true);
        assertFalse(a.pageMenu.isDisplayed());
        return entry;
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void entriesStartTheirIntents() {
        MainActivity a = launch();
        View menu = a.findViewById(R.id.include_page_menu);
        // the gestion parameters show the partner link and all-our-apps entries
        waitFor(() -> menu.findViewById(R.id.ll_podcasts).getVisibility() == View.VISIBLE
                && menu.findViewById(R.id.tv_all_ours_apps).getVisibility() == View.VISIBLE);
        // The menu is opened with the search bar's button and closed with its own close icon,
        // without tapping any entry.
        a.barSearch.iv_menu.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_optimization).getVisibility());
        menu.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, menu.getVisibility());

        tap(a, R.id.tv_optimization);
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, started().getAction());

        tap(a, R.id.tv_share);
        // Share and contact both go through a chooser, so the real intent is read from its
        // EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(a.getString(R.string.url_app), share.getStringExtra(Intent.EXTRA_TEXT));

        tap(a, R.id.tv_all_ours_apps);
        Intent apps = started();
        assertEquals(Intent.ACTION_VIEW, apps.getAction());
        // Only the store URL prefix is checked, so the developer id is not fixed by the test.
        assertTrue(apps.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

        tap(a, R.id.ll_podcasts);
        assertEquals("https://podcasts.example/", started().getDataString());

        tap(a, R.id.tv_contact);
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
        // Each of the five entries started exactly one activity, so nothing is left in the queue.
        assertNull(started());
    }

    @Test
    public void entriesOpenTheirPages() {
        MainActivity a = launch();
        tap(a, R.id.rl_timer);
        assertTrue(a.pageTimer.isDisplayed());
        // Back closes each page or popup before the next tap opens the menu again.
        a.onBackPressed();
        tap(a, R.id.rl_alarm);
        assertTrue(a.pageAlarm.isDisplayed());
        a.onBackPressed();
        tap(a, R.id.tv_my_download);
        assertTrue(a.barPlayer.isPopupHistoVisible());
        a.onBackPressed();

        tap(a, R.id.tv_remove_ads);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay.isShowing());
        assertEquals(a.getString(R.string.remove_all_ads), text(pay, R.id.tv_titre));
        // ll_no dismisses the dialog. The final null check shows that neither dialog started an
        // activity.
        pay.findViewById(R.id.ll_no).performClick();
        assertFalse(pay.isShowing());

        tap(a, R.id.tv_rate_this_app);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.ll_no).performClick();
        assertFalse(rate.isShowing());
        assertNull(started());
    }

    /** The stored consent answer ("1" accepted, "0" refused; BddParam.GRPD_ACCEPTED = 22). */
    private static String consent() {
        // A new database helper reads the parameter row by its code. try-with-resources closes the
        // cursor.
        try (Cursor c = new MyBdd(RuntimeEnvironment.getApplication()).getLink()
                .rawQuery("SELECT value FROM parametres WHERE code = ?", new String[]{"22"})) {
            // moveToFirst is false on an empty result, so a consent never answered gives null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Dialog openPrivacy(MainActivity a) {
        tap(a, R.id.tv_privacy_policy);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void privacyDialogAndConsentPages() {
        MainActivity a = launch();
        View page1 = a.findViewById(R.id.include_block_rgpd_page_1);
        View page2 = a.findViewById(R.id.include_block_rgpd_page_2);
        Dialog d = openPrivacy(a);
        // The policy text can arrive after the dialog opens. The checks after the wait need the
        // contact address shown and the HTML rendered rather than left as raw tags.
        waitFor(() -> text(d, R.id.tv_text_privacy).contains("Política de privacidade"));
        assertTrue(text(d, R.id.tv_text_privacy).contains("contact@mail.example"));
        assertFalse(text(d, R.id.tv_text_privacy).contains("<p>"));
        d.findViewById(R.id.rating_button_ok).performClick();
        assertFalse(d.isShowing());
        // Closing with OK leaves the consent pages hidden.
        assertEquals(View.GONE, page1.getVisibility());

        // privacy settings: page 1 -> options (page 2) -> refuse
        Dialog d2 = openPrivacy(a);
        assertEquals(View.VISIBLE, d2.findViewById(R.id.ll_grpd).getVisibility());
        // ll_grpd closes the dialog and opens consent page 1.
        d2.findViewById(R.id.ll_grpd).performClick();
        assertFalse(d2.isShowing());
        assertEquals(View.VISIBLE, page1.getVisibility());
        page1.findViewById(R.id.button_notok).performClick();
        assertEquals(View.GONE, page1.getVisibility());
        assertEquals(View.VISIBLE, page2.getVisibility());
        // Refusing on page 2 hides it and stores "0".
        page2.findViewById(R.id.button_notok).performClick();
        assertEquals(View.GONE, page2.getVisibility());
        assertEquals("0", consent());

        // asked again, accepted on page 1
        openPrivacy(a).findViewById(R.id.ll_grpd).performClick();
        // Accepting on page 1 stores "1" without going through page 2.
        page1.findViewById(R.id.button_ok).performClick();
        assertEquals(View.GONE, page1.getVisibility());
        assertEquals("1", consent());
    }
}
