/*
 * Holds the main screen's three views and its activity and view model variables for
 * MainActivityBinding, which fills them through this constructor. The view fields are final and
 * set once from the array slots the subclass picks. localFieldCount goes straight to
 * ViewDataBinding and sets how many observed fields it can track.
 */
package app.databinding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.meldatro.apps.customtimer.ui.main.main.MainActivity;
import app.timer.ui.TimerViewModel;

public abstract class MainActivityBindingBase extends ViewDataBinding {
    public final FragmentContainerView fragmentContainer;
    public final ConstraintLayout rootLayout;
    public final Toolbar toolbar;

    public MainActivity mActivity;

    public TimerViewModel mViewModel;

    public MainActivityBindingBase(Object bindingComponent, View root, int localFieldCount,
            FragmentContainerView fragmentContainer, ConstraintLayout rootLayout, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.fragmentContainer = fragmentContainer;
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
    }
}
