// Stand-in for the Facebook SDK's Request: only the "me" request, answered locally (no network)
// with the account of the system properties read by Session.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final GraphUserCallback callback;

	private Request(Session session, GraphUserCallback callback) {
		this.session = session;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** Answers on the main looper: the user when the session is open, else null and an error. */
	public void executeAsync() {
		final GraphUser user = session != null && session.isOpened() ? Session.accountFromSettings() : null;
		final Response response = new Response(user == null
				? new Exception("No signed-in Facebook user: the session is not open") : null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.onCompleted(user, response);
			}
		});
	}
}
