/*
 * Turns timer control broadcasts into requests to TimeTimerService. onReceive matches the action,
 * reads the TIMER_INFO extra through readTimerInfo, and has sendTimerAction pass the same action
 * and info to the service. Restart is sent as a stop request and then, after a short delay, a
 * start request. Intents without the extra are ignored.
 */
package com.meldatro.apps.customtimer.broadcastreceiver;

import model.TimerInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.meldatro.apps.customtimer.services.timer.TimeTimerService;

import logging.Logger;

public final class TimeTimerBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.Companion.log("TimeTimerBroadCastReceiver onReceive");
        // A null intent, or one with no action, ends the method and sends nothing.
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        switch (action) {
            case "com.meldatro.apps.customtimer.TIME_TIMER_RESUME_ACTION":
                Logger.Companion.log("TIME_TIMER_RESUME_ACTION");

                // Only intents that carry TIMER_INFO are forwarded. If the extra holds another
                // type, readTimerInfo returns null and that null is still sent on to the service.
                if (intent.hasExtra("TIMER_INFO")) {
                    sendTimerAction(context, "com.meldatro.apps.customtimer.TIME_TIMER_RESUME_ACTION", readTimerInfo(intent));
                }
                break;

            case "com.meldatro.apps.customtimer.TIME_TIMER_PAUSE_ACTION":
                Logger.Companion.log("TIME_TIMER_PAUSE_ACTION");

                if (intent.hasExtra("TIMER_INFO")) {
                    sendTimerAction(context, "com.meldatro.apps.customtimer.TIME_TIMER_PAUSE_ACTION", readTimerInfo(intent));
                }
                break;

            case "com.meldatro.apps.customtimer.TIME_TIMER_STOP_ACTION":
                Logger.Companion.log("TIME_TIMER_STOP_ACTION");

                if (intent.hasExtra("TIMER_INFO")) {
                    sendTimerAction(context, "com.meldatro.apps.customtimer.TIME_TIMER_STOP_ACTION", readTimerInfo(intent));
                }
                break;

            case "com.meldatro.apps.customtimer.TIME_TIMER_RESTART_ACTION":
                Logger.Companion.log("TIME_TIMER_RESTART_ACTION");

                if (intent.hasExtra("TIMER_INFO")) {
                    // The timer info is read once and used for both requests below, so stop and
                    // start carry the same info.
                    TimerInfo timerInfo = readTimerInfo(intent);

                    // 일정 시간 후에 타이머 재생 시작
                    sendTimerAction(context, "com.meldatro.apps.customtimer.TIME_TIMER_STOP_ACTION", timerInfo);

                    // The start request is posted on the main looper 100 ms later, so the service
                    // gets it after the stop request rather than right behind it.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // 타이머 재생 시작
                        sendTimerAction(context, "com.meldatro.apps.customtimer.TIME_TIMER_START_ACTION", timerInfo);
                    }, 100); // 100ms 뒤에 실행
                }
                break;

            // Any other action is ignored.
            default:
                break;
        }
    }

    // Reads the timer extra, or null when it is missing or of another type
    private static TimerInfo readTimerInfo(Intent intent) {
        // From API 33 (TIRAMISU) the typed overload is used. Older versions use the untyped call
        // and check the type with instanceof.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Object parcelableExtra = intent.getParcelableExtra("TIMER_INFO", TimerInfo.class);
            return (TimerInfo) (parcelableExtra instanceof TimerInfo ? parcelableExtra : null);
        }
        Parcelable parcelableExtra = intent.getParcelableExtra("TIMER_INFO");
        return (TimerInfo) (parcelableExtra instanceof TimerInfo ? parcelableExtra : null);
    }

    /**
     * Builds an explicit intent for TimeTimerService with the given action and the info under
     * TIMER_INFO. From API 26 it is sent with startForegroundService, below that with
     * startService. With a null context nothing is sent.
     */
    public final void sendTimerAction(Context context, String action, TimerInfo timerInfo) {
        Intent serviceIntent = new Intent(context, TimeTimerService.class);
        serviceIntent.putExtra("TIMER_INFO", timerInfo);
        serviceIntent.setAction(action);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (context != null) {
                context.startForegroundService(serviceIntent);
            }
        } else {
            if (context != null) {
                context.startService(serviceIntent);
            }
        }
    }
}
