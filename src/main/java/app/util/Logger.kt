/*
 * Static logging entry points that Java and Kotlin can both call; each untagged and short-named
 * variant forwards to one of five tagged methods and passes a null tag when none is given.
 */
package app.util

/**
 * All log methods are no-ops.
 */
class Logger {
    companion object {
        @JvmStatic
        fun verbose(msg: String) = verboseTag(msg = msg)

        @JvmStatic
        fun verboseTag(tag: String? = null, msg: String) {
        }

        @JvmStatic
        fun debug(msg: String) = debugTag(msg = msg)

        @JvmStatic
        fun debugTag(tag: String? = null, msg: String) {
        }

        @JvmStatic
        fun info(msg: String) = infoTag(msg = msg)

        @JvmStatic
        fun infoTag(tag: String? = null, msg: String) {
        }

        @JvmStatic
        fun warn(msg: String) = warnTag(msg = msg)

        @JvmStatic
        fun warnTag(tag: String? = null, msg: String) {
        }

        @JvmStatic
        fun error(msg: String) = errorTag(msg = msg)

        @JvmStatic
        fun errorTag(tag: String? = null, msg: String) {
        }

        /**
         * v, d, i and e follow the Android Log naming but route into the same tagged methods, so
         * changing a tagged method's body changes every alias that forwards to it.
         */
        @JvmStatic
        fun v(tag: String? = null, msg: String) = verboseTag(tag, msg)

        @JvmStatic
        fun d(tag: String? = null, msg: String) = debugTag(tag, msg)

        @JvmStatic
        fun i(tag: String? = null, msg: String) = infoTag(tag, msg)

        @JvmStatic
        fun e(tag: String? = null, msg: String) = errorTag(tag, msg)

        /**
         * loge and e both end in errorTag, so the two are interchangeable.
         */
        @JvmStatic
        fun loge(tag: String? = null, msg: String) = errorTag(tag, msg)

        /**
         * log is the untagged debug alias and behaves exactly like debug.
         */
        @JvmStatic
        fun log(msg: String) = debugTag(msg = msg)

        private fun logWithCallback(
            tag: String?,
            msg: String,
            callback: (actualTag: String, actualMsg: String) -> Unit
        ) {
        }

    }
}
