/*
 * Holds three String values, extending BaseBean, with equality defined by txrsfzh alone.
 */
package com.lanleza.jinjingzheng.bean;

import com.lanleza.bjjj_driving.base.BaseBean;

/**
 * 进京办证常用联系人
 */
public class EnterBjPersionBean extends BaseBean {

    private String txrxm;
    private String txrsfzh;
    private String txrsjh;

    public String getTxrsfzh() {
        return txrsfzh;
    }

    public void setTxrsfzh(String txrsfzh) {
        this.txrsfzh = txrsfzh;
    }

    public String getTxrsjh() {
        return txrsjh;
    }

    public void setTxrsjh(String txrsjh) {
        this.txrsjh = txrsjh;
    }

    public String getTxrxm() {
        return txrxm;
    }

    public void setTxrxm(String txrxm) {
        this.txrxm = txrxm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EnterBjPersionBean that = (EnterBjPersionBean) o;

        // Only txrsfzh counts: beans with equal txrsfzh but different txrxm are equal, two null
        // txrsfzh are equal, and getClass() keeps subclasses unequal.
        return getTxrsfzh() != null ? getTxrsfzh().equals(that.getTxrsfzh()) : that.getTxrsfzh() == null;
    }

    @Override
    public int hashCode() {
        // Hashes only txrsfzh, 0 for null, matching equals; changing txrsfzh while the bean is in
        // a hash set loses it there.
        return getTxrsfzh() != null ? getTxrsfzh().hashCode() : 0;
    }
}
