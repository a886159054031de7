// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The earn-coins side of sm-task: each user's sign-in streak, timed reward and task progress
 * (kept here by token), and the tab's data computed from them with the rules and values of the
 * data file's "money" key. Coins are the user's {@link Wallet}; the daily tasks that the home tab
 * also lists (HomeEndpoints' dailyTasks, e.g. D_DEVICE_CLEAN) take their id, prize and status from
 * there, so both tabs show one state. {@link EarnEndpoints} changes this state.
 */
public final class MoneyEndpoints {

    private static final Map<SmServer, MoneyEndpoints> BY_SERVER = new WeakHashMap<>();

    final Config config;
    private final ServerState state;
    private final Map<String, Account> accounts = new HashMap<>();

    private MoneyEndpoints(Config config, ServerState state) {
        this.config = config;
        this.state = state;
    }

    static void register(SmServer server) {
        MoneyEndpoints money = new MoneyEndpoints(SmServer.GSON.fromJson(server.state().data("money"), Config.class),
                server.state());
        synchronized (BY_SERVER) {
            BY_SERVER.put(server, money);
        }
        server.get("sm-task/makeMoney/info", request -> money.info(server, request.user()));
    }

    /** The earn-coins state of this server. */
    public static MoneyEndpoints of(SmServer server) {
        synchronized (BY_SERVER) {
            return BY_SERVER.get(server);
        }
    }

    /** The account of this token (made empty on first use). */
    public synchronized Account account(String token) {
        return accounts.computeIfAbsent(token, t -> new Account());
    }

    private synchronized Map<String, Object> info(SmServer server, User user) {
        Account account = account(user.token);
        LocalDate today = LocalDate.now();
        long now = System.currentTimeMillis();
        Wallet wallet = Wallet.of(user);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("balance", wallet.coins());
        info.put("availableCoinsCash", wallet.coinsCash(rate()));
        info.put("withdrawAmount", config.withdrawAmount);
        info.put("timeRewardResp", Map.of("coinAmount", config.timeReward.coin,
                "countDown", secondsLeft(account.timeRewardClaimedAt, config.timeReward.intervalSeconds, now)));
        info.put("signUpResp", signUp(account, today));
        List<Map<String, Object>> videos = new ArrayList<>();
        for (VideoTask task : config.videoTasks.list) {
            Progress progress = account.progress("video:" + task.id, today, true);
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("id", task.id);
            video.put("coin", task.coin);
            video.put("timesLimit", task.timesLimit);
            video.put("finishTimes", progress.count);
            video.put("countDownEndTime", progress.count >= task.timesLimit ? 0
                    : secondsLeft(progress.lastAt, config.videoTasks.coolDownSeconds, now));
            videos.add(video);
        }
        info.put("makeMoneyVideoList", videos);
        info.put("newTaskResp", Map.of("taskList", tasks(server, user, false)));
        info.put("dailyTaskResp", Map.of("taskList", tasks(server, user, true)));
        return info;
    }

    /** The config's coinExChangeRate: yuan per coin. */
    private BigDecimal rate() {
        return new BigDecimal(state.configValue("coinExChangeRate"));
    }

    /** Whole seconds until interval seconds have passed since the moment at (0: never, so none). */
    static long secondsLeft(long at, long intervalSeconds, long now) {
        if (at == 0) {
            return 0;
        }
        long left = at + intervalSeconds * 1000 - now;
        return left <= 0 ? 0 : (left + 999) / 1000;
    }

    /**
     * The sign-in cycle: days signed in a row (a missed day starts over, as does a new day after
     * a full cycle), today's place in it, and the next cash prize ahead.
     */
    private Map<String, Object> signUp(Account account, LocalDate today) {
        List<SignDay> days = config.signUp.days;
        boolean signedToday = today.equals(account.lastSignDay);
        int finished = signedToday ? account.signStreak : carriedStreak(account, today);
        int todayNumber = signedToday ? finished : finished + 1;
        List<Map<String, Object>> signUps = new ArrayList<>();
        int totalCoin = 0;
        int cashDay = 0;
        double cash = 0;
        for (int i = 0; i < days.size(); i++) {
            SignDay day = days.get(i);
            int number = i + 1;
            totalCoin += day.coin + day.extCoin;
            if (day.cash > 0 && (cashDay == 0 || cashDay < todayNumber)) {
                cashDay = number;
                cash = day.cash;
            }
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", number);
            entry.put("today", number == todayNumber);
            entry.put("hasSignUp", number <= finished);
            entry.put("days", number);
            entry.put("coin", day.coin);
            entry.put("extCoin", day.extCoin);
            entry.put("cash", day.cash);
            signUps.add(entry);
        }
        Map<String, Object> signUp = new LinkedHashMap<>();
        signUp.put("totalCoin", totalCoin);
        signUp.put("finishNum", finished);
        signUp.put("maxNum", days.size());
        signUp.put("cash4Title", cash);
        signUp.put("days4Title", cashDay);
        signUp.put("doubleStatus", signedToday && account.signDoubled ? 1 : 0);
        signUp.put("doubleCoin", days.get(Math.min(todayNumber, days.size()) - 1).coin);
        signUp.put("signUpTask", Map.of("id", config.signUp.taskId));
        signUp.put("signUps", signUps);
        return signUp;
    }

    /** Days signed in a row that today's sign-in continues (0: a new cycle starts). */
    int carriedStreak(Account account, LocalDate today) {
        return today.minusDays(1).equals(account.lastSignDay) && account.signStreak < config.signUp.days.size()
                ? account.signStreak : 0;
    }

    /**
     * Tasks with their progress: status 1 to do, 2 done and its prize not yet claimed, 3 claimed
     * (a task that pays on each completion is 3 once done maxNum times). A waiting time after
     * each completion shows as countDown while the task is still to do.
     */
    synchronized List<Map<String, Object>> tasks(SmServer server, User user, boolean daily) {
        Account account = account(user.token);
        LocalDate today = LocalDate.now();
        long now = System.currentTimeMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Task task : daily ? config.dailyTasks : config.noviceTasks) {
            Progress progress = account.progress("task:" + task.code, today, daily);
            JsonObject home = daily ? HomeEndpoints.of(server, user).task(task.code) : null;
            int finished = finishNum(task, progress, account, user, today);
            int status;
            if (home != null) {
                status = home.get("status").getAsInt();
                finished = status >= 2 ? task.maxNum : 0;
            } else if (progress.claimed || (task.rewardEach && finished >= task.maxNum)) {
                status = 3;
            } else {
                status = finished >= task.maxNum ? 2 : 1;
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", home != null ? home.get("id").getAsInt() : task.id);
            bean.put("code", task.code);
            bean.put("title", task.title);
            bean.put("subTitle", task.subTitle);
            bean.put("buttonName", task.buttonName);
            bean.put("icon", task.icon);
            bean.put("label", home != null ? home.get("label").getAsString() : task.label);
            bean.put("prize", home != null ? home.get("prize").getAsInt() : task.prize);
            bean.put("finishNum", finished);
            bean.put("maxNum", task.maxNum);
            bean.put("status", status);
            bean.put("countDown", status == 1 ? secondsLeft(progress.lastAt, task.coolDownSeconds, now) : 0);
            bean.put("url", task.url);
            bean.put("fullScreenStatus", task.fullScreenStatus);
            bean.put("backButtonStatus", task.backButtonStatus);
            list.add(bean);
        }
        return list;
    }

    /** Done counts that the user's state already tells: a bound phone, today's sign-in. */
    private static int finishNum(Task task, Progress progress, Account account, User user, LocalDate today) {
        switch (task.code) {
            case "MOBILE_USER":
                return user.mobile == null || user.mobile.isEmpty() ? 0 : 1;
            case "N20_SIGN_UP":
                return today.equals(account.lastSignDay) ? 1 : 0;
            default:
                return progress.count;
        }
    }

    /** One user's earn-coins state. */
    public static final class Account {

        /** The last day signed in (null: never) and how many days in a row up to it. */
        public LocalDate lastSignDay;
        public int signStreak;
        /** Whether the last sign-in's double reward was claimed. */
        public boolean signDoubled;
        /** When the timed reward was last claimed (ms; 0: never), and whether its multiple was paid. */
        public long timeRewardClaimedAt;
        public boolean timeRewardMultiplied;
        private final Map<String, Progress> progress = new HashMap<>();

        /** Today's progress of video task id. */
        public Progress video(int id) {
            return progress("video:" + id, LocalDate.now(), true);
        }

        /** The progress of the task of this code: today's for a daily task, all-time otherwise. */
        public Progress task(String code, boolean daily) {
            return progress("task:" + code, LocalDate.now(), daily);
        }

        Progress progress(String key, LocalDate today, boolean daily) {
            Progress p = progress.computeIfAbsent(key, k -> new Progress());
            if (daily && !today.equals(p.day)) {
                p.day = today;
                p.count = 0;
                p.lastAt = 0;
                p.claimed = false;
            }
            return p;
        }
    }

    /** How often a task was done (in its period), when last (ms), and whether its prize was claimed. */
    public static final class Progress {

        LocalDate day;
        public int count;
        public long lastAt;
        public boolean claimed;
    }

    static final class Config {
        String withdrawAmount;
        TimeReward timeReward;
        SignUp signUp;
        VideoTasks videoTasks;
        List<Task> noviceTasks;
        List<Task> dailyTasks;
    }

    static final class TimeReward {
        int coin;
        long intervalSeconds;
    }

    static final class SignUp {
        int taskId;
        List<SignDay> days;
    }

    static final class SignDay {
        int coin;
        int extCoin;
        double cash;
    }

    static final class VideoTasks {
        long coolDownSeconds;
        List<VideoTask> list;
    }

    static final class VideoTask {
        int id;
        int coin;
        int timesLimit;
    }

    static final class Task {
        int id;
        String code;
        String title;
        String subTitle;
        String buttonName;
        String icon;
        String label;
        String url;
        int prize;
        int maxNum;
        boolean rewardEach;
        long coolDownSeconds;
        int fullScreenStatus;
        int backButtonStatus;
    }
}
