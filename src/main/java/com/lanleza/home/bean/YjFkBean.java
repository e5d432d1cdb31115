/*
 * Carries one feedback submission: the submitter's name, contact phone, feedback text and type
 * code. Its getter and setter pairs are what fastjson reads when the activity serializes it to the
 * JSON request body.
 */
package com.lanleza.home.bean;

import java.io.Serializable;

public class YjFkBean implements Serializable {

    private String fkrxm;
    private String lxdh;
    private String fkyj;
    //1:优化建议 2:用户注册问题
    private String yjlx;

    public String getFkrxm() {
        return fkrxm;
    }

    public void setFkrxm(String fkrxm) {
        this.fkrxm = fkrxm;
    }

    public String getLxdh() {
        return lxdh;
    }

    public void setLxdh(String lxdh) {
        this.lxdh = lxdh;
    }

    public String getFkyj() {
        return fkyj;
    }

    public void setFkyj(String fkyj) {
        this.fkyj = fkyj;
    }

    public String getYjlx() {
        return yjlx;
    }

    public void setYjlx(String yjlx) {
        this.yjlx = yjlx;
    }

}
