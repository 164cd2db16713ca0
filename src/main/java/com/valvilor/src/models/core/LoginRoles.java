/*
 * Moves one sign-in role between the server's JSON, in-memory use and Android Parcels. Gson fills
 * the four fields by their serialized keys. writeToParcel writes the fields in one fixed order,
 * and readParcel, reached through the Parcel constructor that CREATOR calls, reads them back in
 * that same order. Any new field has to be added at the same position in both methods.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A role a user can sign in to a school with (for example student or staff), with the
 * authentication method of that role. The selected role is also stored as Gson JSON in Settings.
 */
public class LoginRoles implements Parcelable {

    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("authentication_method")
    private AuthenticationMethod authenticationMethod;
    /**
     * This is a primitive, so a reply without "skip_phone_verification" leaves it false.
     */
    @SerializedName("skip_phone_verification")
    private boolean skipPhoneVerification;

    public LoginRoles() {
    }

    public LoginRoles(Parcel in) {
        // All reading happens in readParcel, so the constructor and writeToParcel are the only two
        // places that must agree on field order.
        readParcel(in);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AuthenticationMethod getAuthenticationMethod() {
        return authenticationMethod;
    }

    public void setAuthenticationMethod(AuthenticationMethod authenticationMethod) {
        this.authenticationMethod = authenticationMethod;
    }

    public boolean isSkipPhoneVerification() {
        return skipPhoneVerification;
    }

    public void setSkipPhoneVerification(boolean skipPhoneVerification) {
        this.skipPhoneVerification = skipPhoneVerification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // writeParcelable records the value's class name before its data so that readParcelable
        // can find its creator, and a null method comes back as null.
        dest.writeParcelable(authenticationMethod, flags);
        // The boolean goes out as 1 or 0, and readParcel treats only 1 as true.
        dest.writeInt(skipPhoneVerification ? 1 : 0);
    }

    private void readParcel(Parcel in) {
        id = in.readString();
        name = in.readString();
        // This class loader resolves the class name that writeParcelable stored for the
        // authentication method.
        authenticationMethod = in.readParcelable(AuthenticationMethod.class.getClassLoader());
        skipPhoneVerification = in.readInt() == 1;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<LoginRoles> CREATOR = new Creator<LoginRoles>() {
        @Override
        public LoginRoles createFromParcel(Parcel in) {
            return new LoginRoles(in);
        }

        @Override
        public LoginRoles[] newArray(int size) {
            return new LoginRoles[size];
        }
    };
}
