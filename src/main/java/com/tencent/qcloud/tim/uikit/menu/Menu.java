// The "+" popup of the message box: add a friend or join a group (both open the search screen).
package com.tencent.qcloud.tim.uikit.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tencent.qcloud.tim.uikit.component.action.PopDialogAdapter;
import com.tencent.qcloud.tim.uikit.component.action.PopMenuAction;
import com.tencent.qcloud.tim.uikit.modules.redbag.SearchFriendActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup list with two fixed actions, both opening SearchFriendActivity. They differ only in the
 * "isGroup" extra they pass along. The popup is built once in the constructor and shown below the
 * anchor view on demand.
 */
public class Menu {
    public static final int MENU_TYPE_CONTACT = 1;
    public static final int MENU_TYPE_CONVERSATION = 2;

    private final Activity activity;
    private final View attachView;
    private final PopupWindow popupWindow;

    public Menu(Activity activity, View attach, int menuType) {
        this.activity = activity;
        this.attachView = attach;
        // The same list backs the adapter and the click lookup, so a click position maps straight
        // to its action.
        List<PopMenuAction> actions = new ArrayList<>();
        actions.add(action("添加好友", false));
        actions.add(action("加入群聊", true));
        PopDialogAdapter adapter = new PopDialogAdapter();
        adapter.setDataSource(actions);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            PopMenuAction action = actions.get(position);
            // Runs the action first and then dismisses, so the search screen is started before the
            // popup closes.
            action.getActionClickListener().onActionClick(position, action);
            hide();
        });
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // shown.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set together with outside-touchable so that a tap outside the list
        // dismisses the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
    }

    private PopMenuAction action(String name, boolean isGroup) {
        PopMenuAction action = new PopMenuAction();
        action.setActionName(name);
        // Each action captures its own isGroup value, so both entries can share this one listener
        // shape.
        action.setActionClickListener((position, data) -> {
            Intent intent = new Intent(activity, SearchFriendActivity.class);
            intent.putExtra("isGroup", isGroup);
            activity.startActivity(intent);
        });
        return action;
    }

    public boolean isShowing() { return popupWindow.isShowing(); }

    /**
     * Anchors the popup directly below attachView.
     */
    public void show() { popupWindow.showAsDropDown(attachView); }

    public void hide() { popupWindow.dismiss(); }
}
