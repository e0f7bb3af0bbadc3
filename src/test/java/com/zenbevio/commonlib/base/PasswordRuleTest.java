/*
 * Drives the forgotten-password screen of the running app against the stub server. It checks that
 * passwords breaking the length or character rule are refused on the device with a toast, and that
 * a valid password is sent. The SMS code the server stored for the phone shows whether a request
 * went out. It stays the same while only the local check runs, and it is gone once the reset
 * request uses it.
 */
package com.zenbevio.commonlib.base;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** CommitViewModel's password rule (8-20 of letters, digits, _~@#$^), on the forgotten-password screen. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRuleTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void resetRefusesPasswordsOutsideTheRuleAndSendsAValidOne() throws Exception {
        AppHost.app();
        // Setting the consent flag to false before launch keeps the first-launch agreement dialog
        // from covering the tabs tapped next.
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        host.tap("tv_tab_mine");
        host.tap("user_tv_user_name");
        host.tap("user_tv_to_password_login");
        host.tap("user_tv_to_change_password");
        host.idle(800);
        assertEquals("RetrievePasswordActivity", host.top().getClass().getSimpleName());
        host.type("user_et_phone", "13800000002");
        host.tap("user_tv_get_captcha");
        host.idle(800);
        String code = AppHost.server.store.lastCode("sms:86 13800000002");
        host.type("user_et_captcha", code);
        // Each case breaks the rule in one way: six characters is too short, a space is not an
        // allowed character, and 21 characters is one over the limit of 20.
        for (String bad : new String[]{"abc123", "abc 12345", "abcdefghij0123456789x"}) {
            host.type("user_et_password", bad);
            host.idle(600); // the button ignores taps within 600 ms of the last one
            host.tap("user_bt_revert_password");
            assertEquals("密码为8-20位字母、数字或_~@#$^", ShadowToast.getTextOfLatestToast());
            assertEquals("no request with a bad password", code, AppHost.server.store.lastCode("sms:86 13800000002"));
        }
        // This password has ten characters, all letters, digits, '_' or '~', so it passes the rule
        // and the request is sent.
        host.type("user_et_password", "new_pass~8");
        host.idle(600);
        host.tap("user_bt_revert_password");
        host.idle(1500);
        assertTrue(AppHost.server.store.lastCode("sms:86 13800000002") == null); // the code was used
    }
}
