/*
 * Binds the timer entry screen: nineteen views are collected into slots, two click listeners and a
 * scroll arrow are attached once, and clicks go to the fragment held in mFragment. The constructor
 * maps and untags views, creates two ClickHandler instances with ids 1 and 2, and calls
 * invalidateAll to set bit 4. executeBindings takes and clears the flags under the lock, and only
 * bit 4 triggers wiring. onClick sends id 1 to showColorPicker and id 2 to saveTimer.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.meldatro.apps.customtimer.R;
import com.meldatro.apps.customtimer.ui.main.timer.TimerInputFragment;
import common.utils.BindingAdapters;
import app.timer.ui.TimerViewModel;
import androidx.databinding.DataBindingComponent;
import callback.ClickHandler;

public class TimerInputBindingImpl extends TimerInputBinding implements ClickHandler.ClickHandlerOwner {

  // view ids mapped to their index in the bindings array
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 4 to 18 are found by id. Slots 0 to 3 have no entry here, and they are the same views
    // the constructor untags.
    sViewsWithIds.put(R.id.coordinator_layout, 4);
    sViewsWithIds.put(R.id.scroll_view, 5);
    sViewsWithIds.put(R.id.detail_layout, 6);
    sViewsWithIds.put(R.id.input_layout, 7);
    sViewsWithIds.put(R.id.text_input_layout, 8);
    sViewsWithIds.put(R.id.edit_text, 9);
    sViewsWithIds.put(R.id.hour_picker, 10);
    sViewsWithIds.put(R.id.minute_picker, 11);
    sViewsWithIds.put(R.id.second_picker, 12);
    sViewsWithIds.put(R.id.icon_image, 13);
    sViewsWithIds.put(R.id.header_title, 14);
    sViewsWithIds.put(R.id.toolbar, 15);
    sViewsWithIds.put(R.id.toolbar_title, 16);
    sViewsWithIds.put(R.id.picker_layout, 17);
    sViewsWithIds.put(R.id.ad_container, 18);
  }

  public final android.view.View.OnClickListener mCallback17;
  public final android.view.View.OnClickListener mCallback18;

  /**
   * Begins with all bits set, but the constructor's invalidateAll replaces it with 4 before the
   * constructor returns. Each access holds the lock on this.
   */
  public long mDirtyFlags = -1L;

  public TimerInputBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 19 is the bindings array size, covering slots 0 through 18.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, null, sViewsWithIds));
  }
  public TimerInputBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields, so onFieldChange never has anything to report.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[18]
        , (android.widget.LinearLayout) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[13]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.TextView) bindings[14]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[4]
        , (com.shawnlin.numberpicker.NumberPicker) bindings[10]
        , (com.shawnlin.numberpicker.NumberPicker) bindings[11]
        , (androidx.appcompat.widget.AppCompatEditText) bindings[9]
        , (com.google.android.material.textfield.TextInputLayout) bindings[8]
        , (android.widget.LinearLayout) bindings[17]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.meldatro.apps.customtimer.view.ScrollArrowView) bindings[3]
        , (androidx.core.widget.NestedScrollView) bindings[5]
        , (com.shawnlin.numberpicker.NumberPicker) bindings[12]
        , (androidx.cardview.widget.CardView) bindings[6]
        , (com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar) bindings[15]
        , (android.widget.TextView) bindings[16]
        );
    // The views cleared are the ones executeBindings() touches. headerLayout and closeButton get listeners, and
    // scrollArrowView is bound to scrollView.
    this.headerLayout.setTag(null);
    this.closeButton.setTag(null);
    this.toolbarLayout.setTag(null);
    this.scrollArrowView.setTag(null);
    setRootTag(root);
    // Id 1 is headerLayout's listener and id 2 is closeButton's. onClick() relies on these numbers.
    mCallback17 = new ClickHandler(this, 1);
    mCallback18 = new ClickHandler(this, 2);
    // Runs after both handlers exist, so the first bit-4 pass attaches listeners that are already
    // built.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (2 == variableId) {
      setFragment((TimerInputFragment) variable);
    }
    else if (6 == variableId) {
      setViewModel((TimerViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setFragment(TimerInputFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
      // executeBindings() doesn't test bit 1, so this only makes hasPendingBindings() return true. The new fragment is seen on
      // the next click through onClick().
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  /**
   * Only stores the view model. It neither sets a flag nor requests a rebind.
   */
  public void setViewModel(TimerViewModel ViewModel) {
    this.mViewModel = ViewModel;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Reading and zeroing the flags in one locked block means a bit set during this call survives
    // for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Bit 4 is set only by invalidateAll, which the constructor calls. So this block runs on the
    // first executeBindings() and after any later full invalidation.
    if ((dirtyFlags & 0x4L) != 0) {
        this.headerLayout.setOnClickListener(mCallback17);
        this.closeButton.setOnClickListener(mCallback18);
        // Attached in the same bit-4 pass, so the arrow is linked to scrollView once per full
        // invalidation.
        BindingAdapters.bindScrollArrowToScrollView(this.scrollArrowView, this.scrollView);
    }
  }

  // dispatches a click by the id its listener was created with
  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    // Any id other than 1 or 2 falls through without a call. Both branches copy mFragment to a
    // local before the null check.
    if (sourceId != 1) {
      if (sourceId == 2) {
        TimerInputFragment fragment = mFragment;
        if (fragment != null) {
          fragment.saveTimer(callbackArg_0);
        }
      }
    } else {
      TimerInputFragment fragment = mFragment;
      if (fragment != null) {
        fragment.showColorPicker(callbackArg_0);
      }
    }
  }
}
