/*
 * Declares typed fields for the timer entry screen: a text field, three NumberPickers, a scroll
 * view with its arrow, and header and toolbar views, plus the TimerInputFragment and
 * TimerViewModel variables. TimerInputBindingImpl fills every view field once from a nineteen-slot
 * array and sends header and close clicks to whatever fragment mFragment holds at click time.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar;
import com.meldatro.apps.customtimer.ui.main.timer.TimerInputFragment;
import com.meldatro.apps.customtimer.view.ScrollArrowView;
import com.google.android.material.textfield.TextInputLayout;
import com.shawnlin.numberpicker.NumberPicker;
import app.timer.ui.TimerViewModel;

public abstract class TimerInputBinding extends ViewDataBinding {

  /**
   * TimerInputBindingImpl fills this from slot 18, which sViewsWithIds maps from
   * R.id.ad_container.
   */
  public final RelativeLayout rootLayout;

  public final LinearLayout inputLayout;

  public final AppCompatImageView iconImage;

  public final RelativeLayout headerLayout;

  /**
   * Filled from slot 14, the R.id.header_title view. subtitleText gets the R.id.toolbar_title view
   * instead.
   */
  public final TextView titleText;

  public final CoordinatorLayout coordinatorLayout;

  /**
   * hourPicker, minutePicker and secondPicker come from slots 10, 11 and 12. The binding sets no
   * values or listeners on them, so callers configure them directly.
   */
  public final NumberPicker hourPicker;

  public final NumberPicker minutePicker;

  public final AppCompatEditText editText;

  public final TextInputLayout textInputLayout;

  public final LinearLayout pickerLayout;

  public final AppCompatImageButton closeButton;

  /**
   * Filled from slot 0, the layout's root.
   */
  public final ConstraintLayout toolbarLayout;

  public final ScrollArrowView scrollArrowView;

  public final NestedScrollView scrollView;

  public final NumberPicker secondPicker;

  /**
   * Filled from slot 6, the R.id.detail_layout view.
   */
  public final CardView cardView;

  public final CustomToolbar toolbar;

  public final TextView subtitleText;

  /**
   * TimerInputBindingImpl.onClick reads this on each click and does nothing while it is null.
   */
  public TimerInputFragment mFragment;

  public TimerViewModel mViewModel;

  /**
   * Each argument is stored in the field of the same name, so the cast order in the subclass
   * constructor must follow this parameter list.
   */
  public TimerInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, LinearLayout inputLayout, AppCompatImageView iconImage,
      RelativeLayout headerLayout, TextView titleText, CoordinatorLayout coordinatorLayout,
      NumberPicker hourPicker, NumberPicker minutePicker, AppCompatEditText editText,
      TextInputLayout textInputLayout, LinearLayout pickerLayout,
      AppCompatImageButton closeButton, ConstraintLayout toolbarLayout,
      ScrollArrowView scrollArrowView, NestedScrollView scrollView, NumberPicker secondPicker,
      CardView cardView, CustomToolbar toolbar, TextView subtitleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.inputLayout = inputLayout;
    this.iconImage = iconImage;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.coordinatorLayout = coordinatorLayout;
    this.hourPicker = hourPicker;
    this.minutePicker = minutePicker;
    this.editText = editText;
    this.textInputLayout = textInputLayout;
    this.pickerLayout = pickerLayout;
    this.closeButton = closeButton;
    this.toolbarLayout = toolbarLayout;
    this.scrollArrowView = scrollArrowView;
    this.scrollView = scrollView;
    this.secondPicker = secondPicker;
    this.cardView = cardView;
    this.toolbar = toolbar;
    this.subtitleText = subtitleText;
  }
}
