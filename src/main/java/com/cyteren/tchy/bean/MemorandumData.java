/*
 * Holds a memo_name and a describe string with plain getters and setters; both stay null until
 * they are set.
 */
package com.cyteren.tchy.bean;

public class MemorandumData {

    private String memo_name;
    private String describe;

    public String getMemo_name() {
        return memo_name;
    }

    public void setMemo_name(String memo_name) {
        this.memo_name = memo_name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
