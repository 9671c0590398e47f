package com.dorvotia.rubicon;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
