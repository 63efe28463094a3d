/*
 * Holds a uid and a sign as a Parcelable pair; SessionInfo nests it as its credentials.
 */
package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

public class Credentials implements Parcelable {
	private String uid;
	private String sign;
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// uid is written before sign, and createFromParcel reads them in the same order; changing
		// only one side would swap the two values.
		dest.writeString(uid);
		dest.writeString(sign);
	}
	
	public static final Creator<Credentials> CREATOR = new Creator<Credentials>()
	{
	    @Override
	    public Credentials createFromParcel(Parcel in)
	    {
	    	Credentials credentials = new Credentials();
	    	credentials.setUid(in.readString());
	    	credentials.setSign(in.readString());
	        return credentials;
	    }

	    @Override
	    public Credentials[] newArray(int size)
	    {
	        return new Credentials[size];
	    }
	};
}
