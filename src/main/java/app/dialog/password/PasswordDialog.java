/*
 * A dialog that asks for a password twice through two code inputs and passes both entries to a
 * confirm callback. Callers set the title, message, button texts and listeners through the setters
 * before the dialog is created. onCreate then sets the layout, finds the views, copies any
 * non-null stored texts into them and wires the buttons. Each input's completion callback stores
 * its content in password1 or password2, and the yes button hands those two fields to the confirm
 * listener as they stand. Neither button dismisses the dialog itself, and a touch outside does not
 * cancel it.
 */
package app.dialog.password;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.zenbevio.commonlib.R;
import com.zenbevio.commonlib.views.pwddialog.VerificationCodeInput;

/**
 * 描述：输入两次密码的弹窗
 */

public class PasswordDialog extends Dialog {
    public TextView yesButton;
    public TextView noButton;
    public TextView titleView;
    public TextView messageView;

    public VerificationCodeInput passwordInput1;
    public VerificationCodeInput passwordInput2;

    /**
     * These texts are kept until onCreate, since the views are not found before then. A null value
     * leaves the layout's own text in place.
     */
    public String titleText;
    public String messageText;
    public String yesText;
    public String noText;

    public ConfirmListener confirmListener;
    public CancelListener cancelListener;

    /**
     * Stays null until the first input reports completion, and this class never resets it.
     */
    public String password1;

    public String password2;

    /**
     * 确定按钮的监听
     */
    public interface ConfirmListener {
        void onConfirm(String pass1, String pass2);
    }

    /**
     * 取消按钮的监听
     */
    public interface CancelListener {
        void onCancel();
    }
    public PasswordDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * Runs after bindViews because it needs the views found there. Setters called after onCreate
     * only change the fields and never reach the views.
     */
    private void fillTexts() {
        if (titleText != null) {
            titleView.setText(titleText);
        }
        if (messageText != null) {
            messageView.setText(messageText);
        }
        if (yesText != null) {
            yesButton.setText(yesText);
        }
        if (noText != null) {
            noButton.setText(noText);
        }
    }

    private void bindClickListeners() {
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    // Passes the values stored at completion, so either one is null if its input
                    // has not completed.
                    confirmListener.onConfirm(password1, password2);
                }
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    private void bindViews() {
        yesButton = findViewById(R.id.yes);
        noButton = findViewById(R.id.no);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        passwordInput1 = findViewById(R.id.et_pwd1);
        passwordInput2 = findViewById(R.id.et_pwd2);

        // The inputs report their content only on completion, and this is the only way the two
        // password fields get filled.
        passwordInput1.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                password1 = content;
            }
        });

        passwordInput2.setOnCompleteListener(new VerificationCodeInput.OnCompleteListener() {
            @Override
            public void onComplete(String content) {
                password2 = content;
            }
        });
    }

    /**
     * 消息提示
     */
    public void setMessageText(String text) {
        this.messageText = text;
    }

    /**
     * 取消按钮
     */
    public void setNoButton(String text, CancelListener listener) {
        // A null text keeps the earlier button text. The listener is replaced even when null, and
        // a null listener makes a tap on the button do nothing.
        if (text != null) {
            this.noText = text;
        }
        this.cancelListener = listener;
    }

    /**
     * 标题提示
     */
    public void setTitleText(String text) {
        this.titleText = text;
    }

    /**
     * 确定按钮
     */
    public void setYesButton(String text, ConfirmListener listener) {
        if (text != null) {
            this.yesText = text;
        }
        this.confirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pswdialog1);
        setCanceledOnTouchOutside(false);
        // bindViews must run before fillTexts and bindClickListeners, because both use the views
        // it finds and would hit null views if run earlier.
        bindViews();
        fillTexts();
        bindClickListeners();
    }

}
