package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
