package com.quicksdk.apiadapter.tencent.payment;

import com.quicksdk.entity.OrderInfo;

/**
 * One pay flow's order: the SDK order id and the game's order.
 */
public class PaymentInfo {
	private String orderId;
	private OrderInfo orderInfo;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(OrderInfo orderInfo) {
		this.orderInfo = orderInfo;
	}
}
