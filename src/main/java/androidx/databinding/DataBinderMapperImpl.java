/*
 * Maps each of the app's layout ids to a new binding over its inflated root view. Only the
 * single-view getDataBinder does any work; the array form, the tag lookup and BR id naming answer
 * with null or 0, so they contribute nothing through this mapper.
 */
package androidx.databinding;

import android.view.View;

import com.meldatro.apps.customtimer.R;

import app.databinding.MainActivityBinding;
import app.databinding.MainFragmentBindingImpl;
import app.databinding.RemoveAdsBinding;
import app.databinding.SettingBinding;
import app.databinding.TimeTimerBindingImpl;
import app.databinding.TimerCardBinding;
import app.databinding.TimerInputBindingImpl;
import app.databinding.WebViewBindingImpl;

/**
 * The mapper DataBindingUtil loads by name: each layout id to the binding class written for it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Any layout id not listed falls through to null, so a new bound layout needs its own
        // branch here.
        if (layoutId == R.layout.main_activity) {
            return new MainActivityBinding(component, view);
        } else if (layoutId == R.layout.main_fragment) {
            return new MainFragmentBindingImpl(component, view);
        } else if (layoutId == R.layout.timer_card) {
            return new TimerCardBinding(component, view);
        } else if (layoutId == R.layout.fragment_timer_input) {
            return new TimerInputBindingImpl(component, view);
        } else if (layoutId == R.layout.time_timer) {
            return new TimeTimerBindingImpl(component, view);
        } else if (layoutId == R.layout.activity_setting) {
            return new SettingBinding(component, view);
        } else if (layoutId == R.layout.activity_remove_ads) {
            return new RemoveAdsBinding(component, view);
        } else if (layoutId == R.layout.web_view) {
            return new WebViewBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // No layout has a merge root, so there is never more than one root view.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // No layout includes another bound layout.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // No BR id has a name known here, so every id converts to null.
        return null;
    }
}
