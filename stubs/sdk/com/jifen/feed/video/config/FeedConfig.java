// Plain stand-in for the closed com.jifen feed-video SDK, so the app's code runs.
package com.jifen.feed.video.config;

/** The feed's configuration: holds the host ability the app installs. */
public final class FeedConfig {

    private static volatile IAbilityFromHost ability;

    private FeedConfig() {
    }

    /** Stores the host ability; a null argument leaves the stored one in place. */
    public static void setAbilityIfNeccessary(IAbilityFromHost abilityFromHost) {
        if (abilityFromHost != null) {
            ability = abilityFromHost;
        }
    }
}
