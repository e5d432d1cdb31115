// Stand-in for the Baidu location SDK (com.baidu.location): base class for location listeners.
package com.baidu.location;

/**
 * A listener to extend rather than implement.
 */
public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
