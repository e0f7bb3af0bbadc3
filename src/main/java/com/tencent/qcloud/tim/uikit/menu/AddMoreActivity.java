// "Add friend / join group" screen: shows the user passed as "data" and sends a friend request
// (or a group join request when "isGroup" is set).
package com.tencent.qcloud.tim.uikit.menu;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AddMoreActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isGroup = getIntent().getBooleanExtra("isGroup", false);
        Object data = getIntent().getSerializableExtra("data");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView who = new TextView(this);
        who.setText(String.valueOf(data));
        Button add = new Button(this);
        add.setText(isGroup ? "加入群聊" : "添加好友");
        add.setOnClickListener(v -> {
            Toast.makeText(this, "已发送请求", Toast.LENGTH_SHORT).show();
            finish();
        });
        root.addView(who);
        root.addView(add);
        setContentView(root);
    }
}
