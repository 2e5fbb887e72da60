/*
 * Binds one timer card to a TimerInfo, which supplies its title and fourth button, and to a
 * TimerViewHolder, which receives the card's clicks. Ten views are mapped: the card, the title and
 * four buttons are tagged, and four layout pieces are id-only. Five ClickHandler listeners,
 * numbered 1 to 5, are attached to the card and buttons on the first full pass. onClick turns each
 * number into a call on the current holder. setTimer and setPresenter set dirty bits and request a
 * rebind. executeBindings uses masks 8 and 9 to decide whether to reattach listeners, redraw the
 * timer views, or both.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import callback.ClickHandler;
import callback.ClickHandler.ClickHandlerOwner;
import com.meldatro.apps.customtimer.R;
import common.utils.BindingAdapters;
import holder.TimerViewHolder;
import model.TimerInfo;
import app.timer.ui.TimerViewModel;

public class TimerCardBinding extends TimerCardBindingBase implements ClickHandlerOwner {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Each handler's number is the onClick source id it fires; firstButton uses 4, secondButton 5,
     * thirdButton 3, fourthButton 2 and the card 1.
     */
    public final View.OnClickListener clickHandler3;
    public final View.OnClickListener clickHandler4;
    public final View.OnClickListener clickHandler1;
    public final View.OnClickListener clickHandler2;
    public final View.OnClickListener clickHandler5;

    /**
     * Bits: 1 timer set, 2 presenter set, 8 full rebind; setViewModel adds none.
     */
    public long mDirtyFlags = -1L;

    // view ids without bindings, mapped to their index in the bindings array
    static {
        // Indices 6 to 9 follow the tagged views at 0 to 5 (card, title, fourth, third, first and
        // second buttons), so ten slots are mapped.
        sViewsWithIds.put(R.id.detail_layout, 6);
        sViewsWithIds.put(R.id.footer_row, 7);
        sViewsWithIds.put(R.id.footer_text, 8);
        sViewsWithIds.put(R.id.controls_layout, 9);
    }

    public TimerCardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    public TimerCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed fields, matching onFieldChange, which handles none.
        super(bindingComponent, root, 0, (AppCompatImageButton) bindings[4], (AppCompatImageButton)
                bindings[5], (AppCompatImageButton) bindings[3], (AppCompatImageButton) bindings[2],
                (LinearLayout) bindings[9], (TextView) bindings[1], (CardView) bindings[0], (LinearLayout)
                bindings[6], (LinearLayout) bindings[7], (TextView) bindings[8]);
        this.firstButton.setTag(null);
        this.secondButton.setTag(null);
        this.thirdButton.setTag(null);
        this.fourthButton.setTag(null);
        this.titleText.setTag(null);
        this.card.setTag(null);
        setRootTag(root);
        this.clickHandler3 = new ClickHandler(this, 3);
        this.clickHandler4 = new ClickHandler(this, 4);
        this.clickHandler1 = new ClickHandler(this, 1);
        this.clickHandler2 = new ClickHandler(this, 2);
        this.clickHandler5 = new ClickHandler(this, 5);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 3 takes the timer, 5 the view holder and 6 the view model; any other id returns
        // false, and a wrong type throws ClassCastException from the cast.
        if (3 == variableId) {
            setTimer((TimerInfo) variable);
        } else if (5 == variableId) {
            setPresenter((TimerViewHolder) variable);
        } else {
            if (6 != variableId) {
                return false;
            }
            setViewModel((TimerViewModel) variable);
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all bits with 8, which alone satisfies both masks in executeBindings.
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

    public void setTimer(TimerInfo timerModel) {
        this.mTimerModel = timerModel;
        synchronized(this) {
            // Bit 1 lies in mask 9, so the next pass rewrites the title and fourth button. For
            // example, flags 1 give 1 & 9 = 1 but 1 & 8 = 0, so the listeners stay as they are.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setPresenter(TimerViewHolder presenter) {
        this.mPresenter = presenter;
        synchronized(this) {
            // Bit 2 is in neither mask 8 nor 9, so no view is rewritten; the handlers read
            // mPresenter at tap time and so reach the new holder without a rebind.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setViewModel(TimerViewModel viewModel) {
        // Only stores the field: no dirty bit, no notification and no rebind request.
        this.mViewModel = viewModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final void onClick(int sourceId, View callbackArg) {
        // Each case reads mPresenter when the tap arrives and skips the call if it is null, as
        // before setPresenter: 1 startTimer, 2 toggleSelection, 3 openEditor, 4 showDeleteDialog,
        // 5 showToast.
        switch(sourceId) {
            case 1: {
                // presenter
                TimerViewHolder presenter = mPresenter;
                // presenter != null
                if (presenter != null) {

                    presenter.startTimer(callbackArg);
                }
                break;
            }
            case 2: {
                // presenter
                TimerViewHolder presenter = mPresenter;
                // presenter != null
                if (presenter != null) {

                    presenter.toggleSelection(callbackArg);
                }
                break;
            }
            case 3: {
                // presenter
                TimerViewHolder presenter = mPresenter;
                // presenter != null
                if (presenter != null) {

                    presenter.openEditor(callbackArg);
                }
                break;
            }
            case 4: {
                // presenter
                TimerViewHolder presenter = mPresenter;
                // presenter != null
                if (presenter != null) {

                    presenter.showDeleteDialog(callbackArg);
                }
                break;
            }
            case 5: {
                // presenter
                TimerViewHolder presenter = mPresenter;
                // presenter != null
                if (presenter != null) {

                    presenter.showToast(callbackArg);
                }
                break;
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock lets a setter running mid-pass set new bits and
        // trigger another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field timerModel
        TimerInfo timerModel = mTimerModel;
        // read timerModel.getTitle()
        String timerModelTitle = null;

        // Mask 9 is bits 1 and 8, a new timer or a full rebind; a null timer leaves the title
        // null.
        if ((dirtyFlags & 9) != 0) {
                if (timerModel != null) {
                    // read timerModel.getTitle()
                    timerModelTitle = timerModel.getTitle();
                }
        }

        // The listeners never change after construction, so they are attached only on a full
        // rebind.
        if ((dirtyFlags & 8) != 0) {
            this.firstButton.setOnClickListener(this.clickHandler4);
            this.secondButton.setOnClickListener(this.clickHandler5);
            this.thirdButton.setOnClickListener(this.clickHandler3);
            this.fourthButton.setOnClickListener(this.clickHandler2);
            this.card.setOnClickListener(this.clickHandler1);
        }
        // With no timer, bindTimerButton receives null and the title text is set from null.
        if ((dirtyFlags & 9) != 0) {
            BindingAdapters.bindTimerButton(this.fourthButton, timerModel);
            TextViewBindingAdapter.setText(this.titleText, timerModelTitle);
        }
    }
}
