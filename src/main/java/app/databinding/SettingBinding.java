/*
 * Maps 32 views from the settings layout, keeping twelve tagged ones here and passing the rest to
 * SettingBindingBase. It builds fifteen ClickHandler listeners whose source ids select the
 * SettingActivity method that onClick calls. Four dirty bits in mDirtyFlags decide which parts of
 * a pass run. The setters and the LiveData callback write these bits under this object's lock, and
 * executeBindings drains them. The direction LiveData is registered in local field slot 0 during
 * executeBindings. Its changes come back through onFieldChange and onLiveDataChanged as bit 1,
 * which schedules the next pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import callback.ClickHandler;
import callback.ClickHandler.ClickHandlerOwner;
import com.meldatro.apps.customtimer.R;
import com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar;
import com.meldatro.apps.customtimer.ui.setting.SettingActivity;
import com.google.android.material.slider.Slider;
import common.utils.BindingAdapters;
import common.utils.SettingsPrefs;
import language.LanguageManager;
import setting.SettingViewModel;

/**
 * Binds the settings screen. A full rebind sets the click listeners, the language and the
 * version, and the timer direction text follows the view model's live data.
 */
public class SettingBinding extends SettingBindingBase implements ClickHandlerOwner {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Tagged views kept only in this subclass; each gets a click listener in a full rebind, except
     * languageText, which gets the current language.
     */
    public final TextView removeAdsText;
    public final LinearLayout languageRow;
    public final TextView languageText;
    public final TextView moreAppsRow;
    public final TextView ratingRow;
    public final TextView shareRow;
    public final TextView sendEmailRow;
    public final TextView blogRow;
    public final TextView privacyText;
    public final LinearLayout directionRow;
    public final LinearLayout alarmSoundButton;
    public final LinearLayout themeButton;
    /**
     * One final listener per clickable view, built once in the constructor, so a full rebind only
     * re-attaches them.
     */
    public final View.OnClickListener keepScreenOnListener;
    public final View.OnClickListener removeAdsListener;
    public final View.OnClickListener themeListener;
    public final View.OnClickListener shareListener;
    public final View.OnClickListener timeShowListener;
    public final View.OnClickListener sendEmailListener;
    public final View.OnClickListener languageListener;
    public final View.OnClickListener alarmSoundListener;
    public final View.OnClickListener directionListener;
    public final View.OnClickListener blogListener;
    public final View.OnClickListener moreAppsListener;
    public final View.OnClickListener pipModeListener;
    public final View.OnClickListener ratingListener;
    public final View.OnClickListener vibrateListener;
    public final View.OnClickListener privacyListener;

    /**
     * Bits: 1 direction LiveData changed, 2 activity set, 4 view model set, 8 full rebind.
     */
    public long mDirtyFlags = -1L;

    // view ids without bindings, mapped to their index in the bindings array
    static {
        // Slots 0 to 18 are the tagged views that bindings write to, and 19 to 31 the id-only
        // views listed here, so mapBindings is asked for 32 slots.
        sViewsWithIds.put(R.id.toolbar, 19);
        sViewsWithIds.put(R.id.toolbar_title, 20);
        sViewsWithIds.put(R.id.scroll_view, 21);
        sViewsWithIds.put(R.id.time_show_row, 22);
        sViewsWithIds.put(R.id.time_show_text, 23);
        sViewsWithIds.put(R.id.time_show_switch, 24);
        sViewsWithIds.put(R.id.vibrate_switch, 25);
        sViewsWithIds.put(R.id.pip_mode_switch, 26);
        sViewsWithIds.put(R.id.theme_label, 27);
        sViewsWithIds.put(R.id.volume_slider, 28);
        sViewsWithIds.put(R.id.alarm_sound_label, 29);
        sViewsWithIds.put(R.id.keep_screen_on_switch, 30);
        sViewsWithIds.put(R.id.theme_row, 31);
    }

    public SettingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, null, sViewsWithIds));
    }

    public SettingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 1 because the direction LiveData is tracked in local field slot 0.
        // Arguments are taken by position, so every index here must move with SettingBindingBase's
        // parameter order.
        super(bindingComponent, root, 1, (TextView) bindings[27], (Slider) bindings[28], (TextView)
                bindings[29], (LinearLayout) bindings[4], (SwitchCompat) bindings[25], (LinearLayout)
                bindings[5], (SwitchCompat) bindings[26], (ConstraintLayout) bindings[0], (NestedScrollView)
                bindings[21], (LinearLayout) bindings[22], (TextView) bindings[9], (TextView) bindings[23],
                (LinearLayout) bindings[3], (SwitchCompat) bindings[24], (CustomToolbar) bindings[19],
                (TextView) bindings[20], (LinearLayout) bindings[31], (TextView) bindings[18], (LinearLayout)
                bindings[7], (SwitchCompat) bindings[30]);
        // Each setTag(null) clears the marker the layout used to find a tagged view, leaving the
        // tag free for other code.
        this.keepScreenOnRow.setTag(null);
        this.removeAdsText = (TextView) bindings[1];
        this.removeAdsText.setTag(null);
        this.languageRow = (LinearLayout) bindings[10];
        this.languageRow.setTag(null);
        this.languageText = (TextView) bindings[11];
        this.languageText.setTag(null);
        this.moreAppsRow = (TextView) bindings[12];
        this.moreAppsRow.setTag(null);
        this.ratingRow = (TextView) bindings[13];
        this.ratingRow.setTag(null);
        this.shareRow = (TextView) bindings[14];
        this.shareRow.setTag(null);
        this.sendEmailRow = (TextView) bindings[15];
        this.sendEmailRow.setTag(null);
        this.blogRow = (TextView) bindings[16];
        this.blogRow.setTag(null);
        this.privacyText = (TextView) bindings[17];
        this.privacyText.setTag(null);
        this.directionRow = (LinearLayout) bindings[2];
        this.directionRow.setTag(null);
        this.alarmSoundButton = (LinearLayout) bindings[6];
        this.alarmSoundButton.setTag(null);
        this.themeButton = (LinearLayout) bindings[8];
        this.themeButton.setTag(null);
        this.pipModeRow.setTag(null);
        this.rootLayout.setTag(null);
        this.timerDirectionText.setTag(null);
        this.timeShowRow.setTag(null);
        this.appVersionText.setTag(null);
        this.vibrateRow.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // Source ids: 1 remove ads, 2 timer direction, 3 time show, 4 keep screen on, 5 pip mode,
        // 6 alarm sound, 7 vibrate, 8 theme, 9 language, 10 more apps, 11 rating, 12 share, 13
        // send email, 14 blog, 15 privacy policy; each must match its case in onClick.
        this.shareListener = new ClickHandler(this, 12);
        this.themeListener = new ClickHandler(this, 8);
        this.timeShowListener = new ClickHandler(this, 3);
        this.sendEmailListener = new ClickHandler(this, 13);
        this.languageListener = new ClickHandler(this, 9);
        this.alarmSoundListener = new ClickHandler(this, 6);
        this.directionListener = new ClickHandler(this, 2);
        this.blogListener = new ClickHandler(this, 14);
        this.moreAppsListener = new ClickHandler(this, 10);
        this.pipModeListener = new ClickHandler(this, 5);
        this.removeAdsListener = new ClickHandler(this, 1);
        this.ratingListener = new ClickHandler(this, 11);
        this.vibrateListener = new ClickHandler(this, 7);
        this.privacyListener = new ClickHandler(this, 15);
        this.keepScreenOnListener = new ClickHandler(this, 4);
        // Called last so the first pass finds every listener in place.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        // Id 1 takes the activity and id 6 the view model; a wrong type throws ClassCastException
        // from the cast, and any other id returns false.
        if (1 == variableId) {
            setActivity((SettingActivity) variable);
        } else if (6 == variableId) {
            setViewModel((SettingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with 8 rather than adding it; bit 8 alone makes executeBindings
            // run both the listener block and the direction block.
            mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // marks the view model's live data as changed
    public final boolean onLiveDataChanged(LiveData liveData, int fieldId) {
        // Field id 0 is what the data binding library passes for a LiveData value change; only
        // that sets bit 1, and returning true makes the library schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
                return true;
            }
        }
        return false;
    }

    public void setActivity(SettingActivity activity) {
        this.mActivity = activity;
        synchronized(this) {
            // Bit 2 is outside masks 8 and 13, so an activity change rewrites no view; the click
            // cases read mActivity when a tap arrives.
            mDirtyFlags |= 2L;
        }
        // Tells observers of this binding that property 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setViewModel(SettingViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 4 falls inside mask 13, so the next pass re-registers the new view model's
            // LiveData and redraws the direction text. For example, flags 4 give 4 & 13 = 4 but 4
            // & 8 = 0, so the listeners are not re-attached.
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed field, filled by updateLiveDataRegistration(0, ...) in
        // executeBindings; other slots return false.
        if (localFieldId != 0) {
            return false;
        }
        return onLiveDataChanged((LiveData) object, fieldId);
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // Each case copies mActivity into a local and checks it for null, so a tap before
        // setActivity does nothing instead of throwing; the tapped view is passed through.
        switch(sourceId) {
            case 1: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickRemoveAds(callbackArg);
                }
                break;
            }
            case 2: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickTimerDirection(callbackArg);
                }
                break;
            }
            case 3: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickTimerTimeShow(callbackArg);
                }
                break;
            }
            case 4: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickKeepScreenOn(callbackArg);
                }
                break;
            }
            case 5: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickPipMode(callbackArg);
                }
                break;
            }
            case 6: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickAlarmSound(callbackArg);
                }
                break;
            }
            case 7: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickVibrate(callbackArg);
                }
                break;
            }
            case 8: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickTheme(callbackArg);
                }
                break;
            }
            case 9: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickLanguage(callbackArg);
                }
                break;
            }
            case 10: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickMoreApps(callbackArg);
                }
                break;
            }
            case 11: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickRating(callbackArg);
                }
                break;
            }
            case 12: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickShare(callbackArg);
                }
                break;
            }
            case 13: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickSendEmail(callbackArg);
                }
                break;
            }
            case 14: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickBlog(callbackArg);
                }
                break;
            }
            case 15: {
                // activity
                SettingActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickPrivacyPolicy(callbackArg);
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock lets a change that arrives mid-pass set new bits
            // and trigger another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field viewModel
        SettingViewModel viewModel = mViewModel;
        // read viewModel.getDirectionLiveData().getValue()
        String viewModelDirection = null;
        // read LanguageManager.INSTANCE.getLanguage()
        String language = null;

        // The current language is read only on a full rebind, so languageText follows it only then.
        if ((dirtyFlags & 8) != 0) {
                language = LanguageManager.INSTANCE.getLanguage();
        }
        // Mask 13 is bits 1, 4 and 8: the LiveData value changed, the view model was replaced, or
        // a full rebind. An activity-only change (flags 2) skips this block.
        if ((dirtyFlags & 13) != 0) {
                // read viewModel.getDirectionLiveData()
                LiveData viewModelGetDirectionLiveData = null;
                // With no view model the LiveData stays null, which clears slot 0 and leaves the
                // direction text null.
                if (viewModel != null) {
                    viewModelGetDirectionLiveData = viewModel.getDirectionLiveData();
                }
                // Registering on each matching pass moves the observer to the current view model's
                // LiveData; slot 0 must match the localFieldId tested in onFieldChange.
                updateLiveDataRegistration(0, viewModelGetDirectionLiveData);
                if (viewModelGetDirectionLiveData != null) {
                    // The value is cast to String, so a LiveData holding another type would throw
                    // ClassCastException here.
                    viewModelDirection = (String) viewModelGetDirectionLiveData.getValue();
                }
        }
        // Mask 8 is the full-rebind bit alone; listeners, language and version have no dirty bit
        // of their own, so they are set only here.
        if ((dirtyFlags & 8) != 0) {
            this.keepScreenOnRow.setOnClickListener(this.keepScreenOnListener);
            this.removeAdsText.setOnClickListener(this.removeAdsListener);
            this.languageRow.setOnClickListener(this.languageListener);
            BindingAdapters.setLanguageText(this.languageText, language);
            this.moreAppsRow.setOnClickListener(this.moreAppsListener);
            this.ratingRow.setOnClickListener(this.ratingListener);
            this.shareRow.setOnClickListener(this.shareListener);
            this.sendEmailRow.setOnClickListener(this.sendEmailListener);
            this.blogRow.setOnClickListener(this.blogListener);
            this.privacyText.setOnClickListener(this.privacyListener);
            this.directionRow.setOnClickListener(this.directionListener);
            this.alarmSoundButton.setOnClickListener(this.alarmSoundListener);
            this.themeButton.setOnClickListener(this.themeListener);
            this.pipModeRow.setOnClickListener(this.pipModeListener);
            this.timeShowRow.setOnClickListener(this.timeShowListener);
            // The version is read from the root view's context and prefixed with "ver "; it is not
            // observed, so a new value shows only after invalidateAll.
            TextViewBindingAdapter.setText(this.appVersionText, ("ver ") + (SettingsPrefs.getAppVersion(getRoot().getContext())));
            this.vibrateRow.setOnClickListener(this.vibrateListener);
        }
        // Runs after the full-rebind block; with no view model or a null LiveData value,
        // setTimerDirectionText receives null.
        if ((dirtyFlags & 13) != 0) {
            BindingAdapters.setTimerDirectionText(this.timerDirectionText, viewModelDirection);
        }
    }
}
