/*
 * One call carries an action on a social account given by its id; the other carries the whole
 * changed account entity.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.enums.SocialUserActions;
import com.ixrania.surfie.comm.responseentities.SocialUserEntity;

/**
 * Receives changes to a child's social accounts.
 */
public interface IOnSocialUserSettingsChange {
    void onSocialUserSettingsChange(String socialUserId, SocialUserActions action);
    void onSocialUserChanged(SocialUserEntity socialUser);
}
