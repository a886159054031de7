/*
 * Implements the finish-screen binding. It maps the inflated views into the base fields and
 * records changed inputs as bit flags in mDirtyFlags. The setters and the title-field observer
 * only set flags and request a rebind. The view updates happen in executeBindings, which clears
 * the flags under a lock and then pushes the toolbar title and the Event's left-click handler into
 * the ToolbarWidget.
 */
package com.sylelix.module.clean.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sylelix.module.clean.BR;
import com.sylelix.module.clean.R;
import com.sylelix.module.clean.ui.state.TemFinishViewModel;

public class ActivityTemperatureFinishBindingImpl extends ActivityTemperatureFinishBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps view ids to slots in the array that mapBindings fills. Slot 0 is the root and slot 1
    // the toolbar; both are found by their tags rather than by id, so they are not listed here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.ivClsv, 2);
    sViewsWithIds.put(R.id.text_layout, 3);
    sViewsWithIds.put(R.id.clean_module_guide, 4);
    sViewsWithIds.put(R.id.recommendTaskContainer, 5);
    sViewsWithIds.put(R.id.adContainer, 6);
    sViewsWithIds.put(R.id.clean_temperature_result_view, 7);
  }
  // views
  @NonNull
  private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

  public ActivityTemperatureFinishBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 8 is the number of binding slots, numbered 0 to 7.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ActivityTemperatureFinishBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The local field count of 1 is the single observable this binding watches: the view model's
    // toolbar title field.
    super(bindingComponent, root, 1
        , (android.widget.FrameLayout) bindings[6]
        , (com.sylelix.module.clean.ui.view.CleanModuleGuideView) bindings[4]
        , (androidx.recyclerview.widget.RecyclerView) bindings[7]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.FrameLayout) bindings[5]
        , (android.widget.LinearLayout) bindings[3]
        , (com.sylelix.lib.widget.ToolbarWidget) bindings[1]
        );
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    // Clears the binding tags that mapBindings used to locate these views.
    this.mboundView0.setTag(null);
    this.toolBar.setTag(null);
    setRootTag(root);
    // Sets the invalidate-all flag so that the first bind applies every value.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x8 is the invalidate-all flag, and both masks in executeBindings include it.
        mDirtyFlags = 0x8L;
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for any variable id this layout does not declare, and nothing changes in that
    // case.
    boolean variableSet = true;
    if (BR.finishVm == variableId) {
      setFinishVm((TemFinishViewModel) variable);
    }
    else if (BR.event == variableId) {
      setEvent((com.sylelix.module.clean.ui.temperature.TemperatureFinishActivity.Event) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setFinishVm(@Nullable TemFinishViewModel FinishVm) {
    this.mFinishVm = FinishVm;
    synchronized(this) {
      // A new model brings a new title field, so 0x2 makes executeBindings re-read the title and
      // move the listener.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.finishVm);
    super.requestRebind();
  }
  public void setEvent(@Nullable com.sylelix.module.clean.ui.temperature.TemperatureFinishActivity.Event Event) {
    this.mEvent = Event;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.event);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            // Local field 0 is the title field registered in executeBindings.
            return onChangeFinishVmToolBarTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeFinishVmToolBarTitle(androidx.databinding.ObservableField<java.lang.String> FinishVmToolBarTitle, int fieldId) {
    // Only a whole-value change counts, which is the field id ObservableField reports on set; any
    // other field id is ignored.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // The flags are copied and cleared under the lock, so a change that arrives during the bind
      // sets fresh flags and triggers another pass.
      mDirtyFlags = 0;
    }
    TemFinishViewModel finishVm = mFinishVm;
    com.sylelix.module.clean.ui.temperature.TemperatureFinishActivity.Event event = mEvent;
    java.lang.String finishVmToolBarTitle = null;
    androidx.databinding.ObservableField<java.lang.String> finishVmToolBarTitle1 = null;

    // 0xb covers the title field, the model and invalidate-all. For example, after setEvent alone
    // the flags are 0x4, and 0x4 & 0xb is 0, so the title is left alone.
    if ((dirtyFlags & 0xbL) != 0) {



                if (finishVm != null) {
                    // read finishVm.toolBarTitle
                    finishVmToolBarTitle1 = finishVm.getToolBarTitle();
                }
                // Moves the listener to the current title field, or removes it when the model or
                // the field is null, so an old model's field stops marking this binding dirty.
                updateRegistration(0, finishVmToolBarTitle1);


                if (finishVmToolBarTitle1 != null) {
                    // read finishVm.toolBarTitle.get()
                    finishVmToolBarTitle = finishVmToolBarTitle1.get();
                }
    }
    // batch finished
    if ((dirtyFlags & 0xcL) != 0) {

        // 0xc covers the event and invalidate-all, so a new Event re-wires only the toolbar's left
        // click.
        com.sylelix.module.clean.ui.binding_adapter.ToolbarBindingAdapter.toolBarLeftClick(this.toolBar, event);
    }
    if ((dirtyFlags & 0xbL) != 0) {

        com.sylelix.module.clean.ui.binding_adapter.ToolbarBindingAdapter.toolBarTitle(this.toolBar, finishVmToolBarTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): finishVm.toolBarTitle
      flag 1 (0x2L): finishVm
      flag 2 (0x4L): event
      flag 3 (0x8L): null
    flag mapping end*/
}
