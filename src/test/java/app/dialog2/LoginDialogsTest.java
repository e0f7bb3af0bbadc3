/*
 * Robolectric tests of the phone log-in screen's dialogs. openCodeDialog signs out, opens log-in
 * from the Mine tab, picks the +86 area from the sheet, enters the phone, ticks the agreement and
 * asks for a code. It then checks that the SMS code dialog names the number. The tests read the
 * code the server issued from its store and type all of it, part of it or a wrong code, then check
 * the sign-in state and where the app ends up. One test opens the no-code help sheet.
 */
package app.dialog2;

import android.widget.TextView;

import com.zenbevio.commonlib.bean.Common;
import com.zenbevio.didong.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Area-code sheet, SMS code entry (with its help sheet) on the phone log-in screen; the phone SMS log-in API behind it. */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogsTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /** Mine tab -> 登录/注册 -> area picked from the sheet -> phone -> the SMS code dialog. */
    private void openCodeDialog() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        // Signed out so the Mine tab offers 登录/注册 instead of a profile.
        Common.getInstance().logout();
        host.launch();
        host.idle(800);
        host.tap("tv_tab_mine");
        host.tap("user_tv_user_name");
        host.idle(300);
        host.tap("user_tv_select_are");
        host.tap("中国大陆");
        assertEquals("+86 中国大陆", ((TextView) host.find("user_tv_select_are")).getText().toString());
        host.type("user_et_phone", "13800000001");
        // The agreement is ticked before the code is asked for.
        host.tap("user_tv_btn_agreement");
        host.tap("user_bt_get_captcha");
        host.idle(500);
        assertNotNull(host.find("验证码已发送至 +86 13800000001"));
    }

    @Test public void fourDigitsSignIn() throws Exception {
        openCodeDialog();
        // The server keys issued codes by "sms:", the area code without the plus, a space, then
        // the number.
        String code = AppHost.server.store.lastCode("sms:86 13800000001");
        // Types only the first three digits; with code "4721" the boxes hold 4, 7, 2 and the third
        // box shows "2", which is code index 2.
        host.type("user_et_captcha", code.substring(0, 3));
        assertEquals(code.substring(2, 3), ((TextView) host.find("user_tv_third_captcha")).getText().toString());
        // Three digits must not sign anyone in.
        assertTrue(!Common.getInstance().checkIsLogin());
        // Once all four digits are in, the dialog submits on its own, with no button tap.
        host.type("user_et_captcha", code);
        host.idle(1000);
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(Common.getInstance().checkIsLogin());
    }

    @Test public void codePastedAfterOneTypedDigitSignsIn() throws Exception {
        openCodeDialog();
        String code = AppHost.server.store.lastCode("sms:86 13800000001");
        host.type("user_et_captcha", code.substring(0, 1));
        // Typing a full code over the one digit already there acts like a paste that completes the
        // entry.
        host.type("user_et_captcha", code);                     // the rest of the code pasted in
        host.idle(1000);
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(Common.getInstance().checkIsLogin());
    }

    @Test public void wrongCodeClearsTheBoxesAndKeepsTheDialog() throws Exception {
        openCodeDialog();
        String code = AppHost.server.store.lastCode("sms:86 13800000001");
        // Picks a four-digit code that cannot match: "0000" unless that is the real code, then
        // "1111".
        String wrong = code.equals("0000") ? "1111" : "0000";
        host.type("user_et_captcha", wrong);
        host.idle(1000);
        // After the refusal both the hidden input and the first visible box are empty, so the user
        // can retype.
        assertEquals("", ((TextView) host.find("user_et_captcha")).getText().toString());
        assertEquals("", ((TextView) host.find("user_tv_first_captcha")).getText().toString());
        assertTrue(!Common.getInstance().checkIsLogin());
    }

    @Test public void helpLinkOpensTheNoCodeSheet() throws Exception {
        openCodeDialog();
        host.tap("user_tv_get_captcha_hint");
        // Matching the help sheet's second line shows the sheet opened.
        assertNotNull(host.find("2. 请检查短信是否被拦截"));
    }
}
