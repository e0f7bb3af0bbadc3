/*
 * A fun interface, so a Kotlin lambda can implement its single method.
 */
package app.callback3

fun interface StringPairCallback {
    fun onPairResult(code:String,name:String)
}
