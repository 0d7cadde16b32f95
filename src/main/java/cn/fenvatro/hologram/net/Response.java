/*
 * A generic envelope that Gson fills from the server's JSON by field name. isSuccess compares the
 * code with SUCCESS, and ResponseTransformer turns a failure into an ApiException.
 */
package cn.fenvatro.hologram.net;

/**
 * The server's envelope: code 0 is success, any other code is a refusal described by desc.
 */
public class Response<T> {
    public static final int SUCCESS = 0;

    private int code;
    private String desc;
    private T data;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
