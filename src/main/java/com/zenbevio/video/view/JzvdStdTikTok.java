package com.zenbevio.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JzvdStd;

import com.zenbevio.video.R;

/**
 * description：仿抖音播放器
 */
public class JzvdStdTikTok extends JzvdStd {

    public JzvdStdTikTok(Context context) {
        super(context);
    }

    public JzvdStdTikTok(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs the parent setup first, so the views hidden here stay hidden whatever that setup made
     * visible.
     */
    @Override
    public void s(Context context) {
        super.s(context);
        s.setVisibility(View.GONE);
        r.setVisibility(View.GONE);
        m2.setVisibility(View.GONE);
        p2.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void m0() {
        // Hides these after the parent call so that call cannot show them again.
        super.m0();
        s.setVisibility(View.GONE);
        r.setVisibility(View.GONE);
        l.setVisibility(View.GONE);
    }

    /**
     * Does nothing when a is 0, 7 or 8. Otherwise the hiding is posted, so it runs after the work
     * currently on the view's queue.
     */
    @Override
    public void z0() {
        if (a == 0 || a == 8 || a == 7) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                s.setVisibility(View.INVISIBLE);
                r.setVisibility(View.INVISIBLE);
                l.setVisibility(View.INVISIBLE);
                if (w2 != null) {
                    w2.dismiss();
                }
                if (b != 2) {
                    m2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * After the parent handling, a tap on blank space is passed on as a click of l.
     */
    @Override
    public void G0() {
        super.G0();
        Log.i("JZVD", "click blank");
        l.performClick();
        s.setVisibility(View.GONE);
        r.setVisibility(View.GONE);
    }

    @Override
    public void I0(int totalTimeDuration, int totalTimeDurationRemaining, int progress, int secProgress, int currentTime, int seekToInAdvance, int startTrackingTouch) {
        r.setVisibility(View.INVISIBLE);
        s.setVisibility(View.INVISIBLE);
        l.setVisibility(progress);
        n2.setVisibility(View.GONE);
        p2.setVisibility(currentTime);
        m2.setVisibility(View.GONE);
        y2.setVisibility(startTrackingTouch);
    }

    /**
     * Every branch except a == 8 sets l's image. u2 is shown only when a is 7.
     */
    @Override
    public void N0() {
        if (a == 5) {
            l.setVisibility(VISIBLE);
            l.setImageResource(R.mipmap.vo_ic_play);
            u2.setVisibility(GONE);
        } else if (a == 8) {
            l.setVisibility(INVISIBLE);
            u2.setVisibility(GONE);
        } else if (a == 7) {
            l.setVisibility(VISIBLE);
            l.setImageResource(R.mipmap.vo_ic_play);
            u2.setVisibility(VISIBLE);
        } else {
            l.setImageResource(R.mipmap.vo_ic_play);
            u2.setVisibility(GONE);
        }
    }

}
