package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;

/**
 * 交易部分：商品档位、建仓、持仓、止盈止损、平仓、平仓记录、资金流水、赢家券、提现，
 * 以及不做真实支付的充值页。状态都在内存里，按账户 id 分开；余额在 Account.totalMoney 上，
 * 持仓保证金记在 Account.frozenMoney。价格取自 Prices.current。档位和各手机号的初始赢家券来自
 * 类路径上的 stubserver/trading.json。
 */
public class Trading {
    // SellRecordDetialActivity 把 2 显示为“客户手动平仓”
    private static final int MANUAL_CLOSE = 2;
    // 提现短信 120 秒内不能重发
    private static final long SMS_INTERVAL = 120000L;
    private static final long DAY = 86400000L;
    private static final String RECHARGE_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<title>充值</title></head><body><h3>支付未完成</h3>"
            + "<p>这里没有银联支付服务，订单未支付（unpaid），余额没有变化。</p></body></html>";

    private final Prices prices;
    private final List<Tier> tiers;
    private final Map<String, String> names;
    private final Map<String, Integer> caps;
    private final JsonObject ticketSeeds;
    private final Map<String, Book> books = new HashMap<String, Book>();
    private final Random random = new Random();
    private int nextId = 1;

    public Trading(Prices prices) {
        this.prices = prices;
        Scanner s = new Scanner(Trading.class.getClassLoader().getResourceAsStream("stubserver/trading.json"), "UTF-8");
        JsonObject root = new JsonParser().parse(s.useDelimiter("\\A").next()).getAsJsonObject();
        s.close();
        Gson gson = new Gson();
        tiers = gson.fromJson(root.get("tiers"), new TypeToken<List<Tier>>() {
        }.getType());
        names = gson.fromJson(root.get("names"), new TypeToken<Map<String, String>>() {
        }.getType());
        caps = gson.fromJson(root.get("caps"), new TypeToken<Map<String, Integer>>() {
        }.getType());
        ticketSeeds = root.getAsJsonObject("tickets");
    }

    public synchronized String handle(String method, String path, Map<String, String> params, String body, Account user) {
        if (path.equals("/api/order/getallprds")) {
            return Reply.ok(tiers);
        }
        if (path.startsWith("/api/recharge/")) {
            return RECHARGE_PAGE;
        }
        if (user == null) {
            return Reply.err("not_login");
        }
        Book b = book(user);
        String[] p = path.split("/");
        try {
            if (path.startsWith("/api/order/create/") && p.length == 7) {
                return create(user, b, p[4], p[5], p[6], params);
            } else if (path.equals("/api/order/getNotLiquidateOrder/list")) {
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("list", open(b));
                return Reply.ok(data);
            } else if (path.equals("/api/order/getNotLiquidateOrder/total")) {
                return total(b);
            } else if (path.startsWith("/api/order/getNotLiquidateOrderDetail/") && p.length == 5) {
                Position o = find(b, p[4]);
                return o == null ? Reply.err("order_not_exist") : Reply.ok(o);
            } else if (path.startsWith("/api/orderlimit/setPriceLimit/") && p.length == 5) {
                Position o = find(b, p[4]);
                if (o == null) {
                    return Reply.err("order_not_exist");
                }
                // 界面发来的是整数（如 30），存为 0.3，详情页再乘 100 显示
                o.targetProfit = Integer.parseInt(params.get("targetProfit")) / 100f;
                o.stopLoss = Integer.parseInt(params.get("stopLoss")) / 100f;
                return Reply.ok(o);
            } else if (path.startsWith("/api/order/liquidate/") && p.length == 5) {
                Position o = find(b, p[4]);
                if (o == null) {
                    return Reply.err("order_not_exist");
                }
                close(user, b, o);
                return Reply.ok(o);
            } else if (path.equals("/api/order/liquidateall")) {
                List<Position> list = open(b);
                for (Position o : list) {
                    close(user, b, o);
                }
                return Reply.ok(list);
            } else if (path.startsWith("/api/trade/record/historyOrder/") && p.length == 7) {
                return history(b, Integer.parseInt(p[5]), Integer.parseInt(p[6]), params);
            } else if (path.startsWith("/api/trade/record/findAcctMoneyLog/0/") && p.length == 7) {
                List<LogEntry> log = new ArrayList<LogEntry>(b.log);
                Collections.reverse(log);
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("list", page(log, Integer.parseInt(p[6]), 20));
                return Reply.ok(data);
            } else if (path.equals("/api/winnerTicket/selectDetailUser")) {
                int state = Integer.parseInt(params.get("selectType"));
                List<Ticket> list = new ArrayList<Ticket>();
                for (Ticket t : tickets(b)) {
                    if (t.state == state) {
                        list.add(t);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<String, Object>();
                data.put("tickets", page(list, Integer.parseInt(params.get("pageno")), Integer.parseInt(params.get("pagesize"))));
                return Reply.ok(data);
            } else if (path.equals("/api/withdraw/sendMessage")) {
                long now = System.currentTimeMillis();
                if (now - b.smsTime < SMS_INTERVAL) {
                    return Reply.err("can_not_send_again");
                }
                b.smsTime = now;
                b.smsCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
                // The code only goes to standard output here and no text message is sent to the
                // phone, unlike a real SMS service.
                System.out.println("stubserver: withdrawal SMS code for " + user.phone + ": " + b.smsCode);
                return Reply.ok(new HashMap<String, Object>());
            } else if (path.equals("/api/withdraw/create")) {
                return withdraw(user, b, params, body);
            }
        } catch (NumberFormatException | JsonParseException e) {
            return Reply.err("params_wrong");
        }
        return Reply.err("not_found");
    }

    /** 持仓按当前价计算的浮动盈亏之和（currentUser 的 yingkuiMoney） */
    public synchronized double floatingProfit(Account a) {
        Book b = books.get(a.id);
        double sum = 0;
        if (b != null) {
            for (Position o : open(b)) {
                sum += o.profitOrLoss;
            }
        }
        return round(sum);
    }

    /** 该账户最近一次提现短信验证码（已用掉或没发过为 null），供测试读取 */
    public synchronized String lastWithdrawSms(String accountId) {
        Book b = books.get(accountId);
        return b == null ? null : b.smsCode;
    }

    // 建仓：{productId}/{1买涨|2买跌}/{手数}，余额按 单价×手数 加手续费 扣，或一张同面额赢家券买 1 手
    private String create(Account user, Book b, String productId, String type, String lots, Map<String, String> params) {
        Tier t = null;
        for (Tier tier : tiers) {
            if (tier.id.equals(productId)) {
                t = tier;
            }
        }
        int tradeType = Integer.parseInt(type);
        int amount = Integer.parseInt(lots);
        int targetProfit = Integer.parseInt(params.get("targetProfit"));
        int stopLoss = Integer.parseInt(params.get("stopLoss"));
        boolean useTicket = "1".equals(params.get("useTicket"));
        if (t == null || (tradeType != 1 && tradeType != 2) || amount < 1 || (useTicket && amount != 1)) {
            return Reply.err("params_wrong");
        }
        int held = 0;
        for (Position o : open(b)) {
            if (o.productId.equals(t.id) && o.tradeType == tradeType) {
                held += Integer.parseInt(o.amount);
            }
        }
        if (held + amount > caps.get(t.unitPrice)) {
            return Reply.err("arrive_max_amout");
        }
        Ticket ticket = null;
        if (useTicket) {
            for (Ticket k : tickets(b)) {
                if (ticket == null && k.state == 1 && String.valueOf(k.sum).equals(t.unitPrice)) {
                    ticket = k;
                }
            }
            if (ticket == null) {
                return Reply.err("ticket_not_enough");
            }
        }
        double deposit = amount * Double.parseDouble(t.unitPrice);
        double fee = useTicket ? 0 : round(amount * Double.parseDouble(t.tradeFee));
        if (!useTicket && deposit + fee > user.totalMoney) {
            return Reply.err("balance_not_enough");
        }
        long now = System.currentTimeMillis();
        double price = round(prices.current(t.productNo));
        Position o = new Position();
        o.tier = t;
        o.id = String.valueOf(nextId++);
        o.orderId = o.id;
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now)) + o.id;
        o.buildTime = String.valueOf(now);
        o.buildPositionTime = o.buildTime;
        o.productId = t.id;
        o.productName = names.get(t.productNo);
        o.productNo = t.productNo;
        o.amount = String.valueOf(amount);
        o.buildPositionPrice = String.valueOf(price);
        o.currentPrice = (float) price;
        o.pamount = t.amount;
        o.punitprice = t.unitPrice;
        o.punit = t.unit;
        o.tradeFee = money(fee);
        o.tradeType = tradeType;
        o.tradeDeposit = (float) deposit;
        o.useTicket = useTicket ? 1 : 0;
        o.targetProfit = targetProfit / 100f;
        o.stopLoss = stopLoss / 100f;
        b.positions.add(o);
        if (useTicket) {
            ticket.state = 2;
        } else {
            user.totalMoney = round(user.totalMoney - deposit - fee);
            user.frozenMoney = round(user.frozenMoney + deposit);
        }
        log(b, user, 1, useTicket ? 0 : deposit + fee, 0);
        return Reply.ok(o);
    }

    // 平仓：退回保证金加盈亏（赢家券建的仓只付盈利）
    private void close(Account user, Book b, Position o) {
        double pnl = refresh(o);
        double income = Math.max(0, o.useTicket == 1 ? pnl : o.tradeDeposit + pnl);
        if (o.useTicket != 1) {
            user.frozenMoney = round(user.frozenMoney - o.tradeDeposit);
        }
        user.totalMoney = round(user.totalMoney + income);
        o.liquidatePositionPrice = String.valueOf(o.currentPrice);
        o.liquidateTime = String.valueOf(System.currentTimeMillis());
        o.liquidateType = MANUAL_CLOSE;
        log(b, user, 2, 0, income);
    }

    // 按当前价更新现价和盈亏：买涨 现价-建仓价，买跌 建仓价-现价，乘波动盈亏和手数
    private double refresh(Position o) {
        double price = round(prices.current(o.productNo));
        double diff = price - Double.parseDouble(o.buildPositionPrice);
        double pnl = round((o.tradeType == 1 ? diff : -diff) * Double.parseDouble(o.tier.floatProfit) * Integer.parseInt(o.amount));
        o.currentPrice = (float) price;
        o.profitOrLoss = (float) pnl;
        return pnl;
    }

    // 未平仓的，新的在前，盈亏按当前价
    private List<Position> open(Book b) {
        List<Position> list = new ArrayList<Position>();
        for (Position o : b.positions) {
            if (o.liquidateType == 0) {
                refresh(o);
                list.add(0, o);
            }
        }
        return list;
    }

    private Position find(Book b, String id) {
        for (Position o : open(b)) {
            if (o.id.equals(id)) {
                return o;
            }
        }
        return null;
    }

    // 盈亏总额，以及每个品种、档位、方向已持有的手数和该档上限（BuyAndSellActivity 读作 MyGoodsBean）
    private String total(Book b) {
        double sum = 0;
        Map<String, Held> held = new LinkedHashMap<String, Held>();
        for (Position o : open(b)) {
            sum += o.profitOrLoss;
            String key = o.productId + "/" + o.tradeType;
            Held h = held.get(key);
            if (h == null) {
                h = new Held();
                h.productNo = o.productNo;
                h.maxBuyAmout = caps.get(o.punitprice);
                h.type = o.tradeType;
                held.put(key, h);
            }
            h.buyAmount += Integer.parseInt(o.amount);
        }
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("yingkuiMoney", money(sum));
        data.put("list", new ArrayList<Held>(held.values()));
        return Reply.ok(data);
    }

    // 平仓记录：startTime 到 endTime（yyyy-MM-dd，两天都含）之间平掉的，新的在前，分页
    private String history(Book b, int pageno, int pagesize, Map<String, String> params) {
        long from;
        long to;
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            from = day.parse(params.get("startTime")).getTime();
            to = day.parse(params.get("endTime")).getTime() + DAY;
        } catch (ParseException e) {
            return Reply.err("params_wrong");
        } catch (NullPointerException e) {
            return Reply.err("params_wrong");
        }
        List<Position> list = new ArrayList<Position>();
        double sum = 0;
        for (Position o : b.positions) {
            if (o.liquidateType != 0) {
                long t = Long.parseLong(o.liquidateTime);
                if (t >= from && t < to) {
                    list.add(o);
                    sum += o.profitOrLoss;
                }
            }
        }
        Collections.sort(list, new Comparator<Position>() {
            @Override
            public int compare(Position a, Position c) {
                return Long.valueOf(c.liquidateTime).compareTo(Long.valueOf(a.liquidateTime));
            }
        });
        Map<String, Object> total = new LinkedHashMap<String, Object>();
        total.put("count", list.size());
        total.put("totalprofitLoss", money(sum));
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", page(list, pageno, pagesize));
        data.put("total", total);
        return Reply.ok(data);
    }

    // 提现：OutMoneyUseActivity 发来 JSON（amount、cardusername、cardno、pwd、verifyCode）
    private String withdraw(Account user, Book b, Map<String, String> params, String body) {
        JsonObject in = body == null || body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
        if (b.smsCode == null || !b.smsCode.equals(field(in, params, "verifyCode"))) {
            return Reply.err("verifyCode_error");
        }
        if (!user.password.equals(field(in, params, "pwd"))) {
            return Reply.err("pwd_error");
        }
        double amount = round(Double.parseDouble(field(in, params, "amount")));
        if (amount < 10) {
            return Reply.err("amount_less_than_ten");
        }
        if (amount > user.totalMoney) {
            return Reply.err("balance_not_enough");
        }
        user.totalMoney = round(user.totalMoney - amount);
        b.smsCode = null;
        return Reply.ok(log(b, user, 4, amount, 0));
    }

    private static String field(JsonObject in, Map<String, String> params, String key) {
        String v = in.has(key) ? in.get(key).getAsString() : params.get(key);
        return v == null ? "" : v;
    }

    private LogEntry log(Book b, Account user, int type, double pay, double income) {
        LogEntry e = new LogEntry();
        e.createTime = String.valueOf(System.currentTimeMillis());
        e.balanceAfter = money(user.totalMoney);
        e.type = type;
        e.pay = money(pay);
        e.income = money(income);
        b.log.add(e);
        return e;
    }

    private Book book(Account user) {
        Book b = books.get(user.id);
        if (b == null) {
            b = new Book();
            // 首次用到时按手机号发放 trading.json 里的赢家券，有效期按天数从今天算
            if (ticketSeeds.has(user.phone)) {
                long now = System.currentTimeMillis();
                for (JsonElement e : ticketSeeds.getAsJsonArray(user.phone)) {
                    JsonObject seed = e.getAsJsonObject();
                    for (int i = 0; i < seed.get("count").getAsInt(); i++) {
                        Ticket t = new Ticket();
                        t.sum = seed.get("sum").getAsInt();
                        t.state = seed.get("state").getAsInt();
                        t.endDate = date(now + seed.get("days").getAsInt() * DAY);
                        b.tickets.add(t);
                    }
                }
            }
            books.put(user.id, b);
        }
        return b;
    }

    // 过了有效期的未用券算已过期
    private List<Ticket> tickets(Book b) {
        String today = date(System.currentTimeMillis());
        for (Ticket t : b.tickets) {
            if (t.state == 1 && t.endDate.compareTo(today) < 0) {
                t.state = 3;
            }
        }
        return b.tickets;
    }

    private static <T> List<T> page(List<T> all, int pageno, int pagesize) {
        int from = Math.min(Math.max(0, (pageno - 1) * pagesize), all.size());
        int to = Math.max(from, Math.min(from + pagesize, all.size()));
        return new ArrayList<T>(all.subList(from, to));
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    /** 一个账户的交易状态 */
    private static class Book {
        final List<Position> positions = new ArrayList<Position>();
        final List<Ticket> tickets = new ArrayList<Ticket>();
        final List<LogEntry> log = new ArrayList<LogEntry>();
        String smsCode;
        long smsTime;
    }

    /** 档位，字段同 GoodsTypeBean */
    private static class Tier {
        String id;
        String productNo;
        String unitPrice;
        String tradeFee;
        String amount;
        String unit;
        String floatProfit;
    }

    /** 持仓或已平仓的单，字段同 PositionGoodsBean */
    private static class Position {
        transient Tier tier;
        String id;
        String orderId;
        String orderNo;
        String buildTime;
        String productId;
        String productName;
        String productNo;
        String amount;
        String buildPositionPrice;
        float currentPrice;
        String liquidatePositionPrice;
        String pamount;
        String punitprice;
        String punit;
        String tradeFee;
        int tradeType;
        float tradeDeposit;
        int useTicket;
        float targetProfit;
        float stopLoss;
        float profitOrLoss;
        String buildPositionTime;
        String liquidateTime;
        int liquidateType;
    }

    /** 赢家券，字段同 ticketBean */
    private static class Ticket {
        int sum;
        String endDate;
        int state;
    }

    /** 资金流水，字段同 PayRecordBean */
    private static class LogEntry {
        String createTime;
        String balanceAfter;
        int type;
        String pay;
        String income;
    }

    /** 已持有的手数，字段同 MyGoodsBean */
    private static class Held {
        String productNo;
        int maxBuyAmout;
        int buyAmount;
        int type;
    }
}
