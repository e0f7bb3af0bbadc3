// "Add friend / join group" screen: shows the user passed as "data" and sends a friend request
// (or a group join request when "isGroup" is set).
package com.tencent.qcloud.tim.uikit.menu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendAddApplication;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.bean.ImUserInfoResponse;

/**
 * Builds a name label and one button in code. The button's label and action depend on the
 * "isGroup" extra, and the "data" extra must be an ImUserInfoResponse or the cast throws.
 */
public class AddMoreActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means a friend request.
        boolean isGroup = getIntent().getBooleanExtra("isGroup", false);
        ImUserInfoResponse data = (ImUserInfoResponse) getIntent().getSerializableExtra("data");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView who = new TextView(this);
        who.setText(data.getName());
        Button add = new Button(this);
        add.setText(isGroup ? "加入群聊" : "添加好友");
        add.setOnClickListener(v -> {
            if (isGroup) {
                // In group mode the account field is used as the group id, and the join message is
                // empty.
                V2TIMManager.getInstance().joinGroup(data.getIm_account(), "", new V2TIMCallback() {
                    @Override
                    public void onSuccess() { sent("已发送请求"); }

                    @Override
                    public void onError(int code, String desc) { Toast.makeText(AddMoreActivity.this, desc, Toast.LENGTH_SHORT).show(); }
                });
                // Returns here so the friend request below runs only in friend mode.
                return;
            }
            V2TIMFriendAddApplication application = new V2TIMFriendAddApplication(data.getIm_account());
            // The request is sent with empty wording and "android" as its source.
            application.setAddWording("");
            application.setAddSource("android");
            V2TIMManager.getFriendshipManager().addFriend(application, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                @Override
                public void onSuccess(V2TIMFriendOperationResult result) {
                    // Code 30539 gets the same "request sent" text as a group join, 0 gets the
                    // "friend added" text, and any other code is shown as the number followed by
                    // the returned info. Every one of these goes through sent and closes the
                    // screen.
                    sent(result.getResultCode() == 30539 ? "已发送请求" : result.getResultCode() == 0 ? "已添加好友" : result.getResultCode() + " " + result.getResultInfo());
                }

                @Override
                public void onError(int code, String desc) { Toast.makeText(AddMoreActivity.this, desc, Toast.LENGTH_SHORT).show(); }
            });
        });
        root.addView(who);
        root.addView(add);
        setContentView(root);
    }

    /**
     * Shared success path: it shows the message, then closes the screen.
     */
    private void sent(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        finish();
    }
}
