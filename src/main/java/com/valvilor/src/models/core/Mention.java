package com.valvilor.src.models.core;

import com.percolate.mentions.Mentionable;

/**
 * A user mention typed into the comment box. mentionName is the inserted text ("@" plus the full
 * name), mentionId the mentioned user's id, and offset and length locate the text in the box.
 */
public class Mention implements Mentionable {

    private String mentionId;
    private String mentionName;
    private int mentionOffset;
    private int mentionLength;

    public Mention() {
    }

    public String getMentionId() {
        return mentionId;
    }

    public void setMentionId(String mentionId) {
        this.mentionId = mentionId;
    }

    public String getMentionName() {
        return mentionName;
    }

    public void setMentionName(String mentionName) {
        this.mentionName = mentionName;
    }

    @Override
    public int getMentionOffset() {
        return mentionOffset;
    }

    public void setMentionOffset(int mentionOffset) {
        this.mentionOffset = mentionOffset;
    }

    @Override
    public int getMentionLength() {
        return mentionLength;
    }

    public void setMentionLength(int mentionLength) {
        this.mentionLength = mentionLength;
    }
}
