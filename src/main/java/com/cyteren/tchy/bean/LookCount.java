/*
 * Holds is_unlock as a string, "1" in the sample, and user_count as an int, with plain getters and
 * setters; user_count reads 0 until it is set.
 */
package com.cyteren.tchy.bean;

public class LookCount {


    /**
     * is_unlock : 1
     * user_count : 33
     */

    private String is_unlock;
    private int user_count;

    public String getIs_unlock() {
        return is_unlock;
    }

    public void setIs_unlock(String is_unlock) {
        this.is_unlock = is_unlock;
    }

    public int getUser_count() {
        return user_count;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }
}
