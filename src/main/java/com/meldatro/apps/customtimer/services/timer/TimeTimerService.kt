/*
 * Runs a countdown timer as an Android service and shows it as an ongoing notification, with alarm
 * sound and vibration when the time runs out. Intents sent to onStartCommand choose the action:
 * start, pause, resume, stop, or moving the service in and out of the foreground. Timer state
 * lives in the injected TimerRepository as end time, remaining time, a running flag and a numeric
 * timerState, and each send* helper also broadcasts the new value. A fixed-rate java.util.Timer
 * posts TimerTickTask to the main looper, and each tick recomputes the remaining time and redraws
 * notification id 1. startTimer must run after remainTime is set, because it derives the end time
 * from it.
 */
package com.meldatro.apps.customtimer.services.timer

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.meldatro.apps.customtimer.R
import com.meldatro.apps.customtimer.broadcastreceiver.TimeTimerBroadCastReceiver
import com.meldatro.apps.customtimer.ui.timer.TimeTimerActivity

import common.utils.SettingsPrefs

import helper.ObjectUtils

import java.util.Timer
import java.util.concurrent.TimeUnit

import kotlin.concurrent.fixedRateTimer
import kotlin.math.roundToLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import logging.Logger

import language.LanguageManager

import model.TimerInfo

import org.koin.android.ext.android.inject

import app.timer.ui.TimerRepository

/**
 * Timer states written here are 0 on stop or reset, 1 on pause and 2 while counting down. Other
 * components see each change through repository setters and broadcasts on the
 * "com.meldatro.apps.customtimer.TIME_TIMER" action.
 */
class TimeTimerService: Service(){
    private val repository: TimerRepository by inject()

    private var ringtone: Ringtone? = null
    private var vibrator: Vibrator? = null
    private var timer: Timer? = null
    /**
     * Wall-clock time of the last tick that did work. TimerTickTask uses it to limit updates to
     * about one per second, and startTimerTask resets it.
     */
    private var lastUpdateTime: Long = 0
    private var lastNotificationTime: Long = 0


    /**
     * Starts as a default TimerInfo. onStartCommand replaces it only when an intent carries a
     * TIMER_INFO extra, so later intents without one reuse the last value.
     */
    private var timerInfo: TimerInfo? = TimerInfo()
    private lateinit var notificationManager: NotificationManager

    companion object

    /**
     * Posted to the main looper for every firing of the fixed-rate timer. The first block does
     * work only when at least 1000 ms have passed since lastUpdateTime. The second block fires the
     * alarm once per end time.
     */
    private inner class TimerTickTask : Runnable {
        override fun run() {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastUpdateTime >= 1000) {
                val endTimeValue = repository.endTime.value!!
                // The result goes negative after the end time. For example, endTime 10,000 and now
                // 12,500 give -2,500, so the state is CUSTOM_TIMER_FINISH and the notification
                // shows "-00:03".
                val millisUntilFinished = endTimeValue - System.currentTimeMillis()
                repository.setRemainTime(millisUntilFinished)
                lastUpdateTime = System.currentTimeMillis()
                val state = if (millisUntilFinished < 0) "CUSTOM_TIMER_FINISH" else "CUSTOM_TIMER_RUNNING"
                updateNotification(state)
            }
            // 타이머 종료 체크
            if (!repository.running.value!!) {
                // running == false means the alarm has not yet fired for the current end time.
                // startTimer clears it, and setting it true below keeps later ticks from replaying
                // the sound and vibration.
                if(repository.endTime.value !! <= System.currentTimeMillis()){
                    Logger.log("# 타이머 종료")
                    Logger.log("# 타이머 종료 (endTime: ${repository.endTime.value})/(currentTimeMillis: ${System.currentTimeMillis()})")

                    playRingtone()
                    vibrate()


                    // Marks the alarm as fired. The countdown itself keeps ticking into negative
                    // time until the timer is cancelled.
                    repository.setRunning(true)
                }
            }
        }
    }



    /**
     * Sets up the notification manager, ringtone and vibrator once per service instance. The
     * ringtone and volume preferences are therefore read only at creation.
     */
    override fun onCreate() {
        super.onCreate()
        initNotificationManager()

        // Ringtone 설정
        setupRingtone()
        // 진동 설정
        initVibrator()
    }

    // 포어그라운드 모드에서 실행(사실상 서비스 실행).
    private fun startForegroundNotification(needButton: Boolean = false) {
        // From Android Q the special-use foreground type is passed. Both branches use notification
        // id 1, the same id that updateNotification and stopTimerService use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1, buildNotification("CUSTOM_TIMER_RUNNING", needButton), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
        } else {
            startForeground(1, buildNotification("CUSTOM_TIMER_RUNNING", needButton))
        }
    }

    private fun initNotificationManager() {
        // NotificationManager 인스턴스 가져오기
        notificationManager = ContextCompat.getSystemService(this, NotificationManager::class.java) as NotificationManager
    }

    // 알림 생성
    private fun buildNotification(state: String, needButton: Boolean=false): Notification {
        // The title falls back to R.string.text_noop when timerInfo or its title is empty. The
        // body is the formatted remaining time, or 00:00 when the repository has no value.
        lastNotificationTime = System.currentTimeMillis()
        var notificationInfoText = applicationContext.getString(R.string.text_noop)
        if (!ObjectUtils.isEmpty(timerInfo?.title)) {
            notificationInfoText = timerInfo?.title!!
        }

        val remainTimeText = formatTime(repository.remainTime.value ?: 0L)

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText( remainTimeText)

        val currentTimeMillis = System.currentTimeMillis()

        // PendingIntent 정의 - Activity 시작
         var contentIntent = Intent(applicationContext, TimeTimerActivity::class.java)
        contentIntent.putExtra("TIME_TIMER", true)
        timerInfo?.let {
            contentIntent.putExtra("TIMER_INFO", it)
        }

        // FLAG_UPDATE_CURRENT with the fixed request code 1004 means each rebuild replaces the
        // extras of the existing PendingIntent. Tapping the notification then opens
        // TimeTimerActivity with the latest TimerInfo.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(this,
            1004,
            contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // NotificationCompat.Builder 사용
        val notificationBuilder = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) NotificationCompat.Builder(this, state) else NotificationCompat.Builder(this)
        // Buttons are added only when needButton is true, which updateNotification always passes.
        // The initial foreground notification from startForegroundNotification has none.
        if(needButton){
            // PendingIntent 설정
            val pauseIntent = Intent(this, TimeTimerBroadCastReceiver::class.java)
            pauseIntent.action = "com.meldatro.apps.customtimer.TIME_TIMER_PAUSE_ACTION"
            pauseIntent.putExtra("TIMER_INFO", timerInfo)
            val resumeIntent = Intent(this, TimeTimerBroadCastReceiver::class.java)
            resumeIntent.action = "com.meldatro.apps.customtimer.TIME_TIMER_RESUME_ACTION"
            resumeIntent.putExtra("TIMER_INFO", timerInfo)
            val restartIntent = Intent(this, TimeTimerBroadCastReceiver::class.java)
            restartIntent.action = "com.meldatro.apps.customtimer.TIME_TIMER_RESTART_ACTION"
            restartIntent.putExtra("TIMER_INFO", timerInfo)
            val stopIntent = Intent(this, TimeTimerBroadCastReceiver::class.java)
            stopIntent.action = "com.meldatro.apps.customtimer.TIME_TIMER_STOP_ACTION"
            stopIntent.putExtra("TIMER_INFO", timerInfo)

            // 각 버튼에 대한 PendingIntent 생성
            val pausePendingIntent = PendingIntent.getBroadcast(this, 1, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // Each of the four broadcasts gets its own request code, 1 to 4. Every intent carries
            // the current TimerInfo so the receiver can act on it.
            val resumePendingIntent = PendingIntent.getBroadcast(this, 2, resumeIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val restartPendingIntent = PendingIntent.getBroadcast(this, 3, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val stopPendingIntent = PendingIntent.getBroadcast(this, 4, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            // 기존 버튼들을 모두 지운다
            notificationBuilder.clearActions() // 알림의 모든 버튼 지우기

            // 확장 알림에 버튼 추가
            if (state == "CUSTOM_TIMER_RUNNING") {
                // When running with state 2 the buttons are pause and stop. When running in any
                // other state, such as 1 after a pause, the buttons are resume and stop. Once the
                // state is CUSTOM_TIMER_FINISH they are pause and stop.
                if (repository.timerState.value == 2) {
                    notificationBuilder.addAction(R.drawable.ic_baseline_pause_24, getString(R.string.stop_timer), pausePendingIntent)
                    notificationBuilder.addAction(R.drawable.ic_baseline_stop_24, getString(R.string.str_end), stopPendingIntent)
                } else {
                    notificationBuilder.addAction(R.drawable.baseline_rotate_left_24, getString(R.string.re_measure), resumePendingIntent)
                    notificationBuilder.addAction(R.drawable.ic_baseline_stop_24, getString(R.string.str_end), stopPendingIntent)
                }
            } else {
                notificationBuilder.addAction(R.drawable.ic_baseline_pause_24, getString(R.string.stop_timer), pausePendingIntent)
                notificationBuilder.addAction(R.drawable.ic_baseline_stop_24, getString(R.string.str_end), stopPendingIntent)
            }
        }



        // Notification 생성
        val notification = notificationBuilder
            .setSmallIcon(R.drawable.ic_baseline_timer_24)
            .setTicker(notificationInfoText)
            .setColorized(true)
            .setColor(ContextCompat.getColor(this, R.color.colorRed))
            .setAutoCancel(false)
            .setOngoing(true)
            .setContentTitle(notificationInfoText)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MIN)
            .setStyle(bigTextStyle)
            .setShowWhen(true)
            .setWhen(currentTimeMillis)
            .setContentText(remainTimeText)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setOnlyAlertOnce(true)
            .build()


        // On Android O and later the builder used the state string as its channel id, so running
        // and finished notifications post to different channels.
        return  notification
    }

    override fun onDestroy() {
        // 서비스가 종료될 때 필요한 정리 작업 수행
        stopTimerService()
        super.onDestroy()
    }



    override fun onBind(intent: Intent): IBinder? = null

    /**
     * The TIMER_INFO extra is read with the typed getParcelableExtra on Tiramisu and later, and
     * with the deprecated untyped call before that. A value that is not a TimerInfo becomes null.
     */
    @SuppressLint("NewApi")
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        try { // Start Service
            if (!ObjectUtils.isEmpty(intent)) {
                if (intent.extras !== null && intent.hasExtra("TIMER_INFO")){
                    timerInfo =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra("TIMER_INFO", TimerInfo::class.java) as? TimerInfo
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra<Parcelable>("TIMER_INFO") as? TimerInfo
                    }
                }
                // 타이머 작업
                if (intent.action == "com.meldatro.apps.customtimer.TIME_TIMER_START_ACTION") {
                    // The foreground notification is posted first. The start/pause decision is
                    // then posted to the main looper, so it runs after this command returns.
                    Logger.log("Received Start Foreground Intent ")

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundNotification()
                    }

                    Handler(Looper.getMainLooper()).post {
                        launchCoroutine()
                    }
                } else if (intent.action == "com.meldatro.apps.customtimer.TIME_TIMER_RESUME_ACTION") {
                    Logger.log("Received Resume Foreground Intent ")
                    // Resume sets state 2 before redrawing, so the notification shows pause and
                    // stop. startTimer then takes a new end time from the remaining time stored at
                    // pause.
                    sendTimeState("com.meldatro.apps.customtimer.TIME_TIMER", 2)
                    updateNotification("CUSTOM_TIMER_RUNNING")
                    startTimer()
                } else if (intent.action == "com.meldatro.apps.customtimer.TIME_TIMER_RESTART_ACTION") {
                    Logger.log("Received ReStart Foreground Intent ")
                } else if (intent.action == "com.meldatro.apps.customtimer.TIME_TIMER_PAUSE_ACTION") {
                    // Pause publishes state 1 and cancels the Timer, and the remaining time left
                    // in the repository is kept for resume. The redraw then shows the resume
                    // button, because timerState is no longer 2.
                    cancelTimerJob(1)
                    updateNotification("CUSTOM_TIMER_RUNNING")
                } else if (intent.action == "com.meldatro.apps.customtimer.TIME_TIMER_STOP_ACTION") {
                    Logger.log("Received Stop Foreground Intent ")
                    // On Android O and later the service enters the foreground before
                    // stopTimerService removes the notification and stops itself.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundNotification()
                    }
                    stopTimerService()
                } else if (intent.action == "com.meldatro.apps.customtimer.TIME_TIMER_MOVE_TO_BACKGROUND_ACTION") {
                    moveToBackground()
                } else if (intent.action == "com.meldatro.apps.customtimer.TIME_TIMER_MOVE_TO_FOREGROUND_ACTION") {
                    moveToForeground()
                }
            }

        } catch (e: java.lang.Exception) {
            // Any exception thrown while handling a command tears the service down through
            // stopTimerService.
            e.printStackTrace()
            postNoop()
            stopTimerService()
        }
        // START_NOT_STICKY tells the system not to recreate the service with a null intent if it
        // is killed.
        return START_NOT_STICKY
    }

    private fun moveToBackground(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true removes the notification, but the Timer keeps running. Later ticks
            // repost notification id 1 through updateNotification.
            stopForeground(true)
        }
    }

    private fun moveToForeground(){

        // The foreground notification comes back only while the timer is counting down (state 2).
        // A paused or stopped timer stays in the background.
        if (repository.timerState.value == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundNotification()
            }
        }


    }


    private fun postNoop() {
        Handler(Looper.getMainLooper()).postDelayed(
            { }, // Do nothing
            0, // Delay in milliseconds.
        )
    }

    // 타이머 UI 초기화
    private fun initTimerUI() {
        // The configured remaining time from timerInfo is published only when the state is already
        // 0, and a zero value is skipped. In every case the state is then set to 0.
        Logger.log("initTimerUI - timerState : ${repository.timerState.value}")
        if (repository.timerState.value == 0) {
            val remainingTime = timerInfo?.remainingTime ?: 0L
            Logger.log("initTimerUI - remainingTime : ${remainingTime}")
            // 남은시간 data 불러오기
            if (remainingTime != 0L) sendRemainTime(
                "com.meldatro.apps.customtimer.TIME_TIMER",
                remainingTime,
            )

        }
        sendTimeState("com.meldatro.apps.customtimer.TIME_TIMER", 0)
    }

    private fun playRingtone() {
        try {
            ringtone?.play() // 알람 울림
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun stopRingtone() {
        try {
            ringtone?.stop() // 타이머 종료
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 타이머 종료
    private fun stopTimerService() {
        // Order matters. cancelTimerJob(0) sets state 0 first, so initTimerUI then restores the
        // configured remaining time. Only after that are the notification and foreground removed
        // and the service stopped.
        cancelTimerJob(0)
        initTimerUI()
        stopRingtone()
        cancelVibration()
        notificationManager.cancel(1)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
        }
        stopSelf()

        val activity = LanguageManager.getCurrentActivity()
        // If the current activity is a TimeTimerActivity in picture-in-picture mode, it is
        // finished along with the service.
        if (!ObjectUtils.isEmpty(activity) && activity is TimeTimerActivity) {
            if (activity.isPipMode()) {
                activity.setFromTimerNotification(false)
                activity.finishTimerActivity()
            }
        }
    }

    // 타이머 작업 종료
    private fun cancelTimerJob(timerState: Int) {
        // The state is published before the Timer is cancelled. Clearing the reference lets the
        // next startTimerTask create a fresh Timer.
        Logger.log("timerJobCancel")

        sendTimeState("com.meldatro.apps.customtimer.TIME_TIMER", timerState)
        timer?.cancel()
        timer = null
        stopRingtone()
        cancelVibration()
    }

    // 알람시작 및 일시정지
    private fun onClickTimeStartPause() {
        Logger.log("onClickTimeStartPause : ${repository.timerState.value}")
        // State 2 pauses the timer. State 0 first loads the configured remaining time. State 1
        // resumes from the remaining time left by the pause.
        if (repository.timerState.value == 2) { // 일시정지 버튼 클릭시
            Logger.log("일시정지")
            pauseTimer()
        } else {// 타이머 시작 버튼 클릭시
            Logger.log("타이머 시작")
            if (repository.timerState.value == 0) {
                initTimerUI() // UI 초기화
                sendRemainTime("com.meldatro.apps.customtimer.TIME_TIMER",  timerInfo?.remainingTime ?: 0L)
            }
            startTimer()
        }
    }

    private fun startTimer() {
        Logger.log("startTimer")
        // remainTime must already be set, or the !! throws. For example, 300,000 ms remaining at
        // time T gives an end time of T + 300,000.
        val alarmTime = System.currentTimeMillis() + repository.remainTime.value!!

        // endTime 설정 후 running 값을 false로 초기화
        sendEndTime("com.meldatro.apps.customtimer.TIME_TIMER", alarmTime)
        // Clearing running re-arms the one-time alarm in TimerTickTask for this new end time.
        repository.setRunning(false)

        startTimerTask()
        sendTimeState("com.meldatro.apps.customtimer.TIME_TIMER", 2)
    }

    // 타이머 일시정지
    private fun pauseTimer() {
        Logger.log("pauseTimer")
        // 1(일시정지) 상태로 타이머 작업 종료
        cancelTimerJob(1)
    }

    private fun startTimerTask() {
        Logger.log("startTimerTask")
        // A Timer is created only when none exists. If one already exists, it is cancelled with
        // state 0 and no new Timer is started in this call, although startTimer still sets state 2
        // afterwards.
        if (ObjectUtils.isEmpty(timer)) {
            Logger.log("timerTask == null")
            lastUpdateTime = System.currentTimeMillis()
            // The timer fires every 1 ms on its own background thread and posts a tick to the main
            // looper each time. TimerTickTask throttles these ticks to about one update per
            // second.
            timer = fixedRateTimer(initialDelay = 0, period = 1L) {
                Handler(Looper.getMainLooper()).postDelayed(
                    TimerTickTask(),
                    0,
                )
            }

        } else {
            Logger.log("timerJob != null")
            cancelTimerJob(0)
        }
    }

    private fun sendEndTime(type: String, endTime: Long) {
        // Each send* helper broadcasts an intent with the given action and one extra, then mirrors
        // the value into the repository.
        val intent = Intent(type)
        intent.putExtra("END_TIME", endTime)
        this@TimeTimerService.sendBroadcast(intent)
        repository.setEndTime(endTime)
    }

    private fun sendRemainTime(type: String, millisUntilFinished: Long) {
        val intent = Intent(type)
        intent.putExtra("REMAIN_TIME", millisUntilFinished)
        this@TimeTimerService.sendBroadcast(intent)
        repository.setRemainTime(millisUntilFinished)
    }

    private fun sendTimeState(type: String, timerState: Int) {
        val intent = Intent(type)
        intent.putExtra("TIME_STATE", timerState)
        this@TimeTimerService.sendBroadcast(intent)
        repository.setTimerState(timerState)
    }

    // 백그라운드 코루틴에서 메인 스레드로 전환해 시작/일시정지 처리
    private fun launchCoroutine(){
        // The work hops from the IO dispatcher back to Main, so onClickTimeStartPause runs on the
        // main thread. Nothing happens when timerInfo is null.
        CoroutineScope(Dispatchers.IO).launch {
            if (timerInfo != null) {
                withContext(Dispatchers.Main) {
                    onClickTimeStartPause()
                }
            }
        }
    }

    /**
     * 진동 설정
     */
    private fun initVibrator() {
        // The vibrator may be null, and the vibrate and cancel calls are null-safe.
        vibrator = applicationContext?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    }

    /**
     * Ringtone을 설정하는 메서드
     */
    private fun setupRingtone() {
        Logger.log("settingRingtone")
        try {
            // The stored URI falls back to the system default ringtone. Any failure is only
            // printed, which can leave ringtone null, and playRingtone tolerates that.
            val ringtoneUriStr = SettingsPrefs.getString(
                this,
                "ALARM_SOUND_URI",
                Settings.System.DEFAULT_RINGTONE_URI.toString()
            )
            ringtone =
                RingtoneManager.getRingtone(applicationContext, Uri.parse(ringtoneUriStr))

            val ringtoneVolume =
                SettingsPrefs.getFloat( applicationContext,
                    "ALARM_SOUND_VOLUME",
                    1f
                )

            // The volume defaults to 1.0 and is applied only on Android P and later. Haptic
            // playback is enabled only on Android S and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ringtone?.volume = ringtoneVolume// 볼륨 설정(0.0 - 1.0)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ringtone?.isHapticGeneratorEnabled = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 진동 시작
     */
    private fun vibrate() {
        if (SettingsPrefs.getBoolean(
                this,
                "IS_VIBRATE",
                true
            )
        ) {
            val pattern = longArrayOf(0, 500, 1000) // 대기(0ms), 진동(500ms), 대기(1000ms) 반복
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A repeat index of 0 loops the whole pattern until cancelVibration runs on pause
                // or stop.
                vibrator?.vibrate(VibrationEffect.createWaveform(pattern, 0))
            } else {
                @Suppress("DEPRECATION")
                vibrator?.vibrate(pattern, 0)
            }
        }
    }

    /**
     * 진동 취소
     */
    private fun cancelVibration() {
        vibrator?.cancel()
    }

    /**
     * Reuses id 1, so each call replaces the foreground notification rather than adding a new one.
     */
    private fun updateNotification(state: String) {
        val notification = buildNotification(state, true)
        notificationManager.notify(1, notification)
    }

    private fun formatTime(timeInMilliSeconds: Long): String {
        var formattedTime = ""

        // 음수 처리
        val sign = if (timeInMilliSeconds < 0) "-" else ""
        val absTime = Math.abs(timeInMilliSeconds)

        // 시간 분리 및 포맷팅
        val newTimeUntilFinished = (absTime * 0.001).roundToLong() * 1000
        // Whole days are subtracted, so hours wrap every 24. For example, 90,000,000 ms (25 h)
        // prints as "01:00:00". Minutes and seconds are reduced the same way within each hour and
        // minute.
        val hours = TimeUnit.MILLISECONDS.toHours(newTimeUntilFinished) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(newTimeUntilFinished))
        val minutes = TimeUnit.MILLISECONDS.toMinutes(newTimeUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(newTimeUntilFinished))
        val seconds = TimeUnit.MILLISECONDS.toSeconds(newTimeUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(newTimeUntilFinished))

        // The hour field appears only when the hours are above zero. Otherwise the result is
        // mm:ss, prefixed with "-" for negative input.
        formattedTime = if (hours > 0) {
            String.format("%s%02d:%02d:%02d", sign, hours, minutes, seconds)
        } else {
            String.format("%s%02d:%02d", sign, minutes, seconds)
        }

        Logger.log("# TIME : $formattedTime($timeInMilliSeconds)")

        return formattedTime
    }
}
