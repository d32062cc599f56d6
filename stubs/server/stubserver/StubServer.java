package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, so that it runs with none of them: the trading API
 * (http://api.example), the price server (price.example and quote.example, /price-server/price/)
 * and the content server (RequestType.XMGPUX, /pjsmwp/). Runs and tests point the JVM's
 * http.proxyHost and http.proxyPort at it on 127.0.0.1, so the app keeps its own URLs and each
 * request arrives with its absolute URL, routed here on its path. All state is in memory, seeded
 * from data.json; SMS codes and captchas are written to the log. The trading paths are Trading's.
 * Start on its own with: java -cp CLASSES:gson.jar stubserver.StubServer [port]
 */
public class StubServer implements HttpHandler {
    public final Store store;
    public final Prices prices;
    public final Trading trading;
    private final Content content;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private static class Answer {
        int status = 200;
        String type;
        byte[] body;

        Answer(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private StubServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = new Store();
        prices = new Prices(store.data.getAsJsonArray("products"));
        trading = new Trading(prices);
        content = new Content(store.data, prices);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on the port given, 0 for a free one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on 127.0.0.1:" + s.port());
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getRawAuthority() : ex.getRequestHeaders().getFirst("Host");
            Map<String, String> params = new HashMap<>();
            form(uri.getRawQuery(), params);
            String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
            if (!body.trim().startsWith("{")) {
                form(body, params);
            }
            Answer a;
            synchronized (this) {
                a = route(ex.getRequestMethod(), "http://" + host, uri.getPath(), params, body);
            }
            if (a == null) {
                a = json(Reply.err("not_found"));
                a.status = 404;
            }
            ex.getResponseHeaders().set("Content-Type", a.type);
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
            OutputStream out = ex.getResponseBody();
            out.write(a.body);
            out.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Answer route(String method, String base, String path, Map<String, String> p, String body) {
        if (path.startsWith("/api/")) {
            return api(method, path, p, body);
        }
        if (path.equals("/price-server/price/quote")) {
            return json(prices.quotes());
        }
        if (path.equals("/price-server/price/kliner")) {
            return json(prices.kliner(p.get("product"), p.get("type")));
        }
        if (path.equals("/pjsmwp/htcj/createImg")) {
            byte[] image = Base64.getMimeDecoder().decode(p.get("base64"));
            JsonObject o = new JsonObject();
            o.addProperty("imgUrl", base + "/pjsmwp/avatar/" + store.saveAvatar(image));
            return json(Reply.ok(o));
        }
        if (path.equals("/pjsmwp/ry/getRyToken")) {
            return json(store.ryToken(p.get("userId")));
        }
        if (path.startsWith("/pjsmwp/avatar/")) {
            byte[] image = store.avatar(path.substring(15));
            return image == null ? null : new Answer(image[0] == (byte) 0x89 ? "image/png" : "image/jpeg", image);
        }
        if (path.startsWith("/pjsmwp/img/") && path.endsWith(".png")) {
            return new Answer("image/png", content.image(path.substring(12, path.length() - 4)));
        }
        if (path.startsWith("/pjsmwp/page/")) {
            String page = content.page(path.substring(13));
            return page == null ? null : new Answer("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/pjsmwp/video/")) {
            return new Answer("video/mp4", Content.file(path.substring(14)));
        }
        if (path.startsWith("/pjsmwp/file/")) {
            return new Answer("application/vnd.android.package-archive", Content.file(path.substring(13)));
        }
        String answer = content.answer(path, p, base);
        return answer == null ? null : json(answer);
    }

    private Answer api(String method, String path, Map<String, String> p, String body) {
        Account user = store.accountForToken(p.get("access_token"));
        for (String prefix : new String[]{"/api/order/", "/api/orderlimit/", "/api/trade/", "/api/winnerTicket/",
                "/api/withdraw/", "/api/recharge/"}) {
            if (path.startsWith(prefix)) {
                String answer = trading.handle(method, path, p, body, user);
                if (answer.startsWith("<")) {
                    return new Answer("text/html; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                }
                return json(answer);
            }
        }
        if (path.equals("/api/getVerificationCodeImg")) {
            return new Answer("image/png", Content.captcha(store.newCaptcha(p.get("token"))));
        }
        if (path.equals("/api/oauth/token")) {
            return json(store.login(p.get("username"), p.get("password")));
        }
        String[] s;
        if ((s = after(path, "/api/registered/user/checkUserMobileExisting/", 2)) != null) {
            return json(store.checkUserMobileExisting(s[1], p.get("token"), p.get("resultCode")));
        }
        if ((s = after(path, "/api/registered/user/checkValidCode/", 3)) != null) {
            return json(store.checkValidCode(s[1], s[2]));
        }
        if ((s = after(path, "/api/registered/user/", 0)) != null) {
            return json(s.length < 4 ? Reply.err("invalid_parameters")
                    : store.register(s[0], s[1], s[3], p.get("nickname"), p.get("sex")));
        }
        if ((s = after(path, "/api/sendVerifyCode/", 2)) != null) {
            return json(store.sendVerifyCode(s[0], s[1], p.get("token"), p.get("resultCode")));
        }
        if ((s = after(path, "/api/doReset/", 0)) != null) {
            return json(store.doReset(s));
        }
        if (path.startsWith("/api/vpanuser/")) {
            if (user == null) {
                return json(Reply.err("not_login"));
            }
            switch (path) {
                case "/api/vpanuser/currentUser": {
                    JsonObject o = store.user(user);
                    o.addProperty("yingkuiMoney", Store.money(trading.floatingProfit(user)));
                    return json(Reply.ok(o));
                }
                case "/api/vpanuser/findUserAccountBalance": {
                    JsonObject o = new JsonObject();
                    o.addProperty("totalMoney", Store.money(user.totalMoney));
                    o.addProperty("frozenMoney", Store.money(user.frozenMoney));
                    return json(Reply.ok(o));
                }
                case "/api/vpanuser/updateUserInfo":
                    return json(store.updateUserInfo(user, body));
                default:
                    return null;
            }
        }
        return null;
    }

    /** The path's segments after prefix when there are at least n of them, else null. */
    private static String[] after(String path, String prefix, int n) {
        if (!path.startsWith(prefix)) {
            return null;
        }
        String[] s = path.substring(prefix.length()).split("/");
        return s.length >= n ? s : null;
    }

    private static Answer json(String text) {
        return new Answer("application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Adds the pairs of a query string or form body, URL-decoded. */
    private static void form(String text, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
