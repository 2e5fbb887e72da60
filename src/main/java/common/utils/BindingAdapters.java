/*
 * Static helpers that the bindings and screens call to tint views, recolour text shadows, wire
 * scroll arrows, and turn timer and language values into view state.
 */
package common.utils;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldatro.apps.customtimer.R;
import com.meldatro.apps.customtimer.view.ScrollArrowView;

import java.util.Arrays;

import base.BaseFragment;
import model.TimerInfo;

/**
 * What the bindings and the screens do to their views beyond plain attributes.
 */
public final class BindingAdapters {
    private BindingAdapters() {
    }

    public static void setImageTint(ImageView view, int color) {
        // valueOf gives one colour for every view state, so pressed or disabled states get the
        // same tint.
        ImageViewCompat.setImageTintList(view, ColorStateList.valueOf(color));
    }

    public static void setBackgroundTint(View view, int color) {
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(color));
    }

    public static void setTint(View view, int color) {
        // Tints the background, not an ImageView's image; setImageTint does that.
        setBackgroundTint(view, color);
    }

    public static void setShadowColor(TextView view, int color) {
        // Radius and offsets stay as they are; a radius of 0 removes the shadow, so the colour
        // shows only once a radius is set.
        view.setShadowLayer(view.getShadowRadius(), view.getShadowDx(), view.getShadowDy(), color);
    }

    /**
     * A tap on the arrow asks the list's fragment to scroll back to the top.
     */
    public static void bindScrollArrowToRecyclerView(ScrollArrowView arrow, RecyclerView list) {
        arrow.setOnClickListener(view -> {
            // The fragment is looked up at tap time. findFragment throws IllegalStateException
            // when the list is not inside a fragment, and the cast fails when that fragment is not
            // a BaseFragment.
            BaseFragment.Listener listener = ((BaseFragment<?, ?>) FragmentManager.findFragment(list)).getListener();
            if (listener != null) {
                listener.scrollToTop();
            }
        });
    }

    /**
     * A tap on the arrow scrolls the form back to the top.
     */
    public static void bindScrollArrowToScrollView(ScrollArrowView arrow, NestedScrollView scrollView) {
        arrow.setOnClickListener(view -> scrollView.smoothScrollTo(0, 0));
    }

    /**
     * The card's fourth button is selected while its timer holds a selection time.
     */
    public static void bindTimerButton(View button, TimerInfo timer) {
        // A null timer, or an updateTime of 0, leaves the button unselected.
        button.setSelected(timer != null && timer.getUpdateTime() != 0);
    }

    /**
     * Shows the language's title from language_title.
     */
    public static void setLanguageText(TextView view, String language) {
        // language_array and language_title must list languages in the same order. Example: a
        // language at index 2 of language_array shows entry 2 of language_title, and a language
        // not found (index -1) is shown as given.
        int index = Arrays.asList(view.getResources().getStringArray(R.array.language_array)).indexOf(language);
        view.setText(index < 0 ? language : view.getResources().getStringArray(R.array.language_title)[index]);
    }

    public static void setTimerDirectionText(TextView view, String direction) {
        view.setText(direction);
    }
}
