/*
 * Holds a name and a tx_alipay string through plain getters and setters, with no checks or
 * conversions.
 */
package com.cyteren.tchy.bean;

public class AliData {

    private String name;
    private String tx_alipay;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTx_alipay() {
        return tx_alipay;
    }

    public void setTx_alipay(String tx_alipay) {
        this.tx_alipay = tx_alipay;
    }
}
