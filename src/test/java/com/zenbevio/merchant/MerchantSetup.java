package com.zenbevio.merchant;

import com.zenbevio.commonlib.bean.Common;

import app.util.CacheManager;
import host.AppHost;

/** The way in shared by the merchant tests: launch, sign in, Mine -> 商家管理 (my stores), and on to the back office. */
final class MerchantSetup {
    private MerchantSetup() {
    }

    /** Launches the app signed in and opens my stores. */
    static void openMyStores(AppHost host) throws Exception {
        AppHost.app();
        CacheManager.getInstance().putBoolean("agreement_dialog", false);
        host.launch();
        host.idle(800);
        if (!Common.getInstance().checkIsLogin()) host.signIn("13800000001");
        host.tap("tv_tab_mine");
        host.idle(800);
        host.tap("商家管理");
        host.idle(1000);
    }

    /** My stores, then 进入店铺 on the approved store: the merchant back office. */
    static void openBackOffice(AppHost host) throws Exception {
        openMyStores(host);
        host.tap("进入店铺");
        host.idle(1200);
    }
}
