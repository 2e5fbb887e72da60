package dao

import androidx.room.Dao

/**
 * The database's second DAO. No screen queries through it yet.
 */
@Dao
interface TimerDao
