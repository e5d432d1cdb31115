// Stand-in for the app's backends: the accident service (Constants.URL / BJURL of the older
// traffic-service screens, com.lanleza.driving_simple).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The accident service: every call is one path under {@link #BASE}, with a URL-encoded JSON body
 * (or a query for the GET calls), answered {resultcode, resdes, json_str}. A call that carries sn
 * must be signed as the app computes it: MD5 of [appkey] + secret + [userid], with the app key and
 * one of the secrets the app's screens use. It keeps, per run, the users (by phone, with password,
 * profile, head picture and push settings), their cars and messages, the codes sent by SMS or
 * voice, and the feedback received; the dictionaries and the current app version come from
 * accident.json.
 */
public final class AccidentModule {

    public static final String BASE = "/industryguild_mobile_standard_self2.1.2/mobile/standard/";
    static final String APK_PATH = BASE + "download/BJJJ_Driving.apk";

    private static final List<String> APP_KEYS = Arrays.asList("YOUR_APP_KEY", "APP_KEY_PLACEHOLDER");
    private static final List<String> SECRETS = Arrays.asList("YOUR_APP_SECRET", "YOUR_SIGN_SECRET",
            "YOUR_SN_SECRET", "YOUR_SECRET_KEY", "YOUR_SIGN_KEY", "YOUR_SIGN_SALT", "YOUR_SN_SALT",
            "SN_SECRET_PLACEHOLDER", "APP_SECRET_PLACEHOLDER");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<StandInServer, AccidentModule> RUNS = Collections.synchronizedMap(new WeakHashMap<>());

    /** A user of the service. */
    public static final class User {
        public final String userid;
        public final String phone;
        public volatile String password;
        public volatile String name;
        public volatile String sex;
        public volatile String driverlicenseno;
        public volatile byte[] head;
        /** Traffic (conf1) and violation (conf2) pushes, "1" on. */
        public volatile String conf1 = "1";
        public volatile String conf2 = "1";
        public volatile boolean loggedIn;
        /** Cars by plate number, in the order added. */
        public final Map<String, JsonObject> cars = Collections.synchronizedMap(new LinkedHashMap<>());
        public final List<JsonObject> messages = Collections.synchronizedList(new ArrayList<>());
        public final List<String> feedback = Collections.synchronizedList(new ArrayList<>());

        User(String userid, String phone) {
            this.userid = userid;
            this.phone = phone;
        }
    }

    private final StandInServer server;
    private final JsonObject data;
    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(20000);
    private final Random random = new Random();

    private AccidentModule(StandInServer server) {
        this.server = server;
        this.data = Data.read("accident.json").getAsJsonObject();
    }

    /** The accident service's state of the server's run. */
    public static AccidentModule of(StandInServer server) {
        return RUNS.get(server);
    }

    static void register(StandInServer server) {
        AccidentModule module = new AccidentModule(server);
        RUNS.put(server, module);
        server.routePrefix(BASE, module::handle);
    }

    /** The last code sent to the phone and not yet used, or null. */
    public String code(String phone) {
        return codes.get(phone);
    }

    /** The user with the phone, or null. */
    public User user(String phone) {
        return byPhone.get(phone);
    }

    /** Adds a user with the phone (and a password given as its MD5), as a registration does. */
    public User addUser(String phone, String passwordMd5) {
        User user = create(phone);
        user.password = passwordMd5;
        return user;
    }

    /** Adds a message for the user, dated now. */
    public void addMessage(User user, String pushtype, String title, String redirecturl) {
        JsonObject msg = new JsonObject();
        msg.addProperty("datetime", LocalDateTime.now().format(TIME));
        msg.addProperty("pushtype", pushtype);
        msg.addProperty("title", title);
        msg.addProperty("redirecturl", redirecturl);
        msg.addProperty("jsonparams", "");
        user.messages.add(msg);
    }

    /** Sets the version the update check offers, and whether it must be installed. */
    public void setSoftware(int version, boolean mustUpdate, String descripe) {
        JsonObject soft = data.getAsJsonObject("software");
        soft.addProperty("version", version);
        soft.addProperty("mustupdate", mustUpdate ? "1" : "0");
        soft.addProperty("descripe", descripe);
    }

    private Reply handle(Request r) throws Exception {
        String op = URLDecoder.decode(r.path.substring(BASE.length()), "UTF-8").replaceAll("^/+", "").trim();
        if (op.equals("download/BJJJ_Driving.apk")) {
            return Reply.bytes(200, "application/vnd.android.package-archive", apk());
        }
        if (op.equals("headimage")) {
            User user = byId(r.field("userid"));
            return user == null || user.head == null ? Envelopes.notFound(r.path)
                    : Reply.bytes(200, "image/jpeg", user.head);
        }
        if (!signed(r)) {
            return error("签名错误");
        }
        switch (op) {
            case "getdictionary":
                return ok(data.get("dictionary"));
            case "insurerlist": {
                JsonObject json = new JsonObject();
                json.add("list", data.getAsJsonObject("dictionary").get("insurelist"));
                json.add("cartypelist", data.getAsJsonObject("dictionary").get("cartypelist"));
                json.add("accidentlist", data.getAsJsonObject("dictionary").get("accidentlist"));
                return ok(json);
            }
            case "verification":
            case "verificationvoice":
                return sendCode(r.field("phone"), "y".equals(r.field("regist")), op.equals("verificationvoice"));
            case "valicodeforfindpwd":
                return findPwdCode(r.field("phoneno"));
            case "login":
                return login(r);
            case "regist":
                return regist(r);
            case "newpwd":
                return newPwd(r);
            case "checksoft":
                return checkSoft(r);
            default:
                return userCall(op, r);
        }
    }

    /** Calls made for a signed-in user (userid). */
    private Reply userCall(String op, Request r) {
        User user = byId(r.field("userid"));
        if (user == null) {
            return error("用户不存在，请重新登录");
        }
        switch (op) {
            case "updatepwd":
                if (user.password == null || !user.password.equalsIgnoreCase(orEmpty(r.field("oldpwd")))) {
                    return error("原密码错误");
                }
                if (orEmpty(r.field("newpwd")).isEmpty()) {
                    return error("请输入新密码");
                }
                user.password = r.field("newpwd");
                return ok("密码修改成功", new JsonObject());
            case "personalinfor":
                return saveProfile(user, r);
            case "getpersonalinfor":
                return ok(profile(user));
            case "carinfo":
                return saveCar(user, r);
            case "getusercarlist": {
                JsonObject json = new JsonObject();
                JsonArray list = new JsonArray();
                synchronized (user.cars) {
                    user.cars.values().forEach(list::add);
                }
                json.add("list", list);
                return ok(json);
            }
            case "deletecar":
                if (user.cars.remove(orEmpty(r.field("carno"))) == null) {
                    return error("车辆不存在");
                }
                return ok("删除成功", new JsonObject());
            case "feedback": {
                String text = orEmpty(r.field("feedback")).trim();
                if (text.isEmpty()) {
                    return error("请输入意见内容");
                }
                user.feedback.add(text);
                return ok("提交成功，感谢您的反馈", new JsonObject());
            }
            case "getpushconf":
                return ok(pushConf(user));
            case "savepushconf":
                if (!isFlag(r.field("conf1")) || !isFlag(r.field("conf2"))) {
                    return error("参数错误");
                }
                user.conf1 = r.field("conf1");
                user.conf2 = r.field("conf2");
                return ok(pushConf(user));
            case "pushmsglist":
                return messages(user, orEmpty(r.field("lasttime")));
            case "logout":
                user.loggedIn = false;
                return ok("退出成功", new JsonObject());
            default:
                return Envelopes.notFound(r.path);
        }
    }

    private Reply sendCode(String phone, boolean forRegistration, boolean voice) {
        if (!isPhone(phone)) {
            return error("手机号输入有误");
        }
        if (forRegistration && byPhone.containsKey(phone)) {
            return error("该手机号已注册，请直接登录");
        }
        // No SMS or call is made here, unlike the real service, which delivers the code to the
        // phone. The six-digit code, zero-padded and from 000000 to 999999, only replaces any
        // earlier code for the phone in codes, where code(phone) reads it.
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok(voice ? "语音验证码将以电话形式通知您，请注意接听" : "验证码已发送，请注意查收", new JsonObject());
    }

    private Reply findPwdCode(String phone) {
        if (!isPhone(phone)) {
            return error("手机号输入有误");
        }
        if (!byPhone.containsKey(phone)) {
            return error("该手机号未注册");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1000000)));
        JsonObject json = new JsonObject();
        json.addProperty("provincecode", data.getAsJsonObject("province").get("provincecode").getAsString());
        return ok("验证码已发送，请注意查收", json);
    }

    /** Signs in with a code; a phone seen for the first time becomes a user. */
    private Reply login(Request r) {
        String phone = r.field("phone");
        if (!useCode(phone, r.field("valicode"))) {
            return error("验证码错误");
        }
        User user = byPhone.get(phone);
        if (user == null) {
            user = create(phone);
        }
        user.loggedIn = true;
        return ok("登录成功", account(user));
    }

    private Reply regist(Request r) {
        String phone = r.field("phone");
        if (byPhone.containsKey(phone)) {
            return error("该手机号已注册，请直接登录");
        }
        if (orEmpty(r.field("password")).isEmpty()) {
            return error("请输入密码");
        }
        if (!useCode(phone, r.field("verification"))) {
            return error("验证码错误");
        }
        User user = create(phone);
        user.password = r.field("password");
        user.loggedIn = true;
        return ok("注册成功", account(user));
    }

    private Reply newPwd(Request r) {
        User user = byPhone.get(orEmpty(r.field("phoneno")));
        if (user == null) {
            return error("该手机号未注册");
        }
        if (orEmpty(r.field("pwd")).isEmpty()) {
            return error("请输入新密码");
        }
        if (!useCode(user.phone, r.field("valicode"))) {
            return error("验证码错误");
        }
        user.password = r.field("pwd");
        return ok("密码设置成功，请重新登录", new JsonObject());
    }

    private Reply saveProfile(User user, Request r) {
        if (orEmpty(r.field("name")).isEmpty() || orEmpty(r.field("driverlicenseno")).isEmpty()) {
            return error("请填写姓名和驾驶证号");
        }
        user.name = r.field("name");
        user.sex = r.field("sex");
        user.driverlicenseno = r.field("driverlicenseno");
        String head = orEmpty(r.field("head"));
        if (!head.isEmpty()) {
            user.head = Base64.getMimeDecoder().decode(head);
        }
        return ok("个人信息设置成功", new JsonObject());
    }

    private JsonObject profile(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("name", orEmpty(user.name));
        json.addProperty("phone", user.phone);
        json.addProperty("sex", orEmpty(user.sex));
        json.addProperty("driverlicenseno", orEmpty(user.driverlicenseno));
        json.addProperty("headurl", user.head == null ? ""
                : "http://api.accident.example" + BASE + "headimage?userid=" + user.userid);
        return json;
    }

    /** Adds the car, or changes the user's car with that plate number. */
    private Reply saveCar(User user, Request r) {
        String carno = orEmpty(r.field("carno")).trim();
        if (carno.isEmpty()) {
            return error("请您输入车牌号");
        }
        JsonObject car = new JsonObject();
        for (String key : new String[]{"carno", "owner", "engineno", "drivinglicenseno", "inscode", "insname", "cartype"}) {
            car.addProperty(key, orEmpty(r.field(key)));
        }
        car.addProperty("carno", carno);
        user.cars.put(carno, car);
        return ok("车辆信息保存成功", new JsonObject());
    }

    private JsonObject pushConf(User user) {
        JsonObject json = new JsonObject();
        json.addProperty("rescode", "200");
        json.addProperty("resdes", "成功");
        json.addProperty("conf1", user.conf1);
        json.addProperty("conf2", user.conf2);
        return json;
    }

    /** The user's messages dated after lasttime (all when it is empty), newest first. */
    private Reply messages(User user, String lasttime) {
        JsonArray list = new JsonArray();
        synchronized (user.messages) {
            for (JsonObject msg : user.messages) {
                if (lasttime.isEmpty() || msg.get("datetime").getAsString().compareTo(lasttime) > 0) {
                    list.add(msg);
                }
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) {
            newestFirst.add(list.get(i));
        }
        JsonObject json = new JsonObject();
        json.addProperty("rescode", "200");
        json.add("datalist", newestFirst);
        json.addProperty("datetime", LocalDateTime.now().format(TIME));
        return ok(json);
    }

    /** Offers the configured version when it is newer than curver. */
    private Reply checkSoft(Request r) {
        if (!"iiowner_android".equals(r.field("softkey"))) {
            return error("参数错误");
        }
        JsonObject soft = data.getAsJsonObject("software");
        int current;
        try {
            current = Integer.parseInt(orEmpty(r.field("curver")));
        } catch (NumberFormatException e) {
            return error("参数错误");
        }
        JsonObject json = new JsonObject();
        boolean newer = soft.get("version").getAsInt() > current;
        json.addProperty("updateflag", newer ? "true" : "false");
        if (newer) {
            json.addProperty("mustupdate", soft.get("mustupdate").getAsString());
            json.addProperty("softurl", server.base() + APK_PATH);
            json.addProperty("descripe", soft.get("descripe").getAsString());
        }
        return ok(json);
    }

    private JsonObject account(User user) {
        JsonObject json = data.getAsJsonObject("province").deepCopy();
        json.addProperty("userid", user.userid);
        return json;
    }

    private User create(String phone) {
        User user = new User(String.valueOf(ids.incrementAndGet()), phone);
        byPhone.put(phone, user);
        JsonObject welcome = data.getAsJsonObject("welcome");
        addMessage(user, welcome.get("pushtype").getAsString(), welcome.get("title").getAsString(),
                welcome.get("redirecturl").getAsString());
        return user;
    }

    User byId(String userid) {
        if (userid == null) {
            return null;
        }
        for (User user : byPhone.values()) {
            if (user.userid.equals(userid)) {
                return user;
            }
        }
        return null;
    }

    private boolean useCode(String phone, String code) {
        String sent = phone == null ? null : codes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /**
     * A call without sn is not signed; one with sn must match a way the app signs, over the userid
     * it sends or, for a call that sends none, over any user's id.
     */
    boolean signed(Request r) {
        String sn = r.field("sn");
        if (sn == null) {
            return true;
        }
        String appkey = r.field("appkey");
        if (appkey != null && !APP_KEYS.contains(appkey)) {
            return false;
        }
        List<String> userids = new ArrayList<>();
        userids.add("");
        if (r.field("userid") != null) {
            userids.add(r.field("userid"));
        } else {
            for (User user : byPhone.values()) {
                userids.add(user.userid);
            }
        }
        for (String key : new String[]{"", appkey == null ? "" : appkey}) {
            for (String secret : SECRETS) {
                for (String userid : userids) {
                    if (sn.equalsIgnoreCase(md5(key + secret + userid))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A small stand-in for the installation package. */
    private static byte[] apk() {
        // Unlike a real installation package, which is a whole ZIP archive, this is 4096 bytes
        // from a generator seeded with 301, so the same bytes come back on every call. Only the
        // first two letters match those that open a ZIP file, so nothing can install or unpack it.
        byte[] bytes = new byte[4096];
        new Random(301).nextBytes(bytes);
        bytes[0] = 'P';
        bytes[1] = 'K';
        return bytes;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean isFlag(String value) {
        return "0".equals(value) || "1".equals(value);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply ok(JsonElement json) {
        return ok("成功", json);
    }

    static Reply ok(String resdes, JsonElement json) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", 1);
        o.addProperty("resdes", resdes);
        o.addProperty("json_str", Envelopes.GSON.toJson(json));
        return Reply.json(200, o);
    }

    static Reply error(String resdes) {
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", 0);
        o.addProperty("resdes", resdes);
        JsonObject json = new JsonObject();
        json.addProperty("resdes", resdes);
        o.addProperty("json_str", Envelopes.GSON.toJson(json));
        return Reply.json(200, o);
    }
}
