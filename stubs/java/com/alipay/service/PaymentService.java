package com.alipay.service;

/**
 * Stand-in for the Alipay payment service, which can't be had here. It takes the order and
 * answers "unpaid"; only a test's own call to setPaid makes it answer "paid".
 */
public class PaymentService {
	/**
	 * Static, so a paid answer stays until setPaid(false) is called.
	 */
	private static boolean sPaid = false;

	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static String pay(String order) {
		return sPaid ? "paid" : "unpaid";
	}
}
