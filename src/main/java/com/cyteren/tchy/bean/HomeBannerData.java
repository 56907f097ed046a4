/*
 * Holds one banner entry made of four strings, img, title, url_activity and url_mextension, each
 * with a plain getter and setter. In the sample, img is a path that starts with a slash rather
 * than a full address, and title can be empty.
 */
package com.cyteren.tchy.bean;

public class HomeBannerData {

    /**
     * img : /images/20190125/1548387718432565.jpg
     * title :
     */

    private String url_activity;
    private String img;
    private String title;
    private String url_mextension;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl_activity() {
        return url_activity;
    }

    public void setUrl_activity(String url_activity) {
        this.url_activity = url_activity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl_mextension() {
        return url_mextension;
    }

    public void setUrl_mextension(String url_mextension) {
        this.url_mextension = url_mextension;
    }
}
