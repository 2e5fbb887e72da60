package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.meldatro.apps.customtimer.R;
import com.meldatro.apps.customtimer.ui.webview.WebViewActivity;
import webview.WebViewModel;
import androidx.databinding.DataBindingComponent;
import callback.ClickHandler;

public class WebViewBindingImpl extends WebViewBinding implements ClickHandler.ClickHandlerOwner {

  // view ids mapped to their index in the bindings array
  public static final SparseIntArray sViewsWithIds;
  static {
    // The highest slot here is 6, which matches the 7 slots requested in the constructor below.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.content_layout, 2);
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.toolbar_title, 4);
    sViewsWithIds.put(R.id.web_progress_bar, 5);
    sViewsWithIds.put(R.id.web_view, 6);
  }

  public final View.OnClickListener mCallback7;

  public long mDirtyFlags = -1L;

  public WebViewBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }
  public WebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[1]
        , (android.widget.ProgressBar) bindings[5]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[2]
        , (android.webkit.WebView) bindings[6]
        );
    // Only closeButton receives a listener in executeBindings(). It and the root are the only views cleared
    // here.
    this.closeButton.setTag(null);
    this.rootLayout.setTag(null);
    setRootTag(root);
    // This listener is created with id 1, but onClick() ignores the id because it is the only listener.
    mCallback7 = new ClickHandler(this, 1);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized(this) {
        // Bit 4 is the only bit executeBindings() tests. Setting it makes the next executeBindings() attach closeButton's
        // listener.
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
      setActivity((WebViewActivity) variable);
    }
    else if (6 == variableId) {
      setViewModel((WebViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setActivity(WebViewActivity Activity) {
    this.mActivity = Activity;
    synchronized(this) {
      // executeBindings() doesn't test bit 1, so a new activity needs no rewiring. onClick() reads mActivity on every
      // click.
      mDirtyFlags |= 1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  public void setViewModel(WebViewModel ViewModel) {
    this.mViewModel = ViewModel;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copy and clear under the lock so that flags set concurrently are not lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x4L) != 0) {
        this.closeButton.setOnClickListener(mCallback7);
    }
  }

  // only one listener exists, so every click closes
  @Override
  public final void onClick(int sourceId, android.view.View callbackArg_0) {
    // A null activity drops the click.
    WebViewActivity activity = mActivity;
    if (activity != null) {
      activity.onClickClose(callbackArg_0);
    }
  }
}
