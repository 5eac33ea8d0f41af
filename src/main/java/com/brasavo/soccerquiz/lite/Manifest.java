/*
 * Holds the C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.brasavo.soccerquiz.lite;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.javapapers.android.permission.C2D_MESSAGE";
  }
}
