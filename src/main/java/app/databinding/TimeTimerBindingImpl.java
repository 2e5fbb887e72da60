/*
 * Binds the full-screen timer view: twelve views go into a slot array, six buttons get
 * ClickHandler listeners with ids 1 to 6, and onClick forwards each id to one activity method. The
 * constructor maps and untags the views, builds the handlers and calls invalidateAll, which sets
 * bit 4. executeBindings takes and clears the flags under the lock and wires the six listeners
 * only when bit 4 is set. Clicks read mActivity when they happen, so setActivity needs no
 * rewiring.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.meldatro.apps.customtimer.R;
import com.meldatro.apps.customtimer.ui.timer.TimeTimerActivity;
import app.timer.ui.TimerViewModel;
import androidx.databinding.DataBindingComponent;
import callback.ClickHandler;

public class TimeTimerBindingImpl extends TimeTimerBinding implements ClickHandler.ClickHandlerOwner {

  // view ids mapped to their index in the bindings array
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    // Slots 7 to 11 are looked up by view id. Slots 0 to 6 have no entry here, and they are the
    // views the constructor untags.
    sViewsWithIds.put(R.id.time_layout, 7);
    sViewsWithIds.put(R.id.image_view, 8);
    sViewsWithIds.put(R.id.progress_bar, 9);
    sViewsWithIds.put(R.id.time_text, 10);
    sViewsWithIds.put(R.id.controls_layout, 11);
  }

  public final View.OnClickListener mCallback3;
  public final View.OnClickListener mCallback1;
  public final View.OnClickListener mCallback5;
  public final View.OnClickListener mCallback2;
  public final View.OnClickListener mCallback6;
  public final View.OnClickListener mCallback4;

  /**
   * Every bit is set at first, but the constructor's invalidateAll replaces the value with 4
   * before returning. All reads and writes hold the lock on this.
   */
  public long mDirtyFlags = -1L;

  public TimeTimerBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 12 is the bindings array size, covering slots 0 through 11.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }
  public TimeTimerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields, so nothing is observed and onFieldChange can return false. Slot order
    // decides ids: slot 1 becomes fullScreenButton, whose listener mCallback1 carries id 1, so its
    // click reaches onClickFullScreen.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[3]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[2]
        , (android.widget.ProgressBar) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[5]
        , (androidx.appcompat.widget.AppCompatImageButton) bindings[6]
        , (android.view.View) bindings[1]
        );
    // The views cleared here are exactly the ones executeBindings() gives listeners to, plus the root.
    this.exitButton.setTag(null);
    this.rootLayout.setTag(null);
    this.rotateButton.setTag(null);
    this.startPauseButton.setTag(null);
    this.stopButton.setTag(null);
    this.textVisibilityButton.setTag(null);
    this.fullScreenButton.setTag(null);
    setRootTag(root);
    // The number passed in is the sourceId that onClick() switches on. Here it equals the field's
    // suffix, but MainFragmentBindingImpl shows the two can differ.
    mCallback3 = new ClickHandler(this, 3);
    mCallback1 = new ClickHandler(this, 1);
    mCallback5 = new ClickHandler(this, 5);
    mCallback2 = new ClickHandler(this, 2);
    mCallback6 = new ClickHandler(this, 6);
    mCallback4 = new ClickHandler(this, 4);
    // Called last, so the handlers already exist when the first bit-4 pass attaches them.
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // This replaces the flags rather than ORing into them. Bit 4 is the only bit executeBindings() acts on,
        // and it means "wire all listeners".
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
    if (1 == variableId) {
      setActivity((TimeTimerActivity) variable);
    }
    else if (6 == variableId) {
      setViewModel((TimerViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setActivity(TimeTimerActivity Activity) {
    // Flag bit 1 makes hasPendingBindings() report pending work, but executeBindings() acts only on bit 4, so changing the
    // activity wires nothing new. Clicks read mActivity at dispatch time instead.
    this.mActivity = Activity;
    synchronized(this) {
      mDirtyFlags |= 1L;
    }
    // Notifies with 1, the same id that setVariable routes here.
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  /**
   * Stores the view model only: no flag is set and no rebind is requested.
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
    // Snapshot and clear happen under one lock, so a bit set concurrently is either in this
    // snapshot or kept for the next pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x4L) != 0) {
        this.exitButton.setOnClickListener(mCallback3);
        this.rotateButton.setOnClickListener(mCallback2);
        this.startPauseButton.setOnClickListener(mCallback4);
        this.stopButton.setOnClickListener(mCallback5);
        this.textVisibilityButton.setOnClickListener(mCallback6);
        this.fullScreenButton.setOnClickListener(mCallback1);
    }
  }

  // dispatches a click by the id its listener was created with
  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    // Ids come from the wiring in executeBindings: 1 fullScreenButton, 2 rotateButton, 3
    // exitButton, 4 startPauseButton, 5 stopButton, 6 textVisibilityButton. Each case reads
    // mActivity once into a local and drops the click if it is null, and any other id does
    // nothing.
    switch(sourceId) {
      case 1: {
        TimeTimerActivity activity = mActivity;
        if (activity != null) {
          activity.onClickFullScreen(callbackArg_0);
        }
        break;
      }
      case 2: {
        TimeTimerActivity activity = mActivity;
        if (activity != null) {
          activity.onClickRotate(callbackArg_0);
        }
        break;
      }
      case 3: {
        TimeTimerActivity activity = mActivity;
        if (activity != null) {
          activity.onClickExit(callbackArg_0);
        }
        break;
      }
      case 4: {
        TimeTimerActivity activity = mActivity;
        if (activity != null) {
          activity.onClickTimeStartPause(callbackArg_0);
        }
        break;
      }
      case 5: {
        TimeTimerActivity activity = mActivity;
        if (activity != null) {
          activity.onClickTimeStop(callbackArg_0);
        }
        break;
      }
      case 6: {
        TimeTimerActivity activity = mActivity;
        if (activity != null) {
          activity.onClickTimTextVisibleInvisible(callbackArg_0);
        }
        break;
      }
      default:
        break;
    }
  }
}
