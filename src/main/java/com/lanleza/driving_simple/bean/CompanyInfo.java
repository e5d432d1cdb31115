/*
 * Serializable holder of plain public fields, with no accessors or checks.
 */
package com.lanleza.driving_simple.bean;

import java.io.Serializable;

/**
 * 保险公司：名称、编码、报案电话。
 */
public class CompanyInfo implements Serializable {

    public String inscomname;
    public String inscomcode;
    public String insphone;
}
