/*
 * Entry point for sign-in and account operations. getInstance records the Android context and the
 * app id that TelteriaAppUtil derives from the app's sync URL, and caches one instance per app id.
 * Each operation checks its arguments and forwards them, with that app id, to the shared
 * TelteriaAuthManager. The current user and the listener set are static;
 * processListenerWithTelteriaUser replaces the user and notifies every listener through the shared
 * executor. Because appId, the context and the manager are static, the latest getInstance call
 * decides the app id that every instance sends.
 */
package com.telteria.wilddogauth;

import android.content.Context;
import android.util.Log;

import com.telteria.wilddogauth.core.Task;
import com.telteria.wilddogauth.core.Utilities;
import com.telteria.wilddogauth.core.TelteriaExecutor;
import com.telteria.wilddogauth.core.credentialandprovider.AuthCredential;
import com.telteria.wilddogauth.core.result.AuthResult;
import com.telteria.wilddogauth.core.result.ProviderQueryResult;
import com.telteria.wilddogauth.model.TelteriaUser;
import com.telteria.wilddogcore.TelteriaApp;
import com.telteria.wilddogcore.utils.TelteriaAppUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * TelteriaAuth 是与Auth服务交互的入口点,你可以从WilddogApp单例中获得,
 *
 * 也可用自定义的WilddogApp获得.
 *
 */

public class TelteriaAuth {

    /**
     * TelteriaUser
     */
    private static TelteriaUser user ;

    /**
     * 多app支持
     */
    private static Map<String, TelteriaAuth> telteriaAuthMap;

    /**
     * 回调监听
     */
    private static Set<AuthStateListener> mListeners = new CopyOnWriteArraySet<AuthStateListener>();


    /**
     * All of this state is static, so it is shared by every TelteriaAuth instance regardless of
     * which app created it.
     */
    private static Context androidContext;

    /**
     * Overwritten on every getInstance call, including calls that return a cached instance.
     */
    private static String appId;

    private static com.telteria.wilddogauth.common.Context sContext;

    private static TelteriaAuth telteriaAuth;

    /**
     * Assigned only when a new instance is created, before the user is initialized.
     */
    private static TelteriaAuthManager telteriaAuthManager;
    private static TelteriaExecutor telteriaExecutor;

    /**
     * Instances come only from initTelteriaAuth, which caches them by app id.
     */
    private TelteriaAuth() {}

    /**
     * Get TelteriaAuth instance for the default Telteria app.
     * 获得默认 TelteriaAuth对象
     */
    public static synchronized TelteriaAuth getInstance() {
        // The context is stored before the instance lookup, so it is already set when a new
        // instance initializes the user.
        initAppContext(TelteriaApp.getInstance().getApplicationContext());
        return initTelteriaAuth(TelteriaApp.getInstance().getName());
    }

    private static TelteriaAuth initTelteriaAuth(String name) {
        Utilities.emptyStringWithReason(name, "Name can't be empty !");
        if (telteriaAuthMap == null) {
            telteriaAuthMap = new HashMap<String, TelteriaAuth>();
        }
        // Instances are keyed by the id derived from the named app's sync URL, not by the app name
        // itself.
        String appId = TelteriaAppUtil.getAppId(TelteriaApp.getInstance(name).getTelteriaOptions().getSyncUrl());
        TelteriaAuth currentTelteriaAuth = telteriaAuthMap.get(appId);
        // Set even when an instance already exists, so this call switches the app id used by every
        // instance.
        TelteriaAuth.appId = appId;
        // Created once, before any instance is returned. addAuthStateListener and
        // processListenerWithTelteriaUser rely on it being non-null.
        if (TelteriaAuth.telteriaExecutor == null) {
            TelteriaAuth.telteriaExecutor = TelteriaExecutor.getInstance();
        }
        if (currentTelteriaAuth == null) {
            currentTelteriaAuth = new TelteriaAuth();
            // initTelteriaUser uses this manager, so it must be assigned first.
            telteriaAuthManager = TelteriaAuthManager.getInstance();
            initTelteriaUser();
            telteriaAuthMap.put(appId, currentTelteriaAuth);
        }

        return currentTelteriaAuth;
    }

    private static void initTelteriaUser() {
        TelteriaAuth.telteriaAuthManager.initTelteriaUser();

    }




    private static void initAppContext(Context context) {
        Utilities.validationObjectRefrence(context);
        androidContext = context;
        // Also handed to the module's own Context class, which is a different type from
        // android.content.Context.
        com.telteria.wilddogauth.common.Context.setAndroidContext(context);
    }

    /**
     * Gets the instance of TelteriaAuth for a particular TelteriaApp.
     * @param app the app for this instance of TelteriaAuth.
     * @return the instance of TelteriaAuth associated with the given TelteriaApp.
     */
    public static synchronized TelteriaAuth getInstance(TelteriaApp app) {
        String name = app.getName();
        Utilities.emptyStringWithReason(name, "appId can't be empty !");
        Utilities.nullPointerException(app.getApplicationContext(), "The Context can't be null !");
        // Arguments are checked before anything is stored, so a failing check leaves the previous
        // context and app id in place.
        initAppContext(app.getApplicationContext());
        return initTelteriaAuth(name);
    }

    /**
     * Gets the currently signed-in user.
     * @return the currently signed-in user, or null if there isn't any (i.e. the user is signed out).
     */
    public TelteriaUser getCurrentUser() {
        // Reads the static user, so every instance reports the same user.
        return user;
    }

    /**
     * Registers a public AuthStateListener to listen for changes in the user state.
     * Upon registration of this listener, the callback is triggered once with the current state.
     *
     * @param listener the listener.
     */
    public void addAuthStateListener(final AuthStateListener listener) {
        Utilities.nullPointerException(listener, "The authStateListener can't be empty");
        // Adding the same listener twice leaves one entry in the set. The copy-on-write set also
        // lets a notification loop iterate while listeners are added or removed.
        mListeners.add(listener);
        // The first callback is handed to the executor rather than called directly, so it may run
        // after this method returns.
        telteriaExecutor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(TelteriaAuth.this);
            }
        });
    }

    /**
     * notification
     */
    public void processListenerWithTelteriaUser(TelteriaUser telteriaUser, boolean notifyListeners) {
        if (telteriaUser !=null) {
            String uid = String.valueOf(telteriaUser.getUid());
            Log.d(TelteriaAuth.class.getSimpleName(), "Notifying listeners about user ( " + uid + " ).");
        } else {
            Log.d(TelteriaAuth.class.getSimpleName(), "Notifying listeners about a sign-out event.");
        }
        // The user is replaced before listeners are scheduled, so getCurrentUser inside a callback
        // sees the new user. With notifyListeners false, the change is silent.
        user = telteriaUser;
        if(notifyListeners) {
            telteriaExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Iterates a snapshot of the set, so a listener that removes itself during the
                    // loop does not disturb it.
                    for (AuthStateListener authStateListener : mListeners) {
                        authStateListener.onAuthStateChanged(TelteriaAuth.this);
                    }
                }
            });
        }

    }

    /**
     * Unregisters a listener of changes in the user state.
     *
     * @param listener the listener to unregister.
     */
    public void removeAuthStateListener(AuthStateListener listener) {
        Utilities.nullPointerException(listener, "The authStateListener can't be empty");
        // Removing a listener that was never added leaves the set unchanged.
        mListeners.remove(listener);
    }

    /**
     * 使用邮箱和密码创建一个用户
     * @param email  邮箱
     * @param password 密码
     */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        Utilities.validationStringEmpty(email);
        Utilities.validationStringEmpty(password);
        // Every forwarded call passes the static appId, which is the value set by the latest
        // getInstance call.
        return telteriaAuthManager.createUserWithEmailAndPassword(appId,email,password);
    }

    /**
     * 使用匿名身份登陆到Wilddog
     */
    public Task<AuthResult> signInAnonymously() {
        return telteriaAuthManager.signInAnonymously(appId);
    }

    /**
     * 使用邮箱和密码登陆到Wilddog
     * @param email 邮箱
     * @param password 密码
     */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        Utilities.validationStringEmpty(email);
        Utilities.validationStringEmpty(password);
        return telteriaAuthManager.signInWithEmailAndPassword(appId,email,password);
    }

    /**
     * 依据credential（凭证）登陆到Wilddog
     * @param authCredential 用户身份凭证
     */
    public Task<AuthResult> signInWithCredential(AuthCredential authCredential) {
        Utilities.validationObjectRefrence(authCredential);
        return telteriaAuthManager.signInWithCredential(appId,authCredential);
    }

    /**
     * 用自定义的token登陆到Wilddog
     */
    public Task<AuthResult> signInWithCustomToken(String customToken) {
        Utilities.validationStringEmpty(customToken);
        return telteriaAuthManager.signInWithCustomToken(appId,customToken);
    }

    /**
     * 获取当前email注册的provider列表
     * @param email 邮箱地址
     */
    public Task<ProviderQueryResult> fetchProvidersForEmail(String email) {
        Utilities.validationStringEmpty(email);
        return telteriaAuthManager.fetchProvidersForEmail(appId,email);
    }

    /**
     * 发送邮箱重置密码邮件
     * @param email 邮箱地址
     */
    public Task<Void> sendPasswordResetEmail(String email) {
        Utilities.validationStringEmpty(email);
        return telteriaAuthManager.sendPasswordResetEmail(appId,email);
    }

    /**
     * 退出登陆
     */
    public void signOut() {
        // Nothing is cleared here directly. Within this class, the user changes only through
        // processListenerWithTelteriaUser or setTelteriaUser.
        telteriaAuthManager.signOut(true);
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * Returns the context from the latest getInstance call, or null before the first one.
     */
    public static Context getAndroidContext() {
        return androidContext;
    }

    /**
     * Receives the instance on which the listener was added, or on which
     * processListenerWithTelteriaUser was called.
     */
    public interface AuthStateListener {
        void onAuthStateChanged(TelteriaAuth auth);
    }

    public Task<AuthResult> createUserWithPhoneAndPassword(String phone, String password){
        // These two phone methods call nullPointerException, while the email and reset methods
        // call validationStringEmpty.
        Utilities.nullPointerException(phone,"The phone can't be empty when you want to create User !");
        Utilities.nullPointerException(password,"The password can't be empty when you want to create User!");
        return telteriaAuthManager.createUserWithPhoneAndPassword(appId,phone,password);
    }

    public Task<AuthResult> signInWithPhoneAndPassword(String phone, String password){
        Utilities.nullPointerException(phone,"The phone can't be empty when you want to signIn with phone !");
        Utilities.nullPointerException(password,"The password can't be empty when you want to signIn with phone!");
        return telteriaAuthManager.signInWithPhoneAndPassword(appId,phone,password);
    }

    public Task<Void> sendPasswordResetSms(String phone){
        Utilities.validationStringEmpty(phone);
        return telteriaAuthManager.sendPasswordResetSms(appId,phone);
    }

    public Task<Void> confirmPasswordResetSms(String resetCode, String phone,String password){
        Utilities.validationStringEmpty(phone);
        Utilities.validationStringEmpty(password);
        Utilities.validationStringEmpty(resetCode);
        // The manager takes the arguments in a different order: resetCode, password, then phone.
        return telteriaAuthManager.confirmPasswordReset(appId, resetCode, password, phone);
    }

    /**
     * Replaces the shared user without notifying any listener.
     */
    protected static void setTelteriaUser(TelteriaUser user) {
        TelteriaAuth.user = user;
    }
}
