/*
 * Runs VolleyTask through BaseApi calls against the test host's server and checks what a listener
 * receives: success results arrive as JSON strings, failures as VolleyTaskError state and desc
 * pairs. answer() clears the shared list, starts one call, waits for the first delivery, then runs
 * the host on so that a second delivery would be caught. The second test points the HTTP proxy
 * port at a local HttpServer that returns whatever body is set, and restores the host server's
 * port in finally so later tests reach it again.
 */
package cn.rentevel.pinjin.misc;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.rentevel.pinjin.HostedTest;
import cn.rentevel.pinjin.host.Host;
import cn.rentevel.pinjin.net.BaseApi;
import cn.rentevel.pinjin.net.IRequestCallBack;
import cn.rentevel.pinjin.net.RequestType;
import cn.rentevel.pinjin.net.VolleyTask;
import cn.rentevel.pinjin.net.VolleyTaskError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How VolleyTask reads each kind of answer, through BaseApi's calls. */
public class VolleyTaskTest extends HostedTest {
    private final List<Object> answers = new ArrayList<>();
    /**
     * Successes and failures go into the same list, so answer() can tell which one came and
     * whether more than one did.
     */
    private final IRequestCallBack listener = new IRequestCallBack() {
        public void success(Object result, String url) {
            answers.add(result);
        }

        public void fail(VolleyTaskError error, String url) {
            answers.add(error);
        }
    };

    /** The one answer the listener gets for the call. */
    private Object answer(Runnable call) {
        answers.clear();
        call.run();
        await(() -> !answers.isEmpty());
        // Extra host time after the first answer lets a duplicate callback show up before the
        // count is checked.
        host.run(300);
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    private String fail(Runnable call) {
        VolleyTaskError e = (VolleyTaskError) answer(call);
        // A missing state prints as "null", which several expectations below rely on.
        return e.getState() + "/" + e.getDesc();
    }

    @Test
    public void stateDescDataTokenAndBadUrls() throws Exception {
        String login = (String) answer(() -> BaseApi.login(Host.app(), "13800000000", "123456", listener));
        String token = new JSONObject(login).getString("access_token");
        assertEquals("测试用户", new JSONObject(login).getString("nickname"));
        // A wrong password fails with the server's own state and desc.
        assertEquals("500/invalid_grant", fail(() -> BaseApi.login(Host.app(), "13800000000", "1", listener)));

        JSONObject user = new JSONObject((String) answer(() -> BaseApi.currentUser(Host.app(), token, listener)));
        assertEquals("测试用户", user.getString("nickname"));
        // The result carries no state key.
        assertTrue(!user.has("state"));
        assertEquals("500/not_login", fail(() -> BaseApi.currentUser(Host.app(), "bad", listener)));

        // An unknown path fails differently by method: GET and POST each report their own desc,
        // both with a null state.
        assertEquals("null/数据返回有误", fail(() -> new VolleyTask(RequestType.XMGHOST + "/api/none", Host.app()).initGET(null, true, listener)));
        assertEquals("null/请求失败", fail(() -> new VolleyTask(RequestType.XMGHOST + "/api/none", Host.app()).initPOST(null, true, listener)));

        answers.clear();
        // A URL without a scheme is refused during initPOST itself; the list is read without
        // waiting.
        new VolleyTask("api.example/api/oauth/token", Host.app()).initPOST(new HashMap<String, String>(), true, listener);
        assertEquals("错误的请求路经", ((VolleyTaskError) answers.get(0)).getDesc());
        answers.clear();
        // The same kind of URL sent by GET delivers nothing at all, even after 1000 ms of host
        // time.
        new VolleyTask("api.example/api/vpanuser/currentUser", Host.app()).initGET(new HashMap<String, String>(), true, listener);
        host.run(1000);
        assertTrue(answers.isEmpty());
    }

    @Test
    public void priceAndContentServers() throws Exception {
        JSONObject k = new JSONObject((String) answer(() -> BaseApi.kliner(Host.app(), "XAG1", "3", listener)));
        // The price history comes back with 40 points, in both the data and the time arrays.
        assertEquals(40, k.getJSONArray("data").length());
        assertEquals(40, k.getJSONArray("time").length());
        // the price server's answer counts as success whatever its state
        assertEquals("params_wrong", new JSONObject((String) answer(() -> BaseApi.kliner(Host.app(), "NONE", "3", listener))).getString("desc"));
        // An unknown user id fails with state 500 and the server's desc.
        assertEquals("500/user_not_exist", fail(() -> BaseApi.getRyToken(Host.app(), "999", "x", "", listener)));
        // the notice list read by GET: its raw JSON, once
        assertTrue(((String) answer(() -> new VolleyTask(RequestType.GET_NOTICE_LIST, Host.app()).initGET(true, listener))).contains("\"state\""));

        // answers the stand-in never gives, from a proxy of the test's own
        final String[] body = new String[1];
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // body is a one-element array so the handler reads whatever the test last stored; the
        // length sent is the UTF-8 byte count, not the char count.
        proxy.createContext("/", ex -> {
            byte[] b = body[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        proxy.start();
        // The app's HTTP client goes through the proxy on this port, so every request now gets
        // body[0].
        System.setProperty("http.proxyPort", "" + proxy.getAddress().getPort());
        try {
            // the content server without data: the whole answer is the data
            body[0] = "{\"state\":\"200\",\"Images\":\"a.png\"}";
            assertEquals("a.png", new JSONObject((String) answer(() -> BaseApi.welComeImage(Host.app(), listener))).getString("Images"));
            // "data" and "desc" only inside a value or a nested object count as absent
            body[0] = "{\"state\":\"200\",\"Images\":\"data/desc.png\"}";
            assertEquals("data/desc.png", new JSONObject((String) answer(() -> BaseApi.welComeImage(Host.app(), listener))).getString("Images"));
            body[0] = "{\"state\":\"200\",\"list\":[{\"desc\":\"data\"}]}";
            assertEquals(1, new JSONObject((String) answer(() -> BaseApi.getStudioText(Host.app(), "1", "1", listener))).getJSONArray("list").length());
            body[0] = "{\"ok\":1}";
            // An answer with no state at all fails with one desc.
            assertEquals("null/数据返回错误", fail(() -> BaseApi.getVersion(Host.app(), "1", listener)));
            // A state found only inside a nested object gives a different failure, so state must
            // sit at the top level.
            body[0] = "{\"list\":{\"state\":\"200\"}}";
            assertEquals("null/数据返回异常", fail(() -> BaseApi.getVersion(Host.app(), "1", listener)));
        } finally {
            // The proxy port is reset before the server stops, so later tests are routed to the
            // host server again.
            System.setProperty("http.proxyPort", "" + host.server.port());
            proxy.stop(0);
        }
    }
}
