package com.ralriro.facebookexplorer2;

// Don't modify this file by yourself.
/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public final static boolean DEBUG = Boolean.parseBoolean("true");
}
