/*
 * Shows an IM chat screen for the conversation described by the launching intent's extras, from
 * both initView and onNewIntent. If the IM SDK is already logged in, a ChatFragment built from
 * those extras replaces the empty container. Otherwise the extras are held in mPendingBundle and a
 * TxLoginViewModel auto-login is started. The activity subscribes to EventBus until an
 * ImLoginSuccess event arrives, then retries with the held extras. A static listener, added to
 * TUIKit on each initView, shows a toast when the account is forced offline.
 */
package com.tencent.liteav.chat;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenbevio.commonlib.base.SimpleBaseActivity;
import com.zenbevio.commonlib.bean.ImLoginSuccess;
import com.zenbevio.video.activity.home.viewmodel.TxLoginViewModel;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.Logger;

/**
 * 聊天界面实现
 */
@Route(path = "/im/chat")
public class ChatActivity extends SimpleBaseActivity {

    public static final String TAG = ChatActivity.class.getSimpleName();

    public ChatFragment mChatFragment;
    public ChatInfo mChatInfo;

    @Override
    public int getContentLayoutId() {
        return R.layout.chat_activity;
    }

    @Override
    public void initView() {
        super.initView();
        showBlackStatusBar();
        TUIKit.addIMEventListener(mIMEventListener);
        // The same routine runs again from onNewIntent, so a reused instance swaps in the new
        // conversation.
        chat(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.infoTag(TAG, "onNewIntent");
        super.onNewIntent(intent);
        chat(intent);
    }

    @Override
    public void onResume() {
        Logger.infoTag(TAG, "onResume");
        super.onResume();
    }

    private void chat(Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.infoTag(TAG, "bundle: " + bundle + " intent: " + intent);
        // With no extras, login still starts but mPendingBundle is null, so onImLogin opens no
        // chat.
        if (bundle == null) {
            startSplashActivity(null);
            return;
        }
        // If "chatInfo" is absent or of another type, mChatInfo keeps its earlier value and the
        // flow still continues.
        if (bundle.getSerializable("chatInfo") instanceof ChatInfo) {
            mChatInfo = (ChatInfo) bundle.getSerializable("chatInfo");
            if (mChatInfo == null) {
                startSplashActivity(null);
                return;
            }
        }

        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            // IM 已登录则进入聊天界面
            mChatFragment = new ChatFragment();
            // The whole bundle is passed through unchanged, so the fragment reads the same extras,
            // including "chatInfo".
            mChatFragment.setArguments(bundle);
            // commitAllowingStateLoss avoids an exception when this runs after state is saved,
            // such as from onNewIntent or the login callback.
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_view, mChatFragment).commitAllowingStateLoss();
        } else {
            startSplashActivity(bundle);
        }
    }

    /**
     * Extras waiting for the IM login to finish; onImLogin replays them.
     */
    private Bundle mPendingBundle;

    /**
     * IM 未登录：与消息盒子一样登录 IM（TxLoginViewModel.autoLogin），登录成功（ImLoginSuccess）后用同一 bundle 打开聊天。
     */
    private void startSplashActivity(Bundle bundle) {
        mPendingBundle = bundle;
        // EventBus throws when the same subscriber registers twice, and this can run again on a
        // later retry.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        createViewModel(this, TxLoginViewModel.class, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).autoLogin();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImLogin(ImLoginSuccess event) {
        // Unregistering first means a later ImLoginSuccess does not replay the chat; if login is
        // still not complete, chat() registers again through startSplashActivity.
        EventBus.getDefault().unregister(this);
        if (mPendingBundle != null) {
            chat(new Intent().putExtras(mPendingBundle));
        }
    }

    @Override
    public void onDestroy() {
        // Covers leaving before login completes, while the subscription is still active.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public static IMEventListener mIMEventListener = new IMEventListener() {
        @Override
        public void onForceOffline() {
            ToastUtil.toastLongMessage("您的帐号已在其它终端登录");
        }
    };
}
