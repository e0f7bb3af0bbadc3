// Shows the "errorMsg" argument; OK closes the screen.
package com.tencent.qcloud.xiaozhibo.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import androidx.fragment.app.DialogFragment;
import android.os.Bundle;

public class ErrorDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing argument bundle or a missing "errorMsg" key shows an empty message.
        String msg = getArguments() == null ? "" : getArguments().getString("errorMsg", "");
        return new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton("确定", (d, w) -> {
                    d.dismiss();
                    // getActivity() returns null once the fragment is detached. The check stops OK
                    // from dereferencing null in that case.
                    if (getActivity() != null) getActivity().finish();
                })
                .create();
    }
}
