/*
 * Tracks one cached response stored in SharedPreferences under urlName, with expiry at saveTime
 * plus lastTime in milliseconds. Callers set those fields and call canUseCache, and only then read
 * getDataCache. setDataCache writes the string but leaves saveTime unchanged.
 */
package com.lanleza.cheguansuo.bean;

import android.text.TextUtils;

import com.common.util.SharedPreferencesUtil;
import com.lanleza.bjjj_driving.base.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

public class NetCacheBean extends BaseBean {

    private String urlName;

    /**
     * 首次保存时间
     */
    private long saveTime;

    /**
     * 一次缓存时长
     */
    private long lastTime;

    public String getUrlName() {
        return urlName;
    }

    public void setUrlName(String urlName) {
        this.urlName = urlName;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public JSONObject getDataCache() {
        // Returns null when nothing is stored, when the string is empty, or when it is not a valid
        // JSON object.
        String saveString = SharedPreferencesUtil.getStringData(urlName, null);
        if (!TextUtils.isEmpty(saveString)) {
            try {
                JSONObject json = new JSONObject(saveString);
                return json;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setDataCache(String jsonString) {
        SharedPreferencesUtil.saveStringData(urlName, jsonString);
    }

    public boolean canUseCache() {
        // A saveTime of 1,000,000 with a lastTime of 60,000 stays usable until the clock passes
        // 1,060,000; once expired, the stored string is overwritten with null.
        if (saveTime + lastTime > System.currentTimeMillis()) {
            return true;
        } else {
            SharedPreferencesUtil.saveStringData(urlName, null);
            return false;
        }
    }
}
