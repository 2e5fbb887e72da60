/*
 * Binds the main screen: sixteen views are collected into a slot array, seven click listeners and
 * a scroll arrow are wired once, and each click goes to the current fragment. The constructor maps
 * views, clears their tags, builds ClickHandler instances that carry an id, and then calls
 * invalidateAll, which sets dirty bit 4 and requests a rebind. executeBindings consumes the flags
 * under the lock and attaches listeners only when bit 4 is present. onClick looks up mFragment at
 * the moment of the click, so changing the fragment needs no rewiring.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.meldatro.apps.customtimer.R;
import com.meldatro.apps.customtimer.ui.main.main.MainFragment;
import common.utils.BindingAdapters;
import app.timer.ui.TimerViewModel;
import androidx.databinding.DataBindingComponent;
import callback.ClickHandler;

public class MainFragmentBindingImpl extends MainFragmentBinding implements ClickHandler.ClickHandlerOwner {

  // view ids mapped to their index in the bindings array
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 9 to 15 are found by view id. Slots 0 to 8 have no entry here, and they are the views
    // whose tags the constructor clears.
    sViewsWithIds.put(R.id.coordinator_layout, 9);
    sViewsWithIds.put(R.id.recycler_view, 10);
    sViewsWithIds.put(R.id.app_bar_layout, 11);
    sViewsWithIds.put(R.id.collapsing_toolbar, 12);
    sViewsWithIds.put(R.id.toolbar, 13);
    sViewsWithIds.put(R.id.toolbar_title, 14);
    sViewsWithIds.put(R.id.ad_container, 15);
  }

  // views
  public final LinearLayout mboundView5;
  public final AppCompatButton mboundView6;
  public final android.view.View.OnClickListener mCallback15;
  public final android.view.View.OnClickListener mCallback13;
  public final android.view.View.OnClickListener mCallback11;
  public final android.view.View.OnClickListener mCallback9;
  public final android.view.View.OnClickListener mCallback14;
  public final android.view.View.OnClickListener mCallback12;
  public final android.view.View.OnClickListener mCallback10;

  /**
   * Starts with every bit set, but the constructor's invalidateAll replaces it with 4 before the
   * constructor returns. Bit 1 marks a fragment change and bit 4 a full rebind, and every access
   * holds the lock on this.
   */
  public long mDirtyFlags = -1L;

  public MainFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The 16 is the size of the bindings array, covering slots 0 through 15 that the other
    // constructor reads.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
  }
  public MainFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields, so nothing is observed. Slot numbers fix which click id each view
    // gets: slot 1 is startButton, wired to mCallback9 (id 1), so a startButton click runs case 1.
    super(bindingComponent, root, 0
        , (android.widget.RelativeLayout) bindings[15]
        , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[7]
        , (androidx.appcompat.widget.AppCompatButton) bindings[1]
        , (com.google.android.material.appbar.AppBarLayout) bindings[11]
        , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[12]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[9]
        , (com.meldatro.apps.customtimer.custom.recyclerview.KRecyclerView) bindings[10]
        , (android.widget.ImageButton) bindings[2]
        , (androidx.appcompat.widget.AppCompatButton) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.meldatro.apps.customtimer.view.ScrollArrowView) bindings[8]
        , (android.widget.ImageButton) bindings[4]
        , (com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar) bindings[13]
        , (android.widget.TextView) bindings[14]
        );
    // The setTag(null) calls here and below cover exactly slots 0 through 8, the views with no
    // entry in sViewsWithIds.
    this.fab.setTag(null);
    this.startButton.setTag(null);
    // Slots 5 and 6 have no field in MainFragmentBinding, so they are held here. Both get
    // listeners in executeBindings().
    this.mboundView5 = (android.widget.LinearLayout) bindings[5];
    this.mboundView5.setTag(null);
    this.mboundView6 = (androidx.appcompat.widget.AppCompatButton) bindings[6];
    this.mboundView6.setTag(null);
    this.historyButton.setTag(null);
    this.resetButton.setTag(null);
    this.contentLayout.setTag(null);
    this.scrollArrowView.setTag(null);
    this.addButton.setTag(null);
    setRootTag(root);
    // The id passed in is what onClick() switches on, and it differs from the field suffix: mCallback15
    // is id 7 and mCallback9 is id 1. Match by id when adding a case.
    mCallback15 = new ClickHandler(this, 7);
    mCallback13 = new ClickHandler(this, 5);
    mCallback11 = new ClickHandler(this, 3);
    mCallback9 = new ClickHandler(this, 1);
    mCallback14 = new ClickHandler(this, 6);
    mCallback12 = new ClickHandler(this, 4);
    mCallback10 = new ClickHandler(this, 2);
    // Must run after the seven handlers are assigned, because it sets bit 4 and the first
    // executeBindings attaches all of them.
    invalidateAll();
  }

  /**
   * Overwrites any pending flags, including bit 1, with 4. Nothing is lost, since executeBindings
   * ignores bit 1 and the bit-4 block rewires everything.
   */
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
      setFragment((MainFragment) variable);
    }
    else if (6 == variableId) {
      setViewModel((TimerViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setFragment(MainFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
      // This marks bit 1 only, and executeBindings() acts on bit 4. Listeners aren't rebound; onClick() picks up the
      // new fragment on the next click.
      mDirtyFlags |= 1L;
    }
    // Passes 2, the same id that setVariable() maps to setFragment.
    notifyPropertyChanged(2);
    super.requestRebind();
  }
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
    // Copies and zeroes the flags in one locked step, so a setFragment call racing this method
    // leaves its bit for the next pass instead of losing it.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x4L) != 0) {
        this.fab.setOnClickListener(mCallback15);
        this.startButton.setOnClickListener(mCallback9);
        this.mboundView5.setOnClickListener(mCallback13);
        this.mboundView6.setOnClickListener(mCallback14);
        this.historyButton.setOnClickListener(mCallback10);
        this.resetButton.setOnClickListener(mCallback11);
        // Links the scroll arrow to the recycler view in the same pass as the listeners, so this
        // also happens only when bit 4 is set.
        BindingAdapters.bindScrollArrowToRecyclerView(this.scrollArrowView, this.recyclerView);
        this.addButton.setOnClickListener(mCallback12);
    }
  }

  // dispatches a click by the id its listener was created with
  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    // Ids follow the wiring in executeBindings: 1 startButton, 2 historyButton, 3 resetButton, 4
    // addButton, 5 mboundView5, 6 mboundView6, 7 fab. Each case copies mFragment to a local before
    // the null check and skips the call when no fragment is set. Ids outside 1 to 7 are ignored.
    switch(sourceId) {
      case 1: {
        MainFragment fragment = mFragment;
        if (fragment != null) {
          fragment.onSettingClick(callbackArg_0);
        }
        break;
      }
      case 2: {
        MainFragment fragment = mFragment;
        if (fragment != null) {
          fragment.onDeleteClick(callbackArg_0);
        }
        break;
      }
      case 3: {
        MainFragment fragment = mFragment;
        if (fragment != null) {
          fragment.onDeleteClick(callbackArg_0);
        }
        break;
      }
      case 4: {
        MainFragment fragment = mFragment;
        if (fragment != null) {
          fragment.onAddClick(callbackArg_0);
        }
        break;
      }
      case 5: {
        MainFragment fragment = mFragment;
        if (fragment != null) {
          fragment.onRemoveAdsClick(callbackArg_0);
        }
        break;
      }
      case 6: {
        MainFragment fragment = mFragment;
        if (fragment != null) {
          fragment.onSettingClick(callbackArg_0);
        }
        break;
      }
      case 7: {
        MainFragment fragment = mFragment;
        if (fragment != null) {
          fragment.onRemoveAdsClick(callbackArg_0);
        }
        break;
      }
      default:
        break;
    }
  }
}
