package android.support.design;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
