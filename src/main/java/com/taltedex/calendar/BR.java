/*
 * Numeric ids for bindable properties; each value must match the id-to-name table in the app's
 * binder mapper.
 */
package com.taltedex.calendar;

public class BR {
  /**
   * Zero stands for every property at once.
   */
  public static final int _all = 0;

  public static final int clickListener = 1;

  public static final int taxData = 2;

  public static final int amount1 = 3;

  public static final int amount2 = 4;

  public static final int amount3 = 5;

  public static final int code1 = 6;

  public static final int name1 = 7;

  public static final int code2 = 8;

  public static final int name2 = 9;

  public static final int code3 = 10;

  public static final int name3 = 11;
}
