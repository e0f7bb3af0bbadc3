/*
 * Checks that a signed-in session lasts through a simulated restart and that the user-centre
 * request carries a signature and the stored token. It also checks that logging out clears the
 * session both from memory and from CacheManager. The minev2 route is wrapped to record each
 * request's sign parameter and token before handing the request on to the original handler.
 * tearDown restores that handler and logs out. newProcess nulls the user fields of the Common
 * singleton, so the checks after it show what Common rebuilds without them.
 */
package com.zenbevio.commonlib.bean;

import android.text.TextUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.CacheManager;
import host.AppHost;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The session kept by Common/CacheManager across launches; requests are signed once logged in. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final AppHost host = new AppHost();
    /**
     * In each entry, index 0 is the request's "sign" parameter and index 1 is its token.
     */
    private final List<String[]> seen = new ArrayList<>(); // {sign, token header} of each user-centre request
    private StubServer.Handler original;

    @After
    public void tearDown() throws Exception {
        host.close();
        if (original != null) routes().put("advert/api/geyou/minev2", original);
        if (Common.getInstance().checkIsLogin()) Common.getInstance().logout();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, StubServer.Handler> routes() throws Exception {
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        return (Map<String, StubServer.Handler>) f.get(AppHost.server);
    }

    /** The process ends: what Common held in memory is gone, as is the AndroidViewModelFactory (a JVM static). */
    private static void newProcess() throws Exception {
        // Uses reflection to set both private user fields of the Common singleton to null.
        for (String name : new String[]{"mUserBean", "mUserInfo"}) {
            Field f = Common.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(Common.getInstance(), null);
        }
    }

    @Test
    public void signedInSessionSurvivesRestartIsSignedAndEndsOnLogout() throws Exception {
        AppHost.startServer();
        original = routes().get("advert/api/geyou/minev2");
        // The wrapper records the request and then delegates, so the app still gets the normal
        // user-centre answer.
        routes().put("advert/api/geyou/minev2", r -> {
            seen.add(new String[]{r.params.get("sign"), r.token});
            return original.handle(r);
        });
        // Clearing the fields before the first launch too means no user object from an earlier
        // test is still in memory.
        newProcess();
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        host.signIn("13800000001");
        String token = Common.getInstance().getToken();
        assertFalse(TextUtils.isEmpty(token));

        host.close();
        newProcess();
        // Only requests made after the simulated restart are checked.
        seen.clear();
        host.launch();
        host.idle(1500);
        assertTrue(Common.getInstance().checkIsLogin());
        // After the restart, Common reports user id 1, the account behind the phone number signed
        // in above.
        assertEquals(1, Common.getInstance().getId());
        host.tap("tv_tab_mine");
        host.idle(1500);
        assertNotNull(host.find("示例用户"));
        assertFalse(seen.isEmpty());
        // The first user-centre request after the restart must carry a non-empty sign and the same
        // token as before the restart.
        assertFalse("signed", TextUtils.isEmpty(seen.get(0)[0]));
        assertEquals(token, seen.get(0)[1]);

        host.tap("user_iv_setting");
        host.idle(500);
        host.tap("user_bt_logout");
        // Logout asks for confirmation before it runs.
        host.tap("确定");
        host.idle(1500);
        assertFalse(Common.getInstance().checkIsLogin());
        assertTrue(TextUtils.isEmpty(CacheManager.getInstance().getString("token")));
        assertTrue(TextUtils.isEmpty(CacheManager.getInstance().getString("user_info")));
        // After another simulated restart the session is still gone, which shows that logout
        // cleared the cache and not just memory.
        newProcess();
        assertFalse(Common.getInstance().checkIsLogin());
        assertNull(Common.getInstance().getUserInfo());
    }
}
