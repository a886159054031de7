/*
 * Declares the data-binding class for the activity_temperature_finish layout. It exposes the
 * layout's views as final fields and holds two bindable variables, a TemFinishViewModel and the
 * activity's Event. Subclasses implement the setters and apply the values to the views, while the
 * static inflate and bind methods create an instance from the layout resource or attach one to a
 * view that is already inflated.
 */
package com.sylelix.module.clean.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.ui.state.TemFinishViewModel;
import com.sylelix.module.clean.ui.temperature.TemperatureFinishActivity;
import com.sylelix.module.clean.ui.view.CleanModuleGuideView;

public abstract class ActivityTemperatureFinishBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final CleanModuleGuideView cleanModuleGuide;

  @NonNull
  public final RecyclerView cleanTemperatureResultView;

  @NonNull
  public final ImageView ivClsv;

  @NonNull
  public final FrameLayout recommendTaskContainer;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final ToolbarWidget toolBar;

  /**
   * Read by the getter and written only by the subclass setter, which also schedules a rebind.
   */
  @Bindable
  protected TemFinishViewModel mFinishVm;

  @Bindable
  protected TemperatureFinishActivity.Event mEvent;

  /**
   * Stores the views the subclass found. _localFieldCount is the number of observable fields this
   * binding can listen to.
   */
  protected ActivityTemperatureFinishBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adContainer, CleanModuleGuideView cleanModuleGuide,
      RecyclerView cleanTemperatureResultView, ImageView ivClsv,
      FrameLayout recommendTaskContainer, LinearLayout textLayout, ToolbarWidget toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.cleanModuleGuide = cleanModuleGuide;
    this.cleanTemperatureResultView = cleanTemperatureResultView;
    this.ivClsv = ivClsv;
    this.recommendTaskContainer = recommendTaskContainer;
    this.textLayout = textLayout;
    this.toolBar = toolBar;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind, so the toolbar title is
   * re-read from the new model.
   */
  public abstract void setFinishVm(@Nullable TemFinishViewModel finishVm);

  @Nullable
  public TemFinishViewModel getFinishVm() {
    return mFinishVm;
  }

  public abstract void setEvent(@Nullable TemperatureFinishActivity.Event event);

  @Nullable
  public TemperatureFinishActivity.Event getEvent() {
    return mEvent;
  }

  /**
   * Uses the default DataBindingComponent. When attachToRoot is false, root only supplies layout
   * parameters and the new view is not added to it.
   */
  @NonNull
  public static ActivityTemperatureFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTemperatureFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout through DataBindingUtil, which creates the generated
    // implementation matching this layout id.
    return ViewDataBinding.<ActivityTemperatureFinishBinding>inflateInternal(inflater, R.layout.activity_temperature_finish, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTemperatureFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTemperatureFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no parent layout parameters are applied to the root view.
    return ViewDataBinding.<ActivityTemperatureFinishBinding>inflateInternal(inflater, R.layout.activity_temperature_finish, null, false, component);
  }

  /**
   * The view must have been inflated from activity_temperature_finish, because that layout id is
   * used to look up the binding class.
   */
  public static ActivityTemperatureFinishBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTemperatureFinishBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityTemperatureFinishBinding)bind(component, view, R.layout.activity_temperature_finish);
  }
}
