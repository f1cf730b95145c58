package com.jalvalio.fotolook;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
