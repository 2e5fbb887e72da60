/*
 * Settings screen for a timer: at creation it reads stored preferences into switches, a volume
 * slider and text labels, and each row's click handler writes the changed value back through
 * SettingsPrefs. Language, theme and timer direction are picked in single-choice dialogs, and the
 * alarm tone in the system ringtone picker, whose result comes back through a launcher registered
 * as a field. Timer direction reaches the screen only through the view model's observable value,
 * which this activity observes. Several handlers set a result code (5 after a language change, 6
 * after some toggles), so the caller can tell what changed.
 */
package com.meldatro.apps.customtimer.ui.setting;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

import language.LanguageManager;
import manager.ThemeManager;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.activity.OnBackPressedCallback;

import base.BaseActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.list.DialogSingleChoiceExtKt;
import com.meldatro.apps.customtimer.R;
import com.meldatro.apps.customtimer.ui.purchase.RemoveAdsActivity;
import com.google.android.material.slider.Slider;

import common.utils.SettingsPrefs;

import app.databinding.SettingBindingBase;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import androidx.appcompat.app.ActionBar;

import setting.SettingViewModel;

import timber.log.Timber;

/**
 * The type arguments give the base class the binding and view model types that getBinding() and
 * getViewModel() return throughout this screen.
 */
public final class SettingActivity extends BaseActivity<SettingBindingBase, SettingViewModel> {
    /**
     * Enabled from the start, so system back and the toolbar's up arrow both just finish the
     * screen, keeping any result code already set.
     */
    public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            finish();
        }
    };
    /**
     * Both launchers are registered while the activity is being constructed, as result
     * registration must happen before it is started.
     */
    public final ActivityResultLauncher<Intent> ringtonePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onRingtoneResult(this, result));
    public final ActivityResultLauncher<Intent> removeAdsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onRemoveAdsResult(result));

    /**
     * Hands the layout resource and the view model's Kotlin class to the base class.
     */
    public SettingActivity() {
        super(R.layout.activity_setting, Reflection.getOrCreateKotlinClass(SettingViewModel.class));
    }

    /**
     * Observation starts before loadSettings, so the direction that loadSettings pushes into the
     * view model is shown at once through showTimerDirection.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        getOnBackPressedDispatcher().addCallback(this, this.backCallback);
        initListeners();
        initPreferences();
        observeTimerDirection();
        loadSettings();
    }

    @Override
    public void onPostCreateContent(Bundle savedInstanceState) {
    }

    private final void initListeners() {
    }

    private final void initPreferences() {
    }

    /**
     * Each stored flag defaults to true when absent, and the stored direction defaults to index 0.
     */
    private final void loadSettings() {
        setupToolbar();

        // 화면 유지
        boolean isKeepScreenOn = SettingsPrefs.Companion.getBoolean(this, "IS_KEEP_SCREEN_ON", true);
        getBinding().keepScreenOnSwitch.setChecked(isKeepScreenOn);

        // 진동
        boolean isVibrate = SettingsPrefs.Companion.getBoolean(this, "IS_VIBRATE", true);
        getBinding().vibrateSwitch.setChecked(isVibrate);
        // The listener persists every slider move through updateVolume; the stored value is a 0..1
        // fraction while the slider works in 0..100.
        if (getBinding().volumeSlider != null) {
            getBinding().volumeSlider.addOnChangeListener((slider, value, fromUser) -> updateVolume(this, slider, value, fromUser));
        }

        // 알람음 설정
        float volume = SettingsPrefs.Companion.getFloat(getApplication(), "ALARM_SOUND_VOLUME", 1.0f);
        Timber.d("alarmSoundVolume : %f", volume);
        // Converts the stored fraction to the slider's scale, e.g. 0.35 becomes 35 and the label
        // reads "35%".
        getBinding().volumeSlider.setValue(volume * 100);
        String label = String.format("%d%%", (int) (volume * 100));
        getBinding().volumeText.setText(label);

        // 알람음
        String ringtoneUri = SettingsPrefs.Companion.getString(getApplication(), "ALARM_SOUND_URI", Settings.System.DEFAULT_RINGTONE_URI.toString());
        // Writes the value just read straight back, so a first run stores the system default
        // ringtone URI and later reads find a saved value.
        SettingsPrefs.Companion.putString(getApplication(), "ALARM_SOUND_URI", String.valueOf(ringtoneUri));
        Ringtone ringtone = RingtoneManager.getRingtone(getApplication(), Uri.parse(ringtoneUri));
        String title = ringtone.getTitle(getApplication());
        getBinding().alarmSoundText.setText(title);

        // PIP 설정
        boolean isPIPMode = SettingsPrefs.Companion.getBoolean(this, "IS_PIP_MODE", true);
        getBinding().pipModeSwitch.setChecked(isPIPMode);

        // 시간 표시 방향
        int direction = SettingsPrefs.Companion.getInt(this, "TIMER_DIRECTION", 0);
        getViewModel().setTimerDirection(direction);

        // 타이머 시간 표시
        boolean isTimeShow = SettingsPrefs.Companion.getBoolean(this, "IS_TIMER_TIME_SHOW", true);
        getBinding().timeShowSwitch.setChecked(isTimeShow);

        // 버전 체크
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getBinding().pipModeRow.setVisibility(View.GONE);
        }
    }

    /**
     * Slider value 75 is stored as 0.75 and shown as "75%"; the label uses the raw slider value
     * truncated to an integer.
     */
    public static final void updateVolume(SettingActivity activity, Slider slider, float value, boolean fromUser) {
        float volume = value / 100;
        Timber.d("value : %f, volume : %f", value, volume);
        SettingsPrefs.Companion.putFloat(activity, "ALARM_SOUND_VOLUME", volume);

        String label = String.format("%d%%", (int) (value));
        activity.getBinding().volumeText.setText(label);
    }

    private final void observeTimerDirection() {
        getViewModel().getTimerDirection().observe(this, direction -> showTimerDirection(this, direction));
    }

    /**
     * The direction is used as a direct index into the same string array the direction dialog
     * lists, so it must lie within that array's bounds.
     */
    public static final void showTimerDirection(SettingActivity activity, int direction) {
        String[] directionArray = activity.getResources().getStringArray(R.array.timer_direction_array);
        activity.getBinding().directionText.setText(directionArray[direction]);
    }

    /**
     * Hides the built-in title and shows the up arrow, which onOptionsItemSelected routes to the
     * back callback.
     */
    private final void setupToolbar() {
        setSupportActionBar(getBinding().toolbar);

        {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) supportActionBar.setDisplayShowTitleEnabled(false);
        }

        {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home; any other item is left to the superclass.
        if (item.getItemId() == android.R.id.home) {
            backCallback.handleOnBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public final void onClickRating(View view) {
        SettingsPrefs.Companion.rateApp(this);
    }

    public final void onClickMoreApps(View view) {
        SettingsPrefs.Companion.openMoreApps(this, true);
    }

    public final void onClickShare(View view) {
        // The shared text is the app name followed by a store listing link built from this app's
        // package name.
        StringBuffer shareText = new StringBuffer(getString(R.string.app_name)).append("\n").append("https://play.google.com/store/apps/details?id=").append(getPackageName());

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
        sendIntent.setType("text/plain");

        // A chooser is shown so the user picks the receiving app each time.
        startActivity(Intent.createChooser(sendIntent, getString(R.string.title_3)));
    }

    public final void onClickSendEmail(View view) {
        String[] addresses = new String[]{"contact@mail.example"};

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        intent.setType("text/csv");
        startActivity(Intent.createChooser(intent, getString(R.string.title_4)));
    }

    public final void onClickBlog(View view) {
        Uri uri = Uri.parse("https://blog.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public final void onClickPrivacyPolicy(View view) {
        Uri uri = Uri.parse("https://privacy.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * The adapter holds the language codes from language_array while the dialog shows
     * language_title, so both arrays must list entries in the same order; getPosition gives -1
     * when the current language is not found, leaving nothing preselected.
     */
    public final void onClickLanguage(View view) {
        ArrayAdapter languageAdapter = ArrayAdapter.createFromResource(this, R.array.language_array, android.R.layout.simple_spinner_item);
        int index = languageAdapter.getPosition(LanguageManager.INSTANCE.getLanguage());

        MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.title_6, null);
        // With the wait flag set to true, the selection callback runs only when OK is pressed, and
        // cancel discards the choice.
        DialogSingleChoiceExtKt.listItemsSingleChoice(dialog, R.array.language_title, null, null, index, true, -1, -1, (content, indexCurrent, text) -> onLanguageSelected(index, languageAdapter, this, content, indexCurrent, text));
        dialog.positiveButton(android.R.string.ok, null, content -> onLanguageDialogOk(content));
        dialog.negativeButton(android.R.string.cancel, null, null);
        dialog.show();
    }

    /**
     * Nothing happens if the pick equals the preselected index; otherwise the new language is
     * stored, result code 5 is set, and the screen closes without an animation so the caller can
     * react.
     */
    public static final Unit onLanguageSelected(int index, ArrayAdapter languageAdapter, SettingActivity activity, MaterialDialog dialog, int indexSelected, CharSequence text) {
        Timber.d("index : %d, text : %s", indexSelected, text);
        if (index != indexSelected) {
            String language = String.valueOf(languageAdapter.getItem(indexSelected));
            LanguageManager.INSTANCE.setLanguage(language);
            Timber.d("language : " + LanguageManager.INSTANCE.getLanguage());

            Intent data = new Intent();
            activity.setResult(5, data);
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
        return Unit.INSTANCE;
    }

    /**
     * Returns Unit because the dialog library expects a Kotlin function; the choice itself is
     * handled by the selection callback.
     */
    public static final Unit onLanguageDialogOk(MaterialDialog dialog) {
        return Unit.INSTANCE;
    }

    public final void onClickTheme(View view) {
        ArrayAdapter themeAdapter = ArrayAdapter.createFromResource(this, R.array.theme_array, android.R.layout.simple_spinner_item);
        // An absent THEME_PREF is looked up as "default"; if that is not in theme_array the index
        // is -1 and no item is preselected.
        int index = themeAdapter.getPosition(SettingsPrefs.Companion.getString(this, "THEME_PREF", "default"));

        MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.title_manage_theme, null);
        DialogSingleChoiceExtKt.listItemsSingleChoice(dialog, R.array.theme_title, null, null, index, true, -1, -1, (content, indexCurrent, text) -> onThemeSelected(index, themeAdapter, dialog, this, content, indexCurrent, text));
        dialog.positiveButton(android.R.string.ok, null, content -> onThemeDialogOk(content));
        dialog.negativeButton(android.R.string.cancel, null, null);
        dialog.show();
    }

    /**
     * On a changed pick the theme is stored, passed to the view model and applied through
     * ThemeManager; the screen stays open and sets no result code.
     */
    public static final Unit onThemeSelected(int index, ArrayAdapter themeAdapter, MaterialDialog ownerDialog, SettingActivity activity, MaterialDialog dialog, int indexSelected, CharSequence text) {
        Timber.d("index : %d, text : %s", indexSelected, text);
        if (index != indexSelected) {
            String theme = String.valueOf(themeAdapter.getItem(indexSelected));
            SettingsPrefs.Companion.putString(ownerDialog.getContext(), "THEME_PREF", theme);
            Timber.d("theme : " + theme);
            activity.getViewModel().setTheme(theme);
            ThemeManager.INSTANCE.applyTheme(theme);
        }
        return Unit.INSTANCE;
    }

    public static final Unit onThemeDialogOk(MaterialDialog dialog) {
        return Unit.INSTANCE;
    }

    /**
     * Each toggle handler reads the switch, flips it and stores the new state, so the switch and
     * the stored flag stay equal.
     */
    public final void onClickTimerTimeShow(View view) {
        boolean isChecked = !getBinding().timeShowSwitch.isChecked();
        getBinding().timeShowSwitch.setChecked(isChecked);
        SettingsPrefs.Companion.putBoolean(this, "IS_TIMER_TIME_SHOW", isChecked);
        // Result code 6 is set but the screen stays open; the caller receives it once the user
        // leaves.
        setResult(6, new Intent());
    }

    /**
     * The stored index both preselects the dialog item and serves as the baseline for detecting a
     * change.
     */
    public final void onClickTimerDirection(View view) {
        int index = SettingsPrefs.Companion.getInt(this, "TIMER_DIRECTION", 0);

        MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.Companion.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.title_timer_direction, null);
        DialogSingleChoiceExtKt.listItemsSingleChoice(dialog, R.array.timer_direction_array, null, null, index, true, -1, -1, (content, indexCurrent, text) -> onTimerDirectionSelected(index, this, content, indexCurrent, text));
        dialog.positiveButton(android.R.string.ok, null, content -> onTimerDirectionDialogOk(content));
        dialog.negativeButton(android.R.string.cancel, null, null);
        dialog.show();
    }

    /**
     * The view model is updated before the preference, and its observer rewrites the direction
     * label.
     */
    public static final Unit onTimerDirectionSelected(int index, SettingActivity activity, MaterialDialog dialog, int indexSelected, CharSequence text) {
        Timber.d("index : %d, text : %s", indexSelected, text);
        if (index != indexSelected) {
            activity.getViewModel().setTimerDirection(indexSelected);
            SettingsPrefs.Companion.putInt(activity, "TIMER_DIRECTION", indexSelected);
        }
        return Unit.INSTANCE;
    }

    public static final Unit onTimerDirectionDialogOk(MaterialDialog dialog) {
        return Unit.INSTANCE;
    }

    /**
     * The picker opens on the stored URI, lists alarm tones, hides the silent entry and offers the
     * default entry.
     */
    public final void onClickAlarmSound(View view) {
        String ringtoneUri = SettingsPrefs.Companion.getString(this, "ALARM_SOUND_URI", Settings.System.DEFAULT_RINGTONE_URI.toString());

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, this.getString(R.string.select_alarm_tone));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(ringtoneUri));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        this.ringtonePickerLauncher.launch(intent);
    }

    public final void onClickKeepScreenOn(View view) {
        boolean isChecked = !getBinding().keepScreenOnSwitch.isChecked();
        getBinding().keepScreenOnSwitch.setChecked(isChecked);
        SettingsPrefs.Companion.putBoolean(this, "IS_KEEP_SCREEN_ON", isChecked);
        setResult(6, new Intent());
    }

    /**
     * Unlike the other toggles, vibration sets no result code.
     */
    public final void onClickVibrate(View view) {
        boolean isChecked = !getBinding().vibrateSwitch.isChecked();
        getBinding().vibrateSwitch.setChecked(isChecked);
        SettingsPrefs.Companion.putBoolean(this, "IS_VIBRATE", isChecked);
    }

    public final void onClickPipMode(View view) {
        boolean isChecked = !getBinding().pipModeSwitch.isChecked();
        getBinding().pipModeSwitch.setChecked(isChecked);
        SettingsPrefs.Companion.putBoolean(this, "IS_PIP_MODE", isChecked);
        setResult(6, new Intent());
    }

    /**
     * The purchase screen is launched through its launcher, so its result reaches
     * onRemoveAdsResult.
     */
    public final void onClickRemoveAds(View view) {
        Intent intent = new Intent(this, RemoveAdsActivity.class);
        this.removeAdsLauncher.launch(intent);
    }

    public static final void onRemoveAdsResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {

        }
    }

    /**
     * Runs only when the picker returns RESULT_OK; a cancelled pick leaves the stored URI and the
     * label unchanged.
     */
    public static final void onRingtoneResult(SettingActivity activity, ActivityResult result) {
        Uri uri = null;
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // From API 33 the typed getParcelableExtra overload is used; older releases use
                // the untyped call and keep the value only if it is a Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.class);
                    if (!(uri instanceof Uri)) {
                        uri = null;
                    }
                } else {
                    Parcelable parcelableExtra = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    uri = (Uri) (parcelableExtra instanceof Uri ? parcelableExtra : null);
                }
            }
            // The picked URI is stored as text, then its ringtone title replaces the label, just
            // as loadSettings does at startup.
            SettingsPrefs.Companion.putString(activity, "ALARM_SOUND_URI", String.valueOf(uri));
            Ringtone ringtone = RingtoneManager.getRingtone(activity, uri);
            activity.getBinding().alarmSoundText.setText(ringtone.getTitle(activity));
        }
    }
}
