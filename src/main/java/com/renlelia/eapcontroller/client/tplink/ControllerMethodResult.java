package com.renlelia.eapcontroller.client.tplink;

/**
 * The controller's reply to a ControllerMethodCall. Jackson fills the private fields through the
 * getters' names.
 */
public class ControllerMethodResult {

    private Object result;
    private int errorCode;
    private String msg;

    public Object getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

}
