/*
 * Holds the phone number and text of an SMS as a Parcelable, written and read as two strings in
 * that order.
 */
package com.baidu.platformsdk.account;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsMessage implements Parcelable {
	private String phoneNo;
	private String content;
	
	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	@Override
	public String toString() {
		// Gives, for example, "SMS {phoneNo:123, content:hi}"; a null field prints as null.
		return "SMS {" + "phoneNo:" + phoneNo + ", content:" + content + "}";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(phoneNo);
		dest.writeString(content);
	}
	
	public static final Creator<SmsMessage> CREATOR = new Creator<SmsMessage>()
	{
	    @Override
	    public SmsMessage createFromParcel(Parcel in)
	    {  	
	    	SmsMessage message = new SmsMessage();
	    	// Fields are set directly here instead of through the setters; the read order must
	    	// match writeToParcel.
	    	message.phoneNo = in.readString();
	    	message.content = in.readString();

	        return message;
	    }

	    @Override
	    public SmsMessage[] newArray(int size)
	    {
	        return new SmsMessage[size];
	    }
	};
}
