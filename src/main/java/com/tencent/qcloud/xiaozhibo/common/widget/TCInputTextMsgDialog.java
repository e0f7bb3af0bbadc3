// A text box and a send button for the live chat.
package com.tencent.qcloud.xiaozhibo.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.xiaozhibo.R;

/**
 * Builds its own row of a text box and a send button in code. The listener can be set before or
 * after the dialog is shown, because it is read only when send is tapped.
 */
public class TCInputTextMsgDialog extends Dialog {
    public interface OnTextSendListener {
        void onTextSend(String msg, boolean tanmuOpen);
    }

    private OnTextSendListener listener;
    private EditText input;

    public TCInputTextMsgDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setmOnTextSendListener(OnTextSendListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        input = new EditText(getContext());
        input.setId(R.id.et_input);
        Button send = new Button(getContext());
        send.setText("发送");
        // Width 0 with weight 1 makes the box take all the space the button leaves.
        root.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(send);
        setContentView(root);
        send.setOnClickListener(v -> {
            // Text is trimmed first, so "  hi " is sent as "hi". Whitespace-only input is dropped,
            // and the dialog stays open.
            String msg = input.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) return;
            // The second argument is always false from this dialog.
            if (listener != null) listener.onTextSend(msg, false);
            // The box is cleared before dismissing, so the next show starts empty. This happens
            // even when no listener is set.
            input.setText("");
            dismiss();
        });
    }
}
