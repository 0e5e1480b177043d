/*
 * Serializable API reply holding a status code and a message.
 */
package app.model;

import java.io.Serializable;

public class ApiResponse implements Serializable {
    /**
     * 返回状态码
     */
    public int Code;

    /**
     * 返回消息
     */
    public String Msg;

}
