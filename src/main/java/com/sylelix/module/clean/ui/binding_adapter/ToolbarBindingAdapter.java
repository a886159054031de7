package com.sylelix.module.clean.ui.binding_adapter;

import android.view.View;

import com.sylelix.lib.widget.ToolbarWidget;

/**
 * The toolbar attributes of the binding layouts: toolBarTitle and toolBarLeftClick.
 */
public class ToolbarBindingAdapter {

  public static void toolBarTitle(ToolbarWidget toolbar, String title) {
    toolbar.setTitle(title);
  }

  public static void toolBarLeftClick(ToolbarWidget toolbar, View.OnClickListener listener) {
    toolbar.setNavigationListener(listener);
  }
}
