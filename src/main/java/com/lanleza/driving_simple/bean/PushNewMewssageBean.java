/*
 * Carries one push message: its title, time, type, redirect address and a raw JSON parameter
 * string, plus a flag for whether the user has viewed it. Fields are private and reached through
 * plain getters and setters, none of which check or parse their values.
 */
package com.lanleza.driving_simple.bean;

/**推送跳转URL内容实体类
 */

public class PushNewMewssageBean {
    /**
     * Kept as unparsed text; nothing in this class reads its contents.
     */
    private String jsonparams;
    private String datetime;
    private String pushtype;
    private String redirecturl;
    private String title;
    /**
     * Starts false on construction and changes only through setLooked.
     */
    private boolean isLooked;

    public String getJsonparams() {
        return jsonparams;
    }

    public void setJsonparams(String jsonparams) {
        this.jsonparams = jsonparams;
    }


    public boolean isLooked() {
        return isLooked;
    }

    public void setLooked(boolean looked) {
        isLooked = looked;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public void setRedirecturl(String redirecturl) {
        this.redirecturl = redirecturl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getPushtype() {
        return pushtype;
    }

    public String getRedirecturl() {
        return redirecturl;
    }

    public String getTitle() {
        return title;
    }
}
