package com.quicksdk.net;

import org.json.JSONObject;

/**
 * Stand-in for the host framework's server answer: a success flag, the data on success and the
 * error object on failure.
 */
public class ApiResult<T> {
    private final boolean result;
    private final T data;
    private final JSONObject error;

    public ApiResult(boolean result, T data, JSONObject error) {
        this.result = result;
        this.data = data;
        this.error = error;
    }

    public boolean getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public JSONObject getError() {
        return error;
    }
}
