package cn.rentevel.pinjin.position;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import cn.rentevel.pinjin.R;
import cn.rentevel.pinjin.base.BaseApp;
import stubserver.Trading;

/** Test setup through the stand-in's trading API with the app's saved token (not a tested path). */
public final class Api {
    public static JSONObject get(String path) throws Exception {
        String token = BaseApp.getInstance().getConfigKit().getString("access_token", "");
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

    /** Closes it and returns it as closed. */
    public static JSONObject close(String id) throws Exception {
        return get("/api/order/liquidate/" + id).getJSONObject("data");
    }

    public static JSONArray openList() throws Exception {
        return get("/api/order/getNotLiquidateOrder/list").getJSONObject("data").getJSONArray("list");
    }

    /** A tap on the deal tab's segment control: 0 quotes, 1 positions, 2 funds. */
    public static void segment(Activity activity, int index) {
        View v = activity.findViewById(R.id.segment_control);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() * (index + 0.5f) / 3, 5, 0));
    }

    /** Adds 200-yuan tickets in a state to account 1's book (more than its trading API can make). */
    @SuppressWarnings("unchecked")
    public static void addTickets(Trading trading, int state, int count) throws Exception {
        Constructor<?> make = Class.forName("stubserver.Trading$Ticket").getDeclaredConstructor();
        make.setAccessible(true);
        synchronized (trading) {
            Object book = ((Map<String, Object>) field(trading, "books").get(trading)).get("1");
            List<Object> tickets = (List<Object>) field(book, "tickets").get(book);
            for (int i = 0; i < count; i++) {
                Object t = make.newInstance();
                field(t, "sum").set(t, 200);
                field(t, "state").set(t, state);
                field(t, "endDate").set(t, "2999-12-31");
                tickets.add(t);
            }
        }
    }

    private static Field field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
