package app.callback2

/**
 * Toggle callback
 * open: true/false
 */
fun interface ToggleListener {
    /**
     * Single abstract method, so Kotlin callers can pass a lambda.
     */
    fun onToggle(open: Boolean)
}
