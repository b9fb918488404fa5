package com.tencent.ysdk.module.pay;

/**
 * Part of the channel SDK stand-in: the signed-in player's coin account behind recharge and the
 * server's balance query. It starts unpaid with no coins; only a test's own call marks it paid.
 */
public class CoinAccount {
    private static int balance;
    private static boolean paid;

    public static synchronized int getBalance() {
        return balance;
    }

    public static synchronized void add(int coins) {
        balance += coins;
    }

    public static synchronized boolean isPaid() {
        return paid;
    }

    /**
     * For tests only: marks the account paid (or unpaid again) and sets its balance.
     */
    public static synchronized void markPaid(boolean isPaid, int coins) {
        paid = isPaid;
        balance = coins;
    }
}
