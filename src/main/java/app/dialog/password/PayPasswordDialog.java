/*
 * A payment password dialog that shows an amount above a single password field. onCreate sets the
 * layout, stops a touch outside from closing the dialog, and binds the views. Binding focuses the
 * field, makes the close icon dismiss the dialog, and makes a tap on the amount open the soft
 * keyboard for the field. Callers read the entry through getPasswordInput.
 */
package app.dialog.password;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.zenbevio.commonlib.R;
import com.zenbevio.commonlib.views.pwddialog.CEditText;

import com.lxj.xpopup.util.KeyboardUtils;

/**
 * 描述：支付密码 弹窗
 */

public class PayPasswordDialog extends Dialog {
    public TextView amountView;
    public CEditText passwordInput;

    public PayPasswordDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }


    private void bindViews() {
        amountView = findViewById(R.id.tv_amount);
        passwordInput = findViewById(R.id.et_pwd1);
        passwordInput.requestFocus();
        findViewById(R.id.iv_btn_close).setOnClickListener(v -> dismiss());
        amountView.setOnClickListener(v -> {
            KeyboardUtils.showSoftInput(passwordInput);
        });
    }

    public CEditText getPasswordInput() {
        return passwordInput;
    }

    /**
     * Works only after onCreate has bound amountView. Before that the field is null.
     */
    public void setAmount(String amount) {
        amountView.setText(amount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pswdialog2);
        setCanceledOnTouchOutside(false);
        bindViews();
    }

}
