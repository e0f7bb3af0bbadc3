/*
 * Robolectric tests for the two ways another party starts the app: an authorise request with
 * app_id and package_name extras, and a tapped notification with a JSON payload. Each test first
 * primes state through AppHost, that is the agreement flag and, for two tests, a sign-in made in a
 * launch that is then closed. Then startFromOutside starts the stub server, registers routes,
 * launches with the extras alone and idles. Assertions read the top activity, the Common singleton
 * and, for the reply to the caller, the next activity started on the application.
 */
package com.zenbevio.didong;

import android.content.Intent;
import android.os.Looper;

import com.zenbevio.commonlib.bean.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another app asks to authorise through this app; a tapped push notification opens a live room. */
@RunWith(RobolectricTestRunner.class)
public class EntryIntentsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
        // Login lives in the Common singleton, not in the host, so it is cleared here; otherwise a
        // signed-in test would let the next authorise test skip the login screen.
        if (Common.getInstance().checkIsLogin()) Common.getInstance().logout();
    }

    /** The OS starts the launcher activity with the sender's extras, as a new process. */
    private void startFromOutside(Intent extras) throws Exception {
        AppHost.startServer();
        AppHost.registerRoutes();
        // Only the Bundle of extras is handed over, as the sender put it in its intent.
        host.launchFromOutside(extras.getExtras());
        // The 1200 ms idle gives the launcher time to pass the extras on before callers read
        // host.top().
        host.idle(1200);
    }

    @Test
    public void authoriseRequestAsksToLogInFirstAndKeepsTheCaller() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        startFromOutside(new Intent().putExtra("app_id", "demo_app").putExtra("package_name", "com.example.demoapp"));
        assertEquals("LoginActivity", host.top().getClass().getSimpleName());
        // The caller's id and package stay in Common across the login screen.
        assertEquals("demo_app", Common.getInstance().getUniAppId());
        assertEquals("com.example.demoapp", Common.getInstance().getUniPackageName());
    }

    @Test
    public void authoriseRequestWhenSignedInOpensTheAuthorisePage() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        // Signing in on a first launch and then closing it means the outside start below finds a
        // signed-in user.
        host.signIn("13800000001");
        host.close();
        startFromOutside(new Intent().putExtra("app_id", "demo_app").putExtra("package_name", "com.example.demoapp"));
        assertEquals("UserAuthorizeActivity", host.top().getClass().getSimpleName());

        // the user agrees: the code goes back to the asking app alone
        host.install("com.example.demoapp");
        host.find("auth_agree_btn").performClick(); // (host.tap would hand the intent on)
        Intent back = null;
        // Polls up to 100 rounds, each advancing the main looper 50 ms and sleeping 20 ms, until
        // the application records a started activity, because the reply may need several looper
        // turns.
        for (int i = 0; i < 100 && back == null; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            back = shadowOf(AppHost.app()).getNextStartedActivity();
        }
        assertTrue(back.getDataString().startsWith("exampleapp://back_uni="));
        assertEquals("com.example.demoapp", back.getPackage());
    }

    @Test
    public void pushTapOnColdStartOpensMainScreenThenTheLiveRoom() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        host.signIn("13800000001");
        host.close();
        // The payload names type live-broadcast and id 7; that id must reach the live room's
        // intent as its id extra.
        startFromOutside(new Intent().putExtra("payload", "{\"id\":\"7\",\"type\":\"live-broadcast\"}"));
        host.idle(800);
        assertEquals("TCAudienceActivity", host.top().getClass().getSimpleName());
        assertEquals("7", host.top().getIntent().getStringExtra("id"));
        // The entry just below the top of host.stack must be MainActivity, so the room is opened
        // over the main screen.
        assertTrue(host.stack.get(host.stack.size() - 2).get() instanceof MainActivity);
    }
}
