package com.draverio.namaztesbihati;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
