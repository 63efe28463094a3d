/*
 * Subclass of OrderInfo whose CREATOR reads a plain OrderInfo from the Parcel and copies its
 * fields into a new PayOrderInfo, so unparcelling yields this type.
 */
package com.baidu.platformsdk;

import android.os.Parcel;

import com.baidu.platformsdk.aidl.OrderInfo;

/**
 * An order the game hands to the sdk for payment: the order bean of aidl.OrderInfo under the name
 * the game and the pay code use. It has a creator of its own so that it comes back from a Parcel
 * as a PayOrderInfo.
 */
public class PayOrderInfo extends OrderInfo {

	public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
		@Override
		public PayOrderInfo createFromParcel(Parcel in) {
			// Reading is delegated, so the Parcel is consumed in the order that OrderInfo's own
			// creator uses.
			OrderInfo o = OrderInfo.CREATOR.createFromParcel(in);
			PayOrderInfo info = new PayOrderInfo();
			// Only these six fields are copied to the new object.
			info.setCooperatorOrderSerial(o.getCooperatorOrderSerial());
			info.setProductName(o.getProductName());
			info.setRatio(o.getRatio());
			info.setTotalPriceCent(o.getTotalPriceCent());
			info.setExtInfo(o.getExtInfo());
			info.setCpUid(o.getCpUid());
			return info;
		}

		@Override
		public PayOrderInfo[] newArray(int size) {
			return new PayOrderInfo[size];
		}
	};
}
