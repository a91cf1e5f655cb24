package com.albelix.api;

import com.albelix.myfitapplib.App;

/**
 * The error of a request: the app's code (1002 no network, 1004 invalid response, 1007
 * unauthorised, 1008 not found, ...), the HTTP status when there was an answer, and the title and
 * description shown to the user.
 */
public class MFResponseError {

    private int code;
    private Integer statusCode;
    private String title;
    private String description;
    private String debugMessage;
    private String errorType;
    private String responseBody;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /** Whether the screen can carry on after the error; an expired or refused token (1007) cannot. */
    public boolean isRecoverable() {
        return code != 1007;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleResource(int resId) {
        this.title = App.getAppContext().getString(resId);
    }

    public boolean hasTitle() {
        return title != null && title.length() > 0;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMessageResource(int resId) {
        this.description = App.getAppContext().getString(resId);
    }

    public boolean hasDescription() {
        return description != null && description.length() > 0;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    public void setDebugMessage(String debugMessage) {
        this.debugMessage = debugMessage;
    }

    /** The server's own name for the error, e.g. INVALID_LOGIN. */
    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
