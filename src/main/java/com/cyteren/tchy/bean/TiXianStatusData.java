/*
 * Carries one withdrawal record as plain fields with getters and setters. It implements
 * Serializable, so instances can go through Java serialization, which works while every field type
 * stays serializable; the current fields are only ints and Strings.
 */
package com.cyteren.tchy.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * removing members changes that value.
 */
public class TiXianStatusData implements Serializable {
    /**
     * The amount and the type are ints and read as 0 when unset; the other fields are Strings and
     * read as null.
     */
    private int withdrawal_currency;
    private String withdrawal_id;
    /**
     * An int code with no range check, so any value the setter receives is stored as given.
     */
    private int withdrawal_type;
    private String realname;
    private String alipay_name;
    private String withdrawal_time;
    private String remark;
    private String user_id;

    public String getWithdrawal_id() {
        return withdrawal_id;
    }

    public void setWithdrawal_id(String withdrawal_id) {
        this.withdrawal_id = withdrawal_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getWithdrawal_currency() {
        return withdrawal_currency;
    }

    public void setWithdrawal_currency(int withdrawal_currency) {
        this.withdrawal_currency = withdrawal_currency;
    }

    public int getWithdrawal_type() {
        return withdrawal_type;
    }

    public void setWithdrawal_type(int withdrawal_type) {
        this.withdrawal_type = withdrawal_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public String getWithdrawal_time() {
        return withdrawal_time;
    }

    public void setWithdrawal_time(String withdrawal_time) {
        this.withdrawal_time = withdrawal_time;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }
}
