/*
 * Animates a ViewGroup from one position and size to another. The caller builds it with the
 * target, start and end ViewAttr values and a duration, then calls startAnimation. That method
 * runs x and y property animators and two int animators for width and height together in one
 * AnimatorSet with a decelerating curve.
 */
package app.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.zenbevio.commonlib.views.preimg.ViewAttr;

/***
 *
 *  位置和尺寸的动画实现 将一个view 从初始属性变换到结束属性
 *
 */
public class ViewMoveAnimator {
    public ViewGroup target;     //要执行动画的view
    public ViewAttr startAttr;   //view的初始属性
    public ViewAttr endAttr;     //view的结束属性
    public long duration;       //动画时间


    public ViewMoveAnimator(ViewGroup target, ViewAttr startAttr, ViewAttr endAttr, long duration) {
        this.target = target;
        this.startAttr = startAttr;
        this.endAttr = endAttr;
        this.duration = duration;
    }


    /**
     * 开始执行动画
     */
    public void startAnimation() {

        // x and y are animated through the view's x and y properties, so these two move the view
        // without touching its layout params.
        ObjectAnimator x = ObjectAnimator.ofFloat(target, "x", startAttr.getPosX(), endAttr.getPosX());
        ObjectAnimator y = ObjectAnimator.ofFloat(target, "y", startAttr.getPosY(), endAttr.getPosY());

        // Width and height are not animatable view properties, so plain int animators produce the
        // values and the listeners below write each one into the layout params.
        ValueAnimator width = ValueAnimator.ofInt(startAttr.getWidth(), endAttr.getWidth());
        ValueAnimator height = ValueAnimator.ofInt(startAttr.getHeight(), endAttr.getHeight());

        //  更改view的宽度属性
        width.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = target.getLayoutParams();
                params.width = (int) animation.getAnimatedValue();
                // Setting the params again makes the view request a new layout, so the new size
                // shows on each frame.
                target.setLayoutParams(params);
            }
        });

        //  更改view的高度属性
        height.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = target.getLayoutParams();
                params.height = (int) animation.getAnimatedValue();
                target.setLayoutParams(params);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y, width, height);
        // The set's duration and interpolator apply to all four child animators, so position and
        // size start and finish together.
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }

}
