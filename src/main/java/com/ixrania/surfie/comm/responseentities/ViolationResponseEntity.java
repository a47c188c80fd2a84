/*
 * Holds one violation read from a server response. Its fields cover both a blocked site or app and
 * a social message, and the category text comes from the helper shared with
 * MobileWebItemResponseEntity.
 */
package com.ixrania.surfie.comm.responseentities;

import android.content.Context;

import com.ixrania.surfie.comm.enums.BlockedReason;
import com.ixrania.surfie.comm.enums.Category;
import com.ixrania.surfie.comm.enums.RiskLevel;
import com.ixrania.surfie.comm.enums.ViolationDirection;

/**
 * One violation: a site or app the child was stopped from using, or a social message. The time is
 * in milliseconds since the epoch and the usage in seconds.
 */
public class ViolationResponseEntity {

    private String image;
    private String name;
    private Category[] categories;
    private int usage;
    private BlockedReason[] reasons;
    private int attempts;
    private long time;
    private String text;
    /**
     * Each entry marks a rude word in text, from its first character to the one after its last, so
     * text.substring(begin, end) gives the word.
     */
    private ProfanityResponseEntity[] profanities;
    /**
     * This holds who wrote the message and the people it went to.
     */
    private ViolationParticipantsResponseEntity participants;
    private ViolationDirection direction;
    private RiskLevel risk;
    /**
     * socialType is kept as a plain int and is returned as it is, with no mapping to an enum.
     */
    private int socialType;
    private String socialUserId;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    /**
     * This delegates to the shared static helper, so a null category array gives an empty string
     * here too, not an exception.
     */
    public String getCategoriesString(Context context) {
        return MobileWebItemResponseEntity.categoriesString(categories, context);
    }

    public int getUsage() {
        return usage;
    }

    public BlockedReason[] getReasons() {
        return reasons;
    }

    public int getAttempts() {
        return attempts;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public ProfanityResponseEntity[] getProfanities() {
        return profanities;
    }

    public ViolationParticipantsResponseEntity getParticipants() {
        return participants;
    }

    public ViolationDirection getDirection() {
        return direction;
    }

    public RiskLevel getRisk() {
        return risk;
    }

    public int getSocialType() {
        return socialType;
    }

    public String getSocialUserId() {
        return socialUserId;
    }
}
