/*
 * Holds one top banner parsed by SplashActivity: two URLs, a pid, a thumbnail and an image, plus
 * an extra field. It is Serializable so a list of them can go into a Bundle through
 * putSerializable.
 */
package com.talterio.english.Class;

import java.io.Serializable;

public class BannerItem implements Serializable {

    private String chineseUrl = "", secondaryUrl = "", pid = "", thumb = "", img = "", extra = "";

    public BannerItem(String chineseUrl, String secondaryUrl, String pid, String thumb, String img) {
        setChineseUrl(chineseUrl);
        setSecondaryUrl(secondaryUrl);
        setPid(pid);
        setImg(img);
        setThumb(thumb);
        // extra is passed its own current value, so it keeps its initializer.
        setExtra(extra);
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getChineseUrl() {
        return chineseUrl;
    }

    public void setChineseUrl(String url) {
        this.chineseUrl = url;
    }

    public String getPid() {
        return pid;
    }

    /**
     * secondaryUrl and extra have setters but no getters here, so outside code can write them but
     * not read them back.
     */
    public void setSecondaryUrl(String url) {
        this.secondaryUrl = url;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
