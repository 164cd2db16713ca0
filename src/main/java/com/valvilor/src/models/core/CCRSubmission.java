/*
 * Models one CCR submission as returned by the server: status, hours, position and supervisor
 * details, dates, and nested CCRCategory, CCRPosition, CCRSupervisor and competency objects.
 * Jackson fills it using the renamed keys, and groupSubmissionsByStatus sorts a list of
 * submissions into one list per status. writeToParcel and readParcel carry every field through an
 * Android parcel in one matched order, with the status encoded as its enum ordinal. getCreatedAt
 * returns a converted timestamp, while the stored field, and so the parcel, keeps the string as
 * received.
 */
package com.valvilor.src.models.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.valvilor.src.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CCRSubmission implements Parcelable {

    /**
     * Jackson maps the JSON strings "approved", "declined" and "pending" to these constants. Their
     * declaration order also fixes the ordinals used in parcels, so reordering them changes which
     * status a parcelled number means.
     */
    public enum SubmissionStatus {
        @JsonProperty("approved")
        approved,
        @JsonProperty("declined")
        declined,
        @JsonProperty("pending")
        pending
    }

    /**
     * Pattern passed with createdAt to DateUtils.ConvertFromUTCToDeviceZone in getCreatedAt.
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZZZZZ";

    @JsonProperty("_id")
    private String id;

    private String description;

    @JsonProperty("status")
    private SubmissionStatus submissionStatus;

    private String hours;

    @JsonProperty("position_name")
    private String positionName;

    @JsonProperty("supervisor_name")
    private String supervisorName;

    @JsonProperty("supervisor_phone")
    private String supervisorPhone;

    @JsonProperty("supervisor_email")
    private String supervisorEmail;

    private String comment;

    @JsonProperty("position_start")
    private String fromDate;

    @JsonProperty("position_end")
    private String toDate;

    @JsonProperty("ccr_custom_submission_category")
    private String customCategory;

    @JsonProperty("ccr_submission_category")
    private CCRCategory category;

    @JsonProperty("ccr_submission_position")
    private CCRPosition position;

    /**
     * Declared as a List, but readParcel always rebuilds it as an ArrayList.
     */
    @JsonProperty("ccr_submission_competencies")
    private List< CCRCompetency > competencies;

    @JsonProperty("ccr_submission_position_supervisor")
    private CCRSupervisor supervisor;

    @JsonProperty("created_at")
    private String createdAt;

    public CCRSubmission() {}

    public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public SubmissionStatus getSubmissionStatus() {
        return submissionStatus;
    }

    public void setSubmissionStatus( SubmissionStatus submissionStatus ) {
        this.submissionStatus = submissionStatus;
    }

    public String getHours() {
        return hours;
    }

    public void setHours( String hours ) {
        this.hours = hours;
    }

    /**
     * Does not return the stored string: it passes createdAt and DEFAULT_DATE_FORMAT to
     * DateUtils.ConvertFromUTCToDeviceZone and returns that result, while setCreatedAt and
     * writeToParcel work with the raw value.
     */
    public String getCreatedAt() {
        return DateUtils.ConvertFromUTCToDeviceZone( createdAt, DEFAULT_DATE_FORMAT );
    }

    public void setCreatedAt( String createdAt ) {
        this.createdAt = createdAt;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName( String positionName ) {
        this.positionName = positionName;
    }

    public String getSupervisorName() {
        return supervisorName;
    }

    public void setSupervisorName( String supervisorName ) {
        this.supervisorName = supervisorName;
    }

    public String getSupervisorPhone() {
        return supervisorPhone;
    }

    public void setSupervisorPhone( String supervisorPhone ) {
        this.supervisorPhone = supervisorPhone;
    }

    public String getSupervisorEmail() {
        return supervisorEmail;
    }

    public void setSupervisorEmail( String supervisorEmail ) {
        this.supervisorEmail = supervisorEmail;
    }

    public String getComment() {
        return comment;
    }

    public void setComment( String comment ) {
        this.comment = comment;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate( String fromDate ) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate( String toDate ) {
        this.toDate = toDate;
    }

    public String getCustomCategory() {
        return customCategory;
    }

    public void setCustomCategory( String customCategory ) {
        this.customCategory = customCategory;
    }

    public CCRCategory getCategory() {
        return category;
    }

    public void setCategory( CCRCategory category ) {
        this.category = category;
    }

    public CCRPosition getPosition() {
        return position;
    }

    public void setPosition( CCRPosition position ) {
        this.position = position;
    }

    public CCRSupervisor getSupervisor() {
        return supervisor;
    }

    public void setSupervisor( CCRSupervisor supervisor ) {
        this.supervisor = supervisor;
    }

    public List<CCRCompetency> getCompetencies() {
        return competencies;
    }

    public void setCompetencies( List<CCRCompetency> competencies ) {
        this.competencies = competencies;
    }

    /**
     * Builds a map from each status to the submissions with that status, keeping input order
     * within each list, and counts a null status as pending. A key appears only when at least one
     * submission has that status, so an empty input yields an empty map and callers must handle
     * missing keys. For example, statuses approved, null, pending, approved give approved →
     * [first, fourth] and pending → [second, third], with no declined key. The list and its
     * elements must be non-null, since each element's status is read.
     */
    public static HashMap< SubmissionStatus, List< CCRSubmission > > groupSubmissionsByStatus( final List< CCRSubmission > submissions ) {
        final HashMap< SubmissionStatus, List< CCRSubmission > > submissionsMap = new HashMap<>();
        for ( CCRSubmission ccrSubmission : submissions ) {
            final SubmissionStatus submissionStatus = ccrSubmission.getSubmissionStatus();
            if ( submissionStatus == SubmissionStatus.approved ) {
                List< CCRSubmission > approvedSubmissions = submissionsMap.get( SubmissionStatus.approved );
                // For the first submission of this status a new list is created, and the put below
                // stores it in the map.
                if ( approvedSubmissions == null ) {
                    approvedSubmissions = new ArrayList<>();
                }
                approvedSubmissions.add( ccrSubmission );
                submissionsMap.remove( approvedSubmissions );
                submissionsMap.put( SubmissionStatus.approved, approvedSubmissions );
            } else if ( submissionStatus == SubmissionStatus.declined ) {
                List< CCRSubmission > declinedSubmissions = submissionsMap.get( SubmissionStatus.declined );
                if ( declinedSubmissions == null ) {
                    declinedSubmissions = new ArrayList<>();
                }
                declinedSubmissions.add( ccrSubmission );
                submissionsMap.remove( declinedSubmissions );
                submissionsMap.put( SubmissionStatus.declined, declinedSubmissions );
            } else if ( submissionStatus == SubmissionStatus.pending || submissionStatus == null ) {
                List< CCRSubmission > pendingSubmissions = submissionsMap.get( SubmissionStatus.pending );
                if ( pendingSubmissions == null ) {
                    pendingSubmissions = new ArrayList<>();
                }
                pendingSubmissions.add( ccrSubmission );
                submissionsMap.remove( pendingSubmissions );
                submissionsMap.put( SubmissionStatus.pending, pendingSubmissions );
            }
        }

        return submissionsMap;
    }

    public CCRSubmission( Parcel parcel ) {
        super();
        readParcel( parcel );
    }

    private void readParcel( Parcel p ) {
        id = p.readString();
        description = p.readString();
        // -1 is the marker writeToParcel uses for a null status. Any other value indexes values(),
        // so it must be an ordinal written with the same enum order.
        int submissionOrdinal = p.readInt();
        if ( submissionOrdinal != -1 ) {
            submissionStatus = SubmissionStatus.values()[ submissionOrdinal ];
        }
        // The remaining fields follow the exact sequence of writeToParcel; createdAt is read into
        // the field directly, so it keeps the raw string, not the converted form that getCreatedAt
        // returns.
        hours = p.readString();
        createdAt = p.readString();
        positionName = p.readString();
        supervisorName = p.readString();
        supervisorPhone = p.readString();
        supervisorEmail = p.readString();
        comment = p.readString();
        fromDate = p.readString();
        toDate = p.readString();
        customCategory = p.readString();
        // Each nested object is read through its own class's loader, and a null written by
        // writeParcelable reads back as null.
        category = p.readParcelable( CCRCategory.class.getClassLoader() );
        position = p.readParcelable( CCRPosition.class.getClassLoader() );
        supervisor = p.readParcelable( CCRSupervisor.class.getClassLoader() );
        // readList fills an existing list, so a new ArrayList is created first; after
        // unparcelling, competencies is always an ArrayList.
        competencies = new ArrayList<>();
        p.readList( competencies, CCRCompetency.class.getClassLoader() );
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( id );
        dest.writeString( description );
        // The status is sent as its ordinal, with -1 standing for null because an int cannot hold
        // null.
        if ( submissionStatus != null ) {
            dest.writeInt( submissionStatus.ordinal() );
        } else {
            dest.writeInt( -1 );
        }
        dest.writeString( hours );
        // Writes the stored createdAt field, not getCreatedAt(), so the receiver gets the
        // unconverted timestamp.
        dest.writeString( createdAt );
        dest.writeString( positionName );
        dest.writeString( supervisorName );
        dest.writeString( supervisorPhone );
        dest.writeString( supervisorEmail );
        dest.writeString( comment );
        dest.writeString( fromDate );
        dest.writeString( toDate );
        dest.writeString( customCategory );
        dest.writeParcelable( category, flags );
        dest.writeParcelable( position, flags );
        dest.writeParcelable( supervisor, flags );
        dest.writeList( competencies );
    }

    public static final Creator< CCRSubmission > CREATOR = new Creator< CCRSubmission >() {
        @Override
        public CCRSubmission createFromParcel( Parcel parcel ) {
            return new CCRSubmission( parcel );
        }

        @Override
        public CCRSubmission[] newArray( int size ) {
            return new CCRSubmission[ size ];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
