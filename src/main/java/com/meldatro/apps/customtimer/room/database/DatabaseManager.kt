package com.meldatro.apps.customtimer.room.database

import Q0.p_2
import Q0.q_2
import U0.g_2
import android.content.Context
import common.utils.SettingsPrefs
import dao.TimerDao
import dao.TimerInfoDao
import entity.TimerInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

abstract class DatabaseManager: q_2(){
    abstract fun getTimerInfoDao(): TimerInfoDao?
    abstract fun getTimerDao(): TimerDao

    companion object {
        private var instance: DatabaseManager? = null

        /**
         * A null context with no instance yet returns null and caches nothing, so a later call
         * with a context still builds it.
         */
        fun getDatabase(context: Context?): DatabaseManager? {
            if (instance == null) {
                synchronized(DatabaseManager::class) {
                    instance = if (context != null) {
                        p_2.a(context, DatabaseManager::class.java, "custom-timer.db")
                            .e()
                            .c()
                            .a(object: q_2.b_2() {

                                override fun a(db: g_2) {
                                    super.a(db)
                                    prepopulate(context)
                                }

                                override fun b(db: g_2) {
                                    super.b(db)
                                }

                            })
                            .d()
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
            // Gives seconds 60, 55 … 5.
            for(i in 12 downTo 1) {
                insertTimer(context, "", 0, 5 * i, 0)
            }
        }

        fun insertTimer(context: Context?, name: String?, period: Int, second: Int, repeat: Int) {
            // Returns before the row exists; concurrent launches finish in no fixed order.
            CoroutineScope(Dispatchers.IO).launch {
                val timerInfo: TimerInfo = TimerInfo()
                timerInfo.setName(name)

                // A full minute is stored as one more period: period 0 and second 60 become period
                // 1, second 0.
                if(second == 60) {
                    timerInfo.setPeriod(period + 1)
                    timerInfo.setSecond(0)
                } else {
                    timerInfo.setPeriod(period)
                    timerInfo.setSecond(second)
                }

                timerInfo.setRepeat(repeat)
                timerInfo.setPreference(SettingsPrefs.getPreference())
                // Uses the raw second, so the 60 timer sorts at -60, ahead of 55 at -55.
                timerInfo.setSortOrder(-1 * second.toLong())

                Logger.log("timerInfo : ${timerInfo}")

                val timerId = getDatabase(context)?.getTimerInfoDao()?.insert(timerInfo)
                Logger.log("id : ${timerId}")

            }
        }
    }
}
