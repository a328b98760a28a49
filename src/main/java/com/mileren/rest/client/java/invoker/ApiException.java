package com.mileren.rest.client.java.invoker;

/**
 * Either an answer with a non-2xx status (its code, reason phrase and body), or a call that got no
 * answer (the IOException is the cause, and the code is 0).
 */
public class ApiException extends Exception {

    private int code;
    private String responseBody;

    public ApiException(Throwable cause) {
        super(cause);
    }

    public ApiException(int code, String message, String responseBody) {
        super(message);
        this.code = code;
        this.responseBody = responseBody;
    }

    public int getCode() {
        return code;
    }

    public String getResponseBody() {
        return responseBody;
    }
}
