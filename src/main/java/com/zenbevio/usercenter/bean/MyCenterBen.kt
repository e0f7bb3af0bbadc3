/*
 * Gathers the user-center payload: banners, functions, income, expenses, plays, roles, sign-in and
 * user info.
 */
package com.zenbevio.usercenter.bean

data class MyCenterBen(
    val banner: List<UserBanner>,
    val commonly_function: List<CommonlyFunction>,
    val income: List<Income>,
    val my_expense: List<MyExpense>,
    val other_plays: List<OtherPlay>,
    val roles: List<Role>,
    val sign_in: SignIn,
    val userinfo: Userinfo,
    val notice: UserNotice?,
    val commonly_function_expands: CommonlyFunctionExpands?,
    val permission_user: Boolean = false
)
