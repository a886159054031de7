package com.sylelix.ad.ui;

import com.sylelix.lib.base.bean.ad.AdSolt;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands an AdSolt (which holds a Context and a listener, so it cannot travel in an Intent) from
 * a launcher to its ad activity: the Intent carries only the id.
 */
final class AdSessions {

    static final String EXTRA_SESSION = "key_ad_session";

    private static final Map<Integer, AdSolt> SESSIONS = new HashMap<>();
    private static int nextId = 1;

    private AdSessions() {
    }

    static synchronized int put(AdSolt solt) {
        int id = nextId++;
        SESSIONS.put(id, solt);
        return id;
    }

    static synchronized AdSolt get(int id) {
        return SESSIONS.get(id);
    }

    static synchronized void remove(int id) {
        SESSIONS.remove(id);
    }
}
