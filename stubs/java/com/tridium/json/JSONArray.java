// Stand-in for the host framework's JSON array: hands on to org.json.
package com.tridium.json;

public class JSONArray
{
  public JSONArray() { }

  public JSONArray put(Object value)
  {
    json.put(value instanceof JSONObject ? ((JSONObject)value).json : value instanceof JSONArray ? ((JSONArray)value).json : value);
    return this;
  }

  public String toString() { return json.toString(); }

  final org.json.JSONArray json = new org.json.JSONArray();
}
