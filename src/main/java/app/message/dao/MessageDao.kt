/*
 * Room data-access interface for the db_message table, with all methods as suspend functions
 * called from a coroutine. Inserts replace any row with the same primary key, and updates match
 * rows by key. The queries count, page and mark messages, mostly filtered by userId and msg_type.
 */
package app.message.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.zenbevio.commonlib.bean.MessageBean

@Dao
interface MessageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessages(messages: List<MessageBean>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertMessage(message: MessageBean)
    @Update
    suspend fun updateMessage(message: MessageBean)
    @Update
    suspend fun updateMessages(messages: List<MessageBean>)

    /**
     * 按已读状态统计消息数量
     */
    @Query("SELECT COUNT(*) FROM db_message WHERE isRead=:isRead and userId=:userId")
    suspend fun countUnread(isRead:Boolean,userId:Int): Int

    /**
     * Narrows the countUnread count to one msg_type. For example, isRead=false, userId=5,
     * msgType=2 counts user 5's unread type-2 messages.
     */
    @Query("SELECT COUNT(*) FROM db_message WHERE isRead=:isRead and userId=:userId and msg_type=:msgType")
    suspend fun countUnreadByType(isRead:Boolean,userId:Int,msgType:Int): Int
    /**
     * Unlike markReadByType, this filters on neither userId nor msg_type. It changes every row
     * whose isRead equals oldRead, for all users.
     */
    @Query("UPDATE db_message SET isRead=:newRead WHERE isRead=:oldRead")
    suspend fun markAllRead(newRead:Boolean,oldRead: Boolean)
    /**
     * 分页查询本地某个类型消息
     */
    @Query("SELECT * from db_message where msg_type=:msgType and userId=:userId order by push_time desc limit :offset,:rows")
    suspend fun queryMessagesByType(msgType: Int,userId:Int,offset: Int, rows: Int): List<MessageBean>?
    /**
     * 查找最新消息
     */
    @Query("SELECT * FROM db_message WHERE userId=:userId and msg_type=:msgType order by msg_id desc LIMIT 1")
    suspend fun queryLatestMessage(userId:Int,msgType: Int): List<MessageBean>?

    /**
     * 更新某个类型消息的已读状态
     */
    @Query("UPDATE db_message SET isRead=:newRead WHERE isRead=:oldRead and userId=:userId and msg_type=:msgType")
    suspend fun markReadByType(newRead:Boolean,oldRead:Boolean,userId:Int,msgType: Int)


    /**
     * Empties the table for every user at once.
     */
    @Query("DELETE FROM db_message")
    suspend fun deleteAllMessages()
}
