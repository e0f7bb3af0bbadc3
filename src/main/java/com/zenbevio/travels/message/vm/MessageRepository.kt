package com.zenbevio.travels.message.vm

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.MessageBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 本地消息仓库：服务端拉取的消息存入 db_message，按类型分页读取并标记已读
 */
object MessageRepository {
    private const val TABLE = "db_message"
    private val gson = Gson()
    private var helper: SQLiteOpenHelper? = null

    private fun db(context: Context): SQLiteDatabase {
        val h = helper ?: object : SQLiteOpenHelper(context.applicationContext, "message.db", null, 1) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE $TABLE (msg_id INTEGER PRIMARY KEY, msg_type INTEGER, userId INTEGER, push_time INTEGER, isRead INTEGER, json TEXT)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.also { helper = it }
        return h.writableDatabase
    }

    /**
     * 保存服务端消息，归属当前登录用户；已存在的消息保留其已读状态
     */
    suspend fun saveMessages(context: Context, messages: List<MessageBean>) = withContext(Dispatchers.IO) {
        val db = db(context)
        val userId = Common.getInstance().id
        for (m in messages) {
            m.userId = userId
            val values = ContentValues().apply {
                put("msg_id", m.msg_id)
                put("msg_type", m.msg_type)
                put("userId", userId)
                put("push_time", m.push_time)
                put("json", gson.toJson(m))
            }
            if (db.update(TABLE, values, "msg_id=?", arrayOf(m.msg_id.toString())) == 0) {
                values.put("isRead", if (m.isRead) 1 else 0)
                db.insert(TABLE, null, values)
            }
        }
    }

    /**
     * 分页查询本地某个类型消息，按推送时间倒序
     */
    suspend fun fetchMessages(context: Context, msgType: Int, userId: Int, page: Int, pageSize: Int): List<MessageBean> =
        withContext(Dispatchers.IO) {
            val list = ArrayList<MessageBean>()
            db(context).rawQuery(
                "SELECT json, isRead FROM $TABLE WHERE msg_type=? AND userId=? ORDER BY push_time DESC LIMIT ?,?",
                arrayOf(msgType.toString(), userId.toString(), (page * pageSize).toString(), pageSize.toString())
            ).use { c ->
                while (c.moveToNext()) {
                    list.add(gson.fromJson(c.getString(0), MessageBean::class.java).copy(isRead = c.getInt(1) == 1))
                }
            }
            list
        }

    /**
     * 将某个类型消息标记为已读
     */
    suspend fun markAsRead(context: Context, msgType: Int, userId: Int) = withContext(Dispatchers.IO) {
        val values = ContentValues().apply { put("isRead", 1) }
        db(context).update(TABLE, values, "isRead=0 AND userId=? AND msg_type=?", arrayOf(userId.toString(), msgType.toString()))
        Unit
    }

    /**
     * 统计某个类型的未读消息数
     */
    suspend fun countUnread(context: Context, msgType: Int, userId: Int): Int = withContext(Dispatchers.IO) {
        db(context).rawQuery(
            "SELECT COUNT(*) FROM $TABLE WHERE isRead=0 AND userId=? AND msg_type=?",
            arrayOf(userId.toString(), msgType.toString())
        ).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
    }
}
