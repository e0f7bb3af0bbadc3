/*
 * Builds request signatures as lowercase MD5 hex digests of time, then payload, then key, joined
 * in that order; signMap turns a map into JSON with Gson and hands it to signWithTime.
 */
package app.util

import com.google.gson.Gson
import java.security.MessageDigest

class SignUtils {
    companion object{
        //MD5加密
        fun md5(str: String): String {
            try {
                // Kotlin's toByteArray encodes as UTF-8, so any non-ASCII text is hashed by its
                // UTF-8 bytes.
                val bytes = MessageDigest.getInstance("MD5").digest(str.toByteArray())
                val sbr = StringBuilder(bytes.size * 2)
                for (b in bytes) {
                    // Masking maps the signed byte to 0..255, and values below 16 get a leading
                    // zero so every byte gives two hex digits: byte -1 becomes "ff" and byte 10
                    // becomes "0a".
                    val v = b.toInt() and 0xFF
                    if (v < 16) {
                        sbr.append(0)
                    }
                    sbr.append(Integer.toHexString(v))
                }
                return sbr.toString()
            } catch (e: Exception) {
                return ""
            }
        }

        //加密方法
        fun signWithTime(str: String, time: String, key: String): String {
            return md5(time + str + key)
        }

        //对一个Map对象进行加密
        fun signMap(map: Map<String, String>, time: String, key: String): String {
            // An empty map is signed over the literal "[]" rather than over Gson's output for it.
            if (map.isEmpty()) {
                return signWithTime("[]", time, key)
            }
            // Gson writes entries in the map's iteration order, so maps with equal entries but a
            // different order produce different signatures.
            val str = Gson().toJson(map)
            return signWithTime(str, time, key)
        }

    }
}
