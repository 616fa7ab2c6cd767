package com.ralrivo.avantas;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
