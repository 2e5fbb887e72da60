/*
 * Holds eight views of the remove-ads layout plus the activity and presenter variables for
 * RemoveAdsBinding. The view fields are final and filled once from the bindings-array slots the
 * subclass picks. This happens after ViewDataBinding's constructor has run with the binding
 * component, root and observed-field count.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar;
import com.meldatro.apps.customtimer.ui.purchase.RemoveAdsActivity;
import removeads.RemoveAdsPresenter;

public abstract class RemoveAdsBindingBase extends ViewDataBinding {
    public final TextView titleText;
    public final TextView descriptionText;
    public final TextView restoreText;
    public final ConstraintLayout rootLayout;
    public final NestedScrollView scrollView;
    public final LinearLayout contentLayout;
    public final CustomToolbar toolbar;
    public final TextView versionText;

    /**
     * Read by RemoveAdsBinding.onClick at tap time; while it is null, taps do nothing.
     */
    public RemoveAdsActivity mActivity;

    public RemoveAdsPresenter mPresenter;

    public RemoveAdsBindingBase(Object bindingComponent, View root,
            int localFieldCount, TextView titleText, TextView descriptionText, TextView restoreText,
            ConstraintLayout rootLayout, NestedScrollView scrollView, LinearLayout contentLayout,
            CustomToolbar toolbar, TextView versionText) {
        // RemoveAdsBinding passes 0 observed fields, matching its onFieldChange, which handles
        // none.
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.restoreText = restoreText;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
        this.versionText = versionText;
    }
}
