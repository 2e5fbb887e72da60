/*
 * Connects the remove-ads screen's layout to a RemoveAdsActivity, turning taps on two rows into
 * calls on that activity. The constructors map ten views, keep the two clickable rows here and
 * pass the rest to RemoveAdsBindingBase. They then build two ClickHandler listeners with source
 * ids 1 and 2 and mark a full rebind. The first executeBindings pass attaches those listeners.
 * From then on, onClick forwards each tap to whatever activity setActivity last stored.
 * mDirtyFlags, guarded by this object's lock, is the state shared by the setters,
 * hasPendingBindings and executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;

import callback.ClickHandler;
import callback.ClickHandler.ClickHandlerOwner;
import com.meldatro.apps.customtimer.R;
import com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar;
import com.meldatro.apps.customtimer.ui.purchase.RemoveAdsActivity;
import removeads.RemoveAdsPresenter;

public class RemoveAdsBinding extends RemoveAdsBindingBase implements ClickHandlerOwner {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final View.OnClickListener restorePurchaseListener;
    public final View.OnClickListener removeAdsListener;
    public final RelativeLayout restorePurchaseLayout;
    public final LinearLayout removeAdsLayout;

    public long mDirtyFlags = -1L;

    // view ids without bindings, mapped to their index in the bindings array
    static {
        // Indices 3 to 9 follow the three tagged views (root at 0, restore row at 1, remove-ads
        // row at 2), which is why mapBindings is asked for ten slots.
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.toolbar_title, 4);
        sViewsWithIds.put(R.id.scroll_view, 5);
        sViewsWithIds.put(R.id.detail_layout, 6);
        sViewsWithIds.put(R.id.product_description, 7);
        sViewsWithIds.put(R.id.product_title, 8);
        sViewsWithIds.put(R.id.restore_text, 9);
    }

    public RemoveAdsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    public RemoveAdsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order must match RemoveAdsBindingBase's parameter list; a different view type
        // at any index throws ClassCastException from its cast.
        super(bindingComponent, root, 0, (TextView) bindings[8], (TextView) bindings[7],
                (TextView) bindings[9], (ConstraintLayout) bindings[0], (NestedScrollView) bindings[5],
                (LinearLayout) bindings[6], (CustomToolbar) bindings[3], (TextView) bindings[4]);
        this.restorePurchaseLayout = (RelativeLayout) bindings[1];
        this.restorePurchaseLayout.setTag(null);
        this.removeAdsLayout = (LinearLayout) bindings[2];
        this.removeAdsLayout.setTag(null);
        this.rootLayout.setTag(null);
        setRootTag(root);
        // The number given to each ClickHandler is the source id onClick switches on: 1 for
        // restore purchase, 2 for remove ads.
        this.restorePurchaseListener = new ClickHandler(this, 1);
        this.removeAdsListener = new ClickHandler(this, 2);
        // Runs last so the first binding pass finds both listeners already built.
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;

        if (1 == variableId) {
            setActivity((RemoveAdsActivity) variable);
        } else if (6 == variableId) {
            setPresenter((RemoveAdsPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the full-rebind bit and the only bit executeBindings tests.
            mDirtyFlags = 4L;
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

    public void setActivity(RemoveAdsActivity activity) {
        this.mActivity = activity;
        synchronized(this) {
            // Bit 1 records the activity change, but executeBindings acts only on bit 4, so no
            // view is rewritten; the listeners read mActivity when a tap arrives and so reach the
            // new activity anyway.
            mDirtyFlags |= 1L;
        }
        // Tells observers of this binding that property 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public void setPresenter(RemoveAdsPresenter presenter) {
        // Only stores the field: it sets no dirty bit and requests no rebind.
        this.mPresenter = presenter;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // Each case copies mActivity into a local and checks it for null, so a tap before
        // setActivity does nothing instead of throwing; the tapped view is passed through.
        switch(sourceId) {
            case 1: {
                // activity
                RemoveAdsActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickRestorePurchase(callbackArg);
                }
                break;
            }
            case 2: {
                // activity
                RemoveAdsActivity activity = mActivity;
                // activity != null



                if (activity != null) {

                    activity.onClickRemoveAds(callbackArg);
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter running during the pass sets
            // fresh bits and schedules another pass rather than having its change wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listeners are final and never replaced, so attaching them on a full rebind is
        // enough.
        if ((dirtyFlags & 4) != 0) {
            this.restorePurchaseLayout.setOnClickListener(this.restorePurchaseListener);
            this.removeAdsLayout.setOnClickListener(this.removeAdsListener);
        }
    }
}
