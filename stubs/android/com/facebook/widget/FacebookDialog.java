// Stand-in for the Facebook SDK's FacebookDialog: only the callback types that
// UiLifecycleHelper.onActivityResult takes. The stand-in never shows a dialog.
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {

	private FacebookDialog() {
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
	}
}
