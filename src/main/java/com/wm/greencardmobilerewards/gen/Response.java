package com.wm.greencardmobilerewards.gen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reply of the web service. The server answers with one line of JSON: "Status" ("OK" when the
 * call worked), "Message" (the server's text, also sent with OK), "Data" (an array or an object)
 * and, for some calls, extra top-level fields that callers read from getReply().
 */
public class Response {

	public int requestCode;
	private boolean ok;
	private String error;
	private String reply = "";
	private String data = "";
	private String dataObject = "";

	public Response() {
	}

	/**
	 * A reply that never reached the server, such as a failed connection.
	 */
	public Response(String error, int requestCode) {
		this.error = error;
		this.requestCode = requestCode;
	}

	public void setResult(String line, int code) {
		requestCode = code;
		reply = line;
		try {
			JSONObject json = new JSONObject(line);
			ok = "OK".equalsIgnoreCase(json.optString("Status"));
			error = json.optString("Message");
			Object value = json.opt("Data");
			if (value instanceof JSONArray)
				data = value.toString();
			else if (value instanceof JSONObject)
				dataObject = value.toString();
		} catch (JSONException e) {
			ok = false;
			error = "Invalid reply from server";
		}
	}

	public int getRequestCode() {
		return requestCode;
	}

	public boolean isOK() {
		return ok;
	}

	public String getError() {
		return error;
	}

	/** The "Data" array as JSON text, empty when the reply has none. */
	public String getData() {
		return data;
	}

	/** The "Data" object as JSON text, empty when the reply has none. */
	public String getDataObject() {
		return dataObject;
	}

	/** The whole reply line. */
	public String getReply() {
		return reply;
	}
}
