/*
 * Drives IntroActivity under Robolectric against a local ShopServer that start() opens and stop()
 * closes around each test. answer() builds the intro, checks its push question and presses one
 * button, and each test then follows one path to MainActivity. The path depends on the "Dalbetra"
 * preferences and on GCMRegistrar's stored id and server flag. Some tests set these before the
 * intro is built.
 */
package com.dalbetra;

import static com.dalbetra.Launch.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import appadmin.ShopServer;

import com.google.android.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    ShopServer server;
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("Dalbetra", 0);

    @Before
    public void start() throws Exception {
        server = Launch.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Starts the intro, checks that it asks about push notices, and presses the given answer. */
    IntroActivity answer(int button) {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        assertEquals(R.drawable.intro, shadowOf(((android.view.ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getCreatedFromResId());
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.Msg_push_reg), shadowOf(question).getMessage().toString());
        question.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return intro;
    }

    void assertMainOpensAfterDelay(IntroActivity intro) {
        // peek leaves the intent queued, so the get below still finds it. Idling 500 ms of looper
        // time is what lets the delayed start run.
        assertNull(shadowOf(intro).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void firstRunNoSavesTheChoiceAndOpensMain() {
        // The positive button is No. It still stores "yes" under push_check, the value that
        // laterRunsSkipTheQuestion uses to skip the question. Main is started at once, with no
        // delay to idle through.
        IntroActivity intro = answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("yes", prefs.getString("push_check", null));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void yesRegistersTheDeviceOnTheServerThenOpensMain() {
        // The negative button is Yes. GCMRegistrar.register only records its REGISTRATION intent
        // as a started service, so the test runs it through GCMIntentService itself and idles for
        // the toast.
        IntroActivity intro = answer(AlertDialog.BUTTON_NEGATIVE);
        Intent registration = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(GCMIntentService.class, registration).handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
        // Devices are keyed by deviceid, which here must equal the registration id stored while
        // the intent was handled.
        Map<String, String> device = server.devices.get(GCMRegistrar.getRegistrationId(app));
        assertEquals("2", device.get("devicetype"));
        assertEquals("1.0", device.get("appversion"));
        assertEquals(Build.MODEL, device.get("devicemodel"));
        assertEquals(Build.VERSION.RELEASE, device.get("deviceversion"));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(app.getString(R.string.server_registered), ShadowToast.getTextOfLatestToast());
        assertMainOpensAfterDelay(intro);
    }

    @Test
    public void laterRunsSkipTheQuestion() {
        prefs.edit().putString("push_check", "yes").commit();
        assertMainOpensAfterDelay(Robolectric.buildActivity(IntroActivity.class).setup().get());
        prefs.edit().clear().commit();
        // clear() empties only the "Dalbetra" preferences. A stored id already marked as
        // registered on the server is enough by itself to skip the question.
        GCMRegistrar.setRegistrationId(app, "known-id");
        GCMRegistrar.setRegisteredOnServer(app, true);
        assertMainOpensAfterDelay(Robolectric.buildActivity(IntroActivity.class).setup().get());
        // Checked after both starts, so neither start may have shown a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anIdTheServerNeverGotIsRegisteredInTheBackgroundOnYes() throws Exception {
        GCMRegistrar.setRegistrationId(app, "pending-id");
        IntroActivity intro = answer(AlertDialog.BUTTON_NEGATIVE);
        // With an id already stored, Yes starts no GCM registration. The id goes to the server in
        // registerTask, which counts as finished once it is null again.
        assertNull(shadowOf(app).getNextStartedService());
        waitFor(() -> intro.registerTask == null);
        assertTrue(server.devices.containsKey("pending-id"));
        assertTrue(GCMRegistrar.isRegisteredOnServer(app));
    }
}
