package com.sylelix.module.clean;

/**
 * Binding variable ids of the clean module's layouts; the same numbers as the app's BR.
 */
public class BR {
  public static final int _all = 0;

  public static final int event = 1;

  public static final int finishVm = 2;

  public static final int snowVm = 3;
}
