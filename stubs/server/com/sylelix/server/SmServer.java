// Replaces the app's backend (sm-main / sm-task), which cannot be had: a small in-process HTTP
// server for tests, on the JDK's com.sun.net.httpserver and Gson.
package com.sylelix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend replacement. Routes are "METHOD path" with the path relative to {@link #baseUrl()}
 * (e.g. "GET sm-main/config/getComplexList"). Each area registers its endpoints from its own
 * class ({@link LoginEndpoints}, {@link ConfigEndpoints}, ...). Requests are handled one at a
 * time on the server's thread, so endpoints need no locking among themselves.
 */
public final class SmServer {

    public static final Path DEFAULT_DATA_FILE = Path.of("stubs/server/server-data.json");

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final ServerState state;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, ApiError> nextFailures = new ConcurrentHashMap<>();
    private final Map<String, Integer> callCounts = new ConcurrentHashMap<>();

    private SmServer(HttpServer http, ServerState state) {
        this.http = http;
        this.state = state;
    }

    /** Starts on a free loopback port with config from {@link #DEFAULT_DATA_FILE}. */
    public static SmServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            SmServer server = new SmServer(http, ServerState.load(DEFAULT_DATA_FILE));
            LoginEndpoints.register(server);
            ConfigEndpoints.register(server);
            HomeEndpoints.register(server);
            AccountEndpoints.register(server);
            MoneyEndpoints.register(server);
            EarnEndpoints.register(server);
            UpgradeEndpoints.register(server);
            LoginAccountEndpoints.register(server);
            WebEndpoints.register(server);
            CashEndpoints.register(server);
            VideoEndpoints.register(server);
            http.createContext("/", server::handle);
            http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public ServerState state() {
        return state;
    }

    /** The user holding this token, or null. */
    public User user(String token) {
        return state.user(token);
    }

    public void get(String path, Endpoint endpoint) {
        routes.put("GET " + normalize(path), endpoint);
    }

    public void post(String path, Endpoint endpoint) {
        routes.put("POST " + normalize(path), endpoint);
    }

    /** Serves {@code path} with a handler of its own: raw bytes, no envelope, no failure injection. */
    public void raw(String path, HttpHandler handler) {
        http.createContext("/" + normalize(path), handler);
    }

    /** The next call to {@code path} answers HTTP {@code httpStatus} with envelope code = status. */
    public void failNext(String path, int httpStatus) {
        nextFailures.put(normalize(path), new ApiError(httpStatus, "injected failure", httpStatus));
    }

    /** The next call to {@code path} answers HTTP 200 with envelope {code, msg}. */
    public void failNextWithCode(String path, int code, String msg) {
        nextFailures.put(normalize(path), new ApiError(code, msg));
    }

    /** How many requests reached {@code path} (any method, failures included). */
    public int callCount(String path) {
        return callCounts.getOrDefault(normalize(path), 0);
    }

    private static String normalize(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            ApiRequest request = new ApiRequest(exchange, state);
            String path = request.path();
            callCounts.merge(path, 1, Integer::sum);
            Object data;
            try {
                ApiError injected = nextFailures.remove(path);
                if (injected != null) {
                    throw injected;
                }
                Endpoint endpoint = routes.get(exchange.getRequestMethod() + " " + path);
                if (endpoint == null) {
                    throw new ApiError(404, "no endpoint " + exchange.getRequestMethod() + " " + path, 404);
                }
                data = endpoint.handle(request);
            } catch (ApiError e) {
                send(exchange, e.httpStatus(), envelope(e.code(), e.getMessage(), null, false));
                return;
            } catch (RuntimeException e) {
                send(exchange, 500, envelope(500, String.valueOf(e), null, false));
                return;
            }
            send(exchange, 200, envelope(200, "success", data, true));
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object data, boolean withData) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        if (withData) {
            map.put("data", data);
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
