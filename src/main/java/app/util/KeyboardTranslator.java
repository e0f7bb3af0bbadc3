/*
 * Watches an anchor view's global layouts, tells a callback when the soft keyboard shows or hides,
 * and slides the view vertically with one reusable animator. attach stores the view, activity and
 * callback that onGlobalLayout reads. detach cancels the animation and unregisters. The
 * translationY field follows the animator's value after each cancel or end, so relative moves
 * start from where the view actually is.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

public class KeyboardTranslator implements ViewTreeObserver.OnGlobalLayoutListener {
  public View anchorView;

  public int translationY;

  public KeyboardCallback listener;

  public boolean keyboardShown = false;

  public Activity activity;
  public boolean hasNavigationBar;
  /**
   * Height from the last layout pass that changed it. A pass with the same height skips the
   * show/hide callbacks.
   */
  public int lastKeyboardHeight;

  public int computeTextOffset(TextView textView, int cursourY, int composerY) {
    if (null != textView) {
      Rect bounds = new Rect();
      TextPaint paint = textView.getPaint();
      paint.getTextBounds("g", 0, 1, bounds);

      Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
      float textViewBottomY = (float) textView.getMeasuredHeight() * 1.0F / 2.0F - fm.descent + (fm.bottom - fm.top) / 2.0F;
      int location[] = new int[2];
      textView.getLocationOnScreen(location);

      int offsetY = (int) (composerY - (cursourY - location[1] - textViewBottomY));
      // Example: composerY 1200, cursourY 1000, view top 400 and textViewBottomY 60 give 1200 -
      // (1000 - 400 - 60) = 660. Results below zero become 0.
      return offsetY >= 0 ? offsetY : 0;
    } else {
      return 0;
    }
  }

  public int computeViewOffset(View anchorView, int cursorY) {
    if (null != anchorView) {
      int location[] = new int[2];
      anchorView.getLocationOnScreen(location);
      // Not clamped: cursorY 1500, view top 1000 and height 300 give 200. A cursor above the
      // view's bottom gives a negative value.
      return cursorY - location[1] - anchorView.getMeasuredHeight();
    } else {
      return 0;
    }
  }

  public void attach(View anchorView, Activity activity, KeyboardCallback callback) {
    this.anchorView = anchorView;
    anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    this.activity = activity;
    this.listener = callback;
  }

  public ObjectAnimator animator;

  public boolean isTranslated() {
    // True as soon as an animator exists, even after the view has returned to 0. Only detach
    // clears it.
    return (animator != null || translationY != 0);
  }

  public void detach() {
    if (animator != null) {
      if (animator.isRunning()) {
        animator.cancel();
      }
      animator = null;
    }
    this.activity = null;
    if (null != anchorView)
      anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
  }


  public void translateTo(int y) {
    animateTranslation(y, false);
  }

  public void translateTo(int y, boolean isAdd) {
    animateTranslation(y, isAdd);
  }

  public void animateTranslation(int translationY, boolean isAdd) {
    if (animator == null) {
      // The first call animates from 0 to the target and ignores isAdd, whatever the field holds.
      animator = ObjectAnimator.ofFloat(anchorView, "translationY", 0, translationY);
      animator.setDuration(200);
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator animation) {
          ObjectAnimator oa = (ObjectAnimator) animation;
          float animatedValue = (float) oa.getAnimatedValue();
          KeyboardTranslator.this.translationY = (int) animatedValue;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          ObjectAnimator oa = (ObjectAnimator) animation;
          float animatedValue = (float) oa.getAnimatedValue();
          KeyboardTranslator.this.translationY = (int) animatedValue;
        }
      });
    } else {
      // On a running animation, cancel fires onAnimationCancel then onAnimationEnd, so
      // this.translationY holds the current position before the next start.
      animator.cancel();
      // With isAdd the target is relative: current 300 and translationY -100 give 200. Otherwise
      // it is absolute.
      float newTranslationY = isAdd ? translationY + this.translationY : translationY;
      animator.setFloatValues(this.translationY, newTranslationY);
    }
    animator.start();
  }


  @Override
  public void onGlobalLayout() {
    if (!(this.listener == null)) {
      this.listener.onLayoutChanged();
    }

    Rect visibleRecFrame = new Rect();
    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRecFrame);
    int rootViewHeight = anchorView.getRootView().getHeight();
    // Example: root 2400 and visible bottom 1500 give 900, a shown keyboard. 2400 and 2274 give
    // 126, which is below 200 and so counts as hidden.
    int keyboardHeight = rootViewHeight - visibleRecFrame.bottom;

    if (keyboardHeight == this.lastKeyboardHeight) {
      this.hasNavigationBar = ScreenUtils2.hasNavigationBar(activity, this.activity.getWindow());
    } else if (keyboardHeight < 200) {
      this.lastKeyboardHeight = keyboardHeight;
      this.keyboardShown = false;
      this.hasNavigationBar = ScreenUtils2.hasNavigationBar(activity, this.activity.getWindow());
      if (null != this.listener) {
        this.listener.onKeyboardHidden();
      }
      if (isTranslated()) {
        translateTo(0);
      }
    } else {
      this.lastKeyboardHeight = keyboardHeight;
      // The callback gets the previous state: false on the first show, true when an already shown
      // keyboard changes height.
      boolean isShowing = this.keyboardShown;
      this.keyboardShown = true;
      if (null != this.listener) {
        this.listener.onKeyboardShown(rootViewHeight, keyboardHeight, isShowing);
      }
    }
  }

  public interface KeyboardCallback {
    default void onLayoutChanged() {
    }

    void onKeyboardShown(int rootViewHeight, int keyboardHeight, boolean isShowing);

    default void onKeyboardHidden() {
    }
  }
}
