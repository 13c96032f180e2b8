package android.support.v7.preference;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
