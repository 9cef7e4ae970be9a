package com.talterio.english.Class;

import java.io.Serializable;

/**
 * Serializable because SplashActivity passes a list of these through a Bundle to MainActivity.
 */
public class BannerItem implements Serializable {

    private String chineseUrl = "", secondaryUrl = "", pid = "", thumb = "", img = "", extra = "";

    /**
     * Arguments map in order to chineseUrl, secondaryUrl, pid, thumb and img.
     */
    public BannerItem(String cu, String su, String pi, String tu, String iu) {
        setChineseUrl(cu);
        setSecondaryUrl(su);
        setPid(pi);
        setImg(iu);
        setThumb(tu);
        // extra is passed its own field, so it keeps its initializer value.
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

    public String getSecondaryUrl() {
        return pid;
    }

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
