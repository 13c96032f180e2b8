package com.example.support_lib;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
