/*
 * Provides one shared Room database for timers, built lazily on first request and seeded with
 * preset timers when the database is first created. getDatabase guards construction with
 * double-checked locking on a volatile field. insertTimer runs each insert in a new IO coroutine
 * and does not wait for it, so callers get no id back. It looks the database up again through
 * getDatabase. Because migration falls back to destructive recreation, a schema version change
 * wipes stored timers, and onCreate then seeds the presets again.
 */
package com.meldatro.apps.customtimer.room.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import android.content.Context
import common.utils.SettingsPrefs
import dao.TimerDao
import dao.TimerInfoDao
import model.TimerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

@Database(entities = [TimerInfo::class], version = 1, exportSchema = false)
abstract class DatabaseManager: RoomDatabase(){
    abstract val timerInfoDao: TimerInfoDao?
    abstract fun getTimerDao(): TimerDao

    companion object {
        @Volatile
        private var instance: DatabaseManager? = null

        /**
         * A null context with no instance yet returns null and caches nothing, so a later call
         * with a context still builds it. Inside the lock an instance that another thread built
         * meanwhile is kept.
         */
        fun getDatabase(context: Context?): DatabaseManager? {
            if (instance == null) {
                synchronized(DatabaseManager::class.java) {
                    instance = instance ?: if (context != null) {
                        // Main-thread queries are allowed, so DAO calls made from UI code run on
                        // that thread without being moved off it.
                        Room.databaseBuilder(context, DatabaseManager::class.java, "custom-timer.db")
                            .fallbackToDestructiveMigration()
                            .allowMainThreadQueries()
                            .addCallback(object: RoomDatabase.Callback() {

                                override fun onCreate(db: SupportSQLiteDatabase) {
                                    super.onCreate(db)
                                    // This runs only on first creation. prepopulate queues its
                                    // inserts on IO coroutines instead of writing through db
                                    // directly.
                                    prepopulate(context)
                                }

                                override fun onOpen(db: SupportSQLiteDatabase) {
                                    super.onOpen(db)
                                }

                            })
                            .build()
                    } else {
                        null
                    }
                }
            }
            return instance
        }

        /**
         * Prepopulates the database with twelve timers from 60 down to 5 seconds.
         */
        fun prepopulate(context: Context) {
            for(i in 12 downTo 1) {
                // i running from 12 down to 1 gives seconds 60, 55, and so on down to 5, each with
                // an empty title, minute 0 and repeat 0.
                insertTimer(context, "", 0, 5 * i, 0)
            }
        }

        fun insertTimer(context: Context?, name: String?, minute: Int, second: Int, repeat: Int) {
            CoroutineScope(Dispatchers.IO).launch {
                val timerInfo: TimerInfo = TimerInfo()
                timerInfo.setTitle(name)

                // A full minute is stored as one more minute: minute 0 and second 60 become minute
                // 1, second 0.
                if(second == 60) {
                    timerInfo.setMinute(minute + 1)
                    timerInfo.setSecond(0)
                } else {
                    timerInfo.setMinute(minute)
                    timerInfo.setSecond(second)
                }

                timerInfo.setRepeat(repeat)
                timerInfo.setPreference(SettingsPrefs.getPreference())
                // This uses the raw second argument, taken before the 60 adjustment: a 60-second
                // timer gets -60 and a 5-second one gets -5.
                timerInfo.setSortOrder(-1 * second.toLong())

                Logger.log("timerInfo : ${timerInfo}")

                // With a null context and no built database this is null and the insert is
                // skipped; the new row id is only logged.
                val timerId = getDatabase(context)?.timerInfoDao?.insert(timerInfo)
                Logger.log("id : ${timerId}")

            }
        }
    }
}
