/*
 * Activity reached through the router path that hosts the message-centre fragment. initView sets
 * up the title bar, whose back button finishes the activity. It then reads the boolean
 * "show_message" extra and passes it to MsgCenterFragment.newInstance. showFragment puts that
 * fragment into the fr_container view.
 */
package com.zenbevio.travels.message.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zenbevio.commonlib.base.SimpleBaseActivity;
import com.zenbevio.commonlib.views.TitleBarView;
import com.zenbevio.travels.R;

/**
 * des   消息盒子
 */

@Route(path = "/message/center")
public class MsgBoxActivity extends SimpleBaseActivity {
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;
    private void showFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the container before adding the new one. commit
        // applies the change asynchronously.
        fragmentTransaction.replace(R.id.fr_container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.mes_box_acitity;
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.mes_box_acitity);
        TitleBarView titleBarView = findViewById(R.id.title_bar);
        titleBarView.getBackImageView().setOnClickListener(view -> finish());
        // The value is false when the starting intent has no such extra.
        boolean showMsg = getIntent().getBooleanExtra("show_message",false);
        MsgCenterFragment msgCenterFragment = MsgCenterFragment.newInstance(showMsg);
        showFragment(msgCenterFragment);
    }
}
