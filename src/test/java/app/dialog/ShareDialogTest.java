package app.dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** AP-09 share sheet and SH-37 the feed's "more" sheet, both from the feed tab (tab 2). */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    private void openFeed() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(1500);
        host.tap("tv_tab_message");
        host.idle(1500);
    }

    @Test
    public void feedShareOpensTheSheetAndWechatNeedsTheApp() throws Exception {
        openFeed();
        host.tap("ll_share");
        host.idle(800);
        assertNotNull(host.find("tv_share_to_wechat_friends"));
        host.tap("tv_share_to_wechat");
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull("sheet closed", host.find("tv_share_to_wechat_friends"));
    }

    /** Signed out, no post is the user's own: the sheet offers report, not collect; cancel closes it. */
    @Test
    public void moreOnSomeoneElsesPostOffersReport() throws Exception {
        openFeed();
        host.tap("ll_more");
        host.idle(500);
        assertNotNull(host.find("举报"));
        assertNull(host.find("ll_sc"));
        host.tap("tv_cancel");
        assertNull(host.find("举报"));
    }
}
