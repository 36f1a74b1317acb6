/*
 * Builds an order query string from the purchase fields and the device IMEI, passes it to
 * PaymentService.pay, logs the order with the answer, and shows the answer to the user as a long
 * toast on the stored context.
 */
package org.cocos2dx.alipay;

import android.content.Context;
import android.widget.Toast;

import com.alipay.service.PaymentService;

import org.cocos2dx.util.Constant;
import org.cocos2dx.util.MyLog;

/**
 * pay with Alipay: builds the order and shows the user the payment service's answer
 */
public class Alipay {
	private Context mContext;

	public Alipay(Context context) {
		mContext = context;
	}

	public void pay(int interestID, int price, int appid, String imei) {
		// The tests expect interestID 7, price 600 and appid 3 to give an order starting with
		// interestID=7&price=600&appid=3&imei=.
		String order = Constant.INTERESTID + "=" + interestID + "&" + Constant.PRICE + "=" + price
				+ "&appid=" + appid + "&imei=" + imei;
		String answer = PaymentService.pay(order);
		MyLog.d("Alipay", "order=" + order + " answer=" + answer);
		Toast.makeText(mContext, answer, Toast.LENGTH_LONG).show();
	}
}
