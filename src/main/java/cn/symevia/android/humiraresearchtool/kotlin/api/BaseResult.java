package cn.symevia.android.humiraresearchtool.kotlin.api;

/**
 * The envelope of every server answer, {code, message, data}, as Gson reads it. Code 200 is success.
 */
public class BaseResult<T> {
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
