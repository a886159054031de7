// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/** The account endpoints of sm-main: the coin account and the 我的 tab's page info. */
final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(SmServer server) {
        ServerState state = server.state();
        server.post("sm-main/account/info", request -> {
            User user = request.user();
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("accountInfo", coinInfo(state, Wallet.of(user)));
            answer.put("userMobileInfoResp", user.loginData());
            answer.put("usePartnerInfoList", CashEndpoints.of(user).binds.values());
            return answer;
        });
        server.get("sm-main/account/pageInfo", request -> {
            BigDecimal total = totalCash(state, Wallet.of(request.user()));
            return Map.of("canCashWithdraw", total.compareTo(new BigDecimal(state.configValue("minWithdrawCash"))) >= 0 ? 1 : 0);
        });
    }

    /** The app's CoinInfo: cash, coins and what they are worth, and today's coins. */
    static Map<String, Object> coinInfo(ServerState state, Wallet wallet) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totalAvailableCash", totalCash(state, wallet));
        info.put("totalCoinsToday", wallet.coinsToday());
        info.put("availableCash", wallet.cash());
        info.put("availableCoins", wallet.coins());
        info.put("availableCoinsCash", wallet.coinsCash(new BigDecimal(state.configValue("coinExChangeRate"))));
        return info;
    }

    private static BigDecimal totalCash(ServerState state, Wallet wallet) {
        return wallet.cash().add(wallet.coinsCash(new BigDecimal(state.configValue("coinExChangeRate"))));
    }
}
