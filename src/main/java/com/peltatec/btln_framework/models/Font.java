/*
 * Maps font weights to file names, parsed from a JSON object's weights array.
 */
package com.peltatec.btln_framework.models;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Font {

    String desc;

    Map<Integer, String> fontsFileName = new HashMap<>();

    public Font(JSONObject json) throws JSONException {

        fontsFileName.clear();
        desc = json.optString("desc");

        JSONArray weights = json.optJSONArray("weights");
        if (weights != null) {

            for (int i = 0; i < weights.length(); i++) {

                JSONObject obj = weights.getJSONObject(i);
                // Weight defaults to 400 when missing; a repeated weight keeps the later entry's
                // file name.
                int weight = obj.optInt("weight", 400);
                // A missing filename throws JSONException out of the constructor.
                String fileName = obj.getString("filename");
                fontsFileName.put(weight, fileName);
            }
        }

    }

    /**
     * Returns null for any weight not listed; there is no nearest-weight fallback.
     */
    public String getFilename(int weight) {
        return fontsFileName.get(weight);
    }
}
