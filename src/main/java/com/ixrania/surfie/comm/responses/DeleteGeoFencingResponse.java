package com.ixrania.surfie.comm.responses;

/**
 * Answer of DeleteGeoFencing.py: only the status.
 */
public class DeleteGeoFencingResponse extends BaseResponse {
}
