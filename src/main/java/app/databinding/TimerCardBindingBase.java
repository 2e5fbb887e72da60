/*
 * Holds the ten views of a timer card and the timer, holder and view model variables that
 * TimerCardBinding sets and reads. Every view field is final and is filled once from the
 * bindings-array slot that the subclass passes in that parameter position.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import holder.TimerViewHolder;
import model.TimerInfo;
import app.timer.ui.TimerViewModel;

public abstract class TimerCardBindingBase extends ViewDataBinding {
    /**
     * The buttons are named by position; TimerCardBinding decides which click action each one
     * fires.
     */
    public final AppCompatImageButton firstButton;
    public final AppCompatImageButton secondButton;
    public final AppCompatImageButton thirdButton;
    public final AppCompatImageButton fourthButton;
    /**
     * actionRow, detailRow, footerRow and footerText come from id-only slots and receive no writes
     * from the binding pass.
     */
    public final LinearLayout actionRow;
    public final TextView titleText;
    public final CardView card;
    public final LinearLayout detailRow;
    public final LinearLayout footerRow;
    public final TextView footerText;

    /**
     * Set only through the subclass setters, and null until setTimer is called.
     */
    public TimerInfo mTimerModel;

    /**
     * Read by every TimerCardBinding click at tap time; while it is null, taps do nothing.
     */
    public TimerViewHolder mPresenter;

    /**
     * Stored by TimerCardBinding.setViewModel; the binding pass does not read it.
     */
    public TimerViewModel mViewModel;

    public TimerCardBindingBase(Object bindingComponent, View root, int localFieldCount,
            AppCompatImageButton firstButton, AppCompatImageButton secondButton, AppCompatImageButton thirdButton,
            AppCompatImageButton fourthButton, LinearLayout actionRow, TextView titleText, CardView card,
            LinearLayout detailRow, LinearLayout footerRow, TextView footerText) {
        // TimerCardBinding passes 0 here, since it observes no fields.
        super(bindingComponent, root, localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.actionRow = actionRow;
        this.titleText = titleText;
        this.card = card;
        this.detailRow = detailRow;
        this.footerRow = footerRow;
        this.footerText = footerText;
    }
}
