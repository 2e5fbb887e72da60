/*
 * Room interface over the timer_info table, with reads in list order and writes by whole row or by
 * id.
 */
package dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import model.TimerInfo

@Dao
interface TimerInfoDao {
    /**
     * Order type 0 is the list order: a drag reorder's positions first (highest on top), then the
     * prepopulated order (sortOrder ascending, the 60 s timer first), then the order of creation.
     * Any other type leaves the drag positions out.
     */
    @Query("SELECT * FROM timer_info ORDER BY CASE WHEN :orderType = 0 THEN position END DESC, sortOrder ASC, id ASC")
    fun getTimers(orderType: Int): List<TimerInfo>

    /**
     * Always sorts as getTimers(0) does, with drag positions first.
     */
    @Query("SELECT * FROM timer_info ORDER BY position DESC, sortOrder ASC, id ASC")
    fun getTimerInfos(): List<TimerInfo>

    /**
     * Returns the new row's id.
     */
    @Insert
    fun insert(timerInfo: TimerInfo): Long

    @Update
    fun update(timerInfo: TimerInfo)

    @Update
    fun updateAll(timerInfos: List<TimerInfo>)

    @Delete
    fun delete(timerInfo: TimerInfo)

    /**
     * Removes every timer in one statement.
     */
    @Query("DELETE FROM timer_info")
    fun deleteAll()

    /**
     * In SQL, id = NULL is never true, so a null id updates no row.
     */
    @Query("UPDATE timer_info SET updateTime = :time WHERE id = :id")
    fun updateTime(id: Long?, time: Long)
}
