package com.cyteren.tchy.bean;

import java.util.List;

/**
 * The coin packages offered for recharge.
 */
public class RechargeData {
    private List<RechargeZData> list;

    public List<RechargeZData> getList() {
        return list;
    }

    /**
     * One package: its id, price and coins (text, may hold "送" for a bonus). opt marks the
     * selected one and is set by the screen.
     */
    public static class RechargeZData {
        private String fee_id;
        /**
         * The price as text; it is shown as received.
         */
        private String money;
        /**
         * Text that may contain "送", so it cannot be parsed as a number as a whole.
         */
        private String currency;
        /**
         * Not in the JSON, so false after parsing; the screen sets it on the chosen package.
         */
        private boolean opt;

        public String getFee_id() {
            return fee_id;
        }

        public String getMoney() {
            return money;
        }

        public String getCurrency() {
            return currency;
        }

        public boolean isOpt() {
            return opt;
        }

        public void setOpt(boolean opt) {
            this.opt = opt;
        }
    }
}
