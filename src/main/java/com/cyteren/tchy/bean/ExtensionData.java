/*
 * Holds five string values, url, is_extension, cs_wx, cs_phone and is_display_write_code, each
 * with a getter and setter, and is Serializable so it can be passed through Java serialization.
 * Flag-like fields such as is_extension are kept as text, "0" or "1" in the sample above, so
 * comparing them needs string equality rather than int comparison.
 */
package com.cyteren.tchy.bean;

import java.io.Serializable;

public class ExtensionData implements Serializable {

    /**
     * url : http://baidu.com
     * is_extension : 0
     * is_display_write_code : 1
     */

    private String url;
    private String is_extension;
    private String cs_wx;
    private String cs_phone;
    private String is_display_write_code;

    public String getIs_extension() {
        return is_extension;
    }

    public void setIs_extension(String is_extension) {
        this.is_extension = is_extension;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCs_phone() {
        return cs_phone;
    }

    public void setCs_phone(String cs_phone) {
        this.cs_phone = cs_phone;
    }

    public String getCs_wx() {
        return cs_wx;
    }

    public void setCs_wx(String cs_wx) {
        this.cs_wx = cs_wx;
    }

    public String getIs_display_write_code() {
        return is_display_write_code;
    }

    public void setIs_display_write_code(String is_display_write_code) {
        this.is_display_write_code = is_display_write_code;
    }
}
