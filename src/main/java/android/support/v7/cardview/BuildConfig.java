package android.support.v7.cardview;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
