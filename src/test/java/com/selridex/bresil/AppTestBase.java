package com.selridex.bresil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.selridex.stubs.StubServer;
import com.squareup.picasso.PicassoProvider;
import com.selridex.utils.MyPlayerService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity the way the device would: the replacement server is running, the player
 * service is bound (Robolectric does not bind services by itself) and ShadowMediaPlayer stands for
 * the decoder of every stream.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ActivityController<MainActivity> controller;
    protected MyPlayerService service;

    @Before
    public void startServerAndHost() {
        // The server must be up before MainActivity sends its first requests.
        StubServer.start();
        // Robolectric creates manifest providers lazily; the device creates them at start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Every stream reports a 100,000,000 ms duration and prepares after 50 ms, so playback
        // never ends during a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100_000_000, 50));
        Application app = RuntimeEnvironment.getApplication();
        // Created first so that bindService from the activity gets this very instance, which the
        // tests inspect.
        service = Robolectric.setupService(MyPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MyPlayerService.class),
                service.onBind(new Intent(app, MyPlayerService.class)));
    }

    /** Launches MainActivity and waits until the first page of the radio list is shown. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = controller.get();
        // Waits for more than one row, so the first page has arrived rather than a single item.
        waitFor(() -> a.myListViewRadio.getItemCount() > 1);
        return a;
    }

    /** Runs the main looper (and lets background threads answer) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Twenty-second deadline for any one condition.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Runs the callbacks posted within the next 10 ms of main-looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            // fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            // The real sleep gives background threads time to post their answers.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
