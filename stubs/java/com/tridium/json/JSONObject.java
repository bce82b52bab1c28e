// Stand-in for the host framework's JSON object: hands on to org.json.
package com.tridium.json;

public class JSONObject
{
  public JSONObject() { }

  public JSONObject put(String key, Object value)
  {
    json.put(key, value instanceof JSONObject ? ((JSONObject)value).json : value instanceof JSONArray ? ((JSONArray)value).json : value);
    return this;
  }

  public String toString() { return json.toString(); }

  final org.json.JSONObject json = new org.json.JSONObject();
}
