// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** What an endpoint sees of a request: path, parameters (query, then form body), body, user. */
public final class ApiRequest {

    private final HttpExchange exchange;
    private final ServerState state;
    private final String body;
    private final Map<String, String> params = new HashMap<>();

    ApiRequest(HttpExchange exchange, ServerState state) {
        this.exchange = exchange;
        this.state = state;
        try {
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body);
        }
    }

    private void parse(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.putIfAbsent(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** Path relative to the base URL, e.g. "sm-main/config/getComplexList". */
    public String path() {
        return exchange.getRequestURI().getPath().substring(1);
    }

    /** A query or form parameter, or null. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter that must be present; answers code 400 (HTTP 400) when it is not. */
    public String requireParam(String name) {
        String value = params.get(name);
        if (value == null) {
            throw new ApiError(400, "missing parameter " + name, 400);
        }
        return value;
    }

    public String body() {
        return body;
    }

    /** The request header "token", or null. */
    public String token() {
        return exchange.getRequestHeaders().getFirst("token");
    }

    /** The user of the request's token; answers code 401 (HTTP 401) when there is none. */
    public User user() {
        User user = state.user(token());
        if (user == null) {
            throw new ApiError(401, "token invalid, please log in again", 401);
        }
        return user;
    }
}
