/*
 * Holds six string values, identifier, license, appid, faceid, faceid_sign and iai_sign, each with
 * a plain getter and setter. No value is checked or converted, and a field that is never set reads
 * as null. The accessors are not in field order, but each one reads or writes only its own field.
 */
package com.cyteren.tchy.bean;

public class AuthenticationData {
    private String identifier;
    private String license;
    private String faceid_sign;
    private String appid;
    private String faceid;
    private String iai_sign;

    public String getFaceid() {
        return faceid;
    }

    public void setFaceid(String faceid) {
        this.faceid = faceid;
    }

    public String getIai_sign() {
        return iai_sign;
    }

    public String getFaceid_sign() {
        return faceid_sign;
    }

    public void setFaceid_sign(String faceid_sign) {
        this.faceid_sign = faceid_sign;
    }

    public void setIai_sign(String iai_sign) {
        this.iai_sign = iai_sign;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

}
