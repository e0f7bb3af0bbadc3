/*
 * Callback that reports an integer code together with two string messages.
 */
package app.callback3

interface IntStringCallback {
    fun onResult(code:Int,msg1:String,msg2:String)
}
