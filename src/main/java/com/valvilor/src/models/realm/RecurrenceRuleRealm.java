/*
 * Realm-persisted form of a recurrence rule, holding its frequency, interval, end condition, and
 * by-day and by-month selections. It also keeps two precomputed text fields, toRuleString and
 * toIcal, copied as they are. realmToObject rebuilds a plain RecurrenceRule field by field and
 * turns the two StringRealm lists into string lists through RealmConverter.
 */
package com.valvilor.src.models.realm;

import com.valvilor.src.models.core.RecurrenceRule;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

public class RecurrenceRuleRealm extends RealmObject {
    private String frequency;
    /**
     * interval and count are ints and default to 0 when never set, so an unset value cannot be
     * told apart from zero.
     */
    private int interval;
    private String endOption;
    private int count;
    private String untilDate;
    /**
     * Held as StringRealm wrappers because the list elements are StringRealm objects rather than
     * plain strings. RealmConverter.convert turns them back into strings.
     */
    private RealmList<StringRealm> byDayForWeekly;

    private String byMonthOption;
    private RealmList<StringRealm> byMonthDay;
    private String toRuleString;
    private String toIcal;


    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getEndOption() {
        return endOption;
    }

    public void setEndOption(String endOption) {
        this.endOption = endOption;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUntilDate() {
        return untilDate;
    }

    public void setUntilDate(String untilDate) {
        this.untilDate = untilDate;
    }

    public RealmList<StringRealm> getByDayForWeekly() {
        return byDayForWeekly;
    }

    public void setByDayForWeekly(RealmList<StringRealm> byDayForWeekly) {
        this.byDayForWeekly = byDayForWeekly;
    }

    public String getByMonthOption() {
        return byMonthOption;
    }

    public void setByMonthOption(String byMonthOption) {
        this.byMonthOption = byMonthOption;
    }

    public RealmList<StringRealm> getByMonthDay() {
        return byMonthDay;
    }

    public void setByMonthDay(RealmList<StringRealm> byMonthDay) {
        this.byMonthDay = byMonthDay;
    }

    public String getToRuleString() {
        return toRuleString;
    }

    public void setToRuleString(String toRuleString) {
        this.toRuleString = toRuleString;
    }

    public String getToIcal() {
        return toIcal;
    }

    public void setToIcal(String toIcal) {
        this.toIcal = toIcal;
    }


    /**
     * Copies every field onto a new RecurrenceRule. The argument must not be null, because the
     * first getter call would throw. A null Realm list stays null in the result because
     * RealmConverter.convert returns null for null, so the model can still tell a missing list
     * from an empty one.
     */
    public static RecurrenceRule realmToObject(RecurrenceRuleRealm recurrenceRuleRealm) {
        RecurrenceRule recurrenceRule = new RecurrenceRule();

        recurrenceRule.setFrequency(recurrenceRuleRealm.getFrequency());
        recurrenceRule.setInterval(recurrenceRuleRealm.getInterval());
        recurrenceRule.setEndOption(recurrenceRuleRealm.getEndOption());
        recurrenceRule.setCount(recurrenceRuleRealm.getCount());
        recurrenceRule.setUntilDate(recurrenceRuleRealm.getUntilDate());


        // Day order is kept: for example, a two-entry Realm list comes back as a two-element
        // ArrayList in the same order.
        List<String> byDayForWeekly = RealmConverter.convert(recurrenceRuleRealm.getByDayForWeekly());
        recurrenceRule.setByDayForWeekly(byDayForWeekly);

        recurrenceRule.setByMonthOption(recurrenceRuleRealm.getByMonthOption());

        List<String> monthDays = RealmConverter.convert(recurrenceRuleRealm.getByMonthDay());
        recurrenceRule.setByMonthDay(monthDays);

        recurrenceRule.setToRuleString(recurrenceRuleRealm.getToRuleString());
        recurrenceRule.setToIcal(recurrenceRuleRealm.getToIcal());
        return recurrenceRule;
    }
}
