/*
 * Private fields where only rescode has a getter; resdes can be seen only through toString.
 */
package com.lanleza.driving_simple.bean;

/**
 * 城市查询应答：rescode（200 成功）与说明。
 */
public class CityReturnResult {

    private String rescode;
    private String resdes;

    public String getRescode() {
        return rescode;
    }

    @Override
    public String toString() {
        return "CityReturnResult{rescode=" + rescode + ", resdes=" + resdes + "}";
    }
}
