package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The stand-in's memory for the accounts part: data.json, the accounts, access tokens, image
 * captchas, SMS codes (written to the log, since none can be sent) and uploaded avatars. Each
 * account call answers with the JSON text VolleyTask reads and the error codes the screens map.
 */
public class Store {
    private static final long SMS_GAP = 60 * 1000L;        // 同一手机号一分钟内只生成一次
    private static final long SMS_LIFE = 10 * 60 * 1000L;  // 短信验证码有效期
    private static final int TOKEN_SECONDS = 3600;

    public final JsonObject data;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Code> smsCodes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, byte[]> avatars = new HashMap<>();
    private final Random random = new Random();

    private static class Code {
        String code;
        long time;
    }

    private static class Session {
        Account account;
        long expires;
    }

    public Store() throws IOException {
        Reader in = new InputStreamReader(Store.class.getResourceAsStream("data.json"), "UTF-8");
        try {
            data = new JsonParser().parse(in).getAsJsonObject();
        } finally {
            in.close();
        }
        Gson gson = new Gson();
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            accounts.add(gson.fromJson(e, Account.class));
        }
    }

    public synchronized Account account(String phone) {
        for (Account a : accounts) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** The account of an access token that login gave out and that has not expired, else null. */
    public synchronized Account accountForToken(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) {
            return null;
        }
        if (s.expires < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return s.account;
    }

    /** The code of the captcha last drawn for this token, or null once used. */
    public synchronized String captcha(String token) {
        return captchas.get(token);
    }

    /** The SMS code last made for this phone, or null. */
    public synchronized String lastSms(String phone) {
        Code c = smsCodes.get(phone);
        return c == null ? null : c.code;
    }

    synchronized String newCaptcha(String token) {
        String code = digits(4);
        captchas.put(token, code);
        System.out.println("captcha token=" + token + " code=" + code);
        return code;
    }

    /** An image captcha is good for one request: checked and used up. */
    private boolean captchaRight(String token, String code) {
        String c = captchas.remove(token);
        return c != null && c.equals(code);
    }

    private String sendSms(String phone) {
        Code old = smsCodes.get(phone);
        long now = System.currentTimeMillis();
        if (old != null && now - old.time < SMS_GAP) {
            return Reply.err("code_already_gen");
        }
        Code c = new Code();
        c.code = digits(6);
        c.time = now;
        smsCodes.put(phone, c);
        System.out.println("SMS to " + phone + ": code " + c.code);
        return Reply.ok(new JsonObject());
    }

    private boolean smsRight(String phone, String code) {
        Code c = smsCodes.get(phone);
        return c != null && c.code.equals(code) && System.currentTimeMillis() - c.time <= SMS_LIFE;
    }

    private boolean appIdRight(String appId) {
        for (JsonElement e : data.getAsJsonArray("appIds")) {
            if (e.getAsString().equals(appId)) {
                return true;
            }
        }
        return false;
    }

    synchronized String checkUserMobileExisting(String phone, String token, String code) {
        if (!captchaRight(token, code)) {
            return Reply.err("vcode_error");
        }
        if (account(phone) != null) {
            return Reply.err("user_already_exist");
        }
        return sendSms(phone);
    }

    synchronized String checkValidCode(String phone, String code) {
        Code c = smsCodes.get(phone);
        if (c == null) {
            return Reply.err("code_not_exist");
        }
        if (System.currentTimeMillis() - c.time > SMS_LIFE) {
            return Reply.err("verifycode_invalid");
        }
        if (!c.code.equals(code)) {
            return Reply.err("code_not_right");
        }
        return Reply.ok(new JsonObject());
    }

    synchronized String register(String phone, String password, String code, String nickname, String sex) {
        if (phone == null || !phone.matches("1\\d{10}") || empty(password) || empty(code)
                || empty(nickname) || empty(sex)) {
            return Reply.err("invalid_parameters");
        }
        if (account(phone) != null) {
            return Reply.err("user_already_exist");
        }
        if (!smsRight(phone, code)) {
            return Reply.err("verifycode_invalid");
        }
        smsCodes.remove(phone);
        Account a = new Account();
        a.id = String.valueOf(Integer.parseInt(accounts.get(accounts.size() - 1).id) + 1);
        a.phone = phone;
        a.password = password;
        a.nickname = nickname;
        a.sex = sex;
        accounts.add(a);
        System.out.println("registered " + phone + " as user " + a.id);
        return Reply.ok(new JsonObject());
    }

    synchronized String sendVerifyCode(String phone, String appId, String token, String code) {
        if (!appIdRight(appId)) {
            return Reply.err("appId_invalid");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.err("mobile_invalid");
        }
        if (!captchaRight(token, code)) {
            return Reply.err("vcode_error");
        }
        if (account(phone) == null) {
            return Reply.err("mobile_not_register");
        }
        return sendSms(phone);
    }

    /** s = the path after /api/doReset/: appId, mobile, code, new password. */
    synchronized String doReset(String[] s) {
        if (s.length < 3) {
            return Reply.err("invalid_parameters");
        }
        if (s.length < 4 || s[3].isEmpty()) {
            return Reply.err("newpassword_invalid");
        }
        if (!appIdRight(s[0])) {
            return Reply.err("appId_invalid");
        }
        Account a = account(s[1]);
        if (a == null) {
            return Reply.err("mobile_invalid");
        }
        if (!smsRight(s[1], s[2])) {
            return Reply.err("verifycode_invalid");
        }
        smsCodes.remove(s[1]);
        a.password = s[3];
        return Reply.ok(new JsonObject());
    }

    /** The only answer that holds an access_token. */
    synchronized String login(String phone, String password) {
        Account a = account(phone);
        if (a == null || !a.password.equals(password)) {
            return Reply.err("invalid_grant");
        }
        String token = UUID.randomUUID().toString();
        Session s = new Session();
        s.account = a;
        s.expires = System.currentTimeMillis() + TOKEN_SECONDS * 1000L;
        sessions.put(token, s);
        JsonObject o = user(a);
        o.addProperty("access_token", token);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", TOKEN_SECONDS);
        return o.toString();
    }

    /** The UserBean fields of an account (money as text with two decimals). */
    JsonObject user(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("nickname", a.nickname);
        o.addProperty("sex", a.sex);
        o.addProperty("userPhoto", a.userPhoto);
        o.addProperty("totalMoney", money(a.totalMoney));
        o.addProperty("frozenMoney", money(a.frozenMoney));
        return o;
    }

    /** The JSON body MeSettingActivity sends: userPhoto and nickName. */
    synchronized String updateUserInfo(Account a, String body) {
        JsonObject o;
        try {
            o = new JsonParser().parse(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.err("invalid_parameters");
        }
        if (o.has("nickName")) {
            String name = o.get("nickName").getAsString().trim();
            if (name.isEmpty()) {
                return Reply.err("invalid_parameters");
            }
            a.nickname = name;
        }
        if (o.has("userPhoto")) {
            a.userPhoto = o.get("userPhoto").getAsString();
        }
        return Reply.ok(user(a));
    }

    /** Keeps an uploaded avatar under a new name. */
    synchronized String saveAvatar(byte[] image) {
        String name = UUID.randomUUID().toString();
        avatars.put(name, image);
        return name;
    }

    synchronized byte[] avatar(String name) {
        return avatars.get(name);
    }

    /** The chat token the chat stand-in reads: the user id, a colon, something random. */
    synchronized String ryToken(String userId) {
        for (Account a : accounts) {
            if (a.id.equals(userId)) {
                JsonObject o = new JsonObject();
                o.addProperty("token", a.id + ":" + UUID.randomUUID());
                return Reply.ok(o);
            }
        }
        return Reply.err("user_not_exist");
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }
}
