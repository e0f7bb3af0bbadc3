/*
 * Strips the standard player down to its start button: the top and bottom control bars and the
 * bottom progress bar are hidden after init, on completion, after a blank tap and on each call to
 * setAllControlsVisiblity, and a tap on blank space is forwarded to the start button. In
 * updateStartImage only startButton's icon and visibility and replayTextView follow the playback
 * state.
 */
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

    @Override
    public void init(Context context) {
        super.init(context);
        bottomContainer.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
        bottomProgressBar.setVisibility(View.GONE);
        // FIT_CENTER shows the whole poster, keeping its aspect ratio, inside the view.
        posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        bottomContainer.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing when state is 0, 7 or 8. Otherwise the hiding is posted, so it runs after the work
     * currently on the view's queue.
     */
    @Override
    public void dissmissControlView() {
        if (state == STATE_NORMAL || state == STATE_ERROR || state == STATE_AUTO_COMPLETE) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                bottomContainer.setVisibility(View.INVISIBLE);
                topContainer.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                if (clarityPopWindow != null) {
                    clarityPopWindow.dismiss();
                }
                // The bottom progress bar is left as it is in tiny-window mode.
                if (screen != SCREEN_TINY) {
                    bottomProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * After the parent handling, a tap on blank space is passed on as a click of startButton.
     */
    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
        Log.i("JZVD", "click blank");
        // performClick runs whatever click handling startButton has, so a blank tap acts like
        // pressing start; the bars are hidden again afterwards in case the parent's toggle showed
        // them.
        startButton.performClick();
        bottomContainer.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
    }

    @Override
    public void setAllControlsVisiblity(int totalTimeDuration, int totalTimeDurationRemaining, int progress, int secProgress, int currentTime, int seekToInAdvance, int startTrackingTouch) {
        topContainer.setVisibility(View.INVISIBLE);
        bottomContainer.setVisibility(View.INVISIBLE);
        startButton.setVisibility(progress);
        loadingProgressBar.setVisibility(View.GONE);
        posterImageView.setVisibility(currentTime);
        bottomProgressBar.setVisibility(View.GONE);
        mRetryLayout.setVisibility(startTrackingTouch);
    }

    /**
     * Every branch except state == 8 sets startButton's image. replayTextView is shown only when state is 7.
     */
    @Override
    public void updateStartImage() {
        if (state == STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.vo_ic_play);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(GONE);
        } else if (state == STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.mipmap.vo_ic_play);
            replayTextView.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(R.mipmap.vo_ic_play);
            replayTextView.setVisibility(GONE);
        }
    }

}
