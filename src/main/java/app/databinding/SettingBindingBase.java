/*
 * Holds twenty views of the settings layout and the activity and view model variables that
 * SettingBinding reads. The subclass picks an index in its bindings array for every constructor
 * parameter, so the parameter order here and the argument order there must change together.
 * ViewDataBinding is built first with the binding component, root and observed-field count.
 */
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

public abstract class SettingBindingBase extends ViewDataBinding {
    public final TextView alarmSoundText;
    public final Slider volumeSlider;
    public final TextView volumeText;
    /**
     * keepScreenOnRow, pipModeRow, timeShowRow and vibrateRow receive click listeners in
     * SettingBinding's full rebind; the switches beside them are held here but not written by the
     * binding.
     */
    public final LinearLayout keepScreenOnRow;
    public final SwitchCompat vibrateSwitch;
    public final LinearLayout pipModeRow;
    public final SwitchCompat pipModeSwitch;
    public final ConstraintLayout rootLayout;
    public final NestedScrollView scrollView;
    public final LinearLayout directionTextLayout;
    /**
     * Rewritten with the view model's direction value whenever SettingBinding's mask 13 matches.
     */
    public final TextView timerDirectionText;
    public final TextView directionText;
    public final LinearLayout timeShowRow;
    public final SwitchCompat timeShowSwitch;
    public final CustomToolbar toolbar;
    public final TextView titleText;
    public final LinearLayout rowsLayout;
    /**
     * Set to "ver " plus the app version on each full rebind.
     */
    public final TextView appVersionText;
    public final LinearLayout vibrateRow;
    public final SwitchCompat keepScreenOnSwitch;

    /**
     * Read by every onClick case at tap time; while it is null, taps do nothing.
     */
    public SettingActivity mActivity;

    /**
     * Its direction LiveData is the one value SettingBinding observes, in local field slot 0.
     */
    public SettingViewModel mViewModel;

    public SettingBindingBase(Object bindingComponent, View root,
            int localFieldCount, TextView alarmSoundText, Slider volumeSlider, TextView volumeText,
            LinearLayout keepScreenOnRow, SwitchCompat vibrateSwitch, LinearLayout pipModeRow,
            SwitchCompat pipModeSwitch, ConstraintLayout rootLayout, NestedScrollView scrollView,
            LinearLayout directionTextLayout, TextView timerDirectionText, TextView directionText,
            LinearLayout timeShowRow, SwitchCompat timeShowSwitch, CustomToolbar toolbar,
            TextView titleText, LinearLayout rowsLayout, TextView appVersionText, LinearLayout vibrateRow,
            SwitchCompat keepScreenOnSwitch) {
        // SettingBinding passes 1 here for its single LiveData slot.
        super(bindingComponent, root, localFieldCount);
        this.alarmSoundText = alarmSoundText;
        this.volumeSlider = volumeSlider;
        this.volumeText = volumeText;
        this.keepScreenOnRow = keepScreenOnRow;
        this.vibrateSwitch = vibrateSwitch;
        this.pipModeRow = pipModeRow;
        this.pipModeSwitch = pipModeSwitch;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.directionTextLayout = directionTextLayout;
        this.timerDirectionText = timerDirectionText;
        this.directionText = directionText;
        this.timeShowRow = timeShowRow;
        this.timeShowSwitch = timeShowSwitch;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.rowsLayout = rowsLayout;
        this.appVersionText = appVersionText;
        this.vibrateRow = vibrateRow;
        this.keepScreenOnSwitch = keepScreenOnSwitch;
    }
}
