package com.brirevia.domain;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

// encodes an object into JSON and decodes it back
public interface BaseCodeObject {
	public JSONObject encode() throws JSONException;
	public void decode(JSONObject input) throws JSONException, ParseException;
}
