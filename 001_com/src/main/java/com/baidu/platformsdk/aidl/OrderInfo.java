/*
 * Holds one payment order's fields and carries them across process boundaries as an Android
 * Parcelable. The order serial is trimmed whenever it is set, including when a parcel is read
 * back, and isCooperatorOrderSerialValid checks that trimmed value. writeToParcel and
 * CREATOR.createFromParcel must handle the six fields in the same order and with the same types,
 * or values land in the wrong fields.
 */
package com.baidu.platformsdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OrderInfo implements Parcelable {
    private String cooperatorOrderSerial;
    private String productName;
    private int ratio;
    private long totalPriceCent;
    private String extInfo;
    private String cpUid;

    public String getCooperatorOrderSerial() {
        return cooperatorOrderSerial;
    }
    
    /**
     * check the cooperatorOrderSerial
     * @return
     * - true if the cps orderId is valid
     * - false if the cps orderId is invalid, the cps orderId should be ensure that:
     *      * cps orderId is not empty.
     *      * cps orderId is consist to 'letters', 'digits', '-' and '_'.
     *      * the max length of cps orderId is 128.
     */
    public boolean isCooperatorOrderSerialValid() {
        // TextUtils.isEmpty rejects both null and "". Because the setter trims, an all-space
        // serial arrives here as "" and fails.
        if (TextUtils.isEmpty(cooperatorOrderSerial)) {
            return false;
        }
        
        if (cooperatorOrderSerial.length() > 128) {
            return false;
        }
        
        // Character.isLetterOrDigit accepts Unicode letters and digits, not only ASCII. Example:
        // "A-1_b" passes, while "A 1" fails at index 1 on the space and "a.b" fails on the dot.
        for (int i = 0; i < cooperatorOrderSerial.length(); i++) {
            char ch = cooperatorOrderSerial.charAt(i);
            if (!Character.isLetterOrDigit(ch) &&
                    ch != '-' &&
                    ch != '_') {
                return false;
            }
        }
        
        return true;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
        // Null is stored as is. Any other value loses leading and trailing whitespace, so " X1 "
        // becomes "X1".
        if (cooperatorOrderSerial != null) {
            this.cooperatorOrderSerial = cooperatorOrderSerial.trim();
        }
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public long getTotalPriceCent() {
        return totalPriceCent;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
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
        // This field order is the parcel layout: String, String, int, long, String, String.
        dest.writeString(cooperatorOrderSerial);
        dest.writeString(productName);
        dest.writeInt(ratio);
        dest.writeLong(totalPriceCent);
        dest.writeString(extInfo);
        dest.writeString(cpUid);
    }
    
    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {

        @Override
        public OrderInfo createFromParcel(Parcel in) {
            OrderInfo o = new OrderInfo();
            // Going through the setters instead of the fields means a deserialized serial is
            // trimmed again.
            o.setCooperatorOrderSerial(in.readString());
            o.setProductName(in.readString());
            o.setRatio(in.readInt());
            o.setTotalPriceCent(in.readLong());
            o.setExtInfo(in.readString());
            o.setCpUid(in.readString());
            return o;
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };
}
