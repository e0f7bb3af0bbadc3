package com.zenbevio.travels.bean

import com.zenbevio.commonlib.bean.Function

/**
 *    desc   : 消费主页的商品和徽章勋章等信息json模型
 */
data class ConsumeHomeDataResponse(
        val avatar: String,//头像
        val condition: Condition,//条件
        val is_has_new: Int,
        val medal_title: String,
        val nickname: String,//昵称
        val real_expense_point: Int,//真实消费点
        val total_expense_point: Int,//累计消费点
        val next_expense_point: Int,//下级消费点
        val total_month_expense_point: Int,
        val expense_point_of_friend: String,//同好消费点数
        val total_today_expense_point: Int,
        val user_id: Int,//用户id
        val medal_icon: String,//徽章icon
        val big_medal_icon: String,//大徽章icon
        val medal_id: Int,//徽章id
        val function: Function?,
        val is_unlock: Int,//是否解锁徽章
        val is_can_unlock: Int,//是否可解锁徽章
        val friend_list: List<FriendList>?,
        val is_pass_all: Int//是否全通关
)
