/*
 * Abstract data binding for the temperature snow screen. The constructor receives the content
 * frame, the score text and the toolbar, and keeps them as final public fields. The view model and
 * the event handler are bindable layout variables whose setters the concrete subclass implements.
 */
package com.sylelix.module.clean.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.clean.ui.state.TemSnowViewModel;
import com.sylelix.module.clean.ui.temperature.TemperatureSnowActivity;

/**
 * Binding for R.layout.activity_temperature_snow: its views, filled in by
 * ActivityTemperatureSnowBindingImpl, and the two layout variables.
 */
public abstract class ActivityTemperatureSnowBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout cleanTemperatureContentView;

  @NonNull
  public final AppCompatTextView cleanTemperatureScoreView;

  @NonNull
  public final ToolbarWidget toolBar;

  /**
   * Layout variable set through setSnowVm; binding expressions read the toolbar title from it.
   */
  @Bindable
  protected TemSnowViewModel mSnowVm;

  /**
   * Layout variable set through setEvent; it holds the activity's event handler.
   */
  @Bindable
  protected TemperatureSnowActivity.Event mEvent;

  protected ActivityTemperatureSnowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout cleanTemperatureContentView, AppCompatTextView cleanTemperatureScoreView,
      ToolbarWidget toolBar) {
    // ViewDataBinding takes the number of observable fields the binding tracks as the local field
    // count.
    super(_bindingComponent, _root, _localFieldCount);
    this.cleanTemperatureContentView = cleanTemperatureContentView;
    this.cleanTemperatureScoreView = cleanTemperatureScoreView;
    this.toolBar = toolBar;
  }

  public abstract void setSnowVm(@Nullable TemSnowViewModel snowVm);

  public abstract void setEvent(@Nullable TemperatureSnowActivity.Event event);
}
