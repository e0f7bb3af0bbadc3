/*
 * ViewFlipper that cycles its children vertically with slide animations. The constructor reads
 * direction, interval (default 3500 ms) and animation duration (default 500 ms) from XML, then
 * builds the animations. setAdapter and refresh rebuild every child from the adapter, and
 * setRollingType rebuilds the animations. Nothing here starts flipping, so that goes through
 * ViewFlipper's own start controls.
 */
package com.zenbevio.commonlib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

import com.zenbevio.commonlib.R;

public class VerticalRollingLayout extends ViewFlipper {

    public static final int TYPE_UP = 0;
    public static final int TYPE_DOWN = 1;

    /**
     * 滚动方向
     */
    public int rollingType = TYPE_UP;

    /**
     * 滚动间隔时间
     */
    public int rollingInterval;
    /**
     * 滚动动画时长
     */
    public int rollingDuration;
    /**
     * Source of the child views. While it is null, updateViews returns without touching the
     * children.
     */
    public ListAdapter adapter;


    public VerticalRollingLayout(Context context) {
        this(context, null);
    }

    public VerticalRollingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 读取xml中的配置
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalRollingLayout);

        // 滚动类型: 0是向上滚动, 1是向下滚动, 默认向上滚动
        rollingType = typedArray.getInt(R.styleable.VerticalRollingLayout_rolling_type, TYPE_UP);
        // 滚动时间间隔
        rollingInterval = typedArray.getInt(R.styleable.VerticalRollingLayout_rolling_interval, 3500);
        // 滚动动画时间
        rollingDuration = typedArray.getInt(R.styleable.VerticalRollingLayout_rolling_duration, 500);

        // Recycled only after all three values are read; the TypedArray must not be used
        // afterwards.
        typedArray.recycle();

        // The animations read rollingType and rollingDuration, so they are built only after both
        // are loaded.
        updateAnimations();
    }

    /**
     * 提供一个刷新方法,数据源改变视图
     */
    public void refresh() {
        // Rebuilds every child from the current adapter, so changed data shows up as new views.
        updateViews();
    }

    /**
     * 重新更新动画效果
     */
    private void updateAnimations() {
        // 清除上一个动画
        clearAnimation();

        // 执行动画
        // 初始化位移动画
        TranslateAnimation inAnim;
        TranslateAnimation outAnim;

        // 上
        if (rollingType != TYPE_DOWN) {
            // Values are fractions of the view's own height. Rolling up, the new view enters from
            // one height below (1 to 0) while the old one leaves to one height above (0 to -1).
            inAnim = createTranslateAnimation(1, 0);
            outAnim = createTranslateAnimation(0, -1);
        } else {
            // 下
            inAnim = createTranslateAnimation(-1, 0);
            outAnim = createTranslateAnimation(0, 1);
        }
        // 设置ViewFlipper中view切换时间
        setFlipInterval(rollingInterval);
        // 进入一个动画
        setInAnimation(inAnim);
        // 出去最后一个动画
        setOutAnimation(outAnim);
    }

    /**
     * 创建动画
     *
     * @param from 开始位置
     * @param to   结束为止
     * @return 返回动画
     */
    private TranslateAnimation createTranslateAnimation(float from, float to) {
        // Both X values are 0, so only the vertical position moves.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF,
                from,
                Animation.RELATIVE_TO_SELF,
                to);
        // Every animation built here shares the same duration, rollingDuration.
        animation.setDuration(rollingDuration);
        return animation;
    }

    /**
     * 更新视图
     */
    private void updateViews() {
        // 没有设置数据源 直接返回
        if (adapter == null) return;
        // 移除所有的已有的view
        removeAllViews();

        // 重新添加view
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView means each child is freshly created, with no reuse of
            // old views.
            View view = adapter.getView(i, null, this);
            addView(view);
        }
    }


    /**
     * 添加Adapter
     */
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;

        // Setting a null adapter leaves the existing children in place, because updateViews
        // returns early.
        updateViews();
    }

    /**
     * 获取数据源Adapter
     */
    public ListAdapter getListAdapter() {
        return this.adapter;
    }

    /**
     * 获取动画类型
     */
    public int getRollingType() {
        return rollingType;
    }

    /**
     * 设置动画类型
     */
    public void setRollingType(int rollingType) {
        this.rollingType = rollingType;
        // Rebuilt immediately; clearAnimation in updateAnimations drops the previous animation
        // first.
        updateAnimations();
    }
}
