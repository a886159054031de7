/*
 * Binding variable ids; DataBinderMapperImpl maps each back to its name.
 */
package com.sylelix.speed;

public class BR {
  public static final int _all = 0;

  public static final int event = 1;

  public static final int finishVm = 2;

  public static final int snowVm = 3;
}
