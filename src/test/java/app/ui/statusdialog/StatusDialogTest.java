/*
 * Robolectric test that submits a route from the owner workspace as self-operated and looks among
 * every dialog shown for the "提交成功" status dialog. It checks that the dialog has already closed by
 * itself and that the apply screen gave way to the detail screen.
 */
package app.ui.statusdialog;

import android.app.Dialog;
import android.widget.TextView;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.Flows;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Self-closing status dialog: "提交成功" after a guide submits a self-operated route (owner workspace). */
@RunWith(RobolectricTestRunner.class)
public class StatusDialogTest {
    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void submittedRouteShowsSuccessThenTheScreenCloses() throws Exception {
        Flows.guideOpens(host, "travel_agency_management");
        host.tap("古镇两日慢游");
        host.idle(1500);
        host.tap("自营");
        host.idle(1000);
        assertEquals("TraApplyCJXLActivity", host.top().getClass().getSimpleName());
        host.tap("tvApplySubmit");
        host.idle(1500);
        // The status dialog is found by its state text among all dialogs shown; if several match,
        // the last one wins.
        Dialog status = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView state = d.findViewById(com.zenbevio.travels.R.id.tvState);
            if (state != null && "提交成功".contentEquals(state.getText())) status = d;
        }
        assertNotNull("status shown", status);
        // Closed within the 1500 ms wait with no tap, so it dismissed itself.
        assertFalse("closed by itself", status.isShowing());
        // The apply screen has finished, leaving the detail screen on top.
        assertEquals("LLvGLDetailActivity", host.top().getClass().getSimpleName());
    }
}
