/*
 * Declares typed fields for the web page screen's views and two variables, a WebViewActivity and a
 * WebViewModel. WebViewBindingImpl fills the view fields from a seven-slot array and routes the
 * close button's click to mActivity.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar;
import com.meldatro.apps.customtimer.ui.webview.WebViewActivity;
import webview.WebViewModel;

public abstract class WebViewBinding extends ViewDataBinding {

  public final ImageButton closeButton;

  public final ProgressBar progressBar;

  /**
   * Filled from slot 0, the root of the layout.
   */
  public final ConstraintLayout rootLayout;

  public final CustomToolbar toolbar;

  public final TextView titleText;

  public final LinearLayout contentLayout;

  public final WebView webView;

  /**
   * WebViewBindingImpl.onClick reads this on every click and skips the call when it is null.
   */
  public WebViewActivity mActivity;

  public WebViewModel mViewModel;

  /**
   * Arguments map to the fields of the same name, so the subclass's cast order must follow this
   * list.
   */
  public WebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton closeButton, ProgressBar progressBar, ConstraintLayout rootLayout,
      CustomToolbar toolbar, TextView titleText, LinearLayout contentLayout, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.progressBar = progressBar;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.webView = webView;
  }
}
