// Stand-in for NewbieGuide's RelativeGuide (com.app.hubert, JitPack only): a layout shown beside a highlighted view, on the side given by a Gravity constant.
package com.app.hubert.guide.model;

public class RelativeGuide {
    public final int layoutRes;
    public final int gravity;

    public RelativeGuide(int layoutRes, int gravity) {
        this.layoutRes = layoutRes;
        this.gravity = gravity;
    }
}
