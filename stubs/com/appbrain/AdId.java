package com.appbrain;

/**
 * Stand-in for the AppBrain ad SDK's ad placements: a named id.
 */
public class AdId {

    public static final AdId ACHIEVEMENTS = new AdId("ACHIEVEMENTS");

    private final String name;

    private AdId(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
