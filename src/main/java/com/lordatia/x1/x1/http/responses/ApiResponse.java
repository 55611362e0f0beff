package com.lordatia.x1.x1.http.responses;

/**
 * Envelope of every API answer: a status code and, on success, the data.
 */
public class ApiResponse<T> {

    private int code;

    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccessfull() {
        return code == 200;
    }
}
