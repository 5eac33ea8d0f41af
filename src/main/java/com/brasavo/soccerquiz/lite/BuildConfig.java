package com.brasavo.soccerquiz.lite;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
