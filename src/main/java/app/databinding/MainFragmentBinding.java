/*
 * Holds typed references to the main screen's views and to two variables, a MainFragment and a
 * TimerViewModel, so callers reach views through fields instead of lookups.
 * MainFragmentBindingImpl fills every view field once from its bindings array and attaches the
 * click listeners. The two variables stay writable, and mFragment is read later, when clicks
 * arrive.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.meldatro.apps.customtimer.custom.recyclerview.KRecyclerView;
import com.meldatro.apps.customtimer.custom.toolbar.CustomToolbar;
import com.meldatro.apps.customtimer.ui.main.main.MainFragment;
import com.meldatro.apps.customtimer.view.ScrollArrowView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import app.timer.ui.TimerViewModel;

public abstract class MainFragmentBinding extends ViewDataBinding {

  /**
   * MainFragmentBindingImpl fills this from slot 15, which sViewsWithIds maps from
   * R.id.ad_container rather than from a root-layout id.
   */
  public final RelativeLayout rootLayout;

  public final ExtendedFloatingActionButton fab;

  public final AppCompatButton startButton;

  public final AppBarLayout appBarLayout;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final CoordinatorLayout coordinatorLayout;

  public final KRecyclerView recyclerView;

  public final ImageButton historyButton;

  public final AppCompatButton resetButton;

  /**
   * Filled from slot 0, so this is the layout's root view.
   */
  public final ConstraintLayout contentLayout;

  public final ScrollArrowView scrollArrowView;

  public final ImageButton addButton;

  public final CustomToolbar toolbar;

  public final TextView titleText;

  /**
   * Set through setFragment. MainFragmentBindingImpl.onClick reads it at click time and skips the
   * call while it is null.
   */
  public MainFragment mFragment;

  public TimerViewModel mViewModel;

  /**
   * Each view argument is stored in the final field of the same name, so the order of casts in the
   * subclass constructor must match this parameter order.
   */
  public MainFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, ExtendedFloatingActionButton fab, AppCompatButton startButton,
      AppBarLayout appBarLayout, CollapsingToolbarLayout collapsingToolbar,
      CoordinatorLayout coordinatorLayout, KRecyclerView recyclerView, ImageButton historyButton,
      AppCompatButton resetButton, ConstraintLayout contentLayout,
      ScrollArrowView scrollArrowView, ImageButton addButton, CustomToolbar toolbar,
      TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.fab = fab;
    this.startButton = startButton;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.coordinatorLayout = coordinatorLayout;
    this.recyclerView = recyclerView;
    this.historyButton = historyButton;
    this.resetButton = resetButton;
    this.contentLayout = contentLayout;
    this.scrollArrowView = scrollArrowView;
    this.addButton = addButton;
    this.toolbar = toolbar;
    this.titleText = titleText;
  }
}
