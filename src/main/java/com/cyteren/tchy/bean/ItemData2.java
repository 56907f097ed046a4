/*
 * Holds two image address strings, img_url and water_img_url, and is Serializable so instances can
 * be passed through Java serialization.
 */
package com.cyteren.tchy.bean;

import java.io.Serializable;

public class ItemData2 implements Serializable {

    private String img_url;
    private String water_img_url;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getWater_img_url() {
        return water_img_url;
    }

    public void setWater_img_url(String water_img_url) {
        this.water_img_url = water_img_url;
    }
}
