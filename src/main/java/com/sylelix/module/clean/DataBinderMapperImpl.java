/*
 * Maps the clean module's two cooling layouts to their generated binding classes. getDataBinder
 * first rejects other layout ids, then picks the binding class by the root view's tag. getLayoutId
 * turns a tag back into a layout id, and convertBrIdToString names the binding variables.
 */
package com.sylelix.module.clean;

import android.util.SparseArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.sylelix.module.clean.databinding.ActivityTemperatureFinishBindingImpl;
import com.sylelix.module.clean.databinding.ActivityTemperatureSnowBindingImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The clean module's data-binding mapper: its two cooling layouts, told by their root tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();
  private static final SparseArray<String> BR_NAMES = new SparseArray<>();

  static {
    LAYOUT_IDS.put("layout/activity_temperature_finish_0", R.layout.activity_temperature_finish);
    LAYOUT_IDS.put("layout/activity_temperature_snow_0", R.layout.activity_temperature_snow);
    BR_NAMES.put(BR._all, "_all");
    BR_NAMES.put(BR.event, "event");
    BR_NAMES.put(BR.finishVm, "finishVm");
    BR_NAMES.put(BR.snowVm, "snowVm");
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any other layout id gives null, before the tag is looked at.
    if (layoutId != R.layout.activity_temperature_finish && layoutId != R.layout.activity_temperature_snow) {
      return null;
    }
    Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // The tag, not the layout id, picks the class. For example, the finish layout id together with
    // the snow tag yields the snow binding.
    if ("layout/activity_temperature_finish_0".equals(tag)) {
      return new ActivityTemperatureFinishBindingImpl(component, view);
    }
    if ("layout/activity_temperature_snow_0".equals(tag)) {
      return new ActivityTemperatureSnowBindingImpl(component, view);
    }
    throw new IllegalArgumentException("The tag for " + view.getResources().getResourceEntryName(layoutId) + " is invalid. Received: " + tag);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Only a single root view is handled. A null array, or an array of zero or of two or more
    // views, gives null.
    return views == null || views.length != 1 ? null : getDataBinder(component, views[0], layoutId);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0.
    Integer id = tag == null ? null : LAYOUT_IDS.get(tag);
    return id == null ? 0 : id;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An id that is not in BR gives null.
    return BR_NAMES.get(localId);
  }
}
