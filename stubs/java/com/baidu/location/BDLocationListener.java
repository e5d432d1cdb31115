// Stand-in for the Baidu location SDK (com.baidu.location): listener for location fixes.
package com.baidu.location;

/**
 * Receives each fix that a started LocationClient delivers, on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
