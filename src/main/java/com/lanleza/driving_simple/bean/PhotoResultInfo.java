/*
 * Plain holder for two strings, dex and phototype, exposed both as public fields and through
 * matching getters and setters.
 */
package com.lanleza.driving_simple.bean;

public class PhotoResultInfo {

    public String dex;
    public String phototype;


    public String getDex() {
        return dex;
    }

    public void setDex(String dex) {
        this.dex = dex;
    }

    public String getPhototype() {
        return phototype;
    }

    public void setPhototype(String phototype) {
        this.phototype = phototype;
    }
}
