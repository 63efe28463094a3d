package com.baidu.platformsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An order the game hands to the sdk for payment.
 */
public class PayOrderInfo implements Parcelable {

	/** the game's (cooperator's) own order number */
	private String cooperatorOrderSerial;

	private String productName;

	/** price in cents (fen) */
	private long totalPriceCent;

	/** exchange ratio of game currency, used when no fixed price is given */
	private int ratio;

	/** extra data the game gets back with the payment notice */
	private String extInfo;

	/** uid of the logged-in user the order is for */
	private String cpUid;

	public PayOrderInfo() {
	}

	public String getCooperatorOrderSerial() {
		return cooperatorOrderSerial;
	}

	public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
		this.cooperatorOrderSerial = cooperatorOrderSerial;
	}

	/**
	 * @return true if the game gave its own order number
	 */
	public boolean isCooperatorOrderSerialValid() {
		return !TextUtils.isEmpty(cooperatorOrderSerial) && cooperatorOrderSerial.trim().length() > 0;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public long getTotalPriceCent() {
		return totalPriceCent;
	}

	public void setTotalPriceCent(long totalPriceCent) {
		this.totalPriceCent = totalPriceCent;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	public String getCpUid() {
		return cpUid;
	}

	public void setCpUid(String cpUid) {
		this.cpUid = cpUid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cooperatorOrderSerial);
		dest.writeString(productName);
		dest.writeLong(totalPriceCent);
		dest.writeInt(ratio);
		dest.writeString(extInfo);
		dest.writeString(cpUid);
	}

	public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
		@Override
		public PayOrderInfo createFromParcel(Parcel in) {
			PayOrderInfo info = new PayOrderInfo();
			info.cooperatorOrderSerial = in.readString();
			info.productName = in.readString();
			info.totalPriceCent = in.readLong();
			info.ratio = in.readInt();
			info.extInfo = in.readString();
			info.cpUid = in.readString();
			return info;
		}

		@Override
		public PayOrderInfo[] newArray(int size) {
			return new PayOrderInfo[size];
		}
	};
}
