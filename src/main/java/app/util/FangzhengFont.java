/*
 * Creates a Typeface from an app asset through the context that AppUtils returns, then either
 * returns it or sets it on a TextView; applyFangzhengFont passes the fixed asset name to
 * applyTypefaceFromAsset.
 */
package app.util;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

public class FangzhengFont {
    public static Typeface loadFangzhengTypeface() {
        return Typeface.createFromAsset(AppUtils.getContext().getAssets(), "fangzheng.ttf");
    }

    public static void applyFangzhengFont(TextView textView) {
        applyTypefaceFromAsset(textView, "fangzheng.ttf");
    }

    public static void applyTypefaceFromAsset(TextView textView, String assetName) {
        if (textView == null || TextUtils.isEmpty(assetName)) {
            return;
        }
        // Each call creates a new Typeface from the asset; nothing is cached here.
        textView.setTypeface(Typeface.createFromAsset(AppUtils.getContext().getAssets(), assetName));
    }
}
