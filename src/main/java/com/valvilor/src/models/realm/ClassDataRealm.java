package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.ClassData;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Stored class details of a class event (EventRealm.classData). All scalar fields are text; the
 * weekday and linked course lists are held as StringRealm wrappers.
 */
public class ClassDataRealm extends RealmObject {

    private String subjectCode;
    private String courseCode;
    private String courseNumber;
    private RealmList<StringRealm> repeatingDays;
    private String startTime;
    private String endTime;
    private String textbookUrl;
    private String lmsUrl;
    private RealmList<StringRealm> linkedCourses;

    public String getSubjectCode() {
        return subjectCode;
    }

    public void setSubjectCode(String subjectCode) {
        this.subjectCode = subjectCode;
    }

    public String getCourseCode() {
        return courseCode;
    }

    public void setCourseCode(String courseCode) {
        this.courseCode = courseCode;
    }

    public String getCourseNumber() {
        return courseNumber;
    }

    public void setCourseNumber(String courseNumber) {
        this.courseNumber = courseNumber;
    }

    public RealmList<StringRealm> getRepeatingDays() {
        return repeatingDays;
    }

    public void setRepeatingDays(RealmList<StringRealm> repeatingDays) {
        this.repeatingDays = repeatingDays;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTextbookUrl() {
        return textbookUrl;
    }

    public void setTextbookUrl(String textbookUrl) {
        this.textbookUrl = textbookUrl;
    }

    public String getLmsUrl() {
        return lmsUrl;
    }

    public void setLmsUrl(String lmsUrl) {
        this.lmsUrl = lmsUrl;
    }

    public RealmList<StringRealm> getLinkedCourses() {
        return linkedCourses;
    }

    public void setLinkedCourses(RealmList<StringRealm> linkedCourses) {
        this.linkedCourses = linkedCourses;
    }

    /**
     * classDataRealm must not be null. The start and end times go through ClassData's setters,
     * which pass them through DateUtils.ConvertFromUTCToDeviceZone again, although the stored
     * values were already converted when the ClassData was first filled.
     */
    public static ClassData realmToObject(ClassDataRealm classDataRealm) {
        ClassData classData = new ClassData();
        classData.setSubjectCode(classDataRealm.getSubjectCode());
        classData.setCourseCode(classDataRealm.getCourseCode());
        classData.setCourseNumber(classDataRealm.getCourseNumber());
        classData.setRepeatingDays(RealmConverter.convert(classDataRealm.getRepeatingDays()));
        classData.setStartTime(classDataRealm.getStartTime());
        classData.setEndTime(classDataRealm.getEndTime());
        classData.setTextbookUrl(classDataRealm.getTextbookUrl());
        classData.setLmsUrl(classDataRealm.getLmsUrl());
        classData.setLinkedCourses(RealmConverter.convert(classDataRealm.getLinkedCourses()));
        return classData;
    }
}
