/*
 * Shows one countdown timer full screen, taking its color, starting time and progress range from
 * the TimerInfo in the launching intent, and sends start, pause and stop commands to
 * TimeTimerService instead of counting time itself. The view model holds the timer state (0 idle,
 * 1 paused, 2 running), the remaining milliseconds and the display flags as observable values.
 * observeViewModel turns every change of those values into button, text and progress-bar updates,
 * and while in picture-in-picture it also rebuilds the PiP actions. The view model's time receiver
 * is registered in onResume and unregistered in onPause. Back press and the exit button share one
 * callback, which ends in finishTimerActivity.
 */
package com.meldatro.apps.customtimer.ui.timer;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import kotlin.text.StringsKt;

import android.Manifest;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Rational;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.meldatro.apps.customtimer.R;
import com.meldatro.apps.customtimer.broadcastreceiver.TimeTimerBroadCastReceiver;
import com.meldatro.apps.customtimer.services.timer.TimeTimerService;
import com.meldatro.apps.customtimer.ui.main.main.MainActivity;

import common.utils.BindingAdapters;
import common.utils.SettingsPrefs;

import app.databinding.TimeTimerBinding;

import language.LanguageManager;

import logging.Logger;

import model.TimerInfo;

import permission.PermissionRequest;
import permission.PermissionResultCallback;

import app.timer.ui.TimerViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Hands the time_timer layout and the TimerViewModel class to BaseActivity; getBinding and
 * getViewModel used throughout come from that base.
 */
public final class TimeTimerActivity
        extends BaseActivity<TimeTimerBinding, TimerViewModel>
        // BaseActivity를 상속 받는다.
{
    /**
     * Registered in onCreateContent for both the back button and the back gesture, and enabled
     * from the start. In the idle state it finishes at once; in any other state, or while no state
     * has been set yet, it asks for confirmation first.
     */
    public final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            Logger.Companion.log("onBackPressedCallback");

            Integer state = getViewModel().getTimerState().getValue();

            // 대기 상태(0)이면 바로 종료
            if (state != null && state == 0) {
                finishTimerActivity();
                return;
            }

            // The dialog offers stop (stop the service, then finish), cancel, and, only when the
            // PiP setting is on, a button that sends the user to the home screen.
            MaterialDialog dialog = new MaterialDialog(TimeTimerActivity.this, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
            dialog.message(R.string.dialog_message_time_timer_stop, null, null);
            dialog.positiveButton(R.string.dialog_button_timer_stop, null, (MaterialDialog d) -> {
                // Passing null takes the branch of onClickTimeStop that sends the stop command
                // with no second confirmation, because this dialog has already asked.
                onClickTimeStop(null);       // 공통 서비스 트리거
                finishTimerActivity();
                return Unit.INSTANCE;
            });
            dialog.negativeButton(android.R.string.cancel, null, null);

            // The PiP setting counts as on when it has never been stored.
            if (SettingsPrefs.Companion.getBoolean(TimeTimerActivity.this, "IS_PIP_MODE", true)) {
                dialog.neutralButton(R.string.dialog_button_to_home, null, (MaterialDialog d) -> {
                    // Starting another activity without FLAG_ACTIVITY_NO_USER_ACTION lets
                    // onUserLeaveHint run, so going home this way enters PiP when the timer is
                    // running.
                    startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return Unit.INSTANCE;
                });
            }

            dialog.show();
        }
    };

    /**
     * Chooses the exit path in finishTimerActivity: true goes back to MainActivity, false only
     * finishes. It is read from the "TIME_TIMER" extra and is forced to true after leaving PiP.
     */
    public boolean fromTimerNotification;
    /**
     * Stays null when the intent has no TIMER_INFO extra; the code here checks it before any
     * dereference and falls back to 0 for color and time.
     */
    public TimerInfo timerInfo;
    /**
     * Mirrors the last onPipModeChanged value. While it is true, the state and time observers
     * rebuild the PiP actions so the pause or resume button matches the timer.
     */
    public boolean pipMode;

    public TimeTimerActivity() {
        // 부모 클래스의 생성자를 호출하면서 타입을 전달
        super(R.layout.time_timer, Reflection.getOrCreateKotlinClass(TimerViewModel.class));
    }

    // region (LifeCycle)
    @Override
    public void onNewIntent(Intent intent) {
        // Only the notification flag is read again here; timerInfo is not reloaded, so the timer
        // on screen stays the one loaded at creation.
        super.onNewIntent(intent);
        Logger.Companion.log("onNewIntent");

        // Reset before the check, so a new intent without the extra clears an earlier notification
        // origin.
        fromTimerNotification = false;

        if(intent != null && intent.hasExtra("TIME_TIMER")) {
            fromTimerNotification = intent == null ? false : intent.getBooleanExtra("TIME_TIMER", false);
        }

        Logger.Companion.log("isTimeTimerNotification : " + fromTimerNotification);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerTimeReceiver in onResume, so time updates are delivered only between
        // resume and pause.
        getViewModel().unregisterTimeReceiver();

    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the screen on or lets it sleep according to the stored setting, which counts as on
        // by default.
        applyKeepScreenOn();
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        // 초기 언어 적용
        LanguageManager.INSTANCE.applyLanguage(this);

        // 인테트로 부터 얻어야되는 정보들 get
        if(getIntent() != null && getIntent().hasExtra("TIMER_INFO")) {
            // API 33 added a type-safe overload; older versions use the untyped call. The
            // instanceof check leaves timerInfo null for any other payload.
            Parcelable parcelable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? getIntent().getParcelableExtra("TIMER_INFO", TimerInfo.class)
                    : getIntent().getParcelableExtra("TIMER_INFO");
            timerInfo = parcelable instanceof TimerInfo ? (TimerInfo) parcelable : null;
            Logger.Companion.log("mTimerInfo : " + timerInfo);
        }

        // Same rule as onNewIntent: the flag is true only if the extra exists and holds true.
        fromTimerNotification = false;
        if(getIntent() != null && getIntent().hasExtra("TIME_TIMER")) {
            fromTimerNotification = getIntent() == null ? false : getIntent().getBooleanExtra("TIME_TIMER", false);
        }

        Logger.Companion.log("isTimeTimerNotification : " + fromTimerNotification);

        // ✅ 새 콜백 사용 (뒤로가기/제스처 모두)
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        // The observers are attached before updateTimerUi pushes its first settings into the view
        // model, so those first values go through the same redraw code as later changes.
        initSetupB();
        initSetupA();
        observeViewModel();   // 관찰
        updateTimerUi();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the view model's time updates; it is undone in onPause.
        getViewModel().registerTimeReceiver();
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        Logger.Companion.log("onUserLeaveHint");

        // Runs when the user leaves the app, for example with the home button, and is the only
        // place that starts PiP.
        enterPipIfNeeded();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive flags can be dropped while focus is elsewhere, such as under a dialog, so they
        // are set again each time focus comes back.
        if (hasFocus) hideSystemUi();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, @NonNull Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        Logger.Companion.log("onPictureInPictureModeChanged : " + isInPictureInPictureMode);

        onPipModeChanged(isInPictureInPictureMode);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.Companion.log("newConfig.orientation : " + newConfig.orientation);
    }
    // endregion


    // region (init)
    private void initSetupA() {
    }

    private void initSetupB() {
    }
    // endregion

    // region (Util)
    private void applyKeepScreenOn() {
        boolean isKeepScreenOn = SettingsPrefs.Companion.getBoolean(this, "IS_KEEP_SCREEN_ON", true);
        if (isKeepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public final void hideSystemUi() {
        // The layout flags let content draw behind the bars, and IMMERSIVE_STICKY shows the hidden
        // bars only briefly after a swipe.
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(ui);
    }

    private void updateTimerUi() {
        // A null timerInfo gives color 0, which is fully transparent; the image is then dimmed to
        // 30% opacity.
        getBinding().imageView.setBackgroundColor(timerInfo == null ? 0 : timerInfo.getColor());
        getBinding().imageView.setAlpha(0.3f);

        int timerColor = timerInfo == null ? 0 : timerInfo.getColor();
        // 0x 알파채널(2) + RGB(6)
        String hexColor = StringsKt.padStart(Integer.toHexString(timerColor), 8, '0');
        // Drops the first two hex digits, taken as the alpha byte, and puts a fixed 80 alpha in
        // front. For 0xFF3366CC the string is "ff3366cc", the trimmed part is "3366cc", and the
        // result is "#803366cc". The hex string is padded to all eight digits first.
        String alphaHex = StringsKt.removeRange(hexColor, 0, 2).toString(); // 알파채널 2자리를 제거하고 알파 값은 80 으로 고정
        String newHexColor = String.format("#80%s", alphaHex);
        // Color.parseColor reads the "#AARRGGBB" form. With color 0 the padded string is
        // "00000000", giving "#80000000", a half-transparent black track.
        int newIntColor = Color.parseColor(newHexColor);
        // The track behind the progress uses the timer color at alpha 0x80, while the filled part
        // below uses the full timer color.
        getBinding().progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(newIntColor));

        int barTint = ((timerInfo == null) ? 0 : timerInfo.getColor());
        getBinding().progressBar.setProgressTintList(ColorStateList.valueOf(barTint));

        // The text and shadow color resources swap depending on whether isLightColor reports the
        // timer color as light.
        boolean isLight = SettingsPrefs.Companion.isLightColor(timerColor);
        int fontColor = isLight ? R.color.shadowColor : R.color.fontColor;
        int fontColorShadow = isLight ? R.color.fontColor : R.color.shadowColor;

        // This first HH:MM:SS text comes from the stored hour, minute and second; updateTimeText
        // later replaces it with its own format, which drops the hours under one hour.
        String formattedTime = String.format("%02d:%02d:%02d",
                timerInfo == null ? null : timerInfo.getHour()
                , timerInfo == null ? null : timerInfo.getMinute()
                , timerInfo == null ? null : timerInfo.getSecond());

        getBinding().timeText.setText(formattedTime);
        getBinding().timeText.setTextColor(ContextCompat.getColor(this, fontColor));
        BindingAdapters.setShadowColor(getBinding().timeText, ContextCompat.getColor(this, fontColorShadow));

        // The stored orientation and text visibility (both default true) go through the view
        // model, so their observers apply them and store them again.
        boolean initOrientation = SettingsPrefs.Companion.getBoolean(this, "IS_ORIENTATION", true);
        getViewModel().setPortrait(initOrientation);

        boolean initTimeTextVisible = SettingsPrefs.Companion.getBoolean(this, "IS_TIMER_TIME_SHOW", true);
        getViewModel().setTimeTextVisible(initTimeTextVisible);

        // Not full screen, so the controls start out visible.
        getViewModel().setFullScreen(false);

        initTimerUi();

        // The POST_NOTIFICATIONS runtime permission exists only from API 33. The result is not
        // acted on here, because both callback methods are empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestNotificationPermission();
        }
    }

    private void observeViewModel() {
        // Full screen (Show controlsLayout / Hide controlsLayout)
        getViewModel().getFullScreenData().observe(this, flag -> {
            boolean isFull = flag;
            if(isFull) {
                getBinding().controlsLayout.setVisibility(View.GONE);
                getBinding().fullScreenButton.setSelected(false);
            } else {
                getBinding().controlsLayout.setVisibility(View.VISIBLE);
                getBinding().fullScreenButton.setSelected(true);
            }
        });

        // Rotate (landscape / portrait)
        getViewModel().getPortraitData().observe(this, value -> {
            boolean isOrientation = value;
            Logger.Companion.log("isOrientation : " + isOrientation);
            // Stored on every change, so the next launch starts in the last chosen orientation.
            SettingsPrefs.Companion.putBoolean(this, "IS_ORIENTATION", isOrientation);
            int timerDirection = SettingsPrefs.Companion.getInt(this, "TIMER_DIRECTION", 0);
            if(isOrientation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                getBinding().progressBar.setProgressDrawable(getDrawable(R.drawable.progressbar_custom2));
                getBinding().progressBar.setRotation(-90);

                if(timerDirection == 0) {
                    getBinding().progressBar.setScaleX(1);
                    getBinding().progressBar.setScaleY(1);
                } else {
                    getBinding().progressBar.setScaleX(1);
                    getBinding().progressBar.setScaleY(-1);
                }

            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                getBinding().progressBar.setProgressDrawable(getDrawable(R.drawable.progressbar_custom));
                getBinding().progressBar.setRotation(-180);

                if(timerDirection == 0) {
                    getBinding().progressBar.setScaleX(1);
                    getBinding().progressBar.setScaleY(1);
                } else {
                    getBinding().progressBar.setScaleX(-1);
                    getBinding().progressBar.setScaleY(1);
                }
            }
            // rotateButton is selected exactly in landscape. onClickRotate posts that selection:
            // landscape (selected) posts true and switches to portrait.
            getBinding().rotateButton.setSelected(!isOrientation);
        });

        // TimeText visible / invisible
        getViewModel().getTimeTextVisibleData().observe(this, timeTextValue -> {
            boolean isTimeTextVisible = timeTextValue;
            Logger.Companion.log("isOrientation : " + isTimeTextVisible);
            SettingsPrefs.Companion.putBoolean(this, "IS_TIMER_TIME_SHOW", isTimeTextVisible);
            if(isTimeTextVisible) {
                getBinding().timeText.setVisibility(View.VISIBLE);
            } else {
                getBinding().timeText.setVisibility(View.GONE);
            }

            getBinding().textVisibilityButton.setSelected(!isTimeTextVisible);
        });

        // Timer state change
        getViewModel().getTimerState().observe(this, state -> {
            Logger.Companion.log("타이머 상태 : " + state);
            updateStateIndicator();

            if(pipMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               buildPipParams();
            }
        });

        // Remaining time text
        getViewModel().getRemainTime().observe(this, millisTime -> {
            long remainTime = millisTime;
            Logger.Companion.log("remainingTime : " + remainTime);
            updateTimeText();

            if(pipMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                buildPipParams();
            }

            if(remainTime == 0){
                Logger.Companion.log("타이머 종료 : " + remainTime);
            }
        });
    }

    /**
     * The progress bar's max is the timer's remaining milliseconds, cast to int. For 90000 ms the
     * max and the first progress are both 90000, a full bar.
     */
    public final void initTimerUi() {
        // 타이머 상태에 따라 스타트,퍼즈,스톱 버튼 변경
        Logger.Companion.log("viewModel.timerState.value : " + getViewModel().getTimerState().getValue());

        long initRemainTime = timerInfo == null ? 0 : timerInfo.getRemainingTime();
        Logger.Companion.log("initTimerUI - remainingTime : " + initRemainTime);

        getBinding().progressBar.setMax((int) initRemainTime);

        // 대기 상태(0)일 때만 초기값 설정
        Integer state = getViewModel().getTimerState().getValue();
        // The view model is seeded only when it reports idle, so a timer the service is already
        // running or has paused keeps its current values. A null state also skips seeding.
        if(state != null && state == 0) {
            // With zero remaining time, remain and total are left alone, but the state is still
            // set to idle and the paused time to 0.
            if(initRemainTime != 0) {
                getViewModel().setRemainTime(initRemainTime);
                getViewModel().setTotalRemainTime(initRemainTime);
                getBinding().progressBar.setProgress((int) initRemainTime);
            }

            getViewModel().setTimerState(0);
            getViewModel().setPausedTime(initRemainTime);
        }

        updateStateIndicator();
    }

    public final void requestNotificationPermission() {
        String[] permissions = {Manifest.permission.POST_NOTIFICATIONS};
        // Shows the rationale message with the request and reports to PermissionCallback.
        PermissionRequest.Builder builder = PermissionRequest.with(this)
                .listener(new PermissionCallback())
                .message(R.string.dialog_permission_message)
                .permissions(permissions);
        builder.request();
    }

    /**
     * Static, so the callback holds no reference to the activity.
     */
    public static final class PermissionCallback implements PermissionResultCallback {
        @Override
        public void onGranted() {

        }
        @Override
        public void onDenied(List deniedList) {

        }
    }
    public final boolean isPipMode() {
        return pipMode;
    }
    public final void setFromTimerNotification(boolean value) {
        this.fromTimerNotification = value;
    }

    /**
     * PiP is entered only if the setting is on (default true), the API is 26 or higher, and the
     * state is running (2); paused or idle timers leave the screen normally.
     */
    public final void enterPipIfNeeded() {
        Logger.Companion.log("minimize");
        if (!SettingsPrefs.Companion.getBoolean(this, "IS_PIP_MODE", true)) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Integer state = getViewModel().getTimerState().getValue();
            // 실행 중(2)일 때만 PIP 진입
            if (state != null && state == 2) {
                // buildPipParams also registers the params on the activity before PiP is entered.
                enterPictureInPictureMode(buildPipParams());
            }
        }
    }
    // endregion

    // region (Binding Widget and Service)
    public final void updateStateIndicator() {
        // Unboxed to int, so the view model must already hold a state; a null value throws
        // NullPointerException. Idle and paused both show the button unselected, and any other
        // value leaves it unchanged.
        int state = getViewModel().getTimerState().getValue();

        // 0: 대기, 1: 일시정지, 2: 실행 중
        switch (state) {
            case 0:
                getBinding().startPauseButton.setSelected(false);
                break;
            case 1:
                getBinding().startPauseButton.setSelected(false);
                break;
            case 2:
                getBinding().startPauseButton.setSelected(true);
                break;
        }
    }

    /**
     * Rounds to whole seconds before display. For example, 59600 ms becomes 59.6 s, rounds to 60,
     * and shows "01:00"; 3725400 ms becomes 3725 s and shows "01:02:05". A missing value counts as
     * 0 and shows "00:00".
     */
    public final void updateTimeText() {
        Long remain = getViewModel().getRemainTime().getValue();

        // 1) 초 단위 반올림해서 표시량 맞추기
        long roundedSec = MathKt.roundToLong((remain != null ? remain : 0L) * 0.001);      // ms → s
        long targetMs   = roundedSec * 1000;                  // 표시용 ms

        // 2) 부호 없는 값으로 시/분/초 분해
        boolean negative = targetMs < 0L;
        long absMs = Math.abs(targetMs);

        // Whole days are subtracted, so the hours wrap at 24: 90000000 ms (25 h) shows hour 1.
        long hours   = TimeUnit.MILLISECONDS.toHours(absMs)
                - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(absMs));
        long minutes = TimeUnit.MILLISECONDS.toMinutes(absMs)
                - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(absMs));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(absMs)
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(absMs));

        // 3) 포맷팅 + 음수 부호
        String sign = negative ? "-" : "";
        String text;
        // Under one hour the hour field is left out, so 59 minutes shows as "59:00".
        if (hours > 0) {
            text = String.format("%s%02d:%02d:%02d", sign, hours, minutes, seconds);
        } else {
            // 1시간 미만은 MM:SS
            text = String.format("%s%02d:%02d", sign, minutes, seconds);
        }

        // 4) 위젯 반영
        getBinding().timeText.setText(text);
        Logger.Companion.log("TIME : " + text + "(" + targetMs + ")");

        // 5) 진행바 반영 (ms 단위)
        getBinding().progressBar.setProgress((int) targetMs);
    }

    // Create a picture-in-picture mode
    public final PictureInPictureParams buildPipParams() {
        // Picture-in-Picture mode 일시정지 이벤트 정의
        Intent pauseIntent = new Intent(this, TimeTimerBroadCastReceiver.class) ;
        // Each action goes to TimeTimerBroadCastReceiver carrying the current timerInfo, so the
        // receiver knows which timer it acts on.
        pauseIntent.setAction("com.meldatro.apps.customtimer.TIME_TIMER_PAUSE_ACTION") ;
        pauseIntent.putExtra("TIMER_INFO", timerInfo);

        // Picture-in-Picture mode 재개 이벤트 정의
        Intent resumeIntent = new Intent(this, TimeTimerBroadCastReceiver.class);
        resumeIntent.setAction("com.meldatro.apps.customtimer.TIME_TIMER_RESUME_ACTION") ;
        resumeIntent.putExtra("TIMER_INFO", timerInfo);

        // Picture-in-Picture mode 재시작 이벤트 정의
        Intent restartIntent = new Intent(this, TimeTimerBroadCastReceiver.class);
        restartIntent.setAction("com.meldatro.apps.customtimer.TIME_TIMER_RESTART_ACTION") ;
        restartIntent.putExtra("TIMER_INFO", timerInfo);

        // Picture-in-Picture mode 중지 이벤트 정의
        Intent stopIntent = new Intent(this, TimeTimerBroadCastReceiver.class);
        stopIntent.setAction("com.meldatro.apps.customtimer.TIME_TIMER_STOP_ACTION") ;
        stopIntent.putExtra("TIMER_INFO", timerInfo);

        // pending Intent Event 등록
        PendingIntent pausePendingIntent = PendingIntent
                .getBroadcast(this, 1, pauseIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent resumePendingIntent = PendingIntent
                .getBroadcast(this, 2, resumeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent restartPendingIntent = PendingIntent
                .getBroadcast(this, 3, restartIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntent closePendingIntent = PendingIntent
                .getBroadcast(this, 4, stopIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Action List 정의
        List<RemoteAction> actions = new ArrayList<>();
        // Unboxed to long, so the remaining time must be non-null. Both branches choose the same
        // way: running (2) gives pause and stop, any other state, null included, gives resume and
        // stop, so each call adds exactly two actions.
        long value = getViewModel().getRemainTime().getValue();
        if(value > 0) {
            Integer state = getViewModel().getTimerState().getValue();
            if(state == null || state != 2) {
                // resume Event 추가
                actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.resume)
                        , getString(R.string.action_timer_resume)
                        , getString(R.string.action_timer_resume)
                        , resumePendingIntent));

                // stop Event 추가
                actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.stop)
                        , getString(R.string.action_timer_stop)
                        , getString(R.string.action_timer_stop)
                        , closePendingIntent));
            } else {
                // pause Event 추가
                actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.pause)
                        , getString(R.string.action_timer_pause)
                        , getString(R.string.action_timer_pause)
                        , pausePendingIntent));

                // stop Event 추가
                actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.stop)
                        , getString(R.string.action_timer_stop)
                        , getString(R.string.action_timer_stop)
                        , closePendingIntent));
            }
        } else {
            Integer state = getViewModel().getTimerState().getValue();
            if(state == null || state != 2) {
                // resume Event 추가
                actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.resume)
                        , getString(R.string.action_timer_resume)
                        , getString(R.string.action_timer_resume)
                        , resumePendingIntent));

                // stop Event 추가
                actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.stop)
                        , getString(R.string.action_timer_stop)
                        , getString(R.string.action_timer_stop)
                        , closePendingIntent));
            } else {
                // pause Event 추가
                actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.pause)
                        , getString(R.string.action_timer_pause)
                        , getString(R.string.action_timer_pause)
                        , pausePendingIntent));

                // stop Event 추가
                actions.add(new RemoteAction(Icon.createWithResource(this, R.drawable.stop)
                        , getString(R.string.action_timer_stop)
                        , getString(R.string.action_timer_stop)
                        , closePendingIntent));
            }
        }

        // PIP Params 정의
        PictureInPictureParams.Builder pipParamsBuilder = new PictureInPictureParams.Builder()
                .setActions(actions)
                .setAspectRatio(new Rational(16, 9));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pipParamsBuilder.setSeamlessResizeEnabled(true);
        }

        PictureInPictureParams pipParams = pipParamsBuilder.build();

        // PIP Params 등록
        setPictureInPictureParams(pipParams);

        return pipParams;
    }

    /**
     * Entering PiP hides the controls, shrinks the text padding to 10dp, always uses the landscape
     * bar and shows the text without changing the stored text setting. Leaving PiP restores the
     * view-model orientation and the stored text visibility.
     */
    public final void onPipModeChanged(boolean isPIP) {
        this.pipMode = isPIP;
        if (isPIP) {
            Logger.Companion.log("pip 모드");

            // PIP 모드일때 상, 하 둘 다 Hide 하기위해 true 로 설정
            getViewModel().setFullScreen(true);

            // PIP 모드 일때 여백은 10 으로
            getBinding().timeText.setPadding(SettingsPrefs.Companion.dp(this, 10.0f)
                    , SettingsPrefs.Companion.dp(this, 10.0f)
                    , SettingsPrefs.Companion.dp(this, 10.0f)
                    , SettingsPrefs.Companion.dp(this, 10.0f)
            );

            // PIP 모드에서는 가로 모드 프로그레스 바 사용
            getBinding().progressBar.setProgressDrawable(getDrawable(R.drawable.progressbar_custom));
            // Same direction rule as the landscape observer: a nonzero TIMER_DIRECTION mirrors X.
            getBinding().progressBar.setRotation(-180);

            // timer 진행 방향
            int timerDirection = SettingsPrefs.Companion.getInt(this, "TIMER_DIRECTION", 0);

            if(timerDirection == 0) {
                getBinding().progressBar.setScaleX(1);
                getBinding().progressBar.setScaleY(1);
            } else {
                getBinding().progressBar.setScaleX(-1);
                getBinding().progressBar.setScaleY(1);
            }

            // PIP 모드일때 항상 타이머 텍스트 보여주기
            getBinding().timeText.setVisibility(View.VISIBLE);

        } else {
            // Back in the app, the controls show again, the padding returns to 90dp, and the bar
            // is rebuilt from the portrait value.
            Logger.Companion.log("앱 활성 모드");

            // 앱 활성 모드일때 상, 하 둘 다 Show 하기위해 false 설정
            getViewModel().setFullScreen(false);

            // 히든 된 타이머 텍스트를 보여주기 위한 패딩값 설정
            getBinding().timeText.setPadding(SettingsPrefs.Companion.dp(this, 90.0f)
                    , SettingsPrefs.Companion.dp(this, 90.0f)
                    , SettingsPrefs.Companion.dp(this, 90.0f)
                    , SettingsPrefs.Companion.dp(this, 90.0f)
            );

            // timer 진행 방향
            int timerDirection = SettingsPrefs.Companion.getInt(this, "TIMER_DIRECTION", 0);

            // 앱 활성 모드일때 타이머 진행 표시 상태 유지
            if(Intrinsics.areEqual(getViewModel().getPortraitData().getValue(), false)) {
                // Only an explicit false picks landscape, so a missing portrait value falls to the
                // portrait bar.
                getBinding().progressBar.setProgressDrawable(getDrawable(R.drawable.progressbar_custom));
                getBinding().progressBar.setRotation(-180);

                if(timerDirection == 0) {
                    getBinding().progressBar.setScaleX(1);
                    getBinding().progressBar.setScaleY(1);
                } else {
                    getBinding().progressBar.setScaleX(-1);
                    getBinding().progressBar.setScaleY(1);
                }
            } else {
                getBinding().progressBar.setProgressDrawable(getDrawable(R.drawable.progressbar_custom2));
                getBinding().progressBar.setRotation(-90);

                if(timerDirection == 0) {
                    getBinding().progressBar.setScaleX(1);
                    getBinding().progressBar.setScaleY(1);
                } else {
                    getBinding().progressBar.setScaleX(1);
                    getBinding().progressBar.setScaleY(-1);
                }
            }

            // 앱 활성 모드일때 타이머 텍스트 상태 유지
            boolean initTimeTextVisible = SettingsPrefs.Companion.getBoolean(this, "IS_TIMER_TIME_SHOW", true);
            // Going through the view model re-applies the stored visibility that PiP overrode
            // directly on the view.
            getViewModel().setTimeTextVisible(initTimeTextVisible);

            // PIP 모드에서 돌아온 뒤 종료하면 메인 화면으로 이동
            fromTimerNotification = true;
        }
    }
    // endregion

    // region (Action)
    public final void onClickFullScreen(final View view) {
        // Flips the button's selection and then requests the opposite as full screen: a selected
        // button (controls shown) becomes unselected and hides the controls.
        view.setSelected(!view.isSelected());

        getViewModel().setFullScreen(!view.isSelected());
    }

    public final void onClickRotate(View view) {
        boolean isOrientation = view.isSelected();
        // Posts the current selection, which rotateButton holds as "is landscape", so each click
        // flips the orientation.
        getViewModel().postPortrait(isOrientation);
    }

    public final void onClickTimTextVisibleInvisible(View view) {
        boolean isTimeTextVisible = view.isSelected();
        getViewModel().postTimeTextVisible(isTimeTextVisible);
    }

    /**
     * Pauses when running (2); for idle, paused or null it sends START. On API 26 and higher the
     * service is started as a foreground service, which must then call startForeground.
     */
    public final void onClickTimeStartPause(View v) {
        Intent timerService = new Intent(this, TimeTimerService.class) ;
        timerService.putExtra("TIMER_INFO", this.timerInfo);

        // 실행 중(2)이면 일시정지, 아니면 시작
        Object state = getViewModel().getTimerState().getValue();
        if (Intrinsics.areEqual(state, 2)) {
            timerService.setAction("com.meldatro.apps.customtimer.TIME_TIMER_PAUSE_ACTION");
        } else {
            timerService.setAction("com.meldatro.apps.customtimer.TIME_TIMER_START_ACTION");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(timerService);
        } else {
            this.startService(timerService);
        }

    }

    public final void onClickTimeStop(View view) {
        // A null view comes from the back-press dialog, which has already confirmed, so STOP is
        // sent at once.
        if(view == null) {
            Intent timerService = new Intent(TimeTimerActivity.this, TimeTimerService.class) ;
            timerService.putExtra("TIMER_INFO", timerInfo);
            timerService.setAction("com.meldatro.apps.customtimer.TIME_TIMER_STOP_ACTION");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(timerService);
            } else {
                startService(timerService);
            }

        } else {
            // 실행 중(2) 또는 일시정지(1)일 때만 중지 확인
            Object state = getViewModel().getTimerState().getValue();
            // A button click asks for confirmation only while running or paused; in the idle state
            // the click does nothing.
            if (Intrinsics.areEqual(state, 2)
                    || Intrinsics.areEqual(state, 1)) {

                MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
                dialog.message(R.string.message_timer_stop, null, null);
                dialog.positiveButton(R.string.action_timer_stop, null, (MaterialDialog d) -> {
                    Intent timerService = new Intent(TimeTimerActivity.this, TimeTimerService.class) ;
                    timerService.putExtra("TIMER_INFO", timerInfo);
                    timerService.setAction("com.meldatro.apps.customtimer.TIME_TIMER_STOP_ACTION");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(timerService);
                    } else {
                        startService(timerService);
                    }
                    return Unit.INSTANCE;
                });
                dialog.negativeButton(android.R.string.cancel, null, null);
                dialog.show();

            }
        }

    }

    public final void onClickExit(@NonNull View view) {
        // The exit button reuses the back-press logic, including the confirmation dialog.
        backPressCallback.handleOnBackPressed();
    }

    public final void finishTimerActivity() {
        Logger.Companion.log("activityFinish isTimeTimerNotification : " + fromTimerNotification);
        Logger.Companion.log("activityFinish isTaskRoot : " + isTaskRoot());

        // Set from the notification extra or after leaving PiP; otherwise the activity just
        // finishes with no transition animation.
        if(fromTimerNotification) {
            returnToMainActivity();
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public final void returnToMainActivity() {
        Intent startMain = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing MainActivity and gives
        // that instance the intent through onNewIntent instead of creating a new one.
        startMain.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(startMain);
        overridePendingTransition(0, 0);
        // Finished after starting MainActivity, with transitions turned off for both steps.
        finish();
        overridePendingTransition(0, 0);
    }
    // endregion
}
