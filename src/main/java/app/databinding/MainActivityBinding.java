/*
 * Connects the main screen's inflated layout to a MainActivity and a TimerViewModel. The
 * two-argument constructor asks ViewDataBinding.mapBindings for a three-slot view array. Slot 0
 * holds the root layout, and slots 1 and 2 hold the two id-only views. The three-argument
 * constructor then hands those views to MainActivityBindingBase and marks the binding dirty.
 * setVariable routes variable ids to the two setters, which only store their values. The dirty bit
 * keeps hasPendingBindings true until executeBindings clears it, and that pass writes to no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.FragmentContainerView;

import com.meldatro.apps.customtimer.R;
import com.meldatro.apps.customtimer.ui.main.main.MainActivity;
import app.timer.ui.TimerViewModel;

public class MainActivityBinding extends MainActivityBindingBase  {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public long mDirtyFlags = -1L;

    // view ids without bindings, mapped to their index in the bindings array
    static {
        // Slot 0 is the root layout, found by its binding tag, so the id-only views start at 1 and
        // mapBindings needs three slots to reach index 2.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.main_nav_host_fragment, 2);
    }

    public MainActivityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    public MainActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are taken by position: the container at slot 2 is the first view parameter of
        // the base constructor, and a different view type at a slot throws ClassCastException from
        // the cast.
        super(bindingComponent, root, 0, (FragmentContainerView) bindings[2], (ConstraintLayout) bindings[0],
                (Toolbar) bindings[1]);
        // Clears the tag the layout used to mark the root for binding, leaving the view's tag free
        // again.
        this.rootLayout.setTag(null);
        // Records this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        // Id 1 takes the activity and id 6 the view model; any other id returns false so the
        // caller knows the variable was not handled.
        if (1 == variableId) {
            setActivity((MainActivity) variable);
        } else if (6 == variableId) {
            setViewModel((TimerViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed, so any earlier bits are replaced by the single
            // full-rebind bit.
            mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero bit counts as pending; the read holds the same lock as every writer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void setActivity(MainActivity activity) {
        this.mActivity = activity;
    }

    public void setViewModel(TimerViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
                mDirtyFlags = 0;
        }
    }
}
