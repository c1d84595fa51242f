/*
 * Holds one JSON value as text and reads into it with paths such as "items[2]->name", where "->"
 * separates steps and "[i]" indexes an array. extractPath walks the path one segment at a time,
 * reparsing each intermediate value from its string form, and yields null on any failed step.
 * getValue, select, selectAll and arrayLength all build on it, and the static queryValue does the
 * same without a wrapper. The stored text travels between components as a Parcelable.
 */
package com.evmevio.member.dewatacard.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonWrapper implements Parcelable {

    /**
     * Rebuilds a wrapper from the single string writeToParcel writes.
     */
    public static final Parcelable.Creator<JsonWrapper> CREATOR = new Parcelable.Creator<JsonWrapper>() {
        public JsonWrapper createFromParcel(Parcel p) {
            return new JsonWrapper(p);
        }
        public JsonWrapper[] newArray(int size) {
            return new JsonWrapper[size];
        }
    };

    private String json = null;

    /**
     * Consumes path from the front, so callers pass a list they do not need afterwards. Example:
     * for {"a":[{"b":5}]} and path a[0], b, the first step splits "a[0]" into key a and index 0
     * and takes {"b":5}; the second reads 5, and the now empty path returns "5".
     */
    private static String extractPath(String jsonString, List<String> path) {
        String result = null;

        try {
            // The empty path returns the text unparsed, so setJson with no path stores even
            // invalid JSON as it is.
            if (path.size() == 0) {
                return jsonString;
            }
            else {
                String current = path.get(0);
                path.remove(0);

                String currentKey   = current;
                int    currentIndex = -1;
                // The index is read between the first "[" and "]"; a malformed index throws and
                // ends in the catch with null.
                if (current.contains("[")) {
                    currentKey = current.substring(0, current.indexOf("["));
                    currentIndex = Integer.valueOf(
                        current.substring(
                            current.indexOf("[") + 1, current.indexOf("]")
                        )
                    );
                }

                Object json = new JSONTokener(jsonString).nextValue();
                // nextValue only classifies the text, and the object or array is then parsed again
                // for the lookup; numbers, booleans and null match no branch and give null.
                if (json instanceof JSONObject) {
                    JSONObject jo = new JSONObject(jsonString);
                    if (currentIndex == -1) {
                        result = extractPath(String.valueOf(jo.get(currentKey)), path);
                    }
                    else {
                        result = extractPath(String.valueOf(jo.getJSONArray(currentKey).get(currentIndex)), path);
                    }
                }
                else if (json instanceof JSONArray) {
                    // An array accepts only a bare "[i]" segment; a key or a missing index gives
                    // null.
                    JSONArray ja = new JSONArray(jsonString);
                    if (!currentKey.equalsIgnoreCase("")) {
                        result = null;
                    }
                    else if (currentIndex == -1) {
                        result = null;
                    }
                    else {
                        result = extractPath(String.valueOf(ja.get(currentIndex)), path);
                    }
                }
                else if (json instanceof String) {
                    // A string cannot be stepped into; only an empty segment returns it unchanged.
                    if (!currentKey.equalsIgnoreCase("")) {
                        result = null;
                    }
                    else if (currentIndex == -1) {
                        result = jsonString;
                    }
                    else {
                        result = null;
                    }
                }
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Pairs arguments as key, value, key, value; an odd trailing argument is ignored, so three
     * arguments give one entry. Returns null if put throws.
     */
    public static JSONObject buildObject(String... keyvals) {
        try {
            JSONObject result = new JSONObject();

            for (int i = 0; i < keyvals.length / 2; i++){
                result.put(keyvals[(2 * i)], keyvals[(2 * i) + 1]);
            }

            return result;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same lookup as getValue on any string; the null from a failed step goes to
     * CommonUtils.orDefault with "" as the fallback.
     */
    public static String queryValue(String jsonString, String path) {
        List<String> pathList = new ArrayList<>();
        if (!path.equalsIgnoreCase("")) {
            Collections.addAll(pathList, path.split("->"));
        }

        return CommonUtils.orDefault(extractPath(jsonString, pathList), "");
    }

    public JsonWrapper() {
    }

    /**
     * Reads back the one string writeToParcel writes, so the JSON text is the only state carried
     * across.
     */
    protected JsonWrapper(Parcel p) {
        json = p.readString();
    }

    public JsonWrapper(String jsonString) {
        setJson(jsonString);
    }

    private String extract(String jsonString, String path) {
        List<String> pathList = new ArrayList<>();
        if (!path.equalsIgnoreCase("")) {
            Collections.addAll(pathList, path.split("->"));
        }

        return extractPath(jsonString, pathList);
    }

    public int length() {
        return arrayLength("");
    }

    /**
     * With the empty path the text is stored exactly as given.
     */
    public void setJson(String jsonString) {
        json = extract(jsonString, "");
    }

    public void setJson(String jsonString, String path) {
        json = extract(jsonString, path);
    }

    public String getValue(String path) {
        return CommonUtils.orDefault(extract(json, path), "");
    }

    /**
     * A failed path leaves the new wrapper holding null, so its getValue gives "" and its length
     * is 0.
     */
    public JsonWrapper select(String path) {
        JsonWrapper result = new JsonWrapper();
        result.setJson(json, path);
        return result;
    }

    /**
     * Selects each element of the array at path, optionally narrowed by subPath: path "items" with
     * subPath "name" yields wrappers for "[0]->name", "[1]->name" and so on. A value that is not
     * an array gives an empty list.
     */
    public List<JsonWrapper> selectAll(String path, String subPath) {
        List<JsonWrapper> result = new ArrayList<>();
        JsonWrapper s = new JsonWrapper();
        s.setJson(getValue(path));

        // length is reparsed on every loop test, so each iteration costs a full parse.
        for (int i = 0; i < s.length(); i++) {
            String extra = "";
            if (!subPath.equalsIgnoreCase("")) {
                extra = "->" + subPath;
            }

            result.add(s.select("[" + i + "]" + extra));
        }

        return result;
    }

    /**
     * Counts elements only when the value at path is a JSON array; objects, scalars, failed paths
     * and parse errors all give 0.
     */
    public int arrayLength(String path) {
        String jsonString = extract(json, path);

        try {
            Object jv = new JSONTokener(jsonString).nextValue();
            if (jv instanceof JSONArray) {
                JSONArray a = new JSONArray(jsonString);
                return a.length();
            }
            else {
                return 0;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(json);
    }
}
