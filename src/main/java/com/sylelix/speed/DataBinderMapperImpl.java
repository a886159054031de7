/*
 * Data binding mapper for this module. It has no layouts of its own, so binder lookups return null
 * and every layout tag resolves to 0. collectDependencies returns the mappers of eleven library
 * and feature modules so the data binding runtime can consult them. Variable ids 0 to 3 map back
 * to the names declared in BR.
 */
package com.sylelix.speed;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // The lookup table is empty, so get returns its default 0, the branch below is not taken and
    // null is returned.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag yields 0, the same value as an unknown tag; since the map is empty, every tag
    // gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids 0 to 3 give the names put in the static block below; any other id gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 11 matches the number of mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(11);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.sylelix.ad.DataBinderMapperImpl());
    result.add(new com.sylelix.cash.DataBinderMapperImpl());
    result.add(new com.sylelix.commercial.DataBinderMapperImpl());
    result.add(new com.sylelix.lib.base.DataBinderMapperImpl());
    result.add(new com.sylelix.module.account.DataBinderMapperImpl());
    result.add(new com.sylelix.module.clean.DataBinderMapperImpl());
    result.add(new com.sylelix.module.home.DataBinderMapperImpl());
    result.add(new com.sylelix.module.hook.DataBinderMapperImpl());
    result.add(new com.sylelix.module.setting.DataBinderMapperImpl());
    result.add(new com.sylelix.shortvideo.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keys mirror the constants in BR; for example, BR.snowVm, which is 3, maps to "snowVm".
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "event");
      sKeys.put(2, "finishVm");
      sKeys.put(3, "snowVm");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Created empty with capacity 0 and never filled, so getLayoutId resolves no tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
  }
}
