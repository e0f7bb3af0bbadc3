/*
 * Robolectric tests of the wallet's blue-scallop exchange sheet. openExchange signs in, opens the
 * wallet and the 蓝贝壳 screen, then loads the stock exchange through the screen's view model. The
 * first test enters an amount over the balance, which is cut back to the maximum. It then confirms
 * 10 and checks the server's balance and stock for user 1. The second test confirms an empty
 * amount and expects a prompt with the sheet still open.
 */
package app.exchange.dialog;

import android.widget.TextView;

import com.zenbevio.travels.financial.ui.FinancialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.Flows;
import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Blue-scallop exchange sheet from the wallet: custom amount capped at the balance, confirmed, exchanged; empty input rejected. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeDialogTest {
    private final AppHost host = new AppHost();

    @After public void tearDown() { host.close(); }

    /** Mine tab -> 余额 (wallet) -> 蓝贝壳 (FinancialActivity) -> the stock exchange entry, as its item click calls. */
    private void openExchange(String type) throws Exception {
        Flows.signedInOnMineTab(host, "13800000001");
        host.tap("余额");
        host.idle(800);
        host.tap("blueShellLayout");
        host.idle(1000);
        assertTrue(host.top() instanceof FinancialActivity);
        ((FinancialActivity) host.top()).getViewModel().loadExchangeByType(type);
        host.idle(1000);
    }

    @Test public void customAmountIsCappedThenExchangedAfterConfirm() throws Exception {
        openExchange("bscallop_exchange_stock");
        double before = AppHost.server.store.user(1).get("blue_scallop").getAsDouble();
        // Stock is read as 0 when user 1 has no stock field yet.
        double stock = AppHost.server.store.user(1).has("stock") ? AppHost.server.store.user(1).get("stock").getAsDouble() : 0;
        host.tap("请输入10的倍数兑换");                           // the custom-amount tier: 10 蓝扇贝 buy 1 股权
        // A balance of 20 at 10 per share allows at most 2 shares.
        assertNotNull(host.find("您目前最多可兑换2股权"));
        host.type("et_num", "50");
        // Typing 50 is cut back to 20, the whole balance.
        assertEquals("20", ((TextView) host.find("et_num")).getText().toString());   // capped at the balance
        host.type("et_num", "10");
        host.tap("tv_confirm");
        // The confirm text states the cost and the shares: 10 ÷ 10 = 1.
        assertNotNull(host.find("确认使用10蓝扇贝\n兑换1股权？"));
        host.tap("确认兑换");
        host.idle(1000);
        // The server took exactly 10 from the balance and added 1 share.
        assertEquals(before - 10, AppHost.server.store.user(1).get("blue_scallop").getAsDouble(), 0.001);
        assertEquals(stock + 1, AppHost.server.store.user(1).get("stock").getAsDouble(), 0.001);
        // Puts the balance back on the shared server for later tests; stock is left as it is.
        AppHost.server.store.user(1).addProperty("blue_scallop", before);
    }

    @Test public void emptyAmountIsRejected() throws Exception {
        openExchange("bscallop_exchange_stock");
        host.tap("请输入10的倍数兑换");
        host.tap("tv_confirm");
        assertEquals("请输入要兑换的数量", ShadowToast.getTextOfLatestToast());
        // The input still being found shows that the empty confirm kept the sheet open.
        assertNotNull(host.find("et_num"));
    }
}
