/*
 * Implements the snow-screen binding with the same scheme as the finish screen. Views are mapped
 * into the base fields, and the setters and title observer set bits in mDirtyFlags and request a
 * rebind. executeBindings then pushes the TemSnowViewModel's toolbar title and the
 * TemperatureSnowActivity Event's left-click handler into the ToolbarWidget, applying the title
 * first and the click handler second.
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
import com.sylelix.module.clean.ui.state.TemSnowViewModel;

public class ActivityTemperatureSnowBindingImpl extends ActivityTemperatureSnowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 2 and 3 are found by id; slot 0, the root, and slot 1, the toolbar, are found by tag.
    sViewsWithIds.put(R.id.clean_temperature_score_view, 2);
    sViewsWithIds.put(R.id.clean_temperature_content_view, 3);
  }
  // views
  @NonNull
  private final androidx.appcompat.widget.LinearLayoutCompat mboundView0;

  public ActivityTemperatureSnowBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 4 is the number of binding slots, numbered 0 to 3.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ActivityTemperatureSnowBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One observable is watched: the snow model's toolbar title field.
    super(bindingComponent, root, 1
        , (android.widget.FrameLayout) bindings[3]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
        , (com.sylelix.lib.widget.ToolbarWidget) bindings[1]
        );
    this.mboundView0 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[0];
    this.mboundView0.setTag(null);
    this.toolBar.setTag(null);
    setRootTag(root);
    // Starts from the invalidate-all flag so that the first bind applies both the title and the
    // click handler.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // Unknown variable ids return false and leave the binding unchanged.
    boolean variableSet = true;
    if (BR.snowVm == variableId) {
      setSnowVm((TemSnowViewModel) variable);
    }
    else if (BR.event == variableId) {
      setEvent((com.sylelix.module.clean.ui.temperature.TemperatureSnowActivity.Event) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setSnowVm(@Nullable TemSnowViewModel SnowVm) {
    this.mSnowVm = SnowVm;
    synchronized(this) {
      // The 0x2 flag makes the next bind read the title field of the new model.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.snowVm);
    super.requestRebind();
  }
  public void setEvent(@Nullable com.sylelix.module.clean.ui.temperature.TemperatureSnowActivity.Event Event) {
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
            return onChangeSnowVmToolBarTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSnowVmToolBarTitle(androidx.databinding.ObservableField<java.lang.String> SnowVmToolBarTitle, int fieldId) {
    // Only whole-value changes of the title field mark the binding dirty.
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
      // Copying and clearing under the lock means changes made during the bind are kept for a
      // later pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    TemSnowViewModel snowVm = mSnowVm;
    com.sylelix.module.clean.ui.temperature.TemperatureSnowActivity.Event event = mEvent;
    java.lang.String snowVmToolBarTitle = null;
    androidx.databinding.ObservableField<java.lang.String> snowVmToolBarTitle1 = null;

    // For example, setSnowVm alone gives flags 0x2: 0x2 & 0xb is 2, so the title is re-read, and
    // 0x2 & 0xc is 0, so the click handler is not touched.
    if ((dirtyFlags & 0xbL) != 0) {



                if (snowVm != null) {
                    // read snowVm.toolBarTitle
                    snowVmToolBarTitle1 = snowVm.getToolBarTitle();
                }
                // Re-points the listener at the current title field, or drops it when there is
                // none.
                updateRegistration(0, snowVmToolBarTitle1);


                if (snowVmToolBarTitle1 != null) {
                    // read snowVm.toolBarTitle.get()
                    snowVmToolBarTitle = snowVmToolBarTitle1.get();
                }
    }
    // batch finished
    if ((dirtyFlags & 0xbL) != 0) {

        com.sylelix.module.clean.ui.binding_adapter.ToolbarBindingAdapter.toolBarTitle(this.toolBar, snowVmToolBarTitle);
    }
    // Re-applied only when the event changed or on invalidate-all.
    if ((dirtyFlags & 0xcL) != 0) {

        com.sylelix.module.clean.ui.binding_adapter.ToolbarBindingAdapter.toolBarLeftClick(this.toolBar, event);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): snowVm.toolBarTitle
      flag 1 (0x2L): snowVm
      flag 2 (0x4L): event
      flag 3 (0x8L): null
    flag mapping end*/
}
