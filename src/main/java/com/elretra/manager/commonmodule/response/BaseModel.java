package com.elretra.manager.commonmodule.response;

import java.io.Serializable;

/** The server's reply envelope: code (1 success, 0 no data), message and data. */
public class BaseModel<T> implements Serializable {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * May be null, for example with code 0 (no data), so check before use.
     */
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
