/*
 * Declares typed fields for the timer screen's views and its two variables, a TimeTimerActivity
 * and a TimerViewModel. TimeTimerBindingImpl fills every view field once from its slot array and
 * passes clicks to the activity held in mActivity.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.meldatro.apps.customtimer.ui.timer.TimeTimerActivity;
import app.timer.ui.TimerViewModel;

public abstract class TimeTimerBinding extends ViewDataBinding {

  public final AppCompatImageView imageView;

  public final ConstraintLayout timeLayout;

  public final AppCompatImageButton exitButton;

  public final ConstraintLayout controlsLayout;

  /**
   * Filled from slot 0, the root of the layout.
   */
  public final ConstraintLayout rootLayout;

  public final AppCompatImageButton rotateButton;

  public final ProgressBar progressBar;

  public final TextView timeText;

  public final AppCompatImageButton startPauseButton;

  public final AppCompatImageButton stopButton;

  public final AppCompatImageButton textVisibilityButton;

  /**
   * Typed as a plain View, so only View methods such as setOnClickListener are available without a
   * cast. TimeTimerBindingImpl fills it from slot 1.
   */
  public final View fullScreenButton;

  /**
   * Read by TimeTimerBindingImpl.onClick on each click. While it is null, clicks do nothing.
   */
  public TimeTimerActivity mActivity;

  public TimerViewModel mViewModel;

  /**
   * Arguments land in the final fields of the same name, so the subclass's casts must follow this
   * parameter order.
   */
  public TimeTimerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView imageView, ConstraintLayout timeLayout, AppCompatImageButton exitButton,
      ConstraintLayout controlsLayout, ConstraintLayout rootLayout,
      AppCompatImageButton rotateButton, ProgressBar progressBar, TextView timeText,
      AppCompatImageButton startPauseButton, AppCompatImageButton stopButton,
      AppCompatImageButton textVisibilityButton, View fullScreenButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.timeLayout = timeLayout;
    this.exitButton = exitButton;
    this.controlsLayout = controlsLayout;
    this.rootLayout = rootLayout;
    this.rotateButton = rotateButton;
    this.progressBar = progressBar;
    this.timeText = timeText;
    this.startPauseButton = startPauseButton;
    this.stopButton = stopButton;
    this.textVisibilityButton = textVisibilityButton;
    this.fullScreenButton = fullScreenButton;
  }
}
