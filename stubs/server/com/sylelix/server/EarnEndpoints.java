// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The earn-coins actions of sm-task, on the state of {@link MoneyEndpoints} (sign-in, timed
 * reward, task progress), of {@link HomeEndpoints} (red balls left, the daily tasks the home tab
 * lists) and the user's {@link Wallet}, with the values of the data file's "earn" key. Every
 * payment but the sign-in itself is refused with code 30004 once the coins earned today have
 * reached dailyCoinLimit; other refusals answer code 30001 and the reason.
 */
final class EarnEndpoints {

    static final int DAILY_LIMIT = 30004;
    static final int REFUSED = 30001;

    private final SmServer server;
    private final MoneyEndpoints money;
    private final Config config;

    private EarnEndpoints(SmServer server) {
        this.server = server;
        money = MoneyEndpoints.of(server);
        config = SmServer.GSON.fromJson(server.state().data("earn"), Config.class);
    }

    static void register(SmServer server) {
        EarnEndpoints earn = new EarnEndpoints(server);
        server.post("sm-task/signUp/reward", r -> earn.signUp(r.user()));
        server.post("sm-task/signUp/reward/double", r -> earn.signUpDouble(r.user()));
        server.get("sm-task/time/reward", r -> earn.timeReward(r.user()));
        server.get("sm-task/time/reward/multiple", r -> earn.timeRewardMultiple(r.user()));
        server.post("sm-task/makeMoney/receiveCoin", r -> earn.receiveCoin(r.user(),
                Integer.parseInt(r.requireParam("type")), Integer.parseInt(r.requireParam("id"))));
        server.post("sm-task/daily/autoReceive", r -> earn.autoReceive(r.user(), r.requireParam("taskCodeEnum")));
        server.post("sm-task/daily/finishOnce", r -> earn.finishOnce(r.user(), r.requireParam("taskCodeEnum")));
        server.get("sm-task/task/recommendedTasks", r -> earn.recommended(r.user()));
        server.post("sm-task/redEnvelope/open", r -> earn.openRedEnvelope(r.user()));
    }

    private static ApiError refused(String why) {
        return new ApiError(REFUSED, why);
    }

    /** Adds coins to the wallet, unless today's coins have reached the daily limit. */
    private void pay(User user, int coin) {
        Wallet wallet = Wallet.of(user);
        if (wallet.coinsToday() >= config.dailyCoinLimit) {
            throw new ApiError(DAILY_LIMIT, "今日金币已达上限");
        }
        wallet.addCoins(coin);
    }

    /** The app's CoinInfoData of a payment. */
    private Map<String, Object> paid(User user, int coin) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("coin", coin);
        info.put("balance", Wallet.of(user).coins());
        info.put("withdrawAmount", money.config.withdrawAmount);
        return info;
    }

    /** Signs today in: the day of the streak pays its coins (and cash); a missed day starts over. */
    private Object signUp(User user) {
        MoneyEndpoints.Account account = money.account(user.token);
        LocalDate today = LocalDate.now();
        if (today.equals(account.lastSignDay)) {
            throw refused("今日已签到");
        }
        int streak = money.carriedStreak(account, today) + 1;
        MoneyEndpoints.SignDay day = money.config.signUp.days.get(streak - 1);
        account.lastSignDay = today;
        account.signStreak = streak;
        account.signDoubled = false;
        Wallet wallet = Wallet.of(user);
        wallet.addCoins(day.coin + day.extCoin);
        if (day.cash > 0) {
            wallet.addCash(BigDecimal.valueOf(day.cash));
        }
        return Map.of("coin", day.coin + day.extCoin);
    }

    /** Today's sign-in day coins once more, once. */
    private Object signUpDouble(User user) {
        MoneyEndpoints.Account account = money.account(user.token);
        if (!LocalDate.now().equals(account.lastSignDay) || account.signDoubled) {
            throw refused("没有可翻倍的签到奖励");
        }
        int coin = money.config.signUp.days.get(account.signStreak - 1).coin;
        pay(user, coin);
        account.signDoubled = true;
        return paid(user, coin);
    }

    /** The timed reward, when its countdown has run out; the countdown starts again. */
    private Object timeReward(User user) {
        MoneyEndpoints.Account account = money.account(user.token);
        MoneyEndpoints.TimeReward reward = money.config.timeReward;
        long now = System.currentTimeMillis();
        if (MoneyEndpoints.secondsLeft(account.timeRewardClaimedAt, reward.intervalSeconds, now) > 0) {
            throw refused("时间未到");
        }
        pay(user, reward.coin);
        account.timeRewardClaimedAt = now;
        account.timeRewardMultiplied = false;
        return Map.of("coin", reward.coin, "multiple", config.timeRewardMultiple);
    }

    /** The last timed reward multiple times more, once. */
    private Object timeRewardMultiple(User user) {
        MoneyEndpoints.Account account = money.account(user.token);
        if (account.timeRewardClaimedAt == 0 || account.timeRewardMultiplied) {
            throw refused("没有可翻倍的时段奖励");
        }
        int coin = money.config.timeReward.coin * config.timeRewardMultiple;
        pay(user, coin);
        account.timeRewardMultiplied = true;
        return paid(user, coin);
    }

    /**
     * The reward of a finished task by type: 3 a video of the grid (id), 4 a novice, 5 a daily and
     * 8 a recommended task (id) when claimable, 6 one watch of the daily video task, 7 an ad click.
     */
    private Object receiveCoin(User user, int type, int id) {
        switch (type) {
            case 3:
                return video(user, id);
            case 4:
            case 5:
            case 8:
                List<Map<String, Object>> tasks = type == 8 ? recommended(user) : money.tasks(server, user, type == 5);
                return claim(user, tasks.stream().filter(t -> (int) t.get("id") == id).findFirst()
                        .orElseThrow(() -> refused("任务不存在")));
            case 6:
                return watchVideo(user);
            case 7:
                pay(user, config.adClickCoin);
                return paid(user, config.adClickCoin);
            default:
                throw refused("未知任务类型");
        }
    }

    private Object video(User user, int id) {
        MoneyEndpoints.VideoTasks videos = money.config.videoTasks;
        MoneyEndpoints.VideoTask task = videos.list.stream().filter(v -> v.id == id).findFirst()
                .orElseThrow(() -> refused("任务不存在"));
        MoneyEndpoints.Progress progress = money.account(user.token).video(id);
        long now = System.currentTimeMillis();
        if (progress.count >= task.timesLimit) {
            throw refused("今日次数已用完");
        }
        if (MoneyEndpoints.secondsLeft(progress.lastAt, videos.coolDownSeconds, now) > 0) {
            throw refused("时间未到");
        }
        pay(user, task.coin);
        progress.count++;
        progress.lastAt = now;
        return paid(user, task.coin);
    }

    private Object watchVideo(User user) {
        MoneyEndpoints.Task task = task("G8_WATCH_VIDEO");
        MoneyEndpoints.Progress progress = money.account(user.token).task(task.code, true);
        long now = System.currentTimeMillis();
        if (progress.count >= task.maxNum) {
            throw refused("今日次数已用完");
        }
        if (MoneyEndpoints.secondsLeft(progress.lastAt, task.coolDownSeconds, now) > 0) {
            throw refused("时间未到");
        }
        pay(user, task.prize);
        progress.count++;
        progress.lastAt = now;
        return paid(user, task.prize);
    }

    /** Pays a claimable task (status 2) and marks it claimed. */
    private Object claim(User user, Map<String, Object> bean) {
        String code = (String) bean.get("code");
        int status = (int) bean.get("status");
        // The overlay permission is on the phone: the app shows the task claimable once it is
        // granted, and its claim is the report.
        if ("SUSPENDED_WINDOW".equals(code) && status == 1) {
            status = 2;
        }
        if (status != 2) {
            throw refused(status == 3 ? "奖励已领取" : "任务未完成");
        }
        int prize = (int) bean.get("prize");
        pay(user, prize);
        setClaimed(user, code);
        return paid(user, prize);
    }

    /** A feature of the phone was used: its daily task is done and paid at once (coin 0 if it was). */
    private Object autoReceive(User user, String code) {
        Map<String, Object> bean = find(money.tasks(server, user, true), code);
        if (bean == null || (int) bean.get("status") == 3) {
            return paid(user, 0);
        }
        int prize = (int) bean.get("prize");
        pay(user, prize);
        setClaimed(user, code);
        return paid(user, prize);
    }

    /** A daily task was done once: it counts one more (to its maximum). */
    private Object finishOnce(User user, String code) {
        if (find(money.tasks(server, user, true), code) == null) {
            throw refused("任务不存在");
        }
        JsonObject home = HomeEndpoints.of(server, user).task(code);
        MoneyEndpoints.Progress progress = money.account(user.token).task(code, true);
        if (home != null) {
            home.addProperty("status", Math.max(2, home.get("status").getAsInt()));
        } else if (progress.count < task(code).maxNum) {
            progress.count++;
            progress.lastAt = System.currentTimeMillis();
        }
        return null;
    }

    /** Marks the task of this code done and claimed: in the home state for the tasks it lists. */
    private void setClaimed(User user, String code) {
        boolean daily = money.config.dailyTasks.stream().anyMatch(t -> t.code.equals(code));
        JsonObject home = daily ? HomeEndpoints.of(server, user).task(code) : null;
        if (home != null) {
            home.addProperty("status", 3);
            return;
        }
        MoneyEndpoints.Progress progress = money.account(user.token).task(code, daily);
        progress.count = Math.max(progress.count, task(code).maxNum);
        progress.claimed = true;
    }

    /** The configured recommended tasks, each as the 赚钱 tab shows it. */
    private List<Map<String, Object>> recommended(User user) {
        List<Map<String, Object>> all = new ArrayList<>(money.tasks(server, user, false));
        all.addAll(money.tasks(server, user, true));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String code : config.recommendedTasks) {
            Map<String, Object> bean = find(all, code);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    private Object openRedEnvelope(User user) {
        HomeEndpoints.HomeState home = HomeEndpoints.of(server, user);
        if (home.redEnvelopes <= 0) {
            throw refused("红包已领完");
        }
        pay(user, config.redEnvelopeCoin);
        home.redEnvelopes--;
        return paid(user, config.redEnvelopeCoin);
    }

    private static Map<String, Object> find(List<Map<String, Object>> tasks, String code) {
        return tasks.stream().filter(t -> code.equals(t.get("code"))).findFirst().orElse(null);
    }

    /** The configured novice or daily task of this code. */
    private MoneyEndpoints.Task task(String code) {
        List<MoneyEndpoints.Task> all = new ArrayList<>(money.config.noviceTasks);
        all.addAll(money.config.dailyTasks);
        return all.stream().filter(t -> t.code.equals(code)).findFirst().orElseThrow(() -> refused("任务不存在"));
    }

    private static final class Config {
        int dailyCoinLimit;
        int timeRewardMultiple;
        int redEnvelopeCoin;
        int adClickCoin;
        List<String> recommendedTasks;
    }
}
