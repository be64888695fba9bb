package com.beltato.supersdk.model.response;

/**
 * The server's answer envelope. code 1 is success; sign is checked against r; data arrives
 * DES-encoded and ResultParser replaces it with the parsed payload.
 */
public class ResultWrapper<T> {
    private int code;
    private int r;
    private String sign;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public int getR() {
        return r;
    }

    public String getSign() {
        return sign;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
