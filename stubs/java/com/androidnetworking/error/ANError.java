// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: the error given to onError.
package com.androidnetworking.error;

import okhttp3.Response;

/**
 * errorDetail is "responseFromServerError" (errorCode = HTTP status, errorBody = body),
 * "connectionError" or "requestCancelledError" (errorCode 0 for both), or "parseError".
 */
public class ANError extends Exception {
    private String errorBody;
    private int errorCode = 0;
    private String errorDetail;
    private Response response;

    public ANError() {
    }

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable throwable) {
        super(throwable);
    }

    public ANError(Response response) {
        this.response = response;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public void setErrorBody(String errorBody) {
        this.errorBody = errorBody;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public Response getResponse() {
        return response;
    }
}
