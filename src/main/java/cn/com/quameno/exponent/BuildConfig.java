package cn.com.quameno.exponent;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
