/*
 * Declares pay parameters, pay and charge calls.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the host framework's pay adapter contract.
 */
public interface IPayAdapter {
    String getPayParams();

    void pay(Activity activity, String orderID, String userID, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);

    void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
}
