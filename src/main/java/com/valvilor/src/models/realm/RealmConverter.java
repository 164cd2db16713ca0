/*
 * Converts lists between plain model objects and Realm-storable lists, in both directions, so that
 * list-valued fields can be kept in Realm objects and read back. Strings and doubles are each
 * wrapped one per StringRealm, with doubles stored as text and parsed back when read. Each model
 * type goes out through its own objectToRealm() and comes back through the static realmToObject()
 * on its Realm class. Every method is a stateless static helper that keeps element order. Each
 * returns null, not an empty collection, when given null.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.Advisor;
import com.valvilor.src.models.core.Attendee;
import com.valvilor.src.models.core.Comment;
import com.valvilor.src.models.core.CommentAttachmentItem;
import com.valvilor.src.models.core.EventInvite.Invitors;
import com.valvilor.src.models.core.Faculty;
import com.valvilor.src.models.core.HashTag;
import com.valvilor.src.models.core.Link;
import com.valvilor.src.models.core.PostTaggedUser;
import com.valvilor.src.models.core.Subscriber;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class RealmConverter {

    /**
     * Wraps each string in a new StringRealm, keeping input order. The RealmList comes from the
     * no-argument constructor, so it stays unmanaged until the caller stores it in a Realm. Null
     * input gives null rather than an empty list, so a caller can tell an absent field from an
     * empty one. An empty list gives an empty RealmList.
     */
    public static RealmList<StringRealm> convert(List<String> object) {
        RealmList<StringRealm> modelListFinal = null;
        if (object == null) {
            return null;
        }
        modelListFinal = new RealmList<>();
        for (int i = 0; i < object.size(); i++) {
            StringRealm stringRealm = new StringRealm();
            stringRealm.setValue(object.get(i));
            modelListFinal.add(stringRealm);
        }
        return modelListFinal;
    }

    /**
     * Reverse of the overload above: reads each wrapper's value in order into a new ArrayList. The
     * overload is picked by the argument's static type, so a RealmList<StringRealm> lands here and
     * a List<String> lands above.
     */
    public static List<String> convert(RealmList<StringRealm> object) {
        List<String> modelListFinal = null;
        if (object == null) {
            return null;
        }
        modelListFinal = new ArrayList<>();
        for (StringRealm stringRealm : object) {
            modelListFinal.add(stringRealm.getValue());
        }

        return modelListFinal;
    }

    /**
     * Sizes the array once from the list, then copies by index, so result[i] is the value of the
     * i-th wrapper. An empty list gives a zero-length array.
     */
    public static String[] convertToStringArray(RealmList<StringRealm> object) {
        String   modelListFinal[] = null;
        if (object == null) {
            return null;
        }
        modelListFinal = new String[object.size()];
        for (int i = 0; i < object.size(); i++) {
            modelListFinal[i] = object.get(i).getValue();

        }

        return modelListFinal;
    }

    /**
     * Read side of convert(double[]): parses each stored string with Double.parseDouble. A value
     * that is not numeric text throws NumberFormatException, and a null value throws
     * NullPointerException. Either one aborts the whole conversion and returns no partial array.
     */
    public static double[] convertToDoubleArray(RealmList<StringRealm> object) {
        double[] modelListFinal = null;
        if (object == null) {
            return null;
        }
        modelListFinal = new double[object.size()];
        for (int i = 0; i < object.size(); i++) {
            String val = object.get(i).getValue();
            modelListFinal[i] = Double.parseDouble(val);

        }

        return modelListFinal;
    }

    /**
     * Stores each double as its Double.toString text, so 3.0 becomes "3.0" and 0.1 becomes "0.1".
     * Double.parseDouble in convertToDoubleArray turns that text back into the same double, NaN
     * and the infinities included.
     */
    public static RealmList<StringRealm> convert(double[] object) {
        RealmList<StringRealm> modelListFinal = null;
        if (object == null) {
            return null;
        }
        modelListFinal = new RealmList<>();
        for (int i = 0; i < object.length; i++) {
            StringRealm stringRealm = new StringRealm();
            String valString = Double.toString(object[i]);
            stringRealm.setValue(valString);
            modelListFinal.add(stringRealm);
        }
        return modelListFinal;
    }

    /**
     * Each subscriber converts itself through objectToRealm(), and the results are added in input
     * order. A null element throws NullPointerException on that call.
     */
    public static RealmList<SubscriberRealm> convertToRealmSubscriberList(List<Subscriber> subscribers) {
        RealmList<SubscriberRealm> realmList = null;
        if (subscribers == null) return null;
        realmList = new RealmList<>();

        for (int i = 0; i < subscribers.size(); i++) {
            Subscriber val = subscribers.get(i);
            realmList.add(val.objectToRealm());
        }

        return realmList;
    }

    /**
     * Read direction for subscribers: the static SubscriberRealm.realmToObject builds each plain
     * model. The results fill a new ArrayList of the same length and order.
     */
    public static List<Subscriber> convertToSubscriberList(RealmList<SubscriberRealm> subscribers) {
        List<Subscriber> normalList = null;
        if (subscribers == null) return null;
        normalList = new ArrayList<>();

        for (int i = 0; i < subscribers.size(); i++) {
            SubscriberRealm val = subscribers.get(i);
            normalList.add(SubscriberRealm.realmToObject(val));
        }

        return normalList;
    }

    /**
     * Same null-in, null-out pattern: one objectToRealm() result per comment, in input order.
     */
    public static RealmList<CommentRealm> convertToRealmCommentList(List<Comment> comments) {
        RealmList<CommentRealm> realmList = null;
        if (comments == null) return null;
        realmList = new RealmList<>();

        for (int i = 0; i < comments.size(); i++) {
            Comment val = comments.get(i);
            realmList.add(val.objectToRealm());
        }

        return realmList;
    }

    /**
     * Reverse of convertToRealmCommentList, rebuilding each Comment with
     * CommentRealm.realmToObject.
     */
    public static List<Comment> convertToCommentList(RealmList<CommentRealm> commentRealms) {
        List<Comment> normalList = null;
        if (commentRealms == null) return null;
        normalList = new ArrayList<>();

        for (int i = 0; i < commentRealms.size(); i++) {
            CommentRealm val = commentRealms.get(i);
            normalList.add(CommentRealm.realmToObject(val));
        }

        return normalList;
    }

    /**
     * One LinkRealm per Link from each link's objectToRealm(), order kept. Reversed by
     * convertToImageLinkList.
     */
    public static RealmList<LinkRealm> convertToRealmImageLinkList(List<Link> links) {
        RealmList<LinkRealm> realmList = null;
        if (links == null) return null;
        realmList = new RealmList<>();

        for (int i = 0; i < links.size(); i++) {
            Link val = links.get(i);
            realmList.add(val.objectToRealm());
        }

        return realmList;
    }

    /**
     * Rebuilds Link objects with LinkRealm.realmToObject into a new list of the same size.
     */
    public static List<Link> convertToImageLinkList(RealmList<LinkRealm> linkRealms) {
        List<Link> normalList = null;
        if (linkRealms == null) return null;
        normalList = new ArrayList<>();

        for (int i = 0; i < linkRealms.size(); i++) {
            LinkRealm val = linkRealms.get(i);
            normalList.add(LinkRealm.realmToObject(val));
        }

        return normalList;
    }


    /**
     * One objectToRealm() result per attendee, in order. A null input list gives null, and an
     * empty one gives an empty RealmList.
     */
    public static RealmList<AttendeeRealm> convertToRealmAttendeeList(List<Attendee> attendees) {
        RealmList<AttendeeRealm> realmList = null;

        if (attendees == null) return null;
        realmList = new RealmList<>();

        for (int i = 0; i < attendees.size(); i++) {
            Attendee val = attendees.get(i);
            realmList.add(val.objectToRealm());
        }

        return realmList;
    }

    public static RealmList<AdvisorRealm> convertToRealmAdvisorList(List<Advisor> advisors) {
        RealmList<AdvisorRealm> realmList = null;
        if (advisors == null) return null;
        realmList = new RealmList<>();

        for (int i = 0; i < advisors.size(); i++) {
            Advisor val = advisors.get(i);
            realmList.add(val.objectToRealm());
        }

        return realmList;
    }

    public static RealmList<FacultyRealm> convertToRealmFacultyList(List<Faculty> faculties) {
        RealmList<FacultyRealm> realmList = null;
        if (faculties == null) return null;
        realmList = new RealmList<>();

        for (int i = 0; i < faculties.size(); i++) {
            Faculty val = faculties.get(i);
            realmList.add(val.objectToRealm());
        }

        return realmList;
    }

    /**
     * Invitors is the nested type EventInvite.Invitors, and it converts through its own
     * objectToRealm() like the other model types.
     */
    public static RealmList<InvitorsRealm> convertToRealmInvitorsList(List<Invitors> invitors) {
        RealmList<InvitorsRealm> realmList = null;
        if (invitors == null) return null;
        realmList = new RealmList<>();

        for (int i = 0; i < invitors.size(); i++) {
            Invitors val = invitors.get(i);
            realmList.add(val.objectToRealm());
        }

        return realmList;
    }

    public static RealmList<PostTaggedUserRealm> convertToRealmPostTaggedUserList(List<PostTaggedUser> taggedUsers) {
        RealmList<PostTaggedUserRealm> realmList = null;
        if (taggedUsers == null) return null;
        realmList = new RealmList<>();

        for (int i = 0; i < taggedUsers.size(); i++) {
            PostTaggedUser val = taggedUsers.get(i);
            realmList.add(val.objectToRealm());
        }

        return realmList;
    }

    public static RealmList<HashTagRealm> convertToRealmHashTagList(List<HashTag> hashTags) {
        RealmList<HashTagRealm> realmList = null;
        if (hashTags == null) return null;
        realmList = new RealmList<>();

        for (int i = 0; i < hashTags.size(); i++) {
            HashTag val = hashTags.get(i);
            realmList.add(val.objectToRealm());
        }

        return realmList;
    }

    /**
     * The Realm element type here is CommentAttachItemRealm while the model type is
     * CommentAttachmentItem. convertToCommentAttachmentList is the reverse.
     */
    public static RealmList<CommentAttachItemRealm> convertToRealmAttachmentItemList(List<CommentAttachmentItem> attachmentItems) {
        RealmList<CommentAttachItemRealm> realmList = null;
        if (attachmentItems == null) return null;
        realmList = new RealmList<>();

        for (int i = 0; i < attachmentItems.size(); i++) {
            CommentAttachmentItem val = attachmentItems.get(i);
            realmList.add(val.objectToRealm());
        }

        return realmList;
    }


    /**
     * Reverse of convertToRealmAttendeeList: rebuilds each Attendee with
     * AttendeeRealm.realmToObject into a new list of the same length and order.
     */
    public static List<Attendee> convertToAttendeesList(RealmList<AttendeeRealm> attendeeRealms) {
        List<Attendee> normalList = null;
        if (attendeeRealms == null) return null;
        normalList = new ArrayList<>();

        for (int i = 0; i < attendeeRealms.size(); i++) {
            AttendeeRealm val = attendeeRealms.get(i);
            normalList.add(AttendeeRealm.realmToObject(val));
        }

        return normalList;
    }


    public static List<Faculty> convertToFacultyList(RealmList<FacultyRealm> facultyRealms) {
        List<Faculty> normalList = null;
        if (facultyRealms == null) return null;
        normalList = new ArrayList<>();

        for (int i = 0; i < facultyRealms.size(); i++) {
            FacultyRealm val = facultyRealms.get(i);
            normalList.add(FacultyRealm.realmToObject(val));
        }

        return normalList;
    }

    public static List<Advisor> convertToAdvisorsList(RealmList<AdvisorRealm> advisorRealms) {
        List<Advisor> normalList = null;
        if (advisorRealms == null) return null;
        normalList = new ArrayList<>();

        for (int i = 0; i < advisorRealms.size(); i++) {
            AdvisorRealm val = advisorRealms.get(i);
            normalList.add(AdvisorRealm.realmToObject(val));
        }

        return normalList;
    }


    /**
     * Rebuilds EventInvite.Invitors objects through the static InvitorsRealm.realmToObject. An
     * empty Realm list gives an empty ArrayList, not null.
     */
    public static List<Invitors> convertToInvitorsList(RealmList<InvitorsRealm> invitorsRealms) {
        List<Invitors> normalList = null;
        if (invitorsRealms == null) return null;
        normalList = new ArrayList<>();

        for (int i = 0; i < invitorsRealms.size(); i++) {
            InvitorsRealm val = invitorsRealms.get(i);
            normalList.add(InvitorsRealm.realmToObject(val));
        }

        return normalList;
    }

    public static List<PostTaggedUser> convertToPostTaggedUserList(RealmList<PostTaggedUserRealm> taggedUserRealms) {
        List<PostTaggedUser> normalList = null;
        if (taggedUserRealms == null) return null;
        normalList = new ArrayList<>();

        for (int i = 0; i < taggedUserRealms.size(); i++) {
            PostTaggedUserRealm val = taggedUserRealms.get(i);
            normalList.add(PostTaggedUserRealm.realmToObject(val));
        }

        return normalList;
    }

    public static List<HashTag> convertToHashTagList(RealmList<HashTagRealm> hashTagRealms) {
        List<HashTag> normalList = null;
        if (hashTagRealms == null) return null;
        normalList = new ArrayList<>();

        for (int i = 0; i < hashTagRealms.size(); i++) {
            HashTagRealm val = hashTagRealms.get(i);
            normalList.add(HashTagRealm.realmToObject(val));
        }

        return normalList;
    }

    /**
     * Reverse of convertToRealmAttachmentItemList, one CommentAttachmentItem per
     * CommentAttachItemRealm, in order.
     */
    public static List<CommentAttachmentItem> convertToCommentAttachmentList(RealmList<CommentAttachItemRealm> attachmentItemRealms) {
        List<CommentAttachmentItem> normalList = null;
        if (attachmentItemRealms == null) return null;
        normalList = new ArrayList<>();

        for (int i = 0; i < attachmentItemRealms.size(); i++) {
            CommentAttachItemRealm val = attachmentItemRealms.get(i);
            normalList.add(CommentAttachItemRealm.realmToObject(val));
        }

        return normalList;
    }


}
