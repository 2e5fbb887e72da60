package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar;
import com.meldatro.apps.customtimer.ui.setting.SettingActivity;
import com.google.android.material.slider.Slider;
import setting.SettingViewModel;

/**
 * Holds the settings screen's views plus its activity and view model variables. SettingBinding
 * adds the clickable rows that only it binds.
 */
public abstract class SettingBindingBase extends ViewDataBinding {
    /**
     * The view fields are final and assigned once in the constructor. The subclass picks each one
     * from the mapped bindings array by index.
     */
    public final TextView themeLabel;
    public final Slider volumeSlider;
    public final TextView alarmSoundLabel;
    public final LinearLayout alarmSoundRow;
    public final SwitchCompat vibrateSwitch;
    public final LinearLayout vibrateRow;
    public final SwitchCompat pipModeSwitch;
    public final ConstraintLayout rootLayout;
    public final NestedScrollView scrollView;
    public final LinearLayout timeShowRow;
    public final TextView timerDirectionText;
    public final TextView timeShowText;
    public final LinearLayout keepScreenOnRow;
    public final SwitchCompat timeShowSwitch;
    public final CustomToolbar toolbar;
    public final TextView pipModeText;
    public final LinearLayout themeRow;
    public final TextView appVersionText;
    public final LinearLayout privacyRow;
    public final SwitchCompat keepScreenOnSwitch;

    /**
     * Receives every click routed by SettingBinding.onClick. Clicks that arrive while it is null
     * are ignored.
     */
    public SettingActivity mActivity;

    /**
     * Supplies the direction live data. Replacing it makes the next pass re-register the
     * observation on the new model.
     */
    public SettingViewModel mViewModel;

    public SettingBindingBase(Object bindingComponent, View root,
            int localFieldCount, TextView themeLabel, Slider volumeSlider, TextView alarmSoundLabel,
            LinearLayout alarmSoundRow, SwitchCompat vibrateSwitch, LinearLayout vibrateRow,
            SwitchCompat pipModeSwitch, ConstraintLayout rootLayout, NestedScrollView scrollView,
            LinearLayout timeShowRow, TextView timerDirectionText, TextView timeShowText,
            LinearLayout keepScreenOnRow, SwitchCompat timeShowSwitch, CustomToolbar toolbar,
            TextView pipModeText, LinearLayout themeRow, TextView appVersionText, LinearLayout privacyRow,
            SwitchCompat keepScreenOnSwitch) {
        // localFieldCount is passed through unchanged. SettingBinding sends 1 for its single
        // observed live data.
        super(bindingComponent, root, localFieldCount);
        this.themeLabel = themeLabel;
        this.volumeSlider = volumeSlider;
        this.alarmSoundLabel = alarmSoundLabel;
        this.alarmSoundRow = alarmSoundRow;
        this.vibrateSwitch = vibrateSwitch;
        this.vibrateRow = vibrateRow;
        this.pipModeSwitch = pipModeSwitch;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.timeShowRow = timeShowRow;
        this.timerDirectionText = timerDirectionText;
        this.timeShowText = timeShowText;
        this.keepScreenOnRow = keepScreenOnRow;
        this.timeShowSwitch = timeShowSwitch;
        this.toolbar = toolbar;
        this.pipModeText = pipModeText;
        this.themeRow = themeRow;
        this.appVersionText = appVersionText;
        this.privacyRow = privacyRow;
        this.keepScreenOnSwitch = keepScreenOnSwitch;
    }
}
