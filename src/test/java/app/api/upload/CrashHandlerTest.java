/*
 * Checks that CrashHandler is the default uncaught handler once the app is up. It then swaps the
 * handler's stored previous handler for a recorder, so a crash on a worker thread can be seen
 * without ending the test process. After the crash it expects the exception to be passed on and
 * the app's versionName to be recorded in deviceInfo.
 */
package app.api.upload;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.Flows;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** A crash after start is recorded with the app's version and still reaches the handler that was there before (the app still ends). */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    @Test public void uncaughtCrashIsRecordedThenHandedOn() throws Exception {
        Flows.signedInOnMineTab(host, "13800000001");
        CrashHandler crash = CrashHandler.getInstance();
        assertSame("installed at start", crash, Thread.getDefaultUncaughtExceptionHandler());
        Thread.UncaughtExceptionHandler before = crash.defaultHandler;
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        crash.defaultHandler = (t, e) -> handedOn.set(e);      // stands for the system's handler
        try {
            // The thrown exception reaches the default uncaught handler on the worker itself, and
            // join returns only after that handling has finished.
            Thread worker = new Thread(() -> { throw new IllegalStateException("boom"); });
            worker.start();
            worker.join();
        } finally {
            // Restored in finally, so later tests see the real previous handler even if an
            // assertion or the crash went wrong.
            crash.defaultHandler = before;
        }
        assertEquals("boom", handedOn.get().getMessage());
        String version = AppHost.app().getPackageManager().getPackageInfo(AppHost.app().getPackageName(), 0).versionName;
        // String.valueOf turns a null versionName into "null", so both sides of the comparison are
        // strings.
        assertEquals(String.valueOf(version), crash.deviceInfo.get("versionName"));
    }
}
