// Stand-in for the Telteria sign-in service (auth.telteria.com) that the auth library
// com.telteria.wilddogauth calls: /v2/{appId}/auth/{operation}.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The accounts of each app id during one run. Sign-up (email, phone or anonymous), password,
 * third-party (qq, weixin, weibo: the same token, code or openId gives the same account) and
 * custom-token sign-in answer {"idToken"}; getAccountInfo answers {"users":[…]} for an idToken.
 * Reset codes (mail and SMS) are kept as sent: lastCode reads them. Refusals answer HTTP 400 with
 * {"code","message"}. Tests reach a run through of(server).
 */
public final class TelteriaAuthModule {

    static final int BAD_ARGUMENT = 40001;
    static final int INVALID_ID_TOKEN = 40101;
    static final int INVALID_CUSTOM_TOKEN = 40102;
    static final int WRONG_PASSWORD = 40301;
    static final int WRONG_SMS_CODE = 40302;
    static final int USER_NOT_FOUND = 40401;
    static final int ALREADY_IN_USE = 40901;
    static final int WEAK_PASSWORD = 42201;

    private static final Map<StandInServer, TelteriaAuthModule> RUNS = Collections.synchronizedMap(new WeakHashMap<>());

    private static final class Account {
        String localId = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        String providerId;
        String federatedId = "";
        String email = "";
        String phone = "";
        String password;
        String displayName = "";
        String photoUrl = "";
    }

    /** The accounts, tokens and codes of one app id. */
    private static final class App {
        final List<Account> accounts = new ArrayList<>();
        final Map<String, Account> byToken = new ConcurrentHashMap<>();
        final Map<String, String> customTokens = new ConcurrentHashMap<>();
        final Map<String, String> resetCodes = new ConcurrentHashMap<>();
    }

    private static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Map<String, App> apps = new ConcurrentHashMap<>();
    private final Map<String, String> lastCodes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private TelteriaAuthModule() {
    }

    static void register(StandInServer server) {
        final TelteriaAuthModule module = new TelteriaAuthModule();
        RUNS.put(server, module);
        server.routePrefix("/v2/", module::handle);
    }

    /** The sign-in service of the server's run. */
    public static TelteriaAuthModule of(StandInServer server) {
        return RUNS.get(server);
    }

    /** A custom token for uid, as the app's own server would mint it with the app's secret. */
    public String mintCustomToken(String appId, String uid) {
        String token = "ct_" + randomHex();
        app(appId).customTokens.put(token, uid);
        return token;
    }

    /** The last code mailed or texted to the email address or phone number, or null. */
    public String lastCode(String to) {
        return lastCodes.get(to);
    }

    /** The user of an idToken as getAccountInfo answers it, or null. */
    public JsonObject userOfToken(String appId, String idToken) {
        App app = app(appId);
        synchronized (app) {
            Account account = app.byToken.get(idToken);
            return account == null ? null : user(account);
        }
    }

    private App app(String appId) {
        return apps.computeIfAbsent(appId, id -> new App());
    }

    private Reply handle(Request request) {
        String[] parts = request.path.split("/");
        if (parts.length != 5 || !"auth".equals(parts[3])) {
            return Envelopes.notFound(request.path);
        }
        App app = app(parts[2]);
        try {
            synchronized (app) {
                JsonObject answer = answer(app, parts[4], request);
                return answer == null ? Envelopes.notFound(request.path) : Reply.json(200, answer);
            }
        } catch (Refusal refusal) {
            JsonObject error = new JsonObject();
            error.addProperty("code", refusal.code);
            error.addProperty("message", refusal.getMessage());
            return Reply.json(400, error);
        }
    }

    private JsonObject answer(App app, String operation, Request request) throws Refusal {
        switch (operation) {
            case "signupNewUser":
                return signUp(app, request);
            case "verifyPassword":
                return signIn(app, passwordAccount(app, request), request.field("password"));
            case "credential":
                return credential(app, request);
            case "verifyCustomToken":
                return customToken(app, required(request, "token"));
            case "getProvider":
                return providers(app, required(request, "email"));
            case "getOobConfirmationCode":
                return oobCode(app, request);
            case "sendSmsCode":
                return smsCode(app, request);
            case "resetPhonePassword":
                return resetPhonePassword(app, request);
            case "getAccountInfo": {
                JsonObject answer = new JsonObject();
                JsonArray users = new JsonArray();
                users.add(user(account(app, request)));
                answer.add("users", users);
                return answer;
            }
            case "setAccountInfo":
                return setAccountInfo(app, request);
            default:
                return null;
        }
    }

    /** Email and password, phone and password, or neither for an anonymous account. */
    private JsonObject signUp(App app, Request request) throws Refusal {
        String email = request.field("email");
        String phone = request.field("phoneNumber");
        Account account = new Account();
        if (email != null || phone != null) {
            String password = request.field("password");
            checkPassword(password);
            account.providerId = "password";
            if (email != null) {
                checkEmail(email);
                checkFree(app, email, null, null);
                account.email = email;
                account.federatedId = email;
            } else {
                checkFree(app, null, required(request, "phoneNumber"), null);
                account.phone = phone;
                account.federatedId = phone;
            }
            account.password = password;
        } else {
            account.providerId = "anonymous";
        }
        app.accounts.add(account);
        return token(app, account);
    }

    private Account passwordAccount(App app, Request request) throws Refusal {
        String email = request.field("email");
        String phone = email == null ? required(request, "phoneNumber") : null;
        required(request, "password");
        Account account = find(app, email, phone);
        if (account == null) {
            throw new Refusal(USER_NOT_FOUND, "There is no user with this " + (email != null ? "email" : "phone number") + ".");
        }
        return account;
    }

    private JsonObject signIn(App app, Account account, String password) throws Refusal {
        if (!password.equals(account.password)) {
            throw new Refusal(WRONG_PASSWORD, "The password is wrong.");
        }
        return token(app, account);
    }

    /** Third-party sign-in (authType login): the provider's token, code or openId names the account. */
    private JsonObject credential(App app, Request request) throws Refusal {
        if (!"login".equals(request.field("authType"))) {
            throw new Refusal(BAD_ARGUMENT, "Unsupported authType: " + request.field("authType"));
        }
        String providerId = required(request, "providerId");
        String federatedId;
        switch (providerId) {
            case "qq":
                federatedId = required(request, "accessToken");
                break;
            case "weixin":
                federatedId = required(request, "code");
                break;
            case "weibo":
                required(request, "accessToken");
                federatedId = required(request, "openId");
                break;
            default:
                throw new Refusal(BAD_ARGUMENT, "Unknown providerId: " + providerId);
        }
        for (Account account : app.accounts) {
            if (providerId.equals(account.providerId) && federatedId.equals(account.federatedId)) {
                return token(app, account);
            }
        }
        Account account = new Account();
        account.providerId = providerId;
        account.federatedId = federatedId;
        app.accounts.add(account);
        return token(app, account);
    }

    /** A minted custom token signs in its uid, made the first time. */
    private JsonObject customToken(App app, String token) throws Refusal {
        String uid = app.customTokens.get(token);
        if (uid == null) {
            throw new Refusal(INVALID_CUSTOM_TOKEN, "The custom token is invalid.");
        }
        for (Account account : app.accounts) {
            if (uid.equals(account.federatedId) && "custom".equals(account.providerId)) {
                return token(app, account);
            }
        }
        Account account = new Account();
        account.providerId = "custom";
        account.localId = uid;
        account.federatedId = uid;
        app.accounts.add(account);
        return token(app, account);
    }

    private JsonObject providers(App app, String email) {
        JsonArray all = new JsonArray();
        Account account = find(app, email, null);
        if (account != null) {
            all.add(account.providerId);
        }
        JsonObject answer = new JsonObject();
        answer.add("allProviders", all);
        return answer;
    }

    /** RESET_PASSWORD mails a code to a known email; VERIFY_EMAIL to the email of the idToken's user. */
    private JsonObject oobCode(App app, Request request) throws Refusal {
        String type = required(request, "requestType");
        String email;
        if ("RESET_PASSWORD".equals(type)) {
            email = required(request, "email");
            if (find(app, email, null) == null) {
                throw new Refusal(USER_NOT_FOUND, "There is no user with this email.");
            }
        } else if ("VERIFY_EMAIL".equals(type)) {
            email = account(app, request).email;
            if (email.isEmpty()) {
                throw new Refusal(BAD_ARGUMENT, "The user has no email.");
            }
        } else {
            throw new Refusal(BAD_ARGUMENT, "Unknown requestType: " + type);
        }
        lastCodes.put(email, randomHex());
        JsonObject answer = new JsonObject();
        answer.addProperty("email", email);
        return answer;
    }

    /** PASSWORD_RESET texts a 6-digit code to a known phone; PHONE_VERIFY to any phone. */
    private JsonObject smsCode(App app, Request request) throws Refusal {
        String phone = required(request, "phoneNumber");
        String type = required(request, "type");
        if (!"PASSWORD_RESET".equals(type) && !"PHONE_VERIFY".equals(type)) {
            throw new Refusal(BAD_ARGUMENT, "Unknown type: " + type);
        }
        if ("PASSWORD_RESET".equals(type) && find(app, null, phone) == null) {
            throw new Refusal(USER_NOT_FOUND, "There is no user with this phone number.");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        if ("PASSWORD_RESET".equals(type)) {
            app.resetCodes.put(phone, code);
        }
        lastCodes.put(phone, code);
        return new JsonObject();
    }

    private JsonObject resetPhonePassword(App app, Request request) throws Refusal {
        String phone = required(request, "phoneNumber");
        String code = required(request, "smsCode");
        String password = request.field("password");
        if (!code.equals(app.resetCodes.get(phone))) {
            throw new Refusal(WRONG_SMS_CODE, "The SMS code is wrong.");
        }
        checkPassword(password);
        find(app, null, phone).password = password;
        app.resetCodes.remove(phone);
        return new JsonObject();
    }

    /** Changes the given fields of the idToken's user; answers the same idToken. */
    private JsonObject setAccountInfo(App app, Request request) throws Refusal {
        String idToken = required(request, "idToken");
        Account account = account(app, request);
        String email = request.field("email");
        String phone = request.field("phoneNumber");
        String password = request.field("password");
        if (email != null) {
            checkEmail(email);
            checkFree(app, email, null, account);
        }
        if (phone != null) {
            checkFree(app, null, phone, account);
        }
        if (password != null) {
            checkPassword(password);
            account.password = password;
        }
        if (email != null) {
            account.email = email;
        }
        if (phone != null) {
            account.phone = phone;
        }
        if (request.field("displayName") != null) {
            account.displayName = request.field("displayName");
        }
        if (request.field("photoUrl") != null) {
            account.photoUrl = request.field("photoUrl");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("idToken", idToken);
        answer.addProperty("localId", account.localId);
        return answer;
    }

    private Account account(App app, Request request) throws Refusal {
        Account account = app.byToken.get(required(request, "idToken"));
        if (account == null) {
            throw new Refusal(INVALID_ID_TOKEN, "The idToken is invalid or expired.");
        }
        return account;
    }

    private static Account find(App app, String email, String phone) {
        for (Account account : app.accounts) {
            if (email != null ? email.equalsIgnoreCase(account.email) : phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** Refuses an email or phone that an account other than self has. */
    private static void checkFree(App app, String email, String phone, Account self) throws Refusal {
        Account other = find(app, email, phone);
        if (other != null && other != self) {
            throw new Refusal(ALREADY_IN_USE, "The " + (email != null ? "email" : "phone number") + " is already in use by another account.");
        }
    }

    private static void checkEmail(String email) throws Refusal {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal(BAD_ARGUMENT, "The email address is badly formatted.");
        }
    }

    private static void checkPassword(String password) throws Refusal {
        if (password == null || password.length() < 6) {
            throw new Refusal(WEAK_PASSWORD, "The password must be 6 characters long or more.");
        }
    }

    private static String required(Request request, String name) throws Refusal {
        String value = request.field(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(BAD_ARGUMENT, name + " is required.");
        }
        return value;
    }

    /**
     * Each idToken is a random hex string that stays valid in byToken for the whole run and is
     * never expired, unlike the service's idTokens, which the INVALID_ID_TOKEN refusal's message
     * shows can expire.
     */
    private JsonObject token(App app, Account account) {
        String idToken = randomHex();
        app.byToken.put(idToken, account);
        JsonObject answer = new JsonObject();
        answer.addProperty("idToken", idToken);
        answer.addProperty("localId", account.localId);
        return answer;
    }

    /** The user as getAccountInfo lists it, with its provider entry (none for anonymous). */
    private static JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("localId", account.localId);
        user.addProperty("providerId", account.providerId);
        user.addProperty("email", account.email);
        user.addProperty("phoneNumber", account.phone);
        user.addProperty("displayName", account.displayName);
        user.addProperty("photoUrl", account.photoUrl);
        // Both verified flags are fixed at false here, even after a VERIFY_EMAIL code has gone
        // out, whereas a sign-in service reports an address or number as verified once it is
        // confirmed.
        user.addProperty("emailVerified", false);
        user.addProperty("phoneNumberVerified", false);
        JsonArray providers = new JsonArray();
        if (!"anonymous".equals(account.providerId)) {
            JsonObject provider = new JsonObject();
            provider.addProperty("providerId", account.providerId);
            provider.addProperty("federatedId", account.federatedId);
            provider.addProperty("email", account.email);
            provider.addProperty("phone", account.phone);
            providers.add(provider);
        }
        user.add("providerUserInfo", providers);
        return user;
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
