/*
 * Converts a numeric response code into a two-valued result for the lesson-close event, where only
 * 200 maps to SUCCESS.
 */
package com.application.xeropan.core.event;

public class DailyLessonCloseEvent {
    private ResultCode resultCode;

    public DailyLessonCloseEvent(int responseCode) {
        // Code 0 and any other code, such as 404 or 500, give NOT_SUCCESS, so resultCode is never
        // null once the constructor finishes.
        switch (responseCode) {
            case 200: {
                resultCode = ResultCode.SUCCESS;
                break;
            }
            case 0:{
                resultCode = ResultCode.NOT_SUCCESS;
                break;
            }
            default: {
                resultCode = ResultCode.NOT_SUCCESS;
                break;
            }
        }
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public enum ResultCode {
        SUCCESS,
        NOT_SUCCESS
    }
}
