package com.renlelia.eapcontroller.client.tplink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * All method calls to the controller need to follow the following format:
 *  public class MethodCall {
 *    private String method;
 *    private Map<String, Object> params;
 *  }
 *
 * The response object carries:
 * public class MethodResult {
 *   private Object result;
 *   private int errorCode;
 *   private String msg;
 * }
 */
@SuppressWarnings("WeakerAccess")
public class ControllerMethodCall {

    /**
     * Jackson serializes this through getMethod and getParams, which produces the method and
     * params fields described above.
     */
    private final String method;
    private final Map<String, Object> params;

    private ControllerMethodCall(String method) {
        this.method = method;
        this.params = new HashMap<>();
    }

    public static ControllerMethodCall create(String method) {
        return new ControllerMethodCall(method);
    }

    @Override
    public String toString() {
        return "[method: "+method+", params: "+params+"]";
    }

    public String getMethod() {
        return method;
    }

    /**
     * The live map is returned, so changes made through it reach the request.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Returns this for chaining; adding a name a second time replaces the earlier value.
     */
    public ControllerMethodCall addParam(String name, Object value) {
        this.params.put(name, value);
        return this;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        json.put("method", method);
        json.put("params", JSONObject.wrap(params));
        return json;
    }

}
