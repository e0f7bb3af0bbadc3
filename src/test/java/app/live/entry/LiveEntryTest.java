package app.live.entry;

import android.app.Dialog;

import com.google.gson.JsonObject;
import com.tencent.qcloud.xiaozhibo.anchor.TCCameraAnchorActivity;
import com.zenbevio.video.activity.live.ui.MyNoticeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.Flows;
import app.dialog.LoadingDialog;
import app.navigation.Navigator;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The owner's notice of a live room not started yet (VI-17's screen): AP-34 start broadcasting (with AP-06's spinner over the live-account sign-up), SH-54 delete the notice. */
@RunWith(RobolectricTestRunner.class)
public class LiveEntryTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /** User 1 opens their own room 201 that has not started, then takes the offer of its notice. */
    private JsonObject openMyNotice() throws Exception {
        Flows.signedInOnMineTab(host, "13800000001");
        JsonObject l = new JsonObject();
        l.addProperty("live_id", "201");
        l.addProperty("name", "西湖夜游");
        l.addProperty("user_id", 1);
        l.addProperty("status", 1);
        l.addProperty("room_id", "room_201");
        l.addProperty("cover_pic_url", "http://127.0.0.1/img/201.png");
        l.addProperty("live_player_url", "");
        l.addProperty("player_back_url", "");
        l.addProperty("player_time", System.currentTimeMillis() / 1000);
        AppHost.server.store.insert("lives", l);
        Navigator.INSTANCE.openLiveAudience(host.top(), "201");  // as MainActivity's "live_form" entry does
        host.idle(2000);
        host.tap("确定");
        host.idle(1500);
        assertTrue(String.valueOf(host.top()), host.top() instanceof MyNoticeActivity);
        assertNotNull(host.find("西湖夜游"));
        return l;
    }

    @Test public void startOpensTheAnchorScreenAfterTheLiveAccountSignsUp() throws Exception {
        openMyNotice();
        host.tap("tv_btn_start");
        host.idle(2000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof TCCameraAnchorActivity);
        assertEquals("201", host.top().getIntent().getStringExtra("id"));
        assertEquals("西湖夜游", host.top().getIntent().getStringExtra("room_title"));
        boolean spinner = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoadingDialog) { spinner = true; assertFalse("spinner closed", d.isShowing()); }
        }
        assertTrue("spinner shown while signing up", spinner);
    }

    @Test public void deleteRemovesTheNoticeAndClosesIt() throws Exception {
        JsonObject live = openMyNotice();
        host.tap("tv_btn_delete");
        host.idle(1000);
        assertFalse(AppHost.server.store.table("lives").contains(live));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(String.valueOf(host.top()), host.top() instanceof MyNoticeActivity);
    }
}
