// Stand-in for the app's backends: the unified sign-in of the app server (the web login's
// redirect token exchanged for a user, the module tokens of permits, office and reports), the SMS
// sign-in and the account cancellation.
//
// How a test signs a user in:
// - through the screens: LoginYztBjjjActivity.launch(activity) asks login/getLoginUrl; start the
//   screen with the intent it sends, then play the login page's redirect:
//   shadowOf(webView).getWebViewClient().onPageStarted(webView, "<any url>?bjttoken=ANY", null).
//   The app exchanges the token (login/bjt/v2), keeps the user (bjjj_yzt_token, owner_phone, …)
//   and fetches the module tokens (jjz_dk_token, CGS_USER_TOKEN, ssp_user_token).
//   com.lanleza.home.SignIn does exactly this; copy it.
// - Any redirect token is accepted: the same one gives the same user within a run.
// - A route of another module finds the user of a request with LoginModule.of(server) and
//   userByJjzToken(header jjz_token), userByCgsToken(header cgs_token), userBySspToken(field
//   token) or user(bjjj_token).
package standin;

import com.google.gson.JsonObject;
import com.lanleza.driving_simple.util.Constants;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Users and tokens of one server run. login/getLoginUrl gives the login page (/bjtlogin/index.html,
 * where the account typed in becomes the redirect token) and the name of the redirect parameter; login/bjt/v2 turns the redirect token into a user with a bjjj_token;
 * login/tydkjjz|cgs|ssp/v1 issue the user a new module token (loginType 5; an unknown bjjj_token
 * answers loginType 4). login/v3/captcha/sms and front/sms/captchaSend send a 6-digit code to a
 * phone (smsCode reads it); login/v3 signs in with it; login/toUserCancel and front/login/userCancel
 * delete the user.
 */
public final class LoginModule {

    /** The redirect parameter of the login page that carries the token. */
    public static final String REDIRECT_KEY = "bjttoken";

    /** A user of the run; the module tokens are the last ones issued. */
    public static final class User {
        public final String userId;
        public final String phone;
        public final String certNo;
        public final String name;
        public volatile String bjjjToken;
        public volatile String jjzToken;
        public volatile String cgsToken;
        public volatile String sspToken;
        volatile boolean sspSeen;

        User(String userId, String phone, String certNo, String name) {
            this.userId = userId;
            this.phone = phone;
            this.certNo = certNo;
            this.name = name;
        }
    }

    private static final Map<StandInServer, LoginModule> RUNS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<String, User> byRedirect = new ConcurrentHashMap<>();
    private final Map<String, User> byPhone = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final Random random = new Random();
    private final StandInServer server;

    private LoginModule(StandInServer server) {
        this.server = server;
    }

    /** The sign-in state of the server's run. */
    public static LoginModule of(StandInServer server) {
        return RUNS.get(server);
    }

    static void register(final StandInServer server) {
        final LoginModule module = new LoginModule(server);
        RUNS.put(server, module);
        server.route("/bjjjfront/login/getLoginUrl", request -> {
            JsonObject data = new JsonObject();
            data.addProperty("loginUrl", server.base() + "/bjtlogin/index.html?redirect_uri="
                    + URLEncoder.encode(server.base() + "/bjtlogin/back", "UTF-8"));
            data.addProperty("redirectKey", REDIRECT_KEY);
            return Envelopes.appOk(data);
        });
        // The login page: the account typed in becomes the redirect token.
        server.route("/bjtlogin/index.html", request -> Reply.html("<form method=\"get\" action=\""
                + String.valueOf(request.field("redirect_uri")).replace("&", "&amp;").replace("\"", "&quot;")
                + "\"><input name=\"" + REDIRECT_KEY + "\" placeholder=\"账号\"><button>登录</button></form>"));
        server.route("/bjtlogin/back", request -> Reply.html("<p>登录成功</p>"));
        server.route("/bjjjfront/login/bjt/v2", request -> module.exchange(request.field("bjttoken")));
        server.route("/bjjjfront/login/tydkjjz/v1", request -> module.moduleToken(request, "jjz"));
        server.route("/bjjjfront/login/cgs/v1", request -> module.moduleToken(request, "cgs"));
        server.route("/bjjjfront/login/ssp/v1", request -> module.moduleToken(request, "ssp"));
        server.route("/bjjjfront/login/v3/captcha/sms", module::smsLoginCode);
        server.route("/bjjjfront/login/v3", module::smsLogin);
        server.route("/bjjjfront/login/toUserCancel", request -> module.user(request.field("bjjjtoken")) == null
                ? Envelopes.appError("201", "登录信息已失效，请重新登录") : Envelopes.appOk(null));
        server.route("/front/sms/captchaSend", request -> {
            Reply refused = module.sendCode(request.field("phone"));
            return refused != null ? refused : Envelopes.appOk(null);
        });
        server.route("/front/login/userCancel", module::userCancel);
    }

    /** The user holding the bjjj_token, or null. */
    public User user(String bjjjToken) {
        return find(bjjjToken, 0);
    }

    /** The user signed in with the phone (web or SMS sign-in), or null. */
    public User userByPhone(String phone) {
        return phone == null ? null : byPhone.get(phone);
    }

    public User userByJjzToken(String token) {
        return find(token, 1);
    }

    public User userByCgsToken(String token) {
        return find(token, 2);
    }

    public User userBySspToken(String token) {
        return find(token, 3);
    }

    /** The account the user typed in on the login page, or null (SMS sign-in). */
    public String account(User user) {
        for (Map.Entry<String, User> e : byRedirect.entrySet()) {
            if (e.getValue() == user) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The last code sent to the phone and not yet used, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private User find(String token, int kind) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : byPhone.values()) {
            String t = kind == 0 ? u.bjjjToken : kind == 1 ? u.jjzToken : kind == 2 ? u.cgsToken : u.sspToken;
            if (token.equals(t)) {
                return u;
            }
        }
        return null;
    }

    private Reply exchange(String redirectToken) {
        if (redirectToken == null || redirectToken.isEmpty()) {
            return Envelopes.appError("201", "登录凭证为空");
        }
        User user = byRedirect.get(redirectToken);
        if (user == null) {
            user = newUser(redirectToken, null);
            byRedirect.put(redirectToken, user);
        }
        if (user.bjjjToken == null) {
            user.bjjjToken = "BJJJ-" + UUID.randomUUID();
        }
        JsonObject data = new JsonObject();
        data.addProperty("bjjj_token", user.bjjjToken);
        data.addProperty("phone_no", user.phone);
        data.addProperty("cert_no", user.certNo);
        data.addProperty("user_name", user.name);
        data.addProperty("userId", user.userId);
        return Envelopes.appOk(data);
    }

    /** A user made from the seed: phone (unless given), ID number (with its check digit), name. */
    private User newUser(String seed, String phone) {
        long seedHash = new BigInteger(1, md5(seed)).mod(BigInteger.valueOf(1000000000000L)).longValue();
        if (phone == null) {
            phone = String.format("139%08d", seedHash % 100000000L);
        }
        String birth = LocalDate.of(1970, 1, 1).plusDays(seedHash % 12000).format(DateTimeFormatter.BASIC_ISO_DATE);
        String cert = "110105" + birth + String.format("%03d", (seedHash / 100000000L) % 1000);
        User user = new User(String.valueOf(ids.incrementAndGet()), phone, cert + checkDigit(cert),
                "用户" + phone.substring(7));
        byPhone.put(phone, user);
        return user;
    }

    private Reply moduleToken(Request request, String module) {
        User user = user(request.field("bjjj_token"));
        JsonObject data = new JsonObject();
        if (user == null) {
            data.addProperty("loginType", 4);
            return Envelopes.appOk(data);
        }
        String token = module.toUpperCase() + "-" + UUID.randomUUID();
        data.addProperty("loginType", 5);
        if ("jjz".equals(module)) {
            user.jjzToken = token;
            data.addProperty("jjz_token", token);
        } else if ("cgs".equals(module)) {
            user.cgsToken = token;
            data.addProperty("cgs_token", token);
            data.addProperty("is_work_platform_user", CgsModule.of(server).workbenchOfficeId(user) == null ? 0 : 1);
            data.addProperty("cert_no", user.certNo);
            data.addProperty("phone_no", user.phone);
            data.addProperty("user_name", user.name);
        } else {
            user.sspToken = token;
            data.addProperty("ssp_token", token);
            data.addProperty("first_login", user.sspSeen ? "0" : "1");
            user.sspSeen = true;
        }
        return Envelopes.appOk(data);
    }

    /** Keeps a new code for the phone; null, or the refusal of a malformed phone. */
    private Reply sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Envelopes.appError("201", "手机号格式不正确");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return null;
    }

    /** phone, smsflag, deviceId and sign = MD5 of the sorted "k=v&…" pairs plus the secret. */
    private Reply smsLoginCode(Request request) {
        String[] keys = {"deviceId", "phone", "smsflag"};
        StringBuilder signed = new StringBuilder();
        for (String key : keys) {
            signed.append(signed.length() > 0 ? "&" : "").append(key).append('=').append(request.field(key));
        }
        String sign = String.format("%032x", new BigInteger(1, md5(signed + Constants.sn)));
        if (!sign.equals(request.field("sign"))) {
            return Envelopes.appError("201", "签名错误");
        }
        Reply refused = sendCode(request.field("phone"));
        if (refused != null) {
            return refused;
        }
        JsonObject data = new JsonObject();
        data.addProperty("loginType", 3);
        return Envelopes.appOk(data);
    }

    private boolean useCode(String phone, String code) {
        return code != null && phone != null && smsCodes.remove(phone, code);
    }

    private Reply smsLogin(Request request) {
        String phone = request.field("phone");
        if (!useCode(phone, request.field("captcha"))) {
            return Envelopes.appError("201", "验证码错误或已失效");
        }
        User user = byPhone.get(phone);
        if (user == null) {
            user = newUser(phone, phone);
        }
        JsonObject data = new JsonObject();
        data.addProperty("userId", user.userId);
        data.addProperty("userName", user.name);
        data.addProperty("idCard", user.certNo);
        return Envelopes.appOk(data);
    }

    private Reply userCancel(Request request) {
        User user = user(request.field("bjjjtoken"));
        if (user == null || !user.phone.equals(request.field("phone"))) {
            return Envelopes.appError("201", "登录信息已失效，请重新登录");
        }
        if (!useCode(user.phone, request.field("captcha"))) {
            return Envelopes.appError("201", "验证码错误或已失效");
        }
        byPhone.remove(user.phone);
        byRedirect.values().removeAll(Collections.singleton(user));
        return Envelopes.appOk(null);
    }

    private static char checkDigit(String first17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (first17.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11);
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
