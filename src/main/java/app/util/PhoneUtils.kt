/*
 * Every check funnels into isPhone or isEmail, and null gives false. Phones lose their spaces
 * first, so "123 4567 8901" passes; e-mails are trimmed.
 */
package app.util

import android.util.Patterns

/**
 * Checks for phone numbers (mainland mobile: 11 digits starting with 1) and e-mail addresses.
 */
object PhoneUtils {

    private val MOBILE = Regex("^1\\d{10}$")

    @JvmStatic
    fun isPhone(phone: String?): Boolean = phone != null && MOBILE.matches(phone.replace(" ", ""))

    @JvmStatic
    fun isPhoneNumber(phone: String?): Boolean = isPhone(phone)

    @JvmStatic
    fun isValidPhone(phone: String?): Boolean = isPhone(phone)

    @JvmStatic
    fun isValidMobile(phone: String?): Boolean = isPhone(phone)

    @JvmStatic
    fun isEmail(email: String?): Boolean = email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()

    @JvmStatic
    fun isEmailValid(email: String?): Boolean = isEmail(email)
}
