// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The web pages the app opens in its web view: /page/NAME is stubserver/page/NAME on the class
 * path (small HTML pages whose script calls the app's bridge). No action ids.
 */
public class WebActions extends Area {

    @Override
    public int[] actionIds() {
        return new int[0];
    }

    @Override
    public Reply answer(Call call) throws ApiError {
        throw new ApiError(ApiError.UNKNOWN_ACTION, "未知的请求：" + call.actionId);
    }

    @Override
    public void addContexts(StubServer server) {
        server.addContext("/page/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/page/".length());
                InputStream in = name.contains("..") ? null
                        : WebActions.class.getResourceAsStream("/stubserver/page/" + name);
                if (in == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                ByteArrayOutputStream page = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    page.write(buffer, 0, n);
                }
                in.close();
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.size());
                OutputStream out = exchange.getResponseBody();
                page.writeTo(out);
                out.close();
            }
        });
    }
}
