package cn.rentevel.pinjin.position;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import cn.rentevel.pinjin.base.BaseApp;

/** Test setup through the stand-in's trading API with the app's saved token (not a tested path). */
public final class Api {
    public static JSONObject get(String path) throws Exception {
        String token = BaseApp.getInstance().getConfigKit1().getString("access_token", "");
        URL url = new URL("http://api.example" + path + (path.contains("?") ? "&" : "?") + "access_token=" + token);
        try (InputStream in = url.openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }

    /** Opens a position (tier id 1-9, 1 buy up / 2 buy down) and returns it. */
    public static JSONObject open(int tier, int type, int lots) throws Exception {
        return get("/api/order/create/" + tier + "/" + type + "/" + lots + "?targetProfit=0&stopLoss=0&useTicket=0")
                .getJSONObject("data");
    }

    public static void close(String id) throws Exception {
        get("/api/order/liquidate/" + id);
    }

    public static JSONArray openList() throws Exception {
        return get("/api/order/getNotLiquidateOrder/list").getJSONObject("data").getJSONArray("list");
    }
}
