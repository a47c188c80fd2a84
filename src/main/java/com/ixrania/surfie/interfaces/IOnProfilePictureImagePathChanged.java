/*
 * Takes the chosen picture's path, then the upload's outcome as either the server's response or
 * its status entity.
 */
package com.ixrania.surfie.interfaces;

import com.ixrania.surfie.comm.responseentities.StatusResponseEntity;
import com.ixrania.surfie.comm.responses.UploadChildImageResponse;

/**
 * Receives the steps of a child's picture change.
 */
public interface IOnProfilePictureImagePathChanged {
    void onProfilePictureImagePathChanged(String path);
    void onProfilePictureChangeSuccess(UploadChildImageResponse response);
    void onProfilePictureChangeFailure(StatusResponseEntity status);
}
