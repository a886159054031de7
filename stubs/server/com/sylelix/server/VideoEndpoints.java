// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The short-video tab's coins on sm-task: each completed round of watching pays the data file's
 * shortVideo.roundCoin into the user's wallet.
 */
final class VideoEndpoints {

    private VideoEndpoints() {
    }

    static void register(SmServer server) {
        int roundCoin = server.state().data("shortVideo").getAsJsonObject().get("roundCoin").getAsInt();
        server.get("sm-task/video/receive", request -> {
            Wallet wallet = Wallet.of(request.user());
            wallet.addCoins(roundCoin);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("coin", roundCoin);
            answer.put("balance", wallet.coins());
            return answer;
        });
    }
}
