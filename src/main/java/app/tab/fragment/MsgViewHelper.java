/*
 * Sizes and fills a MsgView badge whose parent must be a RelativeLayout, because both methods cast
 * its layout params to that type. Each method returns at once for a null view, and the count
 * method makes the badge visible.
 */
package app.tab.fragment;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbevio.commonlib.views.indicator.MsgView;

public class MsgViewHelper {
    /**
     * 通过改变 MsgView 的宽高设置其大小
     */
    public static void setMsgViewSize(MsgView msgView, int size) {
        if (msgView == null) return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        // Width and height get the same pixel value, so the badge stays square.
        layoutParams.width = size;
        layoutParams.height = size;
        msgView.setLayoutParams(layoutParams);
    }

    /**
     * 显示消息数量
     */
    public static void setMsgCount(MsgView msgView, int msgCount) {
        if (msgView == null) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        // A zero or negative count shows a bare dot 5dp wide with no stroke or text. At density 3
        // it measures 15 by 15 px.
        if (msgCount <= 0) {
            msgView.setStrokeWidth(0);
            msgView.setText("");
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            msgView.setLayoutParams(lp);
        } else {
            lp.height = (int) (18 * dm.density);
            // A single digit fits an 18dp circle. At density 2, a count of 7 gives a 36 by 36 px
            // badge.
            if (msgCount > 0 && msgCount < 10) {//圆
                lp.width = (int) (18 * dm.density);
                msgView.setText(msgCount + "");
            } else if (msgCount > 9 && msgCount < 100) {//宽度自适应,设置默认padding
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText(msgCount + "");
            } else {//数字超过两位,显示99+
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(lp);
        }
    }
}
