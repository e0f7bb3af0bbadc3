/*
 * Drives changing the pay password from Mine settings. openUpdatePassword signs in user 1 if
 * needed, gives the store's user record the hash of 111111, opens UpdatePasswordActivity and
 * requests an SMS code. Each test then types a code taken from, or chosen to differ from, the
 * store's last code under "paypwd:13800000001". The returned JsonObject is the record the server
 * updates, so tests read pay_password_hash on it directly after acting through the UI, alongside
 * the latest toast and the top activity.
 */
package com.tencent.qcloud.tim.uikit;

import com.google.gson.JsonObject;
import com.tencent.qcloud.tim.uikit.modules.redbag.SetPasswordActivity;
import com.tencent.qcloud.tim.uikit.modules.redbag.UpdatePasswordActivity;
import com.zenbevio.commonlib.bean.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.CacheManager;
import host.AppHost;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Change the pay password with an SMS code (Mine -> settings), enter the new password twice. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /** User 1 with pay password 111111 opens settings -> change pay password. */
    private JsonObject openUpdatePassword() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch(); host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        JsonObject me = AppHost.server.store.user(1);
        // Set after sign-in and before opening the screens, so every test starts from a known
        // hash; the mismatch test checks it is still this one.
        me.addProperty("pay_password_hash", Store.hash("111111"));
        host.tap("tv_tab_mine");
        host.tap("user_iv_setting");
        host.tap("tv_update_pwd"); host.idle(800);
        assertTrue(String.valueOf(host.top()), host.top() instanceof UpdatePasswordActivity);
        // The code-entry tests read the code that this request leaves in the store.
        host.tap("tv_get_code"); host.idle(800);
        return me;
    }

    @Test public void smsCodeThenTheSameNewPasswordTwiceChangesIt() throws Exception {
        JsonObject me = openUpdatePassword();
        host.type("ev_code", AppHost.server.store.lastCode("paypwd:13800000001"));
        host.tap("tv_next"); host.idle(800);
        assertTrue(String.valueOf(host.top()), host.top() instanceof SetPasswordActivity);
        host.type("et_pwd1", "222222");
        host.type("et_pwd2", "222222");
        host.tap("tv_commit"); host.idle(1000);
        // The toast is checked first; the stored hash must then equal the hash of the new
        // password, 222222.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Store.hash("222222"), me.get("pay_password_hash").getAsString());
        assertTrue("both screens closed", !(host.top() instanceof SetPasswordActivity) && !(host.top() instanceof UpdatePasswordActivity));
    }

    @Test public void wrongSmsCodeIsRefusedWithTheServerMessage() throws Exception {
        openUpdatePassword();
        String right = AppHost.server.store.lastCode("paypwd:13800000001");
        // Picks a code that cannot match: if the real code were 000000 it types 111111, otherwise
        // 000000, so for 483920 it types 000000.
        host.type("ev_code", "000000".equals(right) ? "111111" : "000000");
        host.tap("tv_next"); host.idle(800);
        // A refused code keeps the user on the code screen, and the toast carries the server's
        // message.
        assertTrue(String.valueOf(host.top()), host.top() instanceof UpdatePasswordActivity);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test public void twoDifferentPasswordsAreNotSent() throws Exception {
        JsonObject me = openUpdatePassword();
        host.type("ev_code", AppHost.server.store.lastCode("paypwd:13800000001"));
        host.tap("tv_next"); host.idle(800);
        host.type("et_pwd1", "222222");
        host.type("et_pwd2", "333333");
        // 222222 and 333333 differ, so the commit only shows a toast; the hash still equals that
        // of 111111, showing nothing was saved.
        host.tap("tv_commit"); host.idle(800);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(Store.hash("111111"), me.get("pay_password_hash").getAsString());
    }
}
