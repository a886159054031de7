// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import java.util.List;

/** Config endpoints of sm-main; the values come from the data file. */
final class ConfigEndpoints {

    private ConfigEndpoints() {
    }

    static void register(SmServer server) {
        ServerState state = server.state();
        server.get("sm-main/config/getComplexList", request -> {
            request.user();
            return state.config();
        });
        server.get("sm-main/config/getCommonByKeyPrefix", request -> {
            request.user();
            String prefix = request.param("keyPrefix") == null ? "" : request.param("keyPrefix");
            List<ConfigEntry> matches = state.config().stream()
                    .filter(e -> e.configKey().startsWith(prefix))
                    .toList();
            return matches;
        });
        server.get("sm-main/config/getCommonByKey", request -> {
            request.user();
            String key = request.requireParam("key");
            return state.config().stream()
                    .filter(e -> e.configKey().equals(key))
                    .findFirst()
                    .orElse(null);
        });
    }
}
