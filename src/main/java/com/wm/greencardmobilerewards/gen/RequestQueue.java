/*
 * Each addRequest call creates one ExecuteRequest and starts it at once. Settings the caller
 * leaves out come from defaults held here. Nothing is queued or kept: every overload chain ends in
 * a method that builds the task, configures it with the activity, listener and request code,
 * copies responseType and calls runAsync. Setters affect only requests added after them.
 */
package com.wm.greencardmobilerewards.gen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wm.greencardmobilerewards.R;

public class RequestQueue {

	private final Activity activity;
	private ProgressDialog progressDialog;
	/**
	 * By default the progress dialog is shown, is cancellable and says "Just a moment...". The
	 * listener starts null, so requests added before one is set report to no one.
	 */
	private boolean isShowProgressDialog = true, isCancelable = true;
	private String dialogMessage = "Just a moment...";
	private ResponseListener<Response> callBackListener;
	private Class<?> responseType;

	/**
	 * The constructors chain, each adding one setting to the previous one.
	 */
	public RequestQueue(Activity activity) {
		super();
		this.activity = activity;
	}

	public RequestQueue(Activity activity,
			ResponseListener<Response> callBackListener) {
		this(activity);
		this.callBackListener = callBackListener;
	}

	public RequestQueue(Activity activity,
			ResponseListener<Response> callBackListener,
			boolean isShowProgressDialog) {
		this(activity, callBackListener);
		this.isShowProgressDialog = isShowProgressDialog;
	}

	public RequestQueue(Activity activity,
			ResponseListener<Response> callBackListener,
			boolean isShowProgressDialog, boolean isCancelable) {
		this(activity, callBackListener, isShowProgressDialog);
		this.isCancelable = isCancelable;
	}

	public void setShowProgressDialog(boolean isShowProgressDialog) {
		this.isShowProgressDialog = isShowProgressDialog;
	}

	public void setCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

	public void setTaskCompleteListener(
			ResponseListener<Response> callBackListener) {
		this.callBackListener = callBackListener;
	}

	public void setDialogMessage(String dialogMessage) {
		this.dialogMessage = dialogMessage;
	}

	public void addRequest(HttpGetRequest httpGetRequest, int requestCode) {
		addRequest(httpGetRequest, requestCode, isShowProgressDialog,
				isCancelable, dialogMessage);
	}

	/**
	 * In the four-argument overloads only the message falls back to the stored default; both flags
	 * come from the arguments.
	 */
	public void addRequest(HttpGetRequest httpGetRequest, int requestCode,
			boolean isShowProgressDialog, boolean isCancelable) {
		addRequest(httpGetRequest, requestCode, isShowProgressDialog,
				isCancelable, dialogMessage);
	}

	/**
	 * The listener and responseType are read at this point, so later setter calls leave this
	 * request unchanged. runAsync calls AsyncTask.execute, which must run on the main thread, so
	 * addRequest must be called there too.
	 */
	public void addRequest(HttpGetRequest httpGetRequest, int requestCode,
			boolean isShowProgressDialog, boolean isCancelable,
			String dialogMessage) {
		ExecuteRequest request = new ExecuteRequest(httpGetRequest);
		request.configure(activity, isShowProgressDialog, isCancelable,
				dialogMessage, callBackListener, requestCode);
		// The type is copied for each request; ExecuteRequest only stores it and returns it from
		// getResponseType.
		request.setResponseType(responseType);
		run(request);
	}

	public Class<?> getResponseType() {
		return responseType;
	}

	public void setResponseType(Class<?> responseType) {
		this.responseType = responseType;
	}

	public void addRequest(HttpPostRequest httpPostRequest, int requestCode) {
		addRequest(httpPostRequest, requestCode, isShowProgressDialog,
				isCancelable, dialogMessage);
	}

	public void addRequest(HttpPostRequest httpPostRequest, int requestCode,
			boolean isShowProgressDialog, boolean isCancelable) {
		addRequest(httpPostRequest, requestCode, isShowProgressDialog,
				isCancelable, dialogMessage);
	}

	public void addRequest(HttpPostRequest httpPostRequest, int requestCode,
			boolean isShowProgressDialog, boolean isCancelable,
			String dialogMessage) {
		ExecuteRequest request = new ExecuteRequest(httpPostRequest);
		request.configure(activity, isShowProgressDialog, isCancelable,
				dialogMessage, callBackListener, requestCode);
		request.setResponseType(responseType);
		run(request);
	}
	
	/**
	 * Follows the same path as the GET and POST versions. Any bitmap in the multipart request is
	 * recycled when the task completes.
	 */
	public void addRequest(HttpMultiPartRequest httpMultiPartRequest, int requestCode) {
		addRequest(httpMultiPartRequest, requestCode, isShowProgressDialog,
				isCancelable, dialogMessage);
	}

	public void addRequest(HttpMultiPartRequest httpMultiPartRequest, int requestCode,
			boolean isShowProgressDialog, boolean isCancelable) {
		addRequest(httpMultiPartRequest, requestCode, isShowProgressDialog,
				isCancelable, dialogMessage);
	}

	public void addRequest(HttpMultiPartRequest httpMultiPartRequest, int requestCode,
			boolean isShowProgressDialog, boolean isCancelable,
			String dialogMessage) {
		ExecuteRequest request = new ExecuteRequest(httpMultiPartRequest);
		request.configure(activity, isShowProgressDialog, isCancelable,
				dialogMessage, callBackListener, requestCode);
		request.setResponseType(responseType);
		run(request);
	}

	private void run(ExecuteRequest request){
		request.runAsync();
	}

	private ProgressDialog getProgressDialog(boolean isCancelable,
			String dialogMessage) {
		ProgressDialog dialog = new ProgressDialog(activity);
		View v = LayoutInflater.from(activity).inflate(
				R.layout.progress_custom, null);
		if(dialogMessage!=null && !dialogMessage.isEmpty()){
			TextView dialgTxt = (TextView) v.findViewById(R.id.textView1);
			dialgTxt.setText(dialogMessage);
		}
		dialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setMessage(dialogMessage);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(isCancelable);
		return dialog;
	}

}
