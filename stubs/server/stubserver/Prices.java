package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The price server's model. Each product of data.json walks at random around its seed price, one
 * step a second of wall time, generated lazily up to now and kept as one-minute bars
 * [open, close, low, high] from local midnight 40 days ago. Quotes, today's time-share and the
 * candles of every K-line period are all cut from the same bars, so chart and quote agree.
 */
public class Prices {
    private static final long MINUTE = 60 * 1000L;
    private static final double SIGMA = 1e-4;           // 每秒波动，相对种子价
    private static final double REVERT = 1.0 / 259200;  // 每秒向种子价回归的比例（约三天）
    private static final Map<String, Integer> PERIODS = new HashMap<>();

    static {
        // KLineActivity的周期代码 → 每根K线的分钟数（1为分时）
        PERIODS.put("2", 1);
        PERIODS.put("3", 5);
        PERIODS.put("4", 15);
        PERIODS.put("5", 30);
        PERIODS.put("8", 1440);
    }

    private final Map<String, Series> series = new LinkedHashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Random random = new Random();
    private final long start;

    private class Series {
        final double seed;
        double price;
        long second;
        final List<double[]> bars = new ArrayList<>();
        double[] bar;

        Series(double seed) {
            this.seed = seed;
            price = seed;
            second = start / 1000;
            bar = new double[]{seed, seed, seed, seed};
        }

        void advance(long now) {
            long target = now / 1000;
            while (second < target) {
                second++;
                // The prices are a mean-reverting random walk, not market data. With seed 100,
                // each second adds a Gaussian step with standard deviation 1e-4 × 100 = 0.01. It
                // also pulls the price back by 1/259200 of its gap to the seed, so a price 1 above
                // the seed is pulled down by about 0.0000039 a second.
                price += REVERT * (seed - price) + SIGMA * seed * random.nextGaussian();
                if ((second * 1000 - start) / MINUTE > bars.size()) {
                    bars.add(bar);
                    bar = new double[]{price, price, price, price};
                } else {
                    bar[1] = price;
                    bar[2] = Math.min(bar[2], price);
                    bar[3] = Math.max(bar[3], price);
                }
            }
        }

        /** Bar i counted from start; the last one is the current, unfinished minute. */
        double[] minute(int i) {
            return i < bars.size() ? bars.get(i) : bar;
        }

        int count() {
            return bars.size() + 1;
        }
    }

    public Prices(JsonArray products) {
        Calendar c = midnight(System.currentTimeMillis());
        c.add(Calendar.DAY_OF_MONTH, -40);
        start = c.getTimeInMillis();
        long now = System.currentTimeMillis();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            Series s = new Series(p.get("seed").getAsDouble());
            // Startup catches each series up second by second from start. That is about 3.5
            // million steps per product for the 40 days alone (40 × 86400 = 3,456,000), so all the
            // history is in memory before the first request.
            s.advance(now);
            series.put(p.get("productNo").getAsString(), s);
            names.put(p.get("productNo").getAsString(), p.get("productName").getAsString());
        }
    }

    /** The latest price of XAG1, OIL or CU, as the quotes show it. */
    public synchronized double current(String productNo) {
        Series s = series.get(productNo);
        s.advance(System.currentTimeMillis());
        return round(s.price);
    }

    /** …/price/quote: the DealGoodsBean array, today being local midnight to now. */
    public synchronized String quotes() {
        long now = System.currentTimeMillis();
        int today = today(now);
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Series> e : series.entrySet()) {
            Series s = e.getValue();
            s.advance(now);
            double low = Double.MAX_VALUE;
            double high = -Double.MAX_VALUE;
            for (int i = today; i < s.count(); i++) {
                low = Math.min(low, s.minute(i)[2]);
                high = Math.max(high, s.minute(i)[3]);
            }
            JsonObject q = new JsonObject();
            q.addProperty("id", e.getKey());
            q.addProperty("productContract", e.getKey());
            q.addProperty("productNo", e.getKey());
            q.addProperty("productName", names.get(e.getKey()));
            q.addProperty("latestPrice", round(s.price));
            q.addProperty("priceAtBeginning", round(s.minute(today)[0]));
            q.addProperty("priceAtEndLastday", round(s.minute(today - 1)[1]));
            q.addProperty("highestPrice", round(high));
            q.addProperty("lowwestPrice", round(low));
            q.addProperty("latestTime", format("yyyy-MM-dd HH:mm:ss", now));
            a.add(q);
        }
        return a.toString();
    }

    /**
     * …/price/kliner: {"data", "time"}. Type 1: today's closing price of each minute and its
     * HH:mm. Other types: the 40 newest candles of the period, newest first (the newest one still
     * open), each [open, close, low, high].
     */
    public synchronized String kliner(String product, String type) {
        Series s = series.get(product);
        Integer period = PERIODS.get(type);
        if (s == null || (period == null && !"1".equals(type))) {
            return Reply.err("params_wrong");
        }
        long now = System.currentTimeMillis();
        s.advance(now);
        JsonArray data = new JsonArray();
        JsonArray time = new JsonArray();
        if (period == null) {
            for (int i = today(now); i < s.count(); i++) {
                data.add(round(s.minute(i)[1]));
                time.add(format("HH:mm", start + i * MINUTE));
            }
        } else {
            int last = (s.count() - 1) / period;
            for (int k = last; k > last - 40; k--) {
                int from = k * period;
                int to = Math.min(s.count(), from + period);
                double low = Double.MAX_VALUE;
                double high = -Double.MAX_VALUE;
                for (int i = from; i < to; i++) {
                    low = Math.min(low, s.minute(i)[2]);
                    high = Math.max(high, s.minute(i)[3]);
                }
                JsonArray candle = new JsonArray();
                candle.add(round(s.minute(from)[0]));
                candle.add(round(s.minute(to - 1)[1]));
                candle.add(round(low));
                candle.add(round(high));
                data.add(candle);
                time.add(format(period == 1440 ? "yyyy-MM-dd" : "MM-dd HH:mm", start + from * MINUTE));
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("time", time);
        return o.toString();
    }

    /** getZdbl: per product, the share in percent of today's minutes that closed up and down. */
    synchronized JsonObject ratios() {
        long now = System.currentTimeMillis();
        int today = today(now);
        JsonObject o = new JsonObject();
        for (Map.Entry<String, Series> e : series.entrySet()) {
            Series s = e.getValue();
            s.advance(now);
            int up = 0;
            int down = 0;
            for (int i = today; i < s.count(); i++) {
                double[] m = s.minute(i);
                if (m[1] > m[0]) {
                    up++;
                } else if (m[1] < m[0]) {
                    down++;
                }
            }
            int upShare = up + down == 0 ? 50 : Math.round(100f * up / (up + down));
            JsonObject r = new JsonObject();
            r.addProperty("up", upShare);
            r.addProperty("down", 100 - upShare);
            o.add(e.getKey(), r);
        }
        return o;
    }

    private int today(long now) {
        return (int) ((midnight(now).getTimeInMillis() - start) / MINUTE);
    }

    private static Calendar midnight(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String format(String pattern, long t) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }
}
