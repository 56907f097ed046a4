package com.cyteren.tchy.bean;

/**
 * Wallet balance: coins held, the part of them earned by invitations, and the cash value
 * with its label.
 */
public class CurrencyData {
    private int currency;
    /**
     * Part of currency, not to be added to it.
     */
    private int invitation_currency;
    private int money;
    private String tag;

    public int getCurrency() {
        return currency;
    }

    public int getInvitation_currency() {
        return invitation_currency;
    }

    public int getMoney() {
        return money;
    }

    public String getTag() {
        return tag;
    }
}
