package com.cyralin.meihu.bean;

import java.io.Serializable;

/**
 * Envelope every reply shares: code "1" means success, msg carries the server's text.
 * JsonConverterFactory sets both fields on the direct superclass of a reply bean, so they stay here.
 */
public class BaseInfo implements Serializable {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
