package com.wm.greencardmobilerewards.gen;

/**
 * Receives the outcome of a request queued on RequestQueue, told apart by its request code.
 */
public interface ResponseListener<T> {

	/** The server answered; the reply may still be a refusal, see Response.isOK(). */
	void onSuccess(T response);

	/** The request never got an answer (no network, no connection). */
	void onFailure(T response);

	void onCancel(int requestCode);
}
