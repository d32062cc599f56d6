package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

/** The answer format VolleyTask reads: {"state":"200","data":…} or {"state":"500","desc":code}. */
public final class Reply {
    private static final Gson GSON = new Gson();

    private Reply() {
    }

    public static String ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", "200");
        o.add("data", GSON.toJsonTree(data));
        return o.toString();
    }

    public static String err(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("state", "500");
        o.addProperty("desc", desc);
        return o.toString();
    }
}
