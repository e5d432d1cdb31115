/*
 * Holds one node of a tree: two Strings, a url, a select flag, an int index and a list of child
 * nodes of the same type; unlike the other beans it does not extend BaseBean.
 */
package com.lanleza.jinjingzheng.bean;

import java.util.List;

public class ContentTypeBean {

    private String zdbm;
    private String zdz;
    private String url;
    /**
     * select and firstindex default to false and 0 until set, so a freshly built node reads as
     * unselected with index 0.
     */
    private boolean select;
    private int firstindex;
    private List<ContentTypeBean> zdzj;

    public List<ContentTypeBean> getZdzj() {
        return zdzj;
    }

    public void setZdzj(List<ContentTypeBean> zdzj) {
        this.zdzj = zdzj;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFirstindex() {
        return firstindex;
    }

    public void setFirstindex(int firstindex) {
        this.firstindex = firstindex;
    }

    public String getZdbm() {
        return zdbm;
    }

    public void setZdbm(String zdbm) {
        this.zdbm = zdbm;
    }

    public String getZdz() {
        return zdz;
    }

    public void setZdz(String zdz) {
        this.zdz = zdz;
    }
}
