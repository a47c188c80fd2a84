package com.ixrania.surfie.comm.responses;

/**
 * The answer to a child's picture upload: where the server keeps the picture.
 */
public class UploadChildImageResponse extends BaseResponse {

    /**
     * picUrl is null when missing, so read the status first.
     */
    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
}
