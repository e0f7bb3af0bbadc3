// Stand-in for uCrop's ScreenUtils (not in PictureSelector v2.7.3-rc10's bundled uCrop): converts dp to pixels with the display density.
package com.yalantis.ucrop.util;

import android.content.Context;

public class ScreenUtils {
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
