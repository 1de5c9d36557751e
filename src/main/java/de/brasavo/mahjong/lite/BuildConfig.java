package de.brasavo.mahjong.lite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
