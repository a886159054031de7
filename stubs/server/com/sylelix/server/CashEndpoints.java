// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The withdrawal endpoints. Normal amounts come from the data file's "cash" entry; each may be
 * used totalNum times per user (0: no limit) and is paid with coins at coinExChangeRate (code 405
 * when the coins do not cover it). The CPC offer is the user's home offer: a finished task
 * unlocks its cashBalance (status 1 → 2); withdrawing that counts one use (back to 1, or 3 once
 * all are used). Withdrawals go to the account bound for the pay method (1 Alipay, 2 WeChat,
 * 3 QQ; code 406 when none is) and are recorded as under review.
 */
public final class CashEndpoints {

    /** One user's withdrawal state. */
    public static final class CashState {
        /** Bound accounts by pay method (the app's BindsInfo). */
        public final Map<Integer, Map<String, Object>> binds = new LinkedHashMap<>();
        /** Uses of each normal amount, by id. */
        public final Map<String, Integer> used = new HashMap<>();
        /** Withdrawals, oldest first (the app's WithdrawRecord). */
        public final List<Map<String, Object>> withdrawals = new ArrayList<>();
        /** Cash unlocked by a finished CPC task and not withdrawn yet. */
        public BigDecimal cpcPending = BigDecimal.ZERO;

        public void bind(int payType, String nickName) {
            Map<String, Object> bind = new LinkedHashMap<>();
            bind.put("openType", payType);
            bind.put("nickName", nickName);
            bind.put("avatar", "");
            binds.put(payType, bind);
        }

        public void record(BigDecimal amount, int payType) {
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("amount", amount.toPlainString());
            record.put("payType", payType);
            record.put("statusText", "审核中");
            record.put("createTime", System.currentTimeMillis());
            withdrawals.add(record);
        }

        private void requireBound(int payType) {
            if (!binds.containsKey(payType)) {
                throw new ApiError(406, "请先绑定提现账号");
            }
        }
    }

    private static final Map<User, CashState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private CashEndpoints() {
    }

    public static CashState of(User user) {
        return STATES.computeIfAbsent(user, u -> new CashState());
    }

    static void register(SmServer server) {
        ServerState state = server.state();
        server.get("sm-task/cash/withdrawalInfo", request -> {
            User user = request.user();
            JsonArray amounts = amounts(state).deepCopy();
            for (JsonElement amount : amounts) {
                JsonObject item = amount.getAsJsonObject();
                item.addProperty("finishNum", of(user).used.getOrDefault(item.get("id").getAsString(), 0));
            }
            JsonObject data = new JsonObject();
            data.add("cashWithdrawConfig", HomeEndpoints.of(server, user).cashWithdraw);
            data.add("normalList", amounts);
            return data;
        });
        server.post("sm-task/cash/withdraw", request -> {
            User user = request.user();
            CashState cash = of(user);
            String id = request.requireParam("amountId");
            JsonObject amount = null;
            for (JsonElement item : amounts(state)) {
                if (item.getAsJsonObject().get("id").getAsString().equals(id)) {
                    amount = item.getAsJsonObject();
                }
            }
            if (amount == null) {
                throw new ApiError(400, "no amount " + id, 400);
            }
            int payType = Integer.parseInt(request.requireParam("payType"));
            cash.requireBound(payType);
            int total = amount.get("totalNum").getAsInt();
            if (total > 0 && cash.used.getOrDefault(id, 0) >= total) {
                throw new ApiError(403, "该金额提现次数已用完");
            }
            BigDecimal yuan = amount.get("amount").getAsBigDecimal();
            long coins = yuan.divide(new BigDecimal(state.configValue("coinExChangeRate")), 0, RoundingMode.UP).longValueExact();
            Wallet wallet = Wallet.of(user);
            if (wallet.coins() < coins) {
                throw new ApiError(405, "金币不足");
            }
            wallet.spendCoins(coins, "提现" + yuan.toPlainString() + "元");
            cash.used.merge(id, 1, Integer::sum);
            cash.record(yuan, payType);
            return null;
        });
        server.get("sm-task/cash/aliAuthInfo", request ->
                Map.of("data", "auth_type=AUTHACCOUNT&target_id=" + request.user().memberId + "-" + System.nanoTime()));
        server.post("sm-task/cash/bindAccount", request -> {
            request.requireParam("authCode");
            of(request.user()).bind(Integer.parseInt(request.requireParam("payType")), "");
            return null;
        });
        server.post("sm-task/cash/cpcTaskFinish", request -> {
            User user = request.user();
            JsonObject offer = offer(server, user, request.requireParam("adCode"));
            if (offer.get("cashWithdrawStatus").getAsInt() != 1) {
                throw new ApiError(409, "任务已完成");
            }
            CashState cash = of(user);
            cash.cpcPending = cash.cpcPending.add(offer.get("cashBalance").getAsBigDecimal());
            offer.addProperty("cashWithdrawStatus", 2);
            offer.addProperty("amount", cash.cpcPending.toPlainString());
            return null;
        });
        server.post("sm-task/cash/cpcWithdraw", request -> {
            User user = request.user();
            JsonObject offer = offer(server, user, request.requireParam("adCode"));
            CashState cash = of(user);
            if (offer.get("cashWithdrawStatus").getAsInt() != 2 || cash.cpcPending.signum() == 0) {
                throw new ApiError(409, "暂无可提现金额");
            }
            int payType = Integer.parseInt(request.requireParam("payType"));
            cash.requireBound(payType);
            cash.record(cash.cpcPending, payType);
            cash.cpcPending = BigDecimal.ZERO;
            int finished = offer.get("finishNum").getAsInt() + 1;
            offer.addProperty("finishNum", finished);
            offer.addProperty("cashWithdrawStatus", finished >= offer.get("totalNum").getAsInt() ? 3 : 1);
            offer.addProperty("amount", "");
            return null;
        });
        server.get("sm-task/cash/cpcAmount", request -> {
            offer(server, request.user(), request.requireParam("adCode"));
            return of(request.user()).cpcPending;
        });
        server.get("sm-task/cash/records", request -> {
            List<Map<String, Object>> records = new ArrayList<>(of(request.user()).withdrawals);
            Collections.reverse(records);
            return records;
        });
        server.get("sm-task/cash/coinRecords", request -> {
            List<Wallet.CoinChange> changes = new ArrayList<>(Wallet.of(request.user()).changes());
            Collections.reverse(changes);
            return changes;
        });
    }

    private static JsonArray amounts(ServerState state) {
        return state.data("cash").getAsJsonObject().getAsJsonArray("amounts");
    }

    /** The user's CPC offer, which must be the one of this ad slot. */
    private static JsonObject offer(SmServer server, User user, String adCode) {
        JsonObject offer = HomeEndpoints.of(server, user).cashWithdraw;
        if (!offer.get("adCode").getAsString().equals(adCode)) {
            throw new ApiError(400, "no offer " + adCode, 400);
        }
        return offer;
    }
}
