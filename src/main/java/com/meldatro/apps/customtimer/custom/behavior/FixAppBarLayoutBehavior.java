/*
 * Keeps the default AppBarLayout.Behavior scrolling and adds a stop for fling scrolls. Both
 * onNestedPreScroll and onNestedScroll call resetViewAfterFling: the pre-scroll passes the full dy
 * and the post-scroll passes only the unconsumed dy. Once the bar can move no further that way,
 * the non-touch nested scroll is ended.
 */
package com.meldatro.apps.customtimer.custom.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl,
                                  @NonNull View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        // Runs after super, so the offset read inside already includes the movement the default
        // behavior just applied.
        resetViewAfterFling(dy, abl, target, type);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout abl,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Only the scroll left unconsumed is checked here, after the target has taken its share.
        resetViewAfterFling(dyUnconsumed, abl, target, type);
    }

    // Stops a non-touch (fling) scroll once the app bar has reached its top or bottom
    public final void resetViewAfterFling(int dy, AppBarLayout abl, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int currentOffset = getTopAndBottomOffset();

            // Offset 0 is fully expanded and -totalScrollRange is fully collapsed. With a 200 px
            // range, an upward fling (dy < 0) stops at offset 0, and a downward fling (dy > 0)
            // stops at offset -200.
            if (dy < 0 && currentOffset == 0 || dy > 0 && currentOffset == -abl.getTotalScrollRange()) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }
}
