// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The home tab's endpoints of sm-task: the home data (cash withdrawal offer and daily tasks) and
 * the red balls left, each from the user's own home state, which starts from the data file's
 * "home" entry.
 */
public final class HomeEndpoints {

    /** One user's home state. */
    public static final class HomeState {
        /** Red balls the user can still open. */
        public int redEnvelopes;
        /** The cash withdrawal offer (the app's WithDrawAmounts). */
        public final JsonObject cashWithdraw;
        /** The daily tasks (the app's TaskBean list), with this user's status. */
        public final JsonArray dailyTasks;
        private LocalDate day = LocalDate.now();

        HomeState(JsonObject home) {
            redEnvelopes = home.get("redEnvelopes").getAsInt();
            cashWithdraw = home.getAsJsonObject("cashWithdraw").deepCopy();
            dailyTasks = home.getAsJsonArray("dailyTasks").deepCopy();
        }

        /** On a new day the daily tasks are to do again (their status as the data file has it). */
        private void rollDay(JsonObject home) {
            if (!LocalDate.now().equals(day)) {
                day = LocalDate.now();
                JsonArray fresh = home.getAsJsonArray("dailyTasks");
                for (int i = 0; i < dailyTasks.size(); i++) {
                    dailyTasks.get(i).getAsJsonObject().add("status", fresh.get(i).getAsJsonObject().get("status"));
                }
            }
        }

        /** The daily task with this code, or null. */
        public JsonObject task(String code) {
            for (int i = 0; i < dailyTasks.size(); i++) {
                JsonObject task = dailyTasks.get(i).getAsJsonObject();
                if (code.equals(task.get("code").getAsString())) {
                    return task;
                }
            }
            return null;
        }
    }

    private static final Map<User, HomeState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private HomeEndpoints() {
    }

    /** The home state of this user of this server. */
    public static HomeState of(SmServer server, User user) {
        JsonObject data = server.state().data("home").getAsJsonObject();
        HomeState home = STATES.computeIfAbsent(user, u -> new HomeState(data));
        home.rollDay(data);
        return home;
    }

    static void register(SmServer server) {
        server.get("sm-task/home/info", request -> {
            HomeState home = of(server, request.user());
            JsonObject daily = new JsonObject();
            daily.add("taskList", home.dailyTasks);
            JsonObject data = new JsonObject();
            data.add("cashWithdrawConfig", home.cashWithdraw);
            data.add("dailyTaskResp", daily);
            return data;
        });
        server.get("sm-task/redEnvelope/remain", request -> of(server, request.user()).redEnvelopes);
    }
}
