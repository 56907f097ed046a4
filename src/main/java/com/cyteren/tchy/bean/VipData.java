/*
 * Describes one purchasable plan option as plain fields with getters and setters, plus a toString
 * that lists every field for logging. Prices and amounts come in mixed types (int, float and
 * String), so comparing them needs parsing on the caller's side.
 */
package com.cyteren.tchy.bean;

public class VipData {
    private String id;
    private String vip_tag;//标签
    private String time_describe;//提升时间
    private String currency_month;//每月天使币
    private String yuan_month;//每月金额
    private String is_recommend;//是否推荐
    private int currency;//天使币
    /**
     * Held as a float, so decimal prices are binary approximations; 0.1f prints as 0.1 through
     * toString but is not exact, and sums of such values can drift.
     */
    private float money;
    private String cut_off;
    /**
     * The original price is a String while money is a float, so showing a discount means parsing
     * this text first.
     */
    private String money_orig;
    /**
     * A plain boolean that starts false and changes only through setOpt; nothing else in the class
     * reads or sets it.
     */
    private boolean opt;

    public String getCut_off() {
        return cut_off;
    }

    public void setCut_off(String cut_off) {
        this.cut_off = cut_off;
    }

    public String getMoney_orig() {
        return money_orig;
    }

    public void setMoney_orig(String money_orig) {
        this.money_orig = money_orig;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVip_tag() {
        return vip_tag;
    }

    public void setVip_tag(String vip_tag) {
        this.vip_tag = vip_tag;
    }

    public String getTime_describe() {
        return time_describe;
    }

    public void setTime_describe(String time_describe) {
        this.time_describe = time_describe;
    }

    public String getCurrency_month() {
        return currency_month;
    }

    public void setCurrency_month(String currency_month) {
        this.currency_month = currency_month;
    }

    public String getYuan_month() {
        return yuan_month;
    }

    public void setYuan_month(String yuan_month) {
        this.yuan_month = yuan_month;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public boolean isOpt() {
        return opt;
    }

    public void setOpt(boolean opt) {
        this.opt = opt;
    }

    /**
     * String fields are wrapped in single quotes and numeric and boolean fields are not; for
     * example id "3" and currency 30 print as id='3' and currency=30, and an unset String prints
     * as 'null' inside quotes.
     */
    @Override
    public String toString() {
        return "VipData{" +
                "id='" + id + '\'' +
                ", vip_tag='" + vip_tag + '\'' +
                ", time_describe='" + time_describe + '\'' +
                ", currency_month='" + currency_month + '\'' +
                ", yuan_month='" + yuan_month + '\'' +
                ", is_recommend='" + is_recommend + '\'' +
                ", currency=" + currency +
                ", money=" + money +
                ", cut_off='" + cut_off + '\'' +
                ", money_orig='" + money_orig + '\'' +
                ", opt=" + opt +
                '}';
    }
}
