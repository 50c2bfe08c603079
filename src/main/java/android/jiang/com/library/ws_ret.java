package android.jiang.com.library;

import java.io.Serializable;

/**
 * Code and message of a reply: 1 success, 0 no data, anything else a failure. -1 is made on the
 * client for a network or parse error.
 */
public class ws_ret implements Serializable {
    private int code;
    private String msg;

    /**
     * Besides the server's codes, code may hold an HTTP status other than 200, with msg "服务器错误"
     * plus that status.
     */
    public ws_ret(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
