/*
 * Gives every Animator.AnimatorListener callback an empty body, so a subclass overrides only the
 * events it needs.
 */
package app.callback

import android.animation.Animator

abstract class AnimatorAdapter : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
