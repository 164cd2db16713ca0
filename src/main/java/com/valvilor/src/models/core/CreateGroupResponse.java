/*
 * Holds four group-creation settings that Gson reads from snake_case keys, and passes them between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel share one field
 * order: create flag, approval direction, officer title list, other-titles flag. Both booleans
 * travel as ints, 1 for true and 0 for false.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * School settings for groups created by users: whether students may create groups, the approval
 * directions shown before the create form (empty when no approval is needed), and the officer
 * titles offered when officers are added.
 */
public class CreateGroupResponse implements Parcelable {

    @SerializedName("allow_student_create_group")
    private boolean allowStudentCreateGroup;
    @SerializedName("group_approval_direction")
    private String groupApprovalDirection;
    @SerializedName("officer_titles")
    private ArrayList<String> officerTitles;
    @SerializedName("allow_other_officer_titles")
    private boolean allowOtherOfficerTitles;

    public CreateGroupResponse() {
    }

    public CreateGroupResponse(Parcel in) {
        // Only an int equal to 1 reads as true, so a flag written as 1 comes back true and one
        // written as 0 comes back false.
        allowStudentCreateGroup = in.readInt() == 1;
        groupApprovalDirection = in.readString();
        // createStringArrayList rebuilds the list that writeStringList wrote, and a null list
        // written there reads back as null.
        officerTitles = in.createStringArrayList();
        allowOtherOfficerTitles = in.readInt() == 1;
    }

    public boolean getAllowStudentCreateGroup() {
        return allowStudentCreateGroup;
    }

    public String getGroupApprovalDirection() {
        return groupApprovalDirection;
    }

    public ArrayList<String> getOfficerTitles() {
        return officerTitles;
    }

    public boolean getAllowOtherOfficerTitles() {
        return allowOtherOfficerTitles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allowStudentCreateGroup ? 1 : 0);
        dest.writeString(groupApprovalDirection);
        dest.writeStringList(officerTitles);
        dest.writeInt(allowOtherOfficerTitles ? 1 : 0);
    }

    /**
     * Android calls this to rebuild instances from a Parcel through the Parcel constructor, or to
     * allocate typed arrays of the given size.
     */
    public static final Creator<CreateGroupResponse> CREATOR = new Creator<CreateGroupResponse>() {
        @Override
        public CreateGroupResponse createFromParcel(Parcel in) {
            return new CreateGroupResponse(in);
        }

        @Override
        public CreateGroupResponse[] newArray(int size) {
            return new CreateGroupResponse[size];
        }
    };
}
