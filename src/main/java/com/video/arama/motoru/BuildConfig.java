package com.video.arama.motoru;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
