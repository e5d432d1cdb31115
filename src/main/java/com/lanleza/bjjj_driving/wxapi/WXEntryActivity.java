/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.lanleza.bjjj_driving.wxapi;

public class WXEntryActivity {
}
