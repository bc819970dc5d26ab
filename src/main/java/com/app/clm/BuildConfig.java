package com.app.clm;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
