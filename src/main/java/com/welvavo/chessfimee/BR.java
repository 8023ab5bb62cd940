/*
 * Integer ids for data binding variables, also listed in DataBinderMapperImpl.
 */
package com.welvavo.chessfimee;

public class BR {
  public static final int _all = 0;

  public static final int foldersFragment = 1;

  public static final int isSelected = 2;

  public static final int isTextEntered = 3;
}
