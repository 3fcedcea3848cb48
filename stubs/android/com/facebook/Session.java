// Stand-in for the Facebook SDK's Session: a sign-in with no network. The signed-in account comes
// from the system properties facebook.user.id, facebook.user.first_name, facebook.user.last_name
// and facebook.user.email; with no facebook.user.id set, every login fails.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		final Activity activity;
		List<String> permissions;
		StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public static class Builder {
		/** The context is not needed by the stand-in. */
		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	/** The callback of the open request; told of every later state change. */
	private StatusCallback callback;

	private Session() {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/**
	 * Opens the active session, first making a new one when there is none or it is closed.
	 * allowLoginUI is ignored: the account always comes from the system properties.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = activeSession;
		if (session == null || session.isClosed()) {
			session = new Builder(activity).build();
			setActiveSession(session);
		}
		if (!session.isOpened()) {
			session.openForRead(new OpenRequest(activity).setCallback(callback));
		}
		return session;
	}

	/** Opens when facebook.user.id is set, else closes with CLOSED_LOGIN_FAILED. */
	public void openForRead(OpenRequest request) {
		if (state != SessionState.CREATED)
			throw new IllegalStateException("Session is already opened or closed: " + state);
		callback = request.callback;
		if (accountFromSettings() != null)
			changeState(SessionState.OPENED, null);
		else
			changeState(SessionState.CLOSED_LOGIN_FAILED,
					new Exception("Facebook login failed: system property facebook.user.id is not set"));
	}

	public void closeAndClearTokenInformation() {
		if (!isClosed())
			changeState(SessionState.CLOSED, null);
	}

	/** Nothing to finish: the stand-in starts no login activity. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public SessionState getState() {
		return state;
	}

	/** The account named by the system properties, or null when facebook.user.id is not set. */
	static GraphUser accountFromSettings() {
		String id = System.getProperty("facebook.user.id");
		if (id == null || id.isEmpty())
			return null;
		return new GraphUser(id, System.getProperty("facebook.user.first_name"),
				System.getProperty("facebook.user.last_name"), System.getProperty("facebook.user.email"));
	}

	/** Sets the state now and tells the callback later on the main looper, as a real login would. */
	private void changeState(final SessionState newState, final Exception exception) {
		state = newState;
		final StatusCallback statusCallback = callback;
		if (statusCallback == null)
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				statusCallback.call(Session.this, newState, exception);
			}
		});
	}
}
