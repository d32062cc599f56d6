package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The content server (RequestType.XMGPUX): home, live and version answers from data.json, and the
 * files they name under /pjsmwp/: PNGs drawn here (img/NAME.png shows NAME), pages (page/NAME),
 * the video (video/NAME) and the update file (file/NAME). Relative URLs in data.json are made
 * absolute on the host the request came to.
 */
class Content {
    private static final long MINUTE = 60 * 1000L;
    private static final int PAGE = 20;
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final JsonObject data;
    private final Prices prices;
    private final Map<String, List<JsonObject>> rooms = new HashMap<>();  // 直播间id → 文字直播，旧的在前
    private final Map<String, byte[]> images = new HashMap<>();

    Content(JsonObject data, Prices prices) {
        this.data = data;
        this.prices = prices;
        JsonArray texts = data.getAsJsonArray("roomTexts");
        int count = data.get("roomMessages").getAsInt();
        long now = System.currentTimeMillis();
        int id = 1000;
        for (JsonElement e : data.getAsJsonArray("studios")) {
            List<JsonObject> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                JsonObject m = new JsonObject();
                m.addProperty("id", String.valueOf(++id));
                m.addProperty("content", texts.get(i % texts.size()).getAsString());
                // The live-room messages are made once, at startup, and none are added later. For
                // example, with roomMessages 30, message i = 0 is stamped (30 - 1 - 0) × 7 = 203
                // minutes before startup and the last one at startup. Ids run on from 1001 across
                // the rooms, so the second room starts at 1031.
                m.addProperty("createTime", format("yyyy-MM-dd HH:mm:ss", now - (count - 1 - i) * 7 * MINUTE));
                list.add(m);
            }
            rooms.put(e.getAsJsonObject().get("id").getAsString(), list);
        }
    }

    /** The JSON answer of a content path, or null when there is none. */
    String answer(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/pjsmwp/htcj/welComeImage": {
                JsonObject o = new JsonObject();
                o.addProperty("Images", absolute(base, data.get("welcome").getAsString()));
                return Reply.ok(o);
            }
            case "/pjsmwp/htcj/getTopImgList":
                return Reply.ok(rows("banners", base));
            case "/pjsmwp/htcj/getNoticeList":
                return Reply.ok(rows("notices", base));
            case "/pjsmwp/htcj/getPjdjList":
                return Reply.ok(rows("pinjin", base));
            case "/pjsmwp/htcj/live":
                return Reply.ok(data.get("news"));
            case "/pjsmwp/htcj/calendar":
                return Reply.ok(calendar());
            case "/pjsmwp/htcj/getZdbl":
                return Reply.ok(prices.ratios());
            case "/pjsmwp/htcj/getStudioList":
                return Reply.ok(studios(base));
            case "/pjsmwp/htcj/getStudioText":
                return Reply.ok(studioText(p.get("id"), p.get("studio_id")));
            case "/pjsmwp/sys/getVersion": {
                JsonArray list = new JsonArray();
                list.add(copy(data.getAsJsonObject("version"), base, "versionUrl"));
                JsonObject o = new JsonObject();
                o.add("list", list);
                return Reply.ok(o);
            }
            default:
                return null;
        }
    }

    private JsonArray rows(String name, String base) {
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(name)) {
            a.add(copy(e.getAsJsonObject(), base, "href", "head_img_url"));
        }
        return a;
    }

    /** Four days, the day before yesterday to tomorrow: labels, and each day's list under its label. */
    private JsonObject calendar() {
        JsonObject o = new JsonObject();
        Calendar c = Calendar.getInstance();
        String nowTime = format("HH:mm", c.getTimeInMillis());
        c.add(Calendar.DAY_OF_MONTH, -2);
        for (int i = 0; i < 4; i++) {
            String date = format("dd", c.getTimeInMillis());
            String week = WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
            o.addProperty("date" + i, date);
            o.addProperty("week" + i, week);
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonObject("calendar").getAsJsonArray(week)) {
                JsonObject r = copy(e.getAsJsonObject(), "");
                // 尚未公布的数据没有实际值
                if (i == 3 || (i == 2 && r.get("time").getAsString().compareTo(nowTime) > 0)) {
                    r.addProperty("sjz", "--");
                }
                list.add(r);
            }
            o.add(date, list);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return o;
    }

    /** The rooms, online while the time now lies in liveTime ("HH:mm-HH:mm"). */
    private JsonArray studios(String base) {
        String now = format("HH:mm", System.currentTimeMillis());
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("studios")) {
            JsonObject r = copy(e.getAsJsonObject(), base, "speakerImg", "vServer", "vmp4url");
            String[] t = r.get("liveTime").getAsString().split("-");
            r.addProperty("online", String.valueOf(now.compareTo(t[0]) >= 0 && now.compareTo(t[1]) < 0));
            a.add(r);
        }
        return a;
    }

    /**
     * First page (studioId empty): the room id's newest 20 messages. Next page: the 20 messages of
     * room studioId before message id. Newest first.
     */
    private JsonArray studioText(String id, String studioId) {
        boolean first = studioId == null || studioId.isEmpty();
        List<JsonObject> list = rooms.get(first ? id : studioId);
        int end = 0;
        if (list != null) {
            end = first ? list.size() : 0;
            for (int i = 0; !first && i < list.size(); i++) {
                if (list.get(i).get("id").getAsString().equals(id)) {
                    end = i;
                }
            }
        }
        JsonArray a = new JsonArray();
        for (int i = end - 1; i >= 0 && i >= end - PAGE; i--) {
            a.add(list.get(i));
        }
        return a;
    }

    /** A page of a home row (href "page/NAME"): its title and picture. */
    String page(String name) {
        for (String list : new String[]{"banners", "notices", "pinjin"}) {
            for (JsonElement e : data.getAsJsonArray(list)) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("href").getAsString().equals("page/" + name)) {
                    String title = r.get("title").getAsString();
                    return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                            + title + "</h1><img src=\"../" + r.get("head_img_url").getAsString() + "\"></body></html>";
                }
            }
        }
        return null;
    }

    /** img/NAME.png: a plain picture in a colour of its own with NAME on it. */
    synchronized byte[] image(String name) {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // Each picture is only a flat colour, picked from the name's hash, with the name
            // written on it.
            g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
            g.fillRect(0, 0, 480, 270);
            g.setColor(Color.WHITE);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 48));
            g.drawString(name, (480 - g.getFontMetrics().stringWidth(name)) / 2, 150);
            g.dispose();
            png = png(img);
            images.put(name, png);
        }
        return png;
    }

    /** The image captcha: its digits, a little shifted, over a few lines. */
    static byte[] captcha(String code) {
        Random r = new Random();
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 100, 40);
        g.setStroke(new BasicStroke(1));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(r.nextInt(0xFFFFFF)));
            g.drawLine(r.nextInt(100), r.nextInt(40), r.nextInt(100), r.nextInt(40));
        }
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(r.nextInt(0x80), r.nextInt(0x80), r.nextInt(0x80)));
            g.drawString(code.substring(i, i + 1), 10 + i * 22, 28 + r.nextInt(7) - 3);
        }
        g.dispose();
        return png(img);
    }

    /** video/NAME and file/NAME: a small file of NAME's lines; the player and the updater only need an answer. */
    static byte[] file(String name) {
        // The body is 4096 bytes of NAME's line repeated, not an MP4 or an Android package, though
        // StubServer labels it as those types.
        byte[] line = (name + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] b = new byte[4096];
        for (int i = 0; i < b.length; i++) {
            b[i] = line[i % line.length];
        }
        return b;
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A copy of a row whose named fields, when relative, are made absolute on base. */
    private static JsonObject copy(JsonObject row, String base, String... urls) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : row.entrySet()) {
            if (Arrays.asList(urls).contains(e.getKey())) {
                o.add(e.getKey(), new JsonPrimitive(absolute(base, e.getValue().getAsString())));
            } else {
                o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    private static String absolute(String base, String url) {
        return url.isEmpty() || url.startsWith("http") ? url : base + "/pjsmwp/" + url;
    }

    private static String format(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }
}
