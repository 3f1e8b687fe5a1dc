/*
 * Wraps one result string so it can travel through an Android Parcel. writeToParcel writes the
 * string, and CREATOR rebuilds an instance by reading it back in the same order.
 */
package com.cyledor.cocosruntime.thirdparty;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ThirdPartyResultParcelable implements Parcelable {
    private String mResult;
    
	/**
	 * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
	 * returns an array of the given size filled with nulls.
	 */
	public static final Parcelable.Creator<ThirdPartyResultParcelable> CREATOR =
			new Parcelable.Creator<ThirdPartyResultParcelable>() {
		@Override
		public final ThirdPartyResultParcelable createFromParcel(Parcel in) {
			return new ThirdPartyResultParcelable(in);
		}
		@Override
		public final ThirdPartyResultParcelable[] newArray(int size) {
			return new ThirdPartyResultParcelable[size];
		}
	};
	
    public ThirdPartyResultParcelable() {}
    
    /**
     * Reads exactly one string, matching the single write in writeToParcel, so a null result that
     * was written reads back as null.
     */
    public ThirdPartyResultParcelable(Parcel in) {
    	Log.e("ThirdPartResultParcelable", "call ThirdPartResultParcelable"); 
        mResult = in.readString();
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel contents hold no file descriptors.
        return 0;
    }

    public String getResult() {
    	return mResult;
    }
    
    public void setResult(String result) {
    	mResult = result;
    }
    @Override
    public void writeToParcel(Parcel out, int flags) {
    	Log.e("ThirdPartResultParcelable", "call writeToParcel");
    	out.writeString(mResult);
    }
}
