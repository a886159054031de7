// Plain stand-in for the closed com.jifen feed-video SDK, so the app's code runs.
package com.jifen.feed.video.config;

import java.util.HashSet;
import java.util.Set;

/**
 * The feed's configuration: holds the host ability the app installs, and the feed's session: the
 * member signed in to the feed (with the host's token) and the items that member liked.
 */
public final class FeedConfig {

    private static volatile IAbilityFromHost ability;
    private static String memberId;
    private static String token;
    private static final Set<Integer> liked = new HashSet<>();
    private static Runnable sessionListener;

    private FeedConfig() {
    }

    /** Stores the host ability; a null argument leaves the stored one in place. */
    public static void setAbilityIfNeccessary(IAbilityFromHost abilityFromHost) {
        if (abilityFromHost != null) {
            ability = abilityFromHost;
        }
    }

    /** The host's colour under the feed's bottom bar; the host sets none, so null. */
    public static Integer getBottomColorCover() {
        return null;
    }

    /** The installed host ability, or a neutral one before the host installed its own. */
    public static IAbilityFromHost ability() {
        IAbilityFromHost installed = ability;
        return installed != null ? installed : new DefaultAbilityFromHost();
    }

    /** Forgets the member, the token and the likes. */
    static void signOut() {
        memberId = null;
        token = null;
        liked.clear();
        if (sessionListener != null) {
            sessionListener.run();
        }
    }

    /**
     * Likes an item for the member the host reports (a new member starts with no likes); false
     * when the host gives no member or token.
     */
    public static boolean like(int item) {
        IAbilityFromHost host = ability();
        if (host.getMemberId().isEmpty() || host.getToken().isEmpty()) {
            return false;
        }
        if (!host.getMemberId().equals(memberId)) {
            liked.clear();
        }
        memberId = host.getMemberId();
        token = host.getToken();
        liked.add(item);
        return true;
    }

    public static boolean isLiked(int item) {
        return token != null && liked.contains(item);
    }

    /** Run when the session ends (null: nobody listens). */
    public static void setSessionListener(Runnable listener) {
        sessionListener = listener;
    }
}
