/*
 * Drives sign-up, sign-in, sign-out, password reset and provider lookup against a remote auth
 * service, and keeps the signed-in user and its session in local storage. Each request-based entry
 * point creates a TaskCompletionSource, starts a new thread that sends the request through
 * Httptool, and completes the task through a main-looper Handler. The sign-in flows share one
 * path: read idToken from the response, fetch account info with it, set the static telteriaUser,
 * persist the session, broadcast, notify listeners, and then complete the task. The static
 * context, store and logger are created by the private constructor, so getInstance must run before
 * any method that saves, clears or loads a session.
 */
package com.telteria.wilddogauth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.telteria.wilddogauth.cache.CredentialStore;
import com.telteria.wilddogauth.common.Context;
import com.telteria.wilddogauth.common.JsonHelpers;
import com.telteria.wilddogauth.common.LogWrapper;
import com.telteria.wilddogauth.core.Task;
import com.telteria.wilddogauth.core.Utilities;
import com.telteria.wilddogauth.core.callback.TelteriaValueCallback;
import com.telteria.wilddogauth.core.credentialandprovider.AuthCredential;
import com.telteria.wilddogauth.core.credentialandprovider.EmailAuthCredential;
import com.telteria.wilddogauth.core.credentialandprovider.PhoneAuthCredential;
import com.telteria.wilddogauth.core.credentialandprovider.QQAuthCredential;
import com.telteria.wilddogauth.core.credentialandprovider.WeiXinAuthCredential;
import com.telteria.wilddogauth.core.credentialandprovider.WeiboAuthCredential;
import com.telteria.wilddogauth.core.exception.TelteriaAuthException;
import com.telteria.wilddogauth.core.net.Httptool;
import com.telteria.wilddogauth.core.result.AuthResult;
import com.telteria.wilddogauth.core.result.GetTokenResult;
import com.telteria.wilddogauth.core.result.ProviderQueryResult;
import com.telteria.wilddogauth.core.result.TaskCompletionSource;
import com.telteria.wilddogauth.core.wilddoguserinfo.ParseTool;
import com.telteria.wilddogauth.model.UserInfo;
import com.telteria.wilddogauth.model.TelteriaUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static; the single instance from getInstance runs the initializing constructor and
 * hosts the instance methods such as resumeSession and the phone-number flows.
 */
public class TelteriaAuthManager {

    private static TelteriaAuthManager telteriaAuthManager;
    /**
     * Bound to the main looper when the class loads, so every task result or failure posted
     * through it is delivered on the main thread, whatever thread the request ran on.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static CredentialStore store;
    private static LogWrapper logger;
    /**
     * context, store and logger stay null until the constructor runs; the constructor checks
     * context alone to decide whether all three still need creating.
     */
    private static Context context;
    // 当前登陆了的用户。
    private static TelteriaUser telteriaUser = null;

    // 获取WilddogAuthManager的实例
    public static TelteriaAuthManager getInstance() {
        // Creates the instance lazily on the first call; later calls return the same object.
        if (telteriaAuthManager == null)
            telteriaAuthManager = new TelteriaAuthManager();
        return telteriaAuthManager;
    }

    private TelteriaAuthManager() {
        // context doubles as the initialized flag, so a second construction never replaces the
        // store or logger.
        if (context == null) {
            // 初始化context
            context = new Context();
            context.freeze();
            // 初始化 store
            store = context.getCredentialStore();
            // 获取log的类
            logger = context.getLogger("TelteriaAuthManager");
        }
    }

    /**
     * Returns at once; the task completes later on the main thread with an AuthResult, or with an
     * exception from the signupNewUser request or the account-info lookup.
     */
    public static Task<AuthResult> createUserWithEmailAndPassword(final String appId, final String email, final String password) {
        TaskCompletionSource<AuthResult> task = new TaskCompletionSource<>();
        createUserWithEmailAndPassword(appId, email, password, task);
        return task.getTask();
    }

    private static void createUserWithEmailAndPassword(final String appId, final String email, final String password, final TaskCompletionSource<AuthResult> task) {
        // The appId is placed as given into the URL path, so each appId targets its own set of
        // endpoints.
        String path = String.format("https://auth.telteria.com/v2/%s/auth/signupNewUser", appId);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("email", email);
        paramMap.put("password", password);
        processGetTokenAndUserInfoByPost(appId, task, path, paramMap);
    }

    /**
     * 根据post的方式，提交请求成功之后，查询用户信息
     * @param appId
     * @param task
     * @param path
     * @param paramMap
     */
    private static void processGetTokenAndUserInfoByPost(final String appId, final TaskCompletionSource<AuthResult> task, final String path, final Map paramMap) {
        // A fresh thread is started per call, so the calling thread is not blocked by the request.
        new Thread(){
            @Override
            public void run() {
                super.run();
                // 执行请求
                Httptool.postWithPayload(path, paramMap, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject jsonObject) {
                        try {
                            // getString throws JSONException when the response lacks idToken; the
                            // catch below turns that into a failed task, and no account lookup is
                            // made.
                            final String token = jsonObject.getString("idToken");
                            // 获取用户信息
                            TelteriaUserInfoManager.getAccountInfo(token, appId, new TelteriaValueCallback<String>() {
                                @Override
                                public void onSuccess(final String userInfoStr) {
                                    // The order below matters: telteriaUser is set before
                                    // saveAllSessionInfo, which reads it; the session is stored
                                    // before the broadcast and listener calls go out; and the task
                                    // is completed last.
                                    AuthResult authResult = new AuthResult() {
                                        @Override
                                        public TelteriaUser getTelteriaUser() {
                                            // This parses userInfoStr again on every call.
                                            // telteriaUser keeps the result of the call made below,
                                            // not any later one.
                                            return ParseTool.parseJsonToTelteriaUserFromUsers(token, userInfoStr);
                                        }
                                    };

                                    // 将当前登陆了的用户赋值给wilddogUser
                                    telteriaUser = authResult.getTelteriaUser();
                                    // 保存session
                                    saveAllSessionInfo(token);
                                    // 发送登陆成功广播
                                    TelteriaBroadCastSender.sendSignInSuccessBroadCast(TelteriaAuth.getAndroidContext(), token);
                                    // 回调监听器
                                    TelteriaAuth.getInstance().processListenerWithTelteriaUser(telteriaUser, true);
                                    // 将返回的数据存入task中
                                    setHandlerPostRunnable(task, authResult);
                                }

                                // The token request succeeded but the account lookup failed: no
                                // user is set and no session is saved, and the task fails with the
                                // returned code and message.
                                public void onFailed(int errorCode, String errorMsg) {
                                    TelteriaAuthException telteriaAuthException = new TelteriaAuthException(errorCode, errorMsg);
                                    telteriaAuthException.printStackTrace();
                                    setHandlerPostRunnable(task, telteriaAuthException);
                                }
                            });
                        } catch (Exception e) {
                            // Catches the missing-idToken case and anything getAccountInfo throws
                            // before returning.
                            e.printStackTrace();
                            setHandlerPostRunnable(task, e);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // The token request itself failed; the task fails with the code and
                        // message Httptool reports, and no user or session state changes.
                        TelteriaAuthException telteriaAuthException = new TelteriaAuthException(errorCode, errorMsg);
                        setHandlerPostRunnable(task, telteriaAuthException);
                    }
                });
            }
        }.start();
    }

    /**
     * Fails the task on the main thread; used for exceptions caught while parsing a response or
     * reading storage.
     */
    private static void setHandlerPostRunnable(final TaskCompletionSource task, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.setException(e);
            }
        });
    }

    /**
     * Chosen whenever the argument's static type is TelteriaAuthException, being more specific
     * than the Exception overload; the effect is the same, a failed task on the main thread.
     */
    private static void setHandlerPostRunnable(final TaskCompletionSource task, final TelteriaAuthException telteriaAuthException) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.setException(telteriaAuthException);
            }
        });
    }

    /**
     * Overloads are chosen from the static type of the argument. A value declared as Exception or
     * TelteriaAuthException goes to setException, and anything else goes here to setResult.
     */
    private static <T> void setHandlerPostRunnable(final TaskCompletionSource task, final T authResult) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.setResult(authResult);
            }
        });
    }

    /**
     * Uses the same signupNewUser endpoint as email sign-up but sends no parameters; everything
     * after the request follows the shared token-and-account-info path.
     */
    public static Task<AuthResult> signInAnonymously(String appId) {
        TaskCompletionSource<AuthResult> task = new TaskCompletionSource<>();
        signInAnonymously(appId, task);
        return task.getTask();
    }

    private static void signInAnonymously(final String appId,  final TaskCompletionSource<AuthResult> task) {
        String path = String.format("https://auth.telteria.com/v2/%s/auth/signupNewUser", appId);
        // The empty map is the only difference from createUserWithEmailAndPassword.
        processGetTokenAndUserInfoByPost(appId, task, path, new HashMap<>());
    }

    public static Task<AuthResult> signInWithEmailAndPassword(final String appId, final String email, final String password) {
        TaskCompletionSource<AuthResult> task = new TaskCompletionSource<>();
        signInWithEmailAndPassword(appId, email, password, task);
        return task.getTask();
    }

    private static void signInWithEmailAndPassword(final String appId, final String email, final String password, final TaskCompletionSource<AuthResult> task) {
        // verifyPassword is shared with phone sign-in and with password credentials in
        // signInWithCredential; only the keys differ, email versus phoneNumber.
        String path = String.format("https://auth.telteria.com/v2/%s/auth/verifyPassword", appId);
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("email", email);
        paramMap.put("password", password);
        processGetTokenAndUserInfoByPost(appId, task, path, paramMap);
    }

    public static Task<AuthResult> signInWithCredential(final String appId, final AuthCredential credential) {
        TaskCompletionSource<AuthResult> task = new TaskCompletionSource<>();
        signInWithCredential(appId, credential, task);
        return task.getTask();
    }

    /**
     * Builds the request parameters from the credential's provider string and casts to the
     * matching credential class. A credential whose getProvider value does not match its class
     * throws ClassCastException here, on the calling thread, before any task is returned. For
     * example, provider "weibo" yields accessToken, openId taken from getUid, and providerId.
     */
    private static void signInWithCredential(final String appId, final AuthCredential authCredential,  final TaskCompletionSource<AuthResult> task) {

        Map<String, Object> map = new HashMap<>();
        // Switching on a String throws NullPointerException when getProvider returns null; an
        // unknown provider matches no case and leaves the map empty, so only the fixed fields
        // added below are sent to the credential endpoint.
        switch (authCredential.getProvider()) {
            case "weibo":
                WeiboAuthCredential weiboAuthCredential = (WeiboAuthCredential) authCredential;
                map.put("accessToken", weiboAuthCredential.getAccessToken());
                map.put("openId", weiboAuthCredential.getUid());
                map.put("providerId", weiboAuthCredential.getProvider());
                break;
            case "password":
                // "password" covers two credential types: an EmailAuthCredential sends email, and
                // anything else is cast to PhoneAuthCredential and sends phoneNumber.
                if (authCredential instanceof EmailAuthCredential) {
                    EmailAuthCredential emailAuthCredential = (EmailAuthCredential) authCredential;
                    map.put("email", emailAuthCredential.getEmail());
                    map.put("password", emailAuthCredential.getPassword());
                } else {
                    PhoneAuthCredential phoneAuthCredential = (PhoneAuthCredential) authCredential;
                    map.put("phoneNumber", phoneAuthCredential.getPhone());
                    map.put("password", phoneAuthCredential.getPassword());
                }
                break;
            case "weixin":
                WeiXinAuthCredential weiXinAuthCredential = (WeiXinAuthCredential) authCredential;
                map.put("code", weiXinAuthCredential.getCode());
                map.put("providerId", weiXinAuthCredential.getProvider());
                break;
            case "qq":
                QQAuthCredential qqAuthCredential = (QQAuthCredential) authCredential;
                map.put("accessToken",qqAuthCredential.getAccessToken());
                map.put("providerId",qqAuthCredential.getProvider());
                break;
        }

        // Password credentials reuse the verifyPassword POST; every other provider goes to the
        // credential endpoint as a GET.
        if ("password".equals(authCredential.getProvider())) {
            String path = String.format("https://auth.telteria.com/v2/%s/auth/verifyPassword", appId);
            processGetTokenAndUserInfoByPost(appId, task, path, map);
        } else {
            String path = String.format("https://auth.telteria.com/v2/%s/auth/credential", appId);
            // These fixed fields are added only for third-party providers: transport "json", v as
            // the integer 2, and authType "login".
            map.put("transport", "json");
            map.put("v", 2);
            map.put("authType", "login");

            // The argument order here is (appId, task, map, path), not the (appId, task, path,
            // map) of the POST helper.
            processGetTokenAndUserInfoByGet(appId, task, map, path);
        }
    }

    /**
     * Mirrors processGetTokenAndUserInfoByPost step for step, except that the request goes through
     * Httptool.get with map as its parameters and an account-lookup failure is not printed.
     */
    private static void processGetTokenAndUserInfoByGet(final String appId, final TaskCompletionSource<AuthResult> task, final Map map, final String path) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                Httptool.get(path, map, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject jsonObject) {
                        try {
                            // As in the POST path, a missing idToken raises JSONException and
                            // fails the task through the catch below.
                            final String token = jsonObject.getString("idToken");
                            // 获取用户信息
                            TelteriaUserInfoManager.getAccountInfo(token, appId, new TelteriaValueCallback<String>() {
                                @Override
                                public void onSuccess(final String userInfoStr) {
                                    AuthResult authResult = new AuthResult() {
                                        @Override
                                        public TelteriaUser getTelteriaUser() {
                                            return ParseTool.parseJsonToTelteriaUserFromUsers(token, userInfoStr);
                                        }
                                    };

                                    // 将当前登陆了的用户赋值给wilddogUser
                                    telteriaUser = authResult.getTelteriaUser();
                                    // 保存session
                                    saveAllSessionInfo(token);
                                    // 发送登陆成功广播
                                    TelteriaBroadCastSender.sendSignInSuccessBroadCast(TelteriaAuth.getAndroidContext(), token);
                                    // 回调监听器
                                    TelteriaAuth.getInstance().processListenerWithTelteriaUser(telteriaUser, true);
                                    // 将返回的数据存入task中
                                    setHandlerPostRunnable(task, authResult);
                                }

                                public void onFailed(int errorCode, String errorMsg) {
                                    TelteriaAuthException telteriaAuthException = new TelteriaAuthException(errorCode, errorMsg);
                                    setHandlerPostRunnable(task, telteriaAuthException);
                                }
                            });
                        }  catch (Exception e) {
                            e.printStackTrace();
                            setHandlerPostRunnable(task, e);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        TelteriaAuthException telteriaAuthException = new TelteriaAuthException(errorCode, errorMsg);
                        setHandlerPostRunnable(task, telteriaAuthException);
                    }
                });
            }
        }.start();
    }

    /**
     * Builds the stored session from the static telteriaUser, which must already be set. For
     * example, a user with no photo stores photoUrl as null, not as the text "null".
     */
    private static void saveAllSessionInfo(String token) {
        // authData holds only the token, which saveSession also stores at the top level of the
        // credential.
        Map<String, Object> authData = new HashMap<>();
        authData.put("token", token);
        Map<String, Object> userData = new HashMap<>();
        userData.put("uid", telteriaUser.getUid());
        userData.put("phone", telteriaUser.getPhone());
        userData.put("email", telteriaUser.getEmail());
        userData.put("displayName", telteriaUser.getDisplayName());
        userData.put("photoUrl", telteriaUser.getPhotoUrl() == null ? null : telteriaUser.getPhotoUrl().toString());
        userData.put("providerId", telteriaUser.getProviderId());
        userData.put("isEmailVerify", telteriaUser.isEmailVerified());
        // Key names are persisted as written, including "isPhoenVerify". resumeSession hands this
        // map to ParseTool.parseMapToTelteriaUser.
        userData.put("isPhoenVerify", telteriaUser.isPhoneVerified());

        // Provider entries are written only when the list is non-empty; with none, userData has no
        // providerInfos key at all.
        if (telteriaUser.getProviderData() != null && telteriaUser.getProviderData().size() > 0) {
            JSONArray jsonArray = new JSONArray();
            // One try surrounds the whole loop, so a JSONException stops it early and the entries
            // added before it are still saved.
            try {
                Iterator<? extends UserInfo> ito = telteriaUser.getProviderData().iterator();
                while (ito.hasNext()) {
                    UserInfo next = ito.next();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid",next.getUid());
                    jsonObject.put("phone",next.getPhone());
                    jsonObject.put("email",next.getEmail());
                    jsonObject.put("displayName",next.getDisplayName());
                    // Android's JSONObject.put removes the key when the value is null, so any null
                    // field in a provider entry, such as a missing photo, is omitted, while the
                    // top-level userData map keeps null entries.
                    jsonObject.put("photoUrl",next.getPhotoUrl() == null ? null :next.getPhotoUrl().toString());
                    jsonObject.put("providerId",next.getProviderId());
                    jsonArray.put(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Stored as a JSON string inside userData rather than as a nested list, so a reader
            // must parse it a second time.
            userData.put("providerInfos",jsonArray.toString());
        }
        // saveSession takes the appId from TelteriaAuth, not from the appId passed into the
        // sign-in call.
        saveSession(token, authData, userData);
    }

    /**
     * Completes with a null Void on success; the response body is not read. The request type sent
     * is RESET_PASSWORD.
     */
    public static Task<Void> sendPasswordResetEmail(String appId, String emil) {
        TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        sendPasswordResetEmail(appId, emil, task);
        return task.getTask();
    }

    private static void sendPasswordResetEmail(final String appId, final String emil, final TaskCompletionSource<Void> task) {
        String path = String.format("https://auth.telteria.com/v2/%s/auth/getOobConfirmationCode", appId);
        Map map = new HashMap();
        map.put("email",emil);
        map.put("requestType","RESET_PASSWORD");
        processPostRequestWithNullTask(path, map, task);
    }

    /**
     * Asks the sendSmsCode endpoint for a PASSWORD_RESET code; confirmPasswordReset later sends
     * that code together with the new password.
     */
    public static Task<Void> sendPasswordResetSms(String appId, String phoneNumber) {
        TaskCompletionSource<Void> taskResult = new TaskCompletionSource<>();
        sendPasswordResetSms(appId, phoneNumber, taskResult);
        return taskResult.getTask();
    }

    private static void sendPasswordResetSms(String appId, String phoneNumber, TaskCompletionSource<Void> taskResult) {
        String path = String.format("https://auth.telteria.com/v2/%s/auth/sendSmsCode", appId);
        Map map = new HashMap();
        map.put("phoneNumber", phoneNumber);
        map.put("type", "PASSWORD_RESET");
        processPostRequestWithNullTask(path, map, taskResult);
    }

    /**
     * Shared by the flows that only need success or failure: the response JSON is ignored, and no
     * user or session state is touched.
     */
    private static void processPostRequestWithNullTask(final String path, final Map map, final TaskCompletionSource<Void> task) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(path, map, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // The cast is needed: a bare null would pick the TelteriaAuthException
                        // overload as most specific and fail the task. Typed as Void, it can only
                        // match the generic overload, so the task completes with a null result.
                        setHandlerPostRunnable(task, (Void) null);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        TelteriaAuthException telteriaAuthException = new TelteriaAuthException(errorCode, errorMsg);
                        setHandlerPostRunnable(task, telteriaAuthException);
                    }
                });
            }
        }.start();
    }

    /**
     * Runs synchronously on the calling thread. The stored session is cleared first, then the
     * in-memory user, so listeners informed of the sign-out find neither; they are notified, with
     * a null user, whether or not the broadcast is sent.
     */
    public static void signOut(final boolean sendBroadcast) {
        // The boolean from clearSession is ignored; the user is set to null whatever the store
        // reports.
        clearSession();
        // 将wilddogUser置为空。
        telteriaUser = null;
        // true 执行广播，false不执行广播。
        if (sendBroadcast)
            TelteriaBroadCastSender.sendSignOutSuccessBroadCast(TelteriaAuth.getAndroidContext());
        // 回调监听器，反馈登出状态。
        TelteriaAuth.getInstance().processListenerWithTelteriaUser(telteriaUser, true);
    }

    /**
     * Exchanges a custom token at verifyCustomToken for an idToken, then follows the same
     * account-info and session path as the other sign-ins.
     */
    public static Task<AuthResult> signInWithCustomToken(String appId, String customToken) {
        TaskCompletionSource<AuthResult> taskResult = new TaskCompletionSource<>();
        signInWithCustomToken(appId, customToken, taskResult);
        return taskResult.getTask();
    }

    private static void signInWithCustomToken(String appId, String customToken, TaskCompletionSource<AuthResult> taskResult) {
        String path = String.format("https://auth.telteria.com/v2/%s/auth/verifyCustomToken", appId);
        Map map = new HashMap();
        map.put("token", customToken);
        processGetTokenAndUserInfoByPost(appId, taskResult, path, map);
    }

    public static Task<ProviderQueryResult> fetchProvidersForEmail(String appId, String email) {
        TaskCompletionSource<ProviderQueryResult> task = new TaskCompletionSource<>();
        fetchProvidersForEmail(appId, email, task);
        return task.getTask();
    }

    /**
     * Unlike the sign-in flows, this touches neither telteriaUser nor the stored session; it only
     * returns provider names.
     */
    private static void fetchProvidersForEmail(String appId, String email, final TaskCompletionSource<ProviderQueryResult> task) {
        final String path = String.format("https://auth.telteria.com/v2/%s/auth/getProvider", appId);
        final Map paramMap = new HashMap();
        paramMap.put("email", email);
        new Thread() {
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(path, paramMap, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // getJSONArray throws when allProviders is missing or is not an array;
                            // the catch below then fails the task.
                            JSONArray allProvidersJsonArray = jsonObject.getJSONArray("allProviders");
                            // An empty provider list becomes a failure rather than a result with
                            // an empty list, using the string-coded exception constructor.
                            if (allProvidersJsonArray.length() == 0) {
                                //没有任何providers，抛出异常。
                                TelteriaAuthException exception = new TelteriaAuthException("provide_erro", "The providerList is empty. There are no providers");
                                setHandlerPostRunnable(task, exception);
                            } else {
                                // Each entry is read with getString, which coerces non-string
                                // entries such as numbers to their text form.
                                final List<String> providerList = new ArrayList<>();
                                for (int i = 0; i < allProvidersJsonArray.length(); i++) {
                                    String provider = allProvidersJsonArray.getString(i);
                                    providerList.add(provider);
                                }
                                // getProviders returns this same list object on every call, so
                                // changes a caller makes are seen by later calls.
                                ProviderQueryResult providerQueryResult = new ProviderQueryResult() {
                                    @Override
                                    public List<String> getProviders() {
                                        return providerList;
                                    }
                                };
                                setHandlerPostRunnable(task, providerQueryResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            setHandlerPostRunnable(task, e);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        TelteriaAuthException telteriaAuthException = new TelteriaAuthException(errorCode, errorMsg);
                        // 打印错误 方便开发人员排错
                        telteriaAuthException.printStackTrace();
                        setHandlerPostRunnable(task, telteriaAuthException);
                    }
                });
            }
        }.start();
    }

    /**
     * session保存
     *
     * @param token token
     * @param authData 权限数据 token
     * @param userData 用户数据 uid phone email displayName photoUrl isemailverified isphoneverified
     * @return 操作结果
     */
     static boolean saveSession(String token, Map<String, Object> authData, Map<String, Object> userData) {
        // 取出 属于哪个 appId
        String appId = TelteriaAuth.getAppId();
        // Both appId and sessionKey come from shared state rather than from parameters, so there
        // is one stored slot per app and a second sign-in for the same app replaces the first.
        String sessionKey = context.getSessionPersistenceKey();
        //清除session
        store.clearCredential(appId, sessionKey);
        // The old credential is cleared before the new one is built, so if serialization fails
        // below, the previous session is gone and nothing replaces it.
        Map<String, Object> credential = new HashMap<>();
        credential.put("token", token);
        credential.put("authData", authData);
        credential.put("userData", userData);
        try {
            if (logger.logsDebug()) {
                logger.debug("Storing credentials for Telteria \"" + appId + "\" and session \"" + sessionKey + "\".");
            }
            // Jackson turns the nested maps into one JSON string of the form
            // {"token":…,"authData":{"token":…},"userData":{…}}; resumeSession and getToken read
            // these keys back.
            String sessionValue = JsonHelpers.getMapper().writeValueAsString(credential);
            // 存储session
            return store.storeCredential(appId, sessionKey, sessionValue);
        } catch (JsonProcessingException e) {
            // Serialization errors are rethrown unchecked rather than returned as false, so they
            // escape to whoever called saveSession.
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据存储的方式，清除session
     * @return
     */
    private static boolean clearSession() {
        // Uses the same appId and sessionKey lookup as saveSession, so it removes exactly the slot
        // that saveSession writes.
        String appId = TelteriaAuth.getInstance().getAppId();
        String sessionKey = context.getSessionPersistenceKey();
        if (logger.logsDebug()) {
            logger.debug("Clearing credentials for Telteria \"" + appId + "\" and session \"" + sessionKey
                    + "\".");
        }
        // Passes on the store's boolean; signOut does not use it.
        return store.clearCredential(appId, sessionKey);
    }

    /**
     * session的恢复
     */
    public void resumeSession() {
        // Restores the signed-in user from storage without any network call; nothing changes when
        // no credential is stored or when it has no userData.
        try {
            // 获取本地存储的appId
            String appId = TelteriaAuth.getAppId();
            // 获取本地sessionId
            String sessionId = context.getSessionPersistenceKey();
            // 拿到Credential的Value值
            String credString = store.loadCredential(appId, sessionId);
            if (credString != null) {
                // Read as a plain Map, so nested objects come back as maps and providerInfos comes
                // back as the string saveAllSessionInfo wrote.
                Map<String, Object> value = JsonHelpers.getMapper().readValue(credString, Map.class);
                // 获取token
                String token = (String) Utilities.getOrNull(value, "token", String.class);
                // 获取token数据
                Map<String, Object> authData = (Map<String, Object>) Utilities.getOrNull(value, "authData",
                        Map.class);
                // 获取user数据
                Map<String, Object> userData = (Map<String, Object>) Utilities.getOrNull(value, "userData",
                        Map.class);

                if (userData != null) {
                    // Sets the user through TelteriaAuth; this class's own telteriaUser field is
                    // not assigned here.
                    TelteriaAuth.setTelteriaUser(ParseTool.parseMapToTelteriaUser(token, userData));
                }
            }
        } catch (IOException e) {
            // Session恢复失败 将捕获的异常记录日志
            logger.warn("Failed resuming authentication session!", e);
        }
    }

    /**
     * Reads the token saved by saveSession; both values of forceRefresh run the same steps and no
     * request is made. The task completes on the main thread with the stored token, which may be
     * null or empty, with null when nothing is stored, or with the IOException from parsing.
     */
    static Task<GetTokenResult> getToken(boolean forceRefresh) {
        final TaskCompletionSource<GetTokenResult> taskResult = new TaskCompletionSource<>();
        if (forceRefresh) {
            try {

                String appId = TelteriaAuth.getInstance().getAppId();
                // 获取本地sessionId
                String sessionId = context.getSessionPersistenceKey();
                String credString = store.loadCredential(appId, sessionId);
                if (credString != null) {
                    Map<String, Object> value = JsonHelpers.getMapper().readValue(credString, Map.class);
                    // 获取token
                    String token = (String) Utilities.getOrNull(value, "token", String.class);
                    if (TextUtils.isEmpty(token)) {
                        // token为空
                        GetTokenResult getTokenResult = new GetTokenResult(token);
                        setHandlerPostRunnable(taskResult, getTokenResult);
                    } else {
                        // token不为空
                        GetTokenResult getTokenResult = new GetTokenResult(token);
                        setHandlerPostRunnable(taskResult, getTokenResult);
                    }
                } else {
                    // A missing stored credential is not an error: the task succeeds with a
                    // GetTokenResult holding null.
                    GetTokenResult getTokenResult = new GetTokenResult(null);
                    setHandlerPostRunnable(taskResult, getTokenResult);
                }
            } catch (IOException e) {
                // The IOException picks the Exception overload, so the task fails rather than
                // completing with a result.
                logger.warn("Failed resuming authentication session!", e);
                // 获取token失败，task中传入异常
                setHandlerPostRunnable(taskResult, e);
            }
        } else {
            try {

                String appId = TelteriaAuth.getInstance().getAppId();
                // 获取本地sessionId
                String sessionId = context.getSessionPersistenceKey();
                String credString = store.loadCredential(appId, sessionId);
                if (credString != null) {
                    Map<String, Object> value = JsonHelpers.getMapper().readValue(credString, Map.class);
                    // 获取token
                    String token = (String) Utilities.getOrNull(value, "token", String.class);
                    if (TextUtils.isEmpty(token)) {
                        // token为空
                        GetTokenResult getTokenResult = new GetTokenResult(token);
                        setHandlerPostRunnable(taskResult, getTokenResult);
                    } else {
                        // token不为空
                        GetTokenResult getTokenResult = new GetTokenResult(token);
                        setHandlerPostRunnable(taskResult, getTokenResult);
                    }
                } else {
                    GetTokenResult getTokenResult = new GetTokenResult(null);
                    setHandlerPostRunnable(taskResult, getTokenResult);
                }
            } catch (IOException e) {
                logger.warn("Failed resuming authentication session!", e);
                // 获取token失败，task中传入异常
                setHandlerPostRunnable(taskResult, e);
            }
        }
        return taskResult.getTask();
    }

    /**
     * An instance method, unlike the email variant; it uses the same signupNewUser endpoint, keyed
     * by phoneNumber.
     */
    public Task<AuthResult> createUserWithPhoneAndPassword(String appId, String phoneNum, String password) {
        TaskCompletionSource<AuthResult> authResultTaskCompletionSource = new TaskCompletionSource<>();
        createUserWithPhoneAndPassword(appId, phoneNum, password, authResultTaskCompletionSource);
        return authResultTaskCompletionSource.getTask();
    }

    private void createUserWithPhoneAndPassword(String appId, String phoneNum, String password, TaskCompletionSource<AuthResult> taskResult) {
        String path = String.format("https://auth.telteria.com/v2/%s/auth/signupNewUser", appId);
        Map map = new HashMap();
        map.put("phoneNumber", phoneNum);
        map.put("password", password);
        processGetTokenAndUserInfoByPost(appId, taskResult, path, map);
    }

    public Task<AuthResult> signInWithPhoneAndPassword(String appId, String phoneNum, String password) {
        TaskCompletionSource<AuthResult> task = new TaskCompletionSource<>();
        signInWithPhoneAndPassword(appId, phoneNum, password, task);
        return task.getTask();
    }

    /**
     * Sends phoneNumber and password to verifyPassword, then follows the shared sign-in flow.
     */
    private void signInWithPhoneAndPassword(String appId, String phoneNum, String password, TaskCompletionSource<AuthResult> task) {
        String path = String.format("https://auth.telteria.com/v2/%s/auth/verifyPassword", appId);
        Map paramMap = new HashMap();
        paramMap.put("phoneNumber", phoneNum);
        paramMap.put("password", password);
        processGetTokenAndUserInfoByPost(appId, task, path, paramMap);
    }

    /**
     * Parameters are in the order smsCode, newPassword, phone; the phone may be null or empty, in
     * which case it is left out of the request.
     */
    public Task<Void> confirmPasswordReset(String appId, String smsCode, String newPassword, String phone) {
        TaskCompletionSource<Void> taskResult = new TaskCompletionSource<>();
        confirmPasswordReset(appId, smsCode, newPassword, phone, taskResult);
        return taskResult.getTask();
    }

    private void confirmPasswordReset(String appId, String smsCode, String newPassword, String phone, TaskCompletionSource<Void> taskResult) {
        String path = String.format("https://auth.telteria.com/v2/%s/auth/resetPhonePassword", appId);
        Map map = new HashMap();
        map.put("smsCode", smsCode);
        // TextUtils.isEmpty is true for both null and "", so either one omits phoneNumber.
        if (!TextUtils.isEmpty(phone))
            map.put("phoneNumber", phone);
        map.put("password", newPassword);
        processPostRequestWithNullTask(path, map, taskResult);
    }

    /**
     * Delegates to resumeSession, so the user is restored synchronously from storage on the
     * calling thread.
     */
    protected void initTelteriaUser() {
        resumeSession();
    }
}
