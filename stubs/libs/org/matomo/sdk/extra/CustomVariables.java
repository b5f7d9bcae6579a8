// Stand-in for the Matomo analytics SDK's custom variables (org.matomo.sdk.extra): numbered
// name/value pairs written as the JSON that goes with a hit.
package org.matomo.sdk.extra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomVariables {
    private final JSONObject vars = new JSONObject();

    public CustomVariables put(int index, String name, String value) {
        try {
            vars.put(String.valueOf(index), new JSONArray().put(name).put(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return vars.toString();
    }
}
