/*
 * Converts between a fling's initial velocity and its travel distance under a spline deceleration
 * model scaled by screen density. getSplineFlingDistance and getSplineFlingVelocity invert each
 * other, apart from velocity being truncated to Int. Both rely on physicalCoeff, which is set once
 * in init.
 */
package g.m.d.b.c.fling

import android.content.Context
import android.view.ViewConfiguration

class FlingCalculator(context: Context) {

    private var physicalCoeff: Float = 0f

    private fun splineDeceleration(velocity: Int): Double {
        return Math.log((INFLEXION * Math.abs(velocity) / (SCROLL_FRICTION * physicalCoeff)).toDouble())
    }

    private fun splineDecelerationInverse(distance: Double): Double {
        return (DECELERATION_RATE - 1.0) * Math.log(distance / (SCROLL_FRICTION * physicalCoeff)) / DECELERATION_RATE
    }

    init {
        // Physical deceleration coefficient scaled by the screen density
        physicalCoeff = context.resources.displayMetrics.density * 160.0f * 386.0878f * 0.84f
    }

    /**
     * Returns the spline fling distance for the given initial velocity.
     */
    fun getSplineFlingDistance(velocity: Int): Double {
        val l = splineDeceleration(velocity)
        val decelMinusOne = DECELERATION_RATE - 1.0

        // With DECELERATION_RATE near 2.358, the exponent factor is near 1.736. Zero velocity
        // gives log(0) = -Infinity, so the distance is 0, and velocity sign is dropped by abs.
        return SCROLL_FRICTION * physicalCoeff * Math.exp(DECELERATION_RATE / decelMinusOne * l)
    }

    /**
     * Returns the initial velocity needed to fling the given distance.
     */
    fun getSplineFlingVelocity(distance: Double): Int {
        // A negative distance makes the log NaN, and NaN.toInt() yields 0.
        return Math.abs((Math.exp(splineDecelerationInverse(distance)) * SCROLL_FRICTION * physicalCoeff / INFLEXION).toInt())
    }

    companion object {
        private val SCROLL_FRICTION = ViewConfiguration.getScrollFriction()

        private const val INFLEXION = 0.35f
        /**
         * Evaluates to about 2.358.
         */
        private val DECELERATION_RATE = (Math.log(0.78) / Math.log(0.9)).toFloat()
    }
}
