package com.wm.greencardmobilerewards;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
