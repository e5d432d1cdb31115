/*
 * Wraps a violation's details in one nested object. Both are Serializable, so a whole record can
 * be passed, for example as an Intent extra.
 */
package com.lanleza.driving_simple.bean;

import java.io.Serializable;

/**
 * 一条违法记录及其详情。
 */
public class BreakRuleInfo implements Serializable {

    public BreakRuleDetailInfo detail;

    /** 违法地点、行为、时间、处理状态、罚款与记分。 */
    public static class BreakRuleDetailInfo implements Serializable {
        public String illegaladdress;
        public String illegalbehavior;
        public String illegaldate;
        public String status;
        public String fine;
        public String point;
    }
}
