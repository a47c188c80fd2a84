package com.ixrania.surfie.interfaces;

/**
 * Told whether a deleted notification stays deleted or comes back.
 */
public interface IOnNotificationUndoDelete {
    /**
     * One method for a delete that stays, one for an undo.
     */
    void onNotificationDeleted();
    void onNotificationUndoDelete();
}
