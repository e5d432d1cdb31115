/*
 * Keeps one monitor per context. Once registerReceiver runs, it reads the active connection on
 * each connectivity broadcast and maps it to a ConnectionType. It calls every observer only when
 * that type differs from the last one seen, which is the state the broadcasts share. The static
 * connectionType method does the mapping and is also usable on its own. Call init, then
 * registerReceiver; observers may be added before or after.
 */
package com.telteria.video.base.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the connectivity broadcasts and tells its observers when the connection type changes.
 */
public class NetworkMonitor {
    /**
     * Replaced whenever init gets a different context; getInstance returns whatever init made
     * last.
     */
    private static NetworkMonitor instance;

    private final Context context;
    /**
     * Copy-on-write, so an observer may add or remove observers while being notified without
     * disturbing the loop; an observer added twice is called twice, and each removeObserver drops
     * one copy.
     */
    private final List<Observer> observers = new CopyOnWriteArrayList<>();
    /**
     * Non-null once registerReceiver has run, which makes later calls to it return at once.
     */
    private BroadcastReceiver receiver;
    /**
     * Written in registerReceiver and then read and written in onReceive on the main thread, hence
     * volatile.
     */
    private volatile ConnectionType connectionType;

    public enum ConnectionType {
        CONNECTION_UNKNOWN, CONNECTION_ETHERNET, CONNECTION_WIFI, CONNECTION_4G, CONNECTION_3G, CONNECTION_2G,
        CONNECTION_NONE
    }

    public interface Observer {
        void onConnectionTypeChanged(ConnectionType connectionType);
    }

    private NetworkMonitor(Context context) {
        this.context = context;
    }

    /**
     * The monitor of the application context; a new context gets a new monitor.
     */
    public static synchronized NetworkMonitor init(Context context) {
        // Compares by identity: passing the same application context keeps one monitor, while any
        // other context object builds a fresh monitor with no observers and no receiver.
        if (instance == null || instance.context != context) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    /**
     * The monitor made by init, or null before it.
     */
    public static synchronized NetworkMonitor getInstance() {
        return instance;
    }

    /**
     * Starts listening; the type known now is the one later changes are measured against.
     */
    public void registerReceiver() {
        if (receiver != null) {
            return;
        }
        // Read before the receiver exists, so a broadcast that reports the same type as now
        // notifies nobody.
        connectionType = connectionType(context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ConnectionType type = connectionType(context);
                // Equal types are dropped: WIFI followed by WIFI sends nothing, while WIFI
                // followed by NONE sends NONE.
                if (type != connectionType) {
                    connectionType = type;
                    for (Observer observer : observers) {
                        observer.onConnectionTypeChanged(type);
                    }
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addObserver(Observer observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * The type of the active connection.
     */
    @SuppressWarnings("deprecation")
    public static ConnectionType connectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectionType.CONNECTION_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ConnectionType.CONNECTION_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectionType.CONNECTION_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile links are graded by radio subtype: LTE gives CONNECTION_4G, HSPA gives
                // CONNECTION_3G, and NR is also reported as CONNECTION_4G; any subtype not listed
                // gives CONNECTION_UNKNOWN.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return ConnectionType.CONNECTION_2G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return ConnectionType.CONNECTION_3G;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return ConnectionType.CONNECTION_4G;
                    default:
                        return ConnectionType.CONNECTION_UNKNOWN;
                }
            // Any other connected transport, such as Bluetooth or VPN, is UNKNOWN rather than
            // NONE.
            default:
                return ConnectionType.CONNECTION_UNKNOWN;
        }
    }
}
