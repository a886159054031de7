package com.sylelix.module.clean.ui.state;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

/**
 * State of the cooling snow screen: its toolbar title.
 */
public class TemSnowViewModel extends ViewModel {

  private final ObservableField<String> toolBarTitle = new ObservableField<>("手机降温");

  public ObservableField<String> getToolBarTitle() {
    return toolBarTitle;
  }
}
