package com.norbetro.artistapp.i886757;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
