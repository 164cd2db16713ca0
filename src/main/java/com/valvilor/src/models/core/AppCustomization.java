/*
 * Carries three button labels for email sign-up, email sign-in and school sign-in, read from JSON
 * by Gson and passed between Android components through a Parcel. writeToParcel and readParcel
 * handle the three strings in the same fixed order.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppCustomization implements Parcelable {

    @SerializedName("email_sign_up_button_text")
    private String signUpext;
    @SerializedName("email_sign_in_button_text")
    private String signInText;
    @SerializedName("school_auth_sign_in_button_text")
    private String authSignInText;

    public String getSignUpext() {
        return signUpext;
    }

    public void setSignUpext(String signUpext) {
        this.signUpext = signUpext;
    }

    public String getSignInText() {
        return signInText;
    }

    public void setSignInText(String signInText) {
        this.signInText = signInText;
    }

    public String getAuthSignInText() {
        return authSignInText;
    }

    public void setAuthSignInText(String authSignInText) {
        this.authSignInText = authSignInText;
    }

    /**
     * The only constructor shown; it fills the fields from a Parcel.
     */
    public AppCustomization(Parcel parcel) {
        readParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order must stay the same as in readParcel, or the labels are swapped when they are
        // read back.
        parcel.writeString(signUpext);
        parcel.writeString(signInText);
        parcel.writeString(authSignInText);
    }

    private void readParcel(Parcel parcel) {
        this.signUpext = parcel.readString();
        this.signInText = parcel.readString();
        this.authSignInText = parcel.readString();
    }

    /**
     * Android uses this creator to rebuild instances through the Parcel constructor.
     */
    public static final Creator<AppCustomization> CREATOR = new Creator<AppCustomization>() {

        @Override
        public AppCustomization createFromParcel(Parcel parcel) {
            return new AppCustomization(parcel);
        }

        @Override
        public AppCustomization[] newArray(int i) {
            return new AppCustomization[i];
        }
    };
}
