/*
 * Describes a school parsed by Gson from JSON, including sign-up and sign-on flags, branding,
 * domain settings, customization and campuses. It serves as a SelectableEntity through getId and
 * getName and travels between Android components as a Parcelable. objectToRealm turns it into a
 * SchoolRealm for storage. writeToParcel and readParcel share one fixed field order, and the
 * nested SchoolDomainSettings follows the same pattern for its own two fields.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.valvilor.src.models.realm.RealmParcable;
import com.valvilor.src.models.realm.SchoolRealm;

import io.realm.RealmObject;

import java.util.List;

public class School implements SelectableEntity, Parcelable, RealmParcable {
    @SerializedName("_id")
    private String id;
    @SerializedName("name")
    private String name;
    private Image logo;
    @SerializedName("active")
    private boolean isActive;
    @SerializedName("has_custom_question")
    private boolean hasCustomQuestions;

    public AppCustomization getAppCustomization() {
        return appCustomization;
    }

    public void setAppCustomization(AppCustomization appCustomization) {
        this.appCustomization = appCustomization;
    }

    @SerializedName("app_customization")
    private AppCustomization appCustomization;
    @SerializedName("enable_custom_positions")
    private boolean enableCustomPositions;
    @SerializedName("enable_public_signup")
    private boolean enablePublicSignUp;
    @SerializedName("single_sign_on")
    private boolean singleSignOn;
    @SerializedName("domain_setting")
    private SchoolDomainSettings schoolDomainSettings;
    @SerializedName("branded_app")
    private BrandedApp brandedApp;
    @SerializedName("skip_gender_selection")
    private boolean skipGender;

    @SerializedName("orientation_only")
    private boolean orientationOnly;
    private AddressAnswer address;
    /**
     * location is a plain double array, and nothing here checks its length.
     */
    private double location[];
    @SerializedName("campuses")
    private List<Campus> campuses;

    /**
     * Sets only these three values; every other field stays null or false.
     */
    public School(String id, String name, boolean isActive) {
        this.id = id;
        this.name = name;
        this.isActive = isActive;
    }

    public School() {
    }

    public boolean isActive() {
        return isActive;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isSingleSignOn() {
        return singleSignOn;
    }

    public void setSingleSignOn(boolean singleSignOn) {
        this.singleSignOn = singleSignOn;
    }

    public boolean isEnableCustomPositions() {
        return enableCustomPositions;
    }

    public void setEnableCustomPositions(boolean enableCustomPositions) {
        this.enableCustomPositions = enableCustomPositions;
    }

    public boolean isEnablePublicSignUp() {
        return enablePublicSignUp;
    }

    public void setEnablePublicSignUp(boolean enablePublicSignUp) {
        this.enablePublicSignUp = enablePublicSignUp;
    }

    public boolean isHasCustomQuestions() {
        return hasCustomQuestions;
    }

    public void setHasCustomQuestions(boolean hasQuestionsForStudents) {
        this.hasCustomQuestions = hasQuestionsForStudents;
    }

    public List<Campus> getCampuses() {
        return campuses;
    }

    public void setCampuses(List<Campus> campuses) {
        this.campuses = campuses;
    }

    public void setBrandedApp(BrandedApp brandedApp) {
        this.brandedApp = brandedApp;
    }

    public Image getLogo() {
        return logo;
    }

    public void setLogo(Image logo) {
        this.logo = logo;
    }

    public double[] getLocation() {
        return location;
    }

    public void setLocation(double[] location) {
        this.location = location;
    }

    public SchoolDomainSettings getSchoolDomainSettings() {
        return schoolDomainSettings;
    }

    public void setSchoolDomainSettings(SchoolDomainSettings schoolDomainSettings) {
        this.schoolDomainSettings = schoolDomainSettings;
    }

    public AddressAnswer getAddress() {
        return address;
    }

    public void setAddress(AddressAnswer address) {
        this.address = address;
    }

    public boolean isOrientationOnly() {
        return orientationOnly;
    }

    public void setOrientationOnly(boolean orientationOnly) {
        this.orientationOnly = orientationOnly;
    }

    /**
     * CREATOR uses this constructor to fill the fields from the parcel through readParcel.
     */
    public School(Parcel parcel) {
        readParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Values are written in this exact order, and readParcel reads them back in the same
        // order, with booleans sent as 1 or 0 ints. enableCustomPositions, address and location
        // are not written, so a school rebuilt from a parcel has them as false or null.
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeParcelable(logo, i);
        parcel.writeInt(isActive ? 1 : 0);
        parcel.writeInt(hasCustomQuestions ? 1 : 0);
        parcel.writeInt(enablePublicSignUp ? 1 : 0);
        parcel.writeInt(singleSignOn ? 1 : 0);
        parcel.writeParcelable(brandedApp, i);
        parcel.writeParcelable(schoolDomainSettings, i);
        // writeList writes each element by its runtime type, and readParcel rebuilds the list with
        // readArrayList using Campus's class loader.
        parcel.writeList(campuses);
        parcel.writeInt(orientationOnly ? 1 : 0);
        parcel.writeParcelable(appCustomization, i);
        parcel.writeInt(skipGender ? 1 : 0);
    }

    private void readParcel(Parcel parcel) {
        id = parcel.readString();
        name = parcel.readString();
        logo = parcel.readParcelable(Image.class.getClassLoader());
        // Only the value 1 reads back as true, which matches the 1 or 0 encoding in writeToParcel.
        isActive = parcel.readInt() == 1;
        hasCustomQuestions = parcel.readInt() == 1;
        enablePublicSignUp = parcel.readInt() == 1;
        singleSignOn = parcel.readInt() == 1;
        brandedApp = parcel.readParcelable(Image.class.getClassLoader());
        schoolDomainSettings = parcel.readParcelable(SchoolDomainSettings.class.getClassLoader());
        campuses = parcel.readArrayList(Campus.class.getClassLoader());
        orientationOnly = parcel.readInt() == 1;
        appCustomization = parcel.readParcelable(AppCustomization.class.getClassLoader());
        skipGender = parcel.readInt() == 1;
    }

    public static final Creator<School> CREATOR = new Creator<School>() {
        @Override
        public School createFromParcel(Parcel parcel) {
            return new School(parcel);
        }

        @Override
        public School[] newArray(int i) {
            return new School[i];
        }
    };

    public BrandedApp getBrandedApp() {
        return brandedApp;
    }

    /**
     * Copies only id, name, active and hasCustomQuestions into a new SchoolRealm; the remaining
     * fields are not stored there.
     */
    @Override
    public RealmObject objectToRealm() {
        SchoolRealm realm = new SchoolRealm();
        realm.setId(getId());
        realm.setName(getName());
        realm.setActive(isActive());
        realm.setHasCustomQuestions(isHasCustomQuestions());
        return realm;
    }

    /**
     * Domain settings parsed from the domain_setting key. It has its own Parcelable form: the id
     * string, then domainLockDown as 1 or 0.
     */
    public static class SchoolDomainSettings implements Parcelable {
        @SerializedName("_id")
        String id;
        @SerializedName("domain_lockdown")
        boolean domainLockDown;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isDomainLockDown() {
            return domainLockDown;
        }

        public void setDomainLockDown(boolean domainLockDown) {
            this.domainLockDown = domainLockDown;
        }

        public SchoolDomainSettings() {
        }
        /**
         * Sets only the lockdown flag and leaves id null.
         */
        public SchoolDomainSettings(boolean domainLockDown) {
            this.domainLockDown = domainLockDown;
        }

        public SchoolDomainSettings(Parcel in) {
            readParcel(in);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order, id then flag, is the order readParcel below reads them in.
            dest.writeString(id);
            dest.writeInt(domainLockDown ? 1 : 0);
        }

        private void readParcel(Parcel parcel) {
            id = parcel.readString();
            domainLockDown = parcel.readInt() == 1;
        }

        public static final Creator<SchoolDomainSettings> CREATOR = new Creator<SchoolDomainSettings>() {
            @Override
            public SchoolDomainSettings createFromParcel(Parcel in) {
                return new SchoolDomainSettings(in);
            }

            @Override
            public SchoolDomainSettings[] newArray(int size) {
                return new SchoolDomainSettings[size];
            }
        };
    }

    /**
     * Returns true when id is null or has zero length, whatever the other fields hold. A School
     * from the no-argument constructor stays empty until setId is called.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(id);
    }

    public boolean isSkipGender() {
        return skipGender;
    }

    public void setSkipGender(boolean skipGender) {
        this.skipGender = skipGender;
    }
}
