/*
 * Serializable base type that carries one untyped public tag field, with a getter and setter.
 */
package com.lanleza.bjjj_driving.base;

import java.io.Serializable;

public class BaseBean implements Serializable{
  public Object androidTag;

  public Object getAndroidTag() {
    return androidTag;
  }

  public void setAndroidTag(Object androidTag) {
    this.androidTag = androidTag;
  }
}
