/*
 * Carries two int counters, todayTotal and maxTotal, with plain getters and setters; a field that
 * is never set reads as 0.
 */
package com.cyteren.tchy.bean;

public class AppendSendMessageData {


    /**
     * todayTotal :
     * maxTotal : 15
     */

    private int todayTotal;
    private int maxTotal;

    public int getTodayTotal() {
        return todayTotal;
    }

    public void setTodayTotal(int todayTotal) {
        this.todayTotal = todayTotal;
    }

    public int getMaxTotal() {
        return maxTotal;
    }

    public void setMaxTotal(int maxTotal) {
        this.maxTotal = maxTotal;
    }

}
