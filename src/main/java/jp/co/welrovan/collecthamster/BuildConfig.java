package jp.co.welrovan.collecthamster;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
