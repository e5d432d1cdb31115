/*
 * Callback contract for releasing resources when an owner is destroyed.
 */
package com.lanleza.driving_simple.activity.bjjj;

public interface IOnDestoryLifeCycle {

    /**
     * 销毁生命周期
     */
    void onDestory();
}
