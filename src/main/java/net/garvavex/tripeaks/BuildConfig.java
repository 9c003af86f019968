package net.garvavex.tripeaks;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
