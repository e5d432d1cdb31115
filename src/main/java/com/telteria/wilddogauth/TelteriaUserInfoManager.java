/*
 * Wraps account operations on the Telteria auth REST API as Tasks. These cover account lookup,
 * deletion, linking and unlinking providers, profile, email, password and phone updates,
 * reauthentication, reload, and email and SMS verification. Each public method creates a
 * TaskCompletionSource and hands it to a private overload that builds the URL from the app ID and
 * a parameter map. It then returns the Task at once. Most overloads call Httptool from a new
 * Thread, and every task outcome is posted through the shared main-looper Handler. Flows that
 * return a new idToken then fetch the account with getAccountInfo and parse it with ParseTool.
 * Depending on the flow, they save the session through TelteriaAuthManager, send a sign-in
 * broadcast and notify TelteriaAuth's listeners.
 */
package com.telteria.wilddogauth;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.telteria.wilddogauth.core.Task;
import com.telteria.wilddogauth.core.callback.TelteriaValueCallback;
import com.telteria.wilddogauth.core.credentialandprovider.AuthCredential;
import com.telteria.wilddogauth.core.credentialandprovider.EmailAuthCredential;
import com.telteria.wilddogauth.core.credentialandprovider.PhoneAuthCredential;
import com.telteria.wilddogauth.core.credentialandprovider.QQAuthCredential;
import com.telteria.wilddogauth.core.credentialandprovider.WeiXinAuthCredential;
import com.telteria.wilddogauth.core.credentialandprovider.WeiboAuthCredential;
import com.telteria.wilddogauth.core.exception.TelteriaAuthException;
import com.telteria.wilddogauth.core.net.Httptool;
import com.telteria.wilddogauth.core.request.UserProfileChangeRequest;
import com.telteria.wilddogauth.core.result.AuthResult;
import com.telteria.wilddogauth.core.result.GetTokenResult;
import com.telteria.wilddogauth.core.result.TaskCompletionSource;
import com.telteria.wilddogauth.core.wilddoguserinfo.ParseTool;
import com.telteria.wilddogauth.model.TelteriaUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points for account operations against the Telteria auth REST API. Each public method
 * returns a Task whose result or exception is posted to the main thread. The private overloads
 * make the request, most of them on a fresh Thread.
 */
public class TelteriaUserInfoManager {

    /**
     * Bound to the main Looper when the class loads. Every task completion in this class goes
     * through it, so Task listeners run on the main thread whatever thread Httptool calls back on.
     * Posting also means a completion is only queued, not delivered, when setHandlerPostRunnable
     * returns.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Get account info such as：userID,phoneNumber,email,displayName,avator url...
     * @param idToken
     * @param appID
     * @param callback
     */
    public static void getAccountInfo(String idToken,String appID,final TelteriaValueCallback<String> callback){
        // appID fills the path segment after v2 through String.format. An empty or null appID is
        // not checked here and simply lands in the URL as formatted text.
        String url= String.format("https://auth.telteria.com/v2/%s/auth/getAccountInfo", appID);
        Map<String,String> param=new HashMap<>();
        param.put("idToken",idToken);
        // No Thread is started here. The callback goes straight to Httptool, and neither outcome
        // is posted through handler, so the caller's callback runs on whichever thread Httptool
        // invokes it from.
        Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The JSON response is flattened to its string form. Callers in this class reparse
                // it through ParseTool.parseJsonToTelteriaUserFromUsers, together with the idToken
                // that was used for the request.
                callback.onSuccess(result.toString());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // The server's error code and message pass through unchanged. Wrapping them in
                // TelteriaAuthException is left to each caller.
                callback.onFailed(errorCode,errorMsg);
            }
        });

    }

    /**
     * Used for local failures, such as a JSONException when a response has no idToken. These reach
     * the task as plain exceptions, not as a TelteriaAuthException with a server code.
     */
    private static void setHandlerPostRunnable(final TaskCompletionSource task, final Exception e) {
        // Overload resolution picks this version for the JSONException and other exceptions caught
        // below. A TelteriaAuthException argument binds to the overload that takes that type
        // instead.
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.setException(e);
            }
        });
    }

    /**
     * Every onFailed callback in this class that completes a task wraps Httptool's code and
     * message into a TelteriaAuthException and ends up here.
     */
    private static void setHandlerPostRunnable(final TaskCompletionSource task, final TelteriaAuthException exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.setException(exception);
            }
        });
    }

    /**
     * Generic success path; callers pass either (Void) null or an AuthResult. A bare null would
     * also fit the exception overloads. With the Void cast only this one applies, so the task gets
     * a null result rather than failing.
     */
    private static <T> void setHandlerPostRunnable(final TaskCompletionSource task , final T result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.setResult(result);
            }
        });
    }
    /**
     * Returns immediately. The task completes later on the main thread, once the deleteAccount
     * request answers.
     */
    public static Task<Void> delete(String appID, String idToken){
        final TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        delete(appID, idToken, task);
        return task.getTask();
    }

    private static void delete(String appID, String idToken,final TaskCompletionSource<Void> task){
        // Only the idToken is sent; the server identifies the account from it.
        final String url= String.format("https://auth.telteria.com/v2/%s/auth/deleteAccount",appID);
        Map<String,String> param=new HashMap<>();
        param.put("idToken",idToken);
        // Each call starts its own Thread. Nothing limits how many run at once, and nothing joins
        // them.
        new Thread(){
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The result is only queued here. signOut(true) is then called directly on
                        // this callback thread, so it is not ordered after the task listeners.
                        setHandlerPostRunnable(task, (Void) null);
                        //signOut after deleteAccount success
                        TelteriaAuthManager.signOut(true);
                    }


                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Only the server's code and message survive in the exception. signOut is
                        // reached only on the success path.
                        TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                        exception.printStackTrace();
                        setHandlerPostRunnable(task, exception);
                    }
                });
            }
        }.start();
    }

    /**
     * link user info with other ways such as: weixin,qq,weibo,email,phone
     * @param appID
     * @param idToken
     * @param credential
     * @return
     */
    public static Task<AuthResult> link(String appID, String idToken, AuthCredential credential){
        // The credential's provider string selects both the parameters and the endpoint used; the
        // private overload does the work.
        final TaskCompletionSource<AuthResult> task = new TaskCompletionSource<>();
        link(appID,idToken,credential,task);
        return task.getTask();
    }

    /**
     * Unlike most operations here, link starts no Thread. Httptool is called on the caller's
     * thread, and the follow-up getAccountInfo runs inside Httptool's callback.
     */
    private static void link(final String appID, final String idToken, final AuthCredential credential,final TaskCompletionSource<AuthResult> task){
        final Map<String,Object> param=new HashMap<>();
        // Switching on a String throws NullPointerException if getProvider() returns null.
        // Providers outside the four cases add nothing in the switch and fall through to the
        // credential branch with only the common fields set.
        switch (credential.getProvider()) {
            case "qq":
                // Each case casts to the concrete credential class for its provider. A credential
                // whose getProvider() value does not match its class fails with ClassCastException
                // before any request is made.
                QQAuthCredential c = (QQAuthCredential) credential;
                param.put("accessToken", c.getAccessToken());
                param.put("idToken", idToken);
                break;
            case "weixin":
                WeiXinAuthCredential wc = (WeiXinAuthCredential) credential;
                // weixin sends the credential's code, where the qq and weibo cases send an access
                // token.
                param.put("code", wc.getCode());
                param.put("idToken", idToken);
                break;
            case "weibo":
                WeiboAuthCredential wbc = (WeiboAuthCredential) credential;
                param.put("accessToken", wbc.getAccessToken());
                // The weibo credential's getUid() value is sent under the key openId.
                param.put("openId", wbc.getUid());
                param.put("idToken", idToken);
                break;
            case "password":
                // Email and phone credentials share the password provider. Any password credential
                // that is not an EmailAuthCredential is cast to PhoneAuthCredential. The two
                // differ only in the identifier key, email versus phoneNumber.
                if (credential instanceof EmailAuthCredential){
                    EmailAuthCredential ec= (EmailAuthCredential) credential;
                    param.put("idToken",idToken);
                    param.put("email",ec.getEmail());
                    param.put("password",ec.getPassword());
                }else{
                    PhoneAuthCredential pc= (PhoneAuthCredential) credential;
                    param.put("idToken",idToken);
                    param.put("phoneNumber",pc.getPhone());
                    param.put("password",pc.getPassword());
                }
                break;
        }

        //email，phone login,use setAccountInfo function,else use /auth/credential function
        if ("password".equals(credential.getProvider())){
            // Password-based linking writes the email or phone number and the password onto the
            // account identified by idToken, through setAccountInfo rather than the credential
            // endpoint.
            String url=String.format("https://auth.telteria.com/v2/%s/auth/setAccountInfo",appID);
            Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    // A response without idToken makes getString throw JSONException. It is caught
                    // below and posted as a plain exception, and no account lookup or session save
                    // happens.
                    try {
                        // This local shadows the idToken parameter. The account lookup, the saved
                        // session and the AuthResult all use the token returned by setAccountInfo,
                        // not the one the caller passed.
                        final String idToken = result.getString("idToken");
                        getAccountInfo(idToken, appID, new TelteriaValueCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // getTelteriaUser reparses result through ParseTool on every
                                // call. The user read on the next line and the one handed to the
                                // listener therefore come from separate parses of the same JSON.
                                final AuthResult authResult = new AuthResult() {
                                    @Override
                                    public TelteriaUser getTelteriaUser() {
                                        return ParseTool.parseJsonToTelteriaUserFromUsers(idToken, result);
                                    }
                                };

                                // The user parsed here supplies every field of the info map that
                                // is handed to saveSession.
                                TelteriaUser user = authResult.getTelteriaUser();
                                // tokenMap holds only the new idToken, under the key token.
                                // saveSession receives the token both as its first argument and
                                // inside this map.
                                Map<String, Object> tokenMap = new HashMap<String, Object>();
                                tokenMap.put("token", idToken);
                                // The keys match those built by saveAllSessionInfo, including
                                // isPhoenVerify, so a session saved on either path has the same
                                // shape.
                                Map<String, Object> infoMapPassword = new HashMap<String, Object>();
                                infoMapPassword.put("uid", user.getUid());
                                infoMapPassword.put("email", user.getEmail());
                                infoMapPassword.put("phone", user.getPhone());
                                infoMapPassword.put("displayName", user.getDisplayName());
                                infoMapPassword.put("photoUrl", user.getPhotoUrl().toString());
                                infoMapPassword.put("providerId", user.getProviderId());
                                infoMapPassword.put("isEmailVerify",user.isEmailVerified());
                                infoMapPassword.put("isPhoenVerify",user.isPhoneVerified());
                                // providerInfos is the Jackson JSON string of getProviderData().
                                // If serialization throws, the key is left out and the session is
                                // still saved.
                                ObjectMapper mapper = new ObjectMapper();
                                try {
                                    infoMapPassword.put("providerInfos", mapper.writeValueAsString(user.getProviderData()));
                                } catch (JsonProcessingException e) {
                                    e.printStackTrace();
                                }
                                // saveSession returns before the completion is queued. By the time
                                // task listeners run on the main thread, the new token has already
                                // been passed to TelteriaAuthManager.
                                TelteriaAuthManager.saveSession(idToken, tokenMap, infoMapPassword);
                                // The listener notification that follows runs on this callback
                                // thread with the flag true. Reauthentication and reload pass true
                                // as well, while the update paths pass false.
                                setHandlerPostRunnable(task, authResult);
                                //only notify AuthStateListener
                                TelteriaAuth.getInstance().processListenerWithTelteriaUser(authResult.getTelteriaUser(),true);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {
                                // A failed lookup fails the task with the lookup's code and
                                // message. No session is saved, and no listener is notified.
                                TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                                exception.printStackTrace();
                                setHandlerPostRunnable(task, exception);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        setHandlerPostRunnable(task,e);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    // Unlike the other handlers, this one posts before printing. That does not
                    // change delivery, since the completion is only queued.
                    TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                    setHandlerPostRunnable(task, exception);
                    exception.printStackTrace();
                }
            });
        }else{
            // Social providers link through a GET on the credential endpoint. The
            // provider-specific fields from the switch are joined by transport, v, providerId and
            // authType.
            final String url=String.format("https://auth.telteria.com/v2/%s/auth/credential",appID);
            param.put("transport","json");
            // v is stored as the Integer 2, not a String. Httptool.get receives the map as it is.
            param.put("v",2);
            param.put("providerId",credential.getProvider());
            // The value link separates this call from reauthenticate, which hits the same endpoint
            // with authType login.
            param.put("authType","link");
            Httptool.get(url, param, new TelteriaValueCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // As in the password branch, the returned idToken replaces the caller's
                        // for every step that follows. A response without it fails the task with
                        // JSONException.
                        final String idToken = result.getString("idToken");
                        getAccountInfo(idToken, appID, new TelteriaValueCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // The steps match the password branch from here: parse, build the
                                // two session maps, save, queue the result, then notify listeners
                                // with true.
                                final AuthResult authResult = new AuthResult() {
                                    @Override
                                    public TelteriaUser getTelteriaUser() {
                                        return ParseTool.parseJsonToTelteriaUserFromUsers(idToken, result);
                                    }
                                };

                                TelteriaUser user = authResult.getTelteriaUser();
                                Map<String, Object> tokenMap = new HashMap<String, Object>();
                                tokenMap.put("token", idToken);
                                Map<String, Object> infoMapPassword = new HashMap<String, Object>();
                                infoMapPassword.put("uid", user.getUid());
                                infoMapPassword.put("email", user.getEmail());
                                infoMapPassword.put("phone", user.getPhone());
                                infoMapPassword.put("displayName", user.getDisplayName());
                                infoMapPassword.put("photoUrl", user.getPhotoUrl().toString());
                                infoMapPassword.put("providerId", user.getProviderId());
                                infoMapPassword.put("isEmailVerify",user.isEmailVerified());
                                infoMapPassword.put("isPhoenVerify",user.isPhoneVerified());
                                ObjectMapper mapper = new ObjectMapper();
                                try {
                                    infoMapPassword.put("providerInfos", mapper.writeValueAsString(user.getProviderData()));
                                } catch (JsonProcessingException e) {
                                    e.printStackTrace();
                                }
                                // Saved under the token from the credential response, so the
                                // session now belongs to whatever account that token represents.
                                TelteriaAuthManager.saveSession(idToken, tokenMap, infoMapPassword);
                                setHandlerPostRunnable(task, authResult);
                                //only notify AuthStateListener
                                TelteriaAuth.getInstance().processListenerWithTelteriaUser(authResult.getTelteriaUser(),true);
                            }

                            @Override
                            public void onFailed(int errorCode, String errorMsg) {
                                TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                                exception.printStackTrace();
                                setHandlerPostRunnable(task, exception);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        setHandlerPostRunnable(task, e);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    // The stack trace is printed after the completion is queued, as in the
                    // password branch's outer handler.
                    TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                    setHandlerPostRunnable(task,exception);
                    exception.printStackTrace();
                }
            });
        }
    }

    /**
     * update user info such as: user name,user photo url.
     * @param appID
     * @param idToken
     * @param request
     * @return
     */
    public static Task<Void> updateProfile(String appID, String idToken, UserProfileChangeRequest request){
        // Only a display name or photo URL that is non-empty is sent; other profile fields are not
        // touched.
        final TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        updateProfile(appID,idToken,request,task);
        return task.getTask();
    }

    /**
     * Unlike updateEmail and updatePassword, success here reloads the account with the caller's
     * token. The setAccountInfo response is never read for a new idToken.
     */
    private static void updateProfile(final String appID, final String token, UserProfileChangeRequest request,final TaskCompletionSource<Void> task ) {

        final String url = String.format("https://auth.telteria.com/v2/%s/auth/setAccountInfo", appID);
        final Map<String, Object> param = new HashMap<String, Object>();
        // TextUtils.isEmpty treats null and "" alike, so a null or empty display name is simply
        // not sent.
        if (!TextUtils.isEmpty(request.getDisplayName())){
            param.put("displayName",request.getDisplayName());
        }
        if (request.getPhotoUri() != null){
            if (!TextUtils.isEmpty(request.getPhotoUri().toString())){
                param.put("photoUrl",request.getPhotoUri().toString());
            }
            // Trace: a photo URI whose string is "" together with a null display name adds no
            // field, and the task succeeds at once without a request. This check only runs when
            // getPhotoUri() is non-null.
            if (TextUtils.isEmpty(request.getDisplayName()) && TextUtils.isEmpty(request.getPhotoUri().toString())){
                setHandlerPostRunnable(task, (Void) null);
                return;
            }
        }
        // The idToken is added after the checks. It is the only key present on every request this
        // method sends.
        param.put("idToken", token);
        new Thread() {
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject result) {
                        // The response body is ignored. The account is fetched with the caller's
                        // token, and listeners receive the refreshed user with the flag false.
                        processAfterUpdateWithoutIdToken(token,appID,task);
                    }


                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                        exception.printStackTrace();
                        setHandlerPostRunnable(task,exception);
                    }
                });
            }
        }.start();
    }
    /**
     * update email.
     * @param appID
     * @param idToken
     * @param email
     * @return
     */
    public static Task<Void> updateEmail(String appID, String idToken, String email){
        final TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        updateEmail(appID,idToken,email,task);
        return task.getTask();
    }

    private static void updateEmail(final String appID, final String idToken, final String email,final TaskCompletionSource<Void> task){
        // Sends the email and idToken to setAccountInfo. processAfterUpdate then expects a fresh
        // idToken in the response.
        final String url= String.format("https://auth.telteria.com/v2/%s/auth/setAccountInfo",appID);
        final Map<String,Object> param=new HashMap<>();
        param.put("email",email);
        param.put("idToken",idToken);
        new Thread(){
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // processAfterUpdate runs on this callback thread and starts the account
                        // lookup from there.
                        processAfterUpdate(result, appID, task);
                    }


                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                        exception.printStackTrace();
                        setHandlerPostRunnable(task, exception);
                    }
                });
            }
        }.start();
    }

    /**
     * update password.
     * @param appID
     * @param idToken
     * @param password
     * @return
     */
    public static Task<Void> updatePassword(String appID, String idToken, String password){
        final TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        updatePassword(appID,idToken,password,task);
        return task.getTask();
    }

    private static void updatePassword(final String appID, final String idToken, final String password,final TaskCompletionSource<Void> task){
        // Same flow as updateEmail but with the password key. The password is sent as given, with
        // no local check.
        final String url= String.format("https://auth.telteria.com/v2/%s/auth/setAccountInfo",appID);
        final Map<String,Object> param=new HashMap<>();
        param.put("password",password);
        param.put("idToken",idToken);
        new Thread(){
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // On success the new idToken from the response drives the follow-up
                        // lookup. No session save happens on this path.
                        processAfterUpdate(result, appID, task);
                    }


                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                        exception.printStackTrace();
                        setHandlerPostRunnable(task, exception);
                    }
                });
            }
        }.start();
    }

    /**
     * unlink a provider from this user's account
     * @param appID
     * @param idToken
     * @param provider
     * @return
     */
    public static Task<AuthResult> unlink(String appID, String idToken, String provider){
        final TaskCompletionSource<AuthResult> task = new TaskCompletionSource<>();
        unlink(appID,idToken,provider,task);
        return task.getTask();
    }

    private static void unlink(final String appID, final String idToken, final String provider,final TaskCompletionSource<AuthResult> task ) {
        // Removes one provider from the account through setAccountInfo.
        final String url = String.format("https://auth.telteria.com/v2/%s/auth/setAccountInfo", appID);
        final Map<String, Object> param = new HashMap<>();
        List<String> list = new ArrayList<>();
        list.add(provider);
        // deleteProvider is the List's toString form. For provider "weibo" the value sent is the
        // string [weibo].
        param.put("deleteProvider", list.toString());
        param.put("idToken", idToken);
        new Thread() {
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject result) {
                        // Success completes the AuthResult task with null. No account reload,
                        // session save or listener call follows; reload refreshes local data.
                        setHandlerPostRunnable(task, (Void) null);
                    }


                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                        exception.printStackTrace();
                        setHandlerPostRunnable(task,exception);
                    }
                });
            }
        }.start();
    }

    /**
     * reauthenticate
     * @param appID
     * @param credential
     * @return
     */
    public static Task<Void> reauthenticate(String appID, AuthCredential credential){
        // Signs in again with a credential, without sending any current idToken. The token
        // returned replaces the saved session.
        final TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        reauthenticate(appID,credential,task);
        return task.getTask();
    }

    /**
     * Parameter building mirrors link, with providerId added in each social case and no idToken.
     * The same NullPointerException and ClassCastException rules apply to the switch.
     */
    private static void reauthenticate(String appID, AuthCredential credential,final TaskCompletionSource<Void> task){
        final Map<String,Object> param=new HashMap<>();
        switch (credential.getProvider()){
            case "qq":
                QQAuthCredential c=(QQAuthCredential)credential;
                param.put("accessToken",c.getAccessToken());
                param.put("providerId",c.getProvider());
                break;
            case "weixin":
                WeiXinAuthCredential wc=(WeiXinAuthCredential)credential;
                param.put("code",wc.getCode());
                param.put("providerId",wc.getProvider());
                break;
            case "weibo":
                WeiboAuthCredential wbc=(WeiboAuthCredential)credential;
                param.put("accessToken",wbc.getAccessToken());
                param.put("openId",wbc.getUid());
                param.put("providerId",wbc.getProvider());
                break;
            case "password":
                if (credential instanceof EmailAuthCredential){
                    EmailAuthCredential ec= (EmailAuthCredential) credential;
                    param.put("email",ec.getEmail());
                    param.put("password",ec.getPassword());
                }else{
                    PhoneAuthCredential pc= (PhoneAuthCredential) credential;
                    param.put("phoneNumber",pc.getPhone());
                    param.put("password",pc.getPassword());
                }
                break;
        }

        // Password credentials are checked with a POST to verifyPassword. Social ones go through a
        // GET on the credential endpoint with authType login.
        if ("password".equals(credential.getProvider())){
            processGetTokenAndUserInfoByPost(appID,task, String.format("https://auth.telteria.com/v2/%s/auth/verifyPassword",appID),param);
        }else{
            String url=String.format("https://auth.telteria.com/v2/%s/auth/credential",appID);
            param.put("transport","json");
            param.put("v",2);
            param.put("authType", "login");
            processGetTokenAndUserInfoByGet(appID, task, param, url);
        }
    }

    /**
     * Runs the GET on a new Thread, then the same chain from idToken to account as link. It
     * differs in three ways: it saves through saveAllSessionInfo, it notifies listeners before
     * queueing the result, and it sends no broadcast.
     */
    private static void processGetTokenAndUserInfoByGet(final String appID, final TaskCompletionSource<Void> task, final Map param, final String url) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                Httptool.get(url, param, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject result) {
                        try {
                            // The token from the credential response, not any earlier one, is used
                            // for the lookup and the saved session. Without it the task fails with
                            // JSONException.
                            final String idToken = result.getString("idToken");
                            getAccountInfo(idToken, appID, new TelteriaValueCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    final AuthResult authResult = new AuthResult() {
                                        @Override
                                        public TelteriaUser getTelteriaUser() {
                                            return ParseTool.parseJsonToTelteriaUserFromUsers(idToken, result);
                                        }
                                    };
                                    // Parsed once, and the same user object goes to both
                                    // saveAllSessionInfo and the listener, unlike link, which asks
                                    // authResult a second time.
                                    TelteriaUser user = authResult.getTelteriaUser();
                                    //save information
                                    saveAllSessionInfo(idToken, user);
                                    //notify onAuthStateListener
                                    TelteriaAuth.getInstance().processListenerWithTelteriaUser(user,true);
                                    // Queued after the session save and the listener call, so both
                                    // have already been made when task listeners run.
                                    setHandlerPostRunnable(task, authResult);
                                }

                                @Override
                                public void onFailed(int errorCode, String errorMsg) {
                                    TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                                    exception.printStackTrace();
                                    setHandlerPostRunnable(task,exception);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            setHandlerPostRunnable(task,e);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                        exception.printStackTrace();
                        setHandlerPostRunnable(task,exception);
                    }
                });
            }
        }.start();
    }

    /**
     * Flattens a parsed user into the info map handed to TelteriaAuthManager.saveSession,
     * alongside a token map with one entry. Reauthenticate and reload use it, while link builds
     * the same keys inline. providerInfos is a Jackson JSON string and is omitted if serialization
     * fails.
     */
    private static void saveAllSessionInfo(String idToken, TelteriaUser user) {
        Map<String, Object> tokenMap = new HashMap<String, Object>();
        // token is the only key in this map. The same idToken is also the first argument to
        // saveSession.
        tokenMap.put("token",idToken);
        Map<String,Object> infoMap = new HashMap<>();
        infoMap.put("uid",user.getUid());
        infoMap.put("email", user.getEmail());
        infoMap.put("displayName", user.getDisplayName());
        infoMap.put("photoUrl", user.getPhotoUrl().toString());
        infoMap.put("providerId",user.getProviderId());
        infoMap.put("phone", user.getPhone());
        infoMap.put("isEmailVerify", user.isEmailVerified());
        infoMap.put("isPhoenVerify", user.isPhoneVerified());
        ObjectMapper mapper = new ObjectMapper();
        try {
            infoMap.put("providerInfos", mapper.writeValueAsString(user.getProviderData()));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        TelteriaAuthManager.saveSession(idToken, tokenMap, infoMap);
    }

    /**
     * reload user's information and save it locally
     * @param appID
     * @param idToken
     * @return
     */
    public static Task<Void> reload(String appID, String idToken){
        // Fetches the account behind idToken and overwrites the saved session with what the server
        // returns.
        final TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        reload(appID,idToken,task);
        return task.getTask();
    }

    private static void reload(final String appID, final String idToken,final TaskCompletionSource<Void> task){
        // No Thread is started, so getAccountInfo, and Httptool with it, is called on the caller's
        // thread.
        getAccountInfo(idToken, appID, new TelteriaValueCallback<String>() {

            @Override
            public void onSuccess(String result) {
                final String userinfo=result;
                final AuthResult authResult=new AuthResult() {
                           @Override
                           public TelteriaUser getTelteriaUser() {
                               return ParseTool.parseJsonToTelteriaUserFromUsers(idToken, userinfo);
                           }
                };
                TelteriaUser user = authResult.getTelteriaUser();
                saveAllSessionInfo(idToken, user);
                // Unlike the GET reauthentication path, reload sends the sign-in broadcast with
                // the same token. It does so after saving and before listeners are notified.
                TelteriaBroadCastSender.sendSignInSuccessBroadCast(TelteriaAuth.getAndroidContext(), idToken);
                //notify onAuthStateListener
                TelteriaAuth.getInstance().processListenerWithTelteriaUser(user,true);
                // Queued last, after the save, the broadcast and the listener call.
                setHandlerPostRunnable(task, authResult);
            }


            @Override
            public void onFailed(int errorCode, String errorMsg) {
                TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                exception.printStackTrace();
                setHandlerPostRunnable(task, exception);
            }
        });
    }

    /**
     * POST counterpart of processGetTokenAndUserInfoByGet, used for password reauthentication. The
     * argument order differs: url comes before param here, and after it in the GET version.
     */
    private static void processGetTokenAndUserInfoByPost(final String appID, final TaskCompletionSource<Void> task, final String url, final Map param) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(final JSONObject result) {
                        try {
                            // A verifyPassword response without idToken fails the task with
                            // JSONException before any lookup.
                            final String idToken = result.getString("idToken");
                            getAccountInfo(idToken, appID, new TelteriaValueCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    final AuthResult authResult = new AuthResult() {
                                        @Override
                                        public TelteriaUser getTelteriaUser() {
                                            return ParseTool.parseJsonToTelteriaUserFromUsers(idToken, result);
                                        }

                                    };

                                    TelteriaUser user = authResult.getTelteriaUser();
                                    //save information
                                    saveAllSessionInfo(idToken, user);
                                    //send Broadcast
                                    TelteriaBroadCastSender.sendSignInSuccessBroadCast(TelteriaAuth.getAndroidContext(), idToken);
                                    //notify onAuthStateListener
                                    TelteriaAuth.getInstance().processListenerWithTelteriaUser(user,true);
                                    // Completion is queued only after the session save, the
                                    // sign-in broadcast and the listener call have run on this
                                    // thread.
                                    setHandlerPostRunnable(task,authResult);
                                }

                                @Override
                                public void onFailed(int errorCode, String errorMsg) {
                                    TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                                    exception.printStackTrace();
                                    setHandlerPostRunnable(task, exception);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            setHandlerPostRunnable(task, e);
                        }
                    }
                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Wrong credentials and other server refusals arrive here as Httptool's
                        // code and message. Nothing local changes.
                        TelteriaAuthException exception = new TelteriaAuthException(errorCode, errorMsg);
                        exception.printStackTrace();
                        setHandlerPostRunnable(task, exception);
                    }
                });

            }
        }.start();
    }

    /**
     * get token after user login.
     * @param forceRefresh
     * @return
     */
    public static Task<GetTokenResult> getToken(boolean forceRefresh) {
        // Delegates to the TelteriaAuthManager instance, passing forceRefresh through unchanged.
        return TelteriaAuthManager.getInstance().getToken(forceRefresh);
    }

    /**
     * verfiy user's email.
     * @param appID
     * @param idToken
     * @return
     */
    public static Task<Void> sendEmailVerification(final String appID, final String idToken){
        final TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        sendEmailVerification(appID,idToken,task);
        return task.getTask();
    }

    private static void sendEmailVerification(final String appID, final String idToken,final TaskCompletionSource<Void> task ){
        // Asks getOobConfirmationCode for a VERIFY_EMAIL request on the account behind idToken.
        // Success carries no data, and the user is not reloaded.
        final String url=String.format("https://auth.telteria.com/v2/%s/auth/getOobConfirmationCode",appID);
        final Map<String,Object> param=new HashMap<>();
        param.put("idToken",idToken);
        param.put("requestType","VERIFY_EMAIL");
        new Thread(){
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        setHandlerPostRunnable(task, (Void) null);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Unlike most handlers here, the failure is posted without printing a
                        // stack trace.
                        setHandlerPostRunnable(task, new TelteriaAuthException(errorCode,errorMsg));
                    }
                });
            }
        }.start();
    }

    /**
     * update user's phone.
     * @param appID
     * @param idToken
     * @param phoneNum
     * @return
     */
    public static Task<Void> updatePhone(final String appID ,final String idToken , String phoneNum){
        final TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        updatePhone(appID,idToken,phoneNum, task);
        return task.getTask();
    }

    private static void updatePhone(final String appID ,final String idToken , final String phoneNum,final TaskCompletionSource<Void> task){
        // Same flow as updateEmail but with phoneNumber. processAfterUpdate requires a new idToken
        // in the response.
        final String url=String.format("https://auth.telteria.com/v2/%s/auth/setAccountInfo",appID);
        final Map<String,Object> param=new HashMap<>();
        param.put("idToken",idToken);
        param.put("phoneNumber",phoneNum);
        new Thread(){
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        processAfterUpdate(result, appID, task);
                    }


                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // As in sendEmailVerification, the failure is posted without printing.
                        setHandlerPostRunnable(task, new TelteriaAuthException(errorCode,errorMsg));
                    }
                });
            }
        }.start();
    }

    /**
     * after an update, load the account info with the new idToken from the response and notify listeners.
     * @param result
     * @param appID
     * @param task
     */
    private static void processAfterUpdate(JSONObject result, final String appID, final TaskCompletionSource<Void> task) {
        // Reads the new idToken from the update response. If it is absent, JSONException fails the
        // task and no lookup happens.
        try {
            final String newtoken = result.getString("idToken");
            getAccountInfo(newtoken, appID, new TelteriaValueCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // The user is parsed with the new token, but nothing here saves it to the
                    // session. Only the listener receives it, with the flag false, before the
                    // completion is queued.
                    TelteriaUser userTemp = ParseTool.parseJsonToTelteriaUserFromUsers(newtoken,result);
                    //notify auth state listener
                    TelteriaAuth.getInstance().processListenerWithTelteriaUser(userTemp, false);
                    setHandlerPostRunnable(task, (Void) null);
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    // A failed lookup fails the task even though the update request itself already
                    // succeeded.
                    setHandlerPostRunnable(task, new TelteriaAuthException(errorCode,errorMsg));
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
            setHandlerPostRunnable(task,e);
        }
    }

    /**
     * when update some informations and no idtoken in responce.we should use current idtoken.
     * @param idToken
     * @param appID
     * @param task
     */
    private static void processAfterUpdateWithoutIdToken(final String idToken, final String appID, final TaskCompletionSource<Void> task) {
        // Same as processAfterUpdate, but it keeps the caller's token, so a missing idToken cannot
        // fail it. A failed lookup still fails the task after the update has gone through.
        getAccountInfo(idToken, appID, new TelteriaValueCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // No session save happens on this path either. Listeners get the fresh user with
                // the flag false.
                TelteriaUser userTemp = ParseTool.parseJsonToTelteriaUserFromUsers(idToken,result);
                //notify auth state listener
                TelteriaAuth.getInstance().processListenerWithTelteriaUser(userTemp,false);
                setHandlerPostRunnable(task, (Void) null);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                    setHandlerPostRunnable(task, new TelteriaAuthException(errorCode,errorMsg));
                }
        });
    }

    /**
     * send sms code to verify user's phone number.
     * @param appID
     * @param phoneNumber
     * @return
     */
    public static Task<Void> sendPhoneVerification(final String appID, final String phoneNumber){
        final TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        sendPhoneVerification(appID,phoneNumber,task);
        return task.getTask();
    }

    private static void sendPhoneVerification(final String appID, final String phoneNumber,final TaskCompletionSource<Void> task){
        // Needs no idToken. Only phoneNumber and type PHONE_VERIFY are posted to sendSmsCode.
        final String url=String.format("https://auth.telteria.com/v2/%s/auth/sendSmsCode",appID);
        final Map<String,Object> param=new HashMap<>();
        param.put("phoneNumber",phoneNumber);
        param.put("type","PHONE_VERIFY");
        new Thread(){
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Success only means the request was accepted. Nothing is read from the
                        // response.
                        setHandlerPostRunnable(task, (Void) null);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        setHandlerPostRunnable(task, new TelteriaAuthException(errorCode,errorMsg));
                    }
                });
            }
        }.start();
    }

    /**
     * verify user's phone by SMSCode
     * @param appID
     * @param phoneNumber
     * @param smsCode
     * @return
     */
    public static Task<Void> verifiyPhone(final String appID,final String phoneNumber,final String smsCode){
        final TaskCompletionSource<Void> task = new TaskCompletionSource<>();
        verifiyPhone(appID,phoneNumber,smsCode,task);
        return task.getTask();
    }


    private static void verifiyPhone(final String appID,final String phoneNumber,final String smsCode,final TaskCompletionSource<Void> task){
        // Posts phoneNumber and smsCode to verifyPhone, without an idToken.
        final String url=String.format("https://auth.telteria.com/v2/%s/auth/verifyPhone",appID);
        final Map<String,Object> param=new HashMap<>();
        param.put("smsCode",smsCode);
        param.put("phoneNumber",phoneNumber);
        new Thread(){
            @Override
            public void run() {
                super.run();
                Httptool.postWithPayload(url, param, new TelteriaValueCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // Success completes the task with null. It neither reloads the user nor
                        // notifies listeners, so a caller that wants fresh verification flags has
                        // to call reload.
                        setHandlerPostRunnable(task, (Void) null);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        setHandlerPostRunnable(task, new TelteriaAuthException(errorCode,errorMsg));
                    }
                });

            }
        }.start();
    }

}
