/*
 * Holds the timer's state as LiveData objects and fills them from broadcasts sent with the
 * TIME_TIMER action. The constructor creates every holder, gives it a starting value and builds
 * the receiver. registerTimeReceiver then attaches that receiver through the application context,
 * and unregisterTimeReceiver detaches it and drops the reference. Callers read through the
 * getters, which return the same objects typed as LiveData. They write through setters that either
 * set the value at once or post it for the main thread.
 */
package app.timer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.meldatro.apps.customtimer.application.BaseApplication;

import logging.Logger;

public final class TimerRepository {
    /**
     * Built in the constructor and set to null only by a successful unregisterTimeReceiver.
     */
    public BroadcastReceiver timeReceiver;

    public final MutableLiveData<Long> endTime;

    public final MutableLiveData<Long> pausedTime;

    public final MutableLiveData<Boolean> running;

    public final MutableLiveData<Long> remainTime;

    public final MutableLiveData<Long> totalRemainTime;

    public final MutableLiveData<Integer> timerState;

    public TimerRepository() {
        MutableLiveData<Integer> timerStateLiveData = new MutableLiveData();
        this.timerState = timerStateLiveData;
        MutableLiveData<Long> remainTimeLiveData = new MutableLiveData();
        this.remainTime = remainTimeLiveData;
        MutableLiveData<Long> totalRemainTimeLiveData = new MutableLiveData();
        this.totalRemainTime = totalRemainTimeLiveData;
        MutableLiveData<Long> endTimeLiveData = new MutableLiveData();
        this.endTime = endTimeLiveData;
        MutableLiveData<Long> pausedTimeLiveData = new MutableLiveData();
        this.pausedTime = pausedTimeLiveData;
        // running is the one holder given its starting value through its constructor; the others
        // are set just below.
        MutableLiveData<Boolean> runningLiveData = new MutableLiveData(Boolean.FALSE);
        this.running = runningLiveData;
        Logger.Companion.log("MainViewModel init");
        // Starting values are state 0, remainTime 1000, totalRemainTime 0, endTime 0 and
        // pausedTime -1. Because setValue is used here, the repository must be built on the main
        // thread.
        timerStateLiveData.setValue(0);
        remainTimeLiveData.setValue(1000L);
        totalRemainTimeLiveData.setValue(0L);
        endTimeLiveData.setValue(0L);
        pausedTimeLiveData.setValue(-1L);
        // Receives timer updates broadcast with the TIME_TIMER action.
        this.timeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.Companion logger = Logger.Companion;
                logger.log("TimeTimerUpdateReceiver action : " + intent.getAction());
                String action = intent.getAction();
                if(action != null) {
                    if (action.equals("com.meldatro.apps.customtimer.TIME_TIMER")) {
                        // Each extra is handled on its own, so a broadcast carrying only some of
                        // them changes only those holders. The 0 defaults are never reached,
                        // because hasExtra is checked first.
                        if (intent.hasExtra("TIME_STATE")) { 
                            int timeState = intent.getIntExtra("TIME_STATE", 0);
                            logger.log("TIME_STATE : " + timeState);
                            TimerRepository.this.updateTimerState(timeState);
                        }

                        if (intent.hasExtra("REMAIN_TIME")) {
                            long remainTime = intent.getLongExtra("REMAIN_TIME", 0L);
                            logger.log("REMAIN_TIME : " + remainTime);
                            TimerRepository.this.updateRemainTime(remainTime);
                            // A REMAIN_TIME extra updates both remainTime and totalRemainTime.
                            // After such a broadcast they hold the same value, for example 5000 in
                            // each.
                            TimerRepository.this.setTotalRemainTime(remainTime);
                        }

                        if (intent.hasExtra("END_TIME")) { 
                            long endTime = intent.getLongExtra("END_TIME", 0L);
                            logger.log("END_TIME : " + endTime);
                            // setEndTime uses setValue, which needs the main thread. A receiver
                            // registered without a handler, as in registerTimeReceiver, has
                            // onReceive called on that thread.
                            TimerRepository.this.setEndTime(endTime);
                        }
                    }
                }
            }
        };   
    }

    /**
     * The getters hand out the same objects the setters write, typed as read-only LiveData.
     */
    public final LiveData<Long> getRemainTime() {
        return this.remainTime;
    }

    public final LiveData<Integer> getTimerState() {
        return this.timerState;
    }

    public final LiveData<Long> getEndTime() {
        return this.endTime;
    }

    public final LiveData<Long> getPausedTime() {
        return this.pausedTime;
    }

    public final LiveData<Long> getTotalRemainTime() {
        return this.totalRemainTime;
    }

    public final void registerTimeReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.meldatro.apps.customtimer.TIME_TIMER");
        // API 33 and up register through the overload that takes flags, not exported so that only
        // this app's broadcasts reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BroadcastReceiver receiver = this.timeReceiver;
            // Null once unregisterTimeReceiver has succeeded; registering again then does nothing,
            // because the receiver is not recreated.
            if (receiver != null) {
                // Uses the context from BaseApplication, the same one unregisterTimeReceiver
                // detaches from.
                BaseApplication.Companion.getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
        } else {
            BroadcastReceiver receiver = this.timeReceiver;
            if (receiver != null) {
                BaseApplication.Companion.getContext().registerReceiver(receiver, intentFilter);
            }
        }
    }

    public final LiveData<Boolean> getRunning() {
        return this.running;
    }

    public final void setRunning(boolean isRunning) {
        // Uses setValue, so callers must be on the main thread. The same holds for setPausedTime,
        // setEndTime, setRemainTime and setTimerState.
        this.running.setValue(isRunning);
    }

    public final void setPausedTime(long pausedTime) {
        this.pausedTime.setValue(pausedTime);
    }

    public final void updateRemainTime(long remainTime) {
        // The update methods and setTotalRemainTime post, the other setters set; the receiver goes
        // only through the posting ones.
        this.remainTime.postValue(remainTime);
    }

    public final void setEndTime(long endTime) {
        this.endTime.setValue(endTime);
    }

    public final void updateTimerState(int state) {
        this.timerState.postValue(state);
    }

    public final void setRemainTime(long remainTime) {
        this.remainTime.setValue(remainTime);
    }

    public final void setTimerState(int state) {
        this.timerState.setValue(state);
    }

    public final void setTotalRemainTime(long totalRemainTime) {
        this.totalRemainTime.postValue(totalRemainTime);
    }

    public final void unregisterTimeReceiver() {
        BroadcastReceiver receiver = this.timeReceiver;
        if (receiver != null) {
            try {
                BaseApplication.Companion.getContext().unregisterReceiver(receiver);
                // Cleared only when unregisterReceiver returns. If it throws, for example because
                // the receiver was not registered, the field stays set and the error is only
                // printed.
                this.timeReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
