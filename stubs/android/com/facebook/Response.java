// Stand-in for the Facebook SDK's Response: carries only the error of a failed request.
package com.facebook;

public class Response {

	private final Exception error;

	Response(Exception error) {
		this.error = error;
	}

	/** Null when the request succeeded. */
	public Exception getError() {
		return error;
	}

	@Override
	public String toString() {
		return "Response{error=" + error + "}";
	}
}
