/*
 * Models one node of a navigable directory tree that Jackson or Gson fill from JSON. It exposes
 * the node to list code through SubFolderEntity and passes it between Android components as a
 * Parcelable. A node can hold child nodes of the same type, an attached Fileable and a list of
 * ProfilePage entries, so parceling one node also parcels its whole subtree. parentId, parentName
 * and localIconFile have setters and are written into the parcel, so values set on a node survive
 * being passed to another component.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Directory implements SubFolderEntity, Parcelable {

    /**
     * These values are compared against defaultNode; within this class only TYPE_SCAN_QR is
     * consulted, by hasChildren.
     */
    public static final String TYPE_CALENDAR = "calendars";
    public static final String TYPE_GROUP = "groups";
    public static final String TYPE_GUIDES_AND_TRACKS = "guides-tracks";
    public static final String TYPE_MY_TICKETS = "my-tickets";
    public static final String TYPE_SETTINGS = "settings";

    public static final String TYPE_EXPLORE = "explore";
    public static final String TYPE_ALL_EVENTS = "all_events";
    public static final String TYPE_BEACON = "beacon";
    public static final String TYPE_CHECK_IN = "check-in";
    public static final String TYPE_HISTORY = "history";
    public static final String TYPE_SCAN_QR = "scan-qr";
    public static final String TYPE_CCR = "ccr";

    /**
     * Both Jackson and Gson read this from the _id key, and getId returns it for SubFolderEntity.
     */
    @JsonProperty("_id")
    @SerializedName("_id")
    private String id;
    private String title;
    private String icon;
    @JsonProperty("png_icon")
    @SerializedName("png_icon")
    private String pngIcon;
    /**
     * Holds a path to a local copy of the icon. It has no JSON key annotation, is set through
     * setLocalIconFile and is kept through parceling.
     */
    private String localIconFile;
    private String parentId;
    private String parentName;
    private boolean folder;
    /**
     * Both JSON libraries read this from default_node. It is matched against the TYPE_ constants,
     * for example TYPE_SCAN_QR in hasChildren, and getImage also returns it.
     */
    @JsonProperty("default_node")
    @SerializedName("default_node")
    private String defaultNode;

    private Fileable fileable;
    private String visibility;
    /**
     * Child nodes have the same type as this node and are parceled recursively through
     * writeTypedList and CREATOR, so a deep tree produces a correspondingly deep parcel.
     */
    private List<Directory> children;
    @JsonProperty("profile_pages")
    @SerializedName("profile_pages")
    private List<ProfilePage> profilePages;

    @JsonProperty("is_guide_node")
    @SerializedName("is_guide_node")
    private boolean isGuideNode;

    /**
     * customIcon and customPngIcon carry only Gson annotations, unlike the other renamed fields,
     * which carry both Jackson and Gson ones.
     */
    @SerializedName("custom_icon")
    private String customIcon;

    @SerializedName("custom_png_icon")
    private String customPngIcon;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        // The SubFolderEntity name is the title, and getSubText returns an empty string rather
        // than null.
        return getTitle();
    }

    @Override
    public String getSubText() {
        return "";
    }

    @Override
    public String getImage() {
        // The SubFolderEntity image is the defaultNode string, not any of the icon fields, so a
        // caller asking for the image gets a node key such as "explore".
        return getDefaultNode();
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isFolder() {
        return folder;
    }

    public String getDefaultNode() {
        return defaultNode;
    }

    public Fileable getFileable() {
        return fileable;
    }

    public String getVisibility() {
        return visibility;
    }

    public List<Directory> getChildren() {
        return children;
    }

    public String getLocalIconFile() {
        return localIconFile;
    }

    public void setLocalIconFile(String localIconFile) {
        this.localIconFile = localIconFile;
    }

    public List<ProfilePage> getProfilePages() {
        return profilePages;
    }

    public String getPngIcon() {
        return pngIcon;
    }

    public void setPngIcon(String pngIcon) {
        this.pngIcon = pngIcon;
    }

    public String getCustomPngIcon() {
        return customPngIcon;
    }

    public void setCustomPngIcon(String customPngIcon) {
        this.customPngIcon = customPngIcon;
    }

    // Checks whether any direct child is a scan-QR node; the type argument is not consulted.
    public static boolean hasChildren(Directory directory, String type) {
        // A null or empty child list returns false. Only direct children are checked, not
        // grandchildren. Example: for children whose default nodes are "history" and "scan-qr",
        // the loop returns true on the second child.
        if (directory.getChildren() != null && directory.getChildren().size() > 0) {
            for (Directory child : directory.getChildren()) {
                if (TYPE_SCAN_QR.equals(child.getDefaultNode())) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public boolean isGuideNode() {
        return isGuideNode;
    }

    /**
     * Holds the item attached to a directory node: identifiers, a url, a number, password,
     * selection and subscription flags, and a fallback url. Its public fields are filled directly
     * by JSON parsing.
     */
    public static class Fileable implements Parcelable {
        public static final String PDF_FILE_EXTENSION = ".pdf";
        public static final String JPG_FILE_EXTENSION = ".jpg";
        public static final String PNG_FILE_EXTENSION = ".png";
        public static final String DOC_FILE_EXTENSION = ".doc";
        public static final String DOCX_FILE_EXTENSION = ".docx";
        public static final String EXCEL_FILE_EXTENSION = ".xls";
        public static final String EXCELX_FILE_EXTENSION = ".xlsx";
        public static final String POWERPOINT_FILE_EXTENSION = ".ppt";
        public static final String PPTX_FILE_EXTENSION = ".pptx";
        public static final String RTF_FILE_EXTENSION = ".rtf";

        /**
         * These capitalized kind names are separate from the outer lowercase TYPE_ constants.
         * Directory.TYPE_CALENDAR is "calendars" while Fileable.TYPE_CALENDAR is "Calendar", so
         * the two cannot be used in place of each other.
         */
        public static final String TYPE_DIRECTORY = "Directory";
        public static final String TYPE_TRACK = "Schedule";
        public static final String TYPE_PROFILE_PAGE = "ProfilePage";
        public static final String TYPE_CALENDAR = "Calendar";
        public static final String TYPE_LIST = "List";
        public static final String TYPE_CUSTOM_SECTION = "CustomSection";
        public static final String TYPE_DEEP_LINK = "DeepLink";
        public static final String TYPE_DOCUMENT = "UploadedDocument";
        public static final String TYPE_PHONE_NUMBER_PAGE = "MorePagePhoneNumber";
        public static final String TYPE_CUSTOM_SURVEY = "CustomSurvey";
        @JsonProperty("_id")
        @SerializedName("_id")
        public String id;
        public String title;
        public String name;
        public String type;
        public String url;
        public boolean selected;
        public String number;
        @JsonProperty("has_password")
        @SerializedName("has_password")
        public boolean hasPassword;
        @JsonProperty("require_password")
        @SerializedName("require_password")
        public boolean requirePassword;


        /**
         * The field is named subscribed, but both libraries map it to the subscribing key.
         */
        @JsonProperty("subscribing")
        @SerializedName("subscribing")
        public boolean subscribed;

        @JsonProperty("fallback_url")
        @SerializedName("fallback_url")
        public String fallbackUrl;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here must match the Parcel constructor exactly, because a Parcel stores
         * values by position, not by name. The four booleans are written as single bytes, 1 for
         * true and 0 for false.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.title);
            dest.writeString(this.name);
            dest.writeString(this.type);
            dest.writeString(this.url);
            dest.writeString(this.number);
            dest.writeByte(this.hasPassword ? (byte) 1 : (byte) 0);
            dest.writeByte(this.requirePassword ? (byte) 1 : (byte) 0);
            dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
            dest.writeByte(subscribed ? (byte) 1 : (byte) 0);
            dest.writeString(this.fallbackUrl);
        }

        public Fileable() {
        }

        /**
         * Reads values in the same order writeToParcel writes them, and any nonzero byte restores
         * as true.
         */
        protected Fileable(Parcel in) {
            this.id = in.readString();
            this.title = in.readString();
            this.name = in.readString();
            this.type = in.readString();
            this.url = in.readString();
            this.number = in.readString();
            this.hasPassword = in.readByte() != 0;
            this.requirePassword = in.readByte() != 0;
            this.selected = in.readByte() != 0;
            this.subscribed = in.readByte() != 0;
            this.fallbackUrl = in.readString();
        }

        public static final Creator<Fileable> CREATOR = new Creator<Fileable>() {
            @Override
            public Fileable createFromParcel(Parcel source) {
                return new Fileable(source);
            }

            @Override
            public Fileable[] newArray(int size) {
                return new Fileable[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the protected Directory(Parcel) constructor. A new field has to
     * be added at the same position in both, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.pngIcon);
        dest.writeString(this.localIconFile);
        dest.writeString(this.parentId);
        dest.writeString(this.parentName);
        dest.writeByte(this.folder ? (byte) 1 : (byte) 0);
        dest.writeString(this.defaultNode);
        // Passes flags 0 instead of the caller's flags. A null fileable is written as null, and
        // readParcelable restores it as null.
        dest.writeParcelable(this.fileable, 0);
        dest.writeString(this.visibility);
        // Each child is written through its own writeToParcel, so the entire subtree below this
        // node goes into the parcel.
        dest.writeTypedList(this.children);
        // ProfilePage elements go through the generic writeList, which requires each element to be
        // a type that Parcel can write.
        dest.writeList(this.profilePages);
        dest.writeByte(this.isGuideNode ? (byte) 1 : (byte) 0);
        dest.writeString(this.customIcon);
        dest.writeString(this.customPngIcon);
    }

    public Directory() {
    }

    /**
     * Restores fields in exactly the order writeToParcel wrote them. Booleans come back as true
     * for any nonzero byte.
     */
    protected Directory(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.icon = in.readString();
        this.pngIcon = in.readString();
        this.localIconFile = in.readString();
        this.parentId = in.readString();
        this.parentName = in.readString();
        this.folder = in.readByte() != 0;
        this.defaultNode = in.readString();
        // Passing Fileable's class loader lets readParcelable locate Fileable.CREATOR.
        this.fileable = in.readParcelable(Fileable.class.getClassLoader());
        this.visibility = in.readString();
        // Rebuilds the children recursively through Directory.CREATOR, matching the writeTypedList
        // call on the writing side.
        this.children = in.createTypedArrayList(Directory.CREATOR);
        // A fresh list is created before readList fills it, so profilePages is never null after
        // unparceling, even if it was null when written.
        this.profilePages = new ArrayList<ProfilePage>();
        in.readList(this.profilePages, ProfilePage.class.getClassLoader());
        this.isGuideNode = in.readByte() != 0;
        this.customIcon = in.readString();
        this.customPngIcon = in.readString();
    }

    /**
     * Serves callers that unparcel a Directory, and also the createTypedArrayList call that
     * rebuilds child nodes.
     */
    public static final Parcelable.Creator<Directory> CREATOR = new Parcelable.Creator<Directory>() {
        @Override
        public Directory createFromParcel(Parcel source) {
            return new Directory(source);
        }

        @Override
        public Directory[] newArray(int size) {
            return new Directory[size];
        }
    };
}
