package com.ixrania.surfie.comm.responses;

/**
 * The answer to an app action: its status only.
 */
public class AppActionsResponse extends BaseResponse {
}
