// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The H5 pages of the app's task center (Urls.getH5Environment() + "cleantools/<page>/index.html"),
 * served beside the backend: each shows its title and the user's coins, which it asks for through
 * the app's JS bridge (androidSpeed.requestApi), again whenever the app calls refreshCallBack().
 */
final class WebEndpoints {

    private static final Map<String, String> PAGES = Map.of("coin-rank", "金币排行", "scratch-card", "划划奖");

    private static final String PAGE = """
            <!DOCTYPE html>
            <html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width"><title>%1$s</title></head>
            <body><h3>%1$s</h3><p id="coin"></p><button onclick="androidSpeed.closeWindow()">返回</button>
            <script>
            function onInfo(r) { document.getElementById('coin').textContent = '我的金币：' + r.data.balance; }
            function refreshCallBack() {
              androidSpeed.requestApi(JSON.stringify({url: 'sm-task/makeMoney/info', method: 'get', callback: 'onInfo'}));
            }
            refreshCallBack();
            </script></body></html>
            """;

    private WebEndpoints() {
    }

    static void register(SmServer server) {
        server.raw("cleantools/", exchange -> {
            try (exchange; OutputStream out = exchange.getResponseBody()) {
                String[] parts = exchange.getRequestURI().getPath().split("/");
                String title = parts.length == 4 && parts[3].equals("index.html") ? PAGES.get(parts[2]) : null;
                byte[] bytes = (title == null ? "no page" : String.format(PAGE, title)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(title == null ? 404 : 200, bytes.length);
                out.write(bytes);
            }
        });
    }
}
