package app.dialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zenbevio.commonlib.bean.Common;

import app.util.CacheManager;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Share sheet, goods poster and the feed's "more" sheet, both from the feed tab (tab 2). */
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
        assertNull(host.find("tv_share_to_create"));          // no poster callback, no poster image: their buttons stay hidden
        assertNull(host.find("tv_share_to_download"));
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

    /** A goods share on the points page makes a poster with the server's QR code of the goods, saved to the gallery. */
    @Test
    public void goodsPosterShowsTheQrCodeAndIsSaved() throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        CacheManager.getInstance().putInt("consume_medal_id", 21);          // the medal dialogs were seen before
        host.launch();
        host.idle(1500);
        host.signIn("13800000001");
        Common.getInstance().goTarget(host.top(), 3, "", "expense_point", null, null, false);   // home menu 积分
        host.idle(2000);
        host.tap("tv_share");
        host.idle(1000);
        host.tap("tv_share_to_create");
        host.idle(800);
        ImageView qr = (ImageView) host.find("iv_qr_code");
        assertEquals(160, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        host.tap("tv_share_to_download");
        host.answerPermissions(true);                                        // storage, asked on the first save
        for (int i = 0; i < 10 && !"保存成功".equals(ShadowToast.getTextOfLatestToast()); i++) host.idle(300);   // saved off the main thread
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }
}
