/*
 * Keeps a chosen Locale as Gson JSON under the cache key "multi_language" and applies it to a
 * Context by changing that context's resources configuration. setLocale saves the locale and then
 * updates the configuration, but only when the locale differs from the current one. applyLocale
 * replays the saved locale through setLocale. applySystemLanguage deletes the saved choice and
 * switches to the first zh or en entry in the device locale list. getLanguage turns the saved
 * choice into one of two tags, and a switchEnabled flag records whether setLocale or setAutoSwitch
 * turned switching on.
 */
package app.util

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.text.TextUtils
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import com.google.gson.Gson
import java.util.Locale

class LocaleHelper {

    companion object manager {

        private const val CHINESE_SIMPLIFIED_TAG = "zh-cn"//中文简体
        private const val ENGLISH_TAG = "en-us"//英文
        /**
         * getLanguage returns this when nothing is saved or when the saved language matches none
         * of its cases.
         */
        private const val DEFAULT_LANGUAGE = CHINESE_SIMPLIFIED_TAG

        /**
         * Changed only through setAutoSwitch, and setLocale sets it to true; callers read it
         * through isSwitchEnabled.
         */
        private var switchEnabled = false

        /**
         * Edits the resources' own Configuration object in place and applies it with
         * updateConfiguration. The context made by createConfigurationContext is thrown away, so
         * the change comes from updateConfiguration alone. Always returns true.
         */
        private fun updateLocale(context: Context, locale: Locale): Boolean {
            val resources = context.resources
            val config = resources.configuration
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale)
                context.createConfigurationContext(resources.configuration)
            } else {
                config.locale = locale
            }
            resources.updateConfiguration(config, resources.displayMetrics)
            return true
        }

        /**
         * On N and above this takes the first entry of the locale list; older versions read the
         * single locale field.
         */
        private fun currentLocale(context: Context): Locale {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val resources: Resources = context.resources
                val configuration: Configuration = resources.configuration
                configuration.locales[0]
            } else {
                val resources: Resources = context.resources
                val configuration: Configuration = resources.configuration
                configuration.locale
            }
        }

        /**
         * Unlike readSavedLocale, this does not check for empty text and does not remove a stored
         * value that fails to parse; it logs the error and returns null.
         */
        private fun loadSavedLocale(): Locale? {
            try {
                return Gson().fromJson(CacheManager.getInstance().getString("multi_language"),Locale::class.java)
            }catch (e:Exception){
                e.printStackTrace()
            }
            return null
        }

        /**
         * Reads the device configuration from Resources.getSystem() instead of the app context.
         */
        private fun systemLocales(): LocaleListCompat {
            val sysCfg = Resources.getSystem().configuration
            return ConfigurationCompat.getLocales(sysCfg)
        }

        /**
         * Returns null for empty text. A stored value that fails to parse is logged and removed
         * from the cache, so later reads return null without parsing it again.
         */
        private fun readSavedLocale():Locale? {
            val string = CacheManager.getInstance().getString("multi_language")
            if (!TextUtils.isEmpty(string)) {
                try {
                    Gson().fromJson(string, Locale::class.java)
                    return Gson().fromJson(string, Locale::class.java)
                }catch (e:Exception){
                    e.printStackTrace()
                    clearSavedLocale()
                }
            }
            return null
        }

        private fun clearSavedLocale()= CacheManager.getInstance().remove("multi_language")

        private fun saveLocale(locale: Locale)= CacheManager.getInstance().put("multi_language", Gson().toJson(locale))

        /**
         * Matches on the language code alone. Both Chinese constants have the language "zh", so a
         * saved zh locale of either script gives zh-cn and en gives en-us; a saved fr locale falls
         * through to the default zh-cn.
         */
        fun getLanguage():String{
            val locale = readSavedLocale()
            var languageTag = DEFAULT_LANGUAGE
            locale?.let {
                when (locale.language) {
                    Locale.SIMPLIFIED_CHINESE.language -> {  languageTag = CHINESE_SIMPLIFIED_TAG }
                    Locale.TRADITIONAL_CHINESE.language -> {  languageTag = CHINESE_SIMPLIFIED_TAG }
                    Locale.ENGLISH.language -> {  languageTag = ENGLISH_TAG }
                }
            }
            return languageTag
        }

        /**
         * True only when a stored value parses; a stored value that does not parse is removed as a
         * side effect.
         */
        fun hasSavedLocale()= readSavedLocale()!=null

        val isSwitchEnabled get()= switchEnabled

        /**
         * 设置一个指定的语言
         * 如果语言没有变化,则返回 false,否则返回true
         */
        @JvmOverloads
        fun setLocale(context: Context,local: Locale = loadSavedLocale()!!):Boolean{
            // The locale is saved before the comparison, so it is kept even when it equals the
            // current one and false is returned. When no locale is passed, a saved one must exist.
            setAutoSwitch(true)
            saveLocale(local)
            // Locale equality compares language, country and variant, so en-US against en counts
            // as different and triggers an update.
            if (currentLocale(context)==local) return false
            return updateLocale(context, local)
        }

        /** Applies the saved locale to the given context (see setLocale). */
        fun applyLocale(context: Context) = loadSavedLocale()?.let { setLocale(context, it) } ?: false

        /**
         * 设置默认是否允许多语言切换
         */
        fun setAutoSwitch(enabled:Boolean){ switchEnabled = enabled }

        /**
         * 恢复变更后的系统语言
         */
        fun applySystemLanguage(context: Context): Boolean {
            // Once this is cleared, getLanguage returns the default and applyLocale returns false
            // until setLocale saves a new locale.
            clearSavedLocale()
            val locales = systemLocales()
            val currentLocale = currentLocale(context)
            // Walks system locales in preference order and stops at the first one that matches the
            // current language (returning false, no change) or is zh or en. For example, system
            // [fr, en] with current zh applies Locale.ENGLISH, and any zh entry gives
            // SIMPLIFIED_CHINESE.
            for (index in 0 until locales.size()){
                val systemLocale = locales.get(index)
                val systemLanguage = systemLocale.language
                when (systemLanguage) {
                    currentLocale.language -> return false
                    Locale.SIMPLIFIED_CHINESE.language -> return updateLocale(context, Locale.SIMPLIFIED_CHINESE)
                    Locale.TRADITIONAL_CHINESE.language -> return updateLocale(context, Locale.TRADITIONAL_CHINESE)
                    Locale.ENGLISH.language -> return updateLocale(context, Locale.ENGLISH)
                }
            }
            return false
        }

    }

}
