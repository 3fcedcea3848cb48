/*
 * Takes one prepared request through the AsyncTask lifecycle and reports the outcome to a
 * listener, tagged with requestCode. runAsync checks connectivity first. onPreExecute raises the
 * optional dialog. doInBackground sends the request on a worker thread and keeps only the first
 * line of the body. On the UI thread, onPostExecute dismisses the dialog, wraps that line in a
 * Response and calls onSuccess or onFailure. Cancelling the dialog cancels the task, which then
 * ends in onCancel.
 */
package com.wm.greencardmobilerewards.gen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wm.greencardmobilerewards.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Runs one HTTP request off the UI thread. The constructor used decides which single request field
 * is set, and doInBackground checks them in the order GET, POST, multipart. configure must be called
 * before runAsync because it supplies the activity, the callback and the request code.
 */
public class ExecuteRequest extends AsyncTask<String, String, String> {

	private final HttpGetRequest httpGet;
	private final HttpPostRequest httpPost;

	/**
	 * isCancle only decides whether the user may cancel the progress dialog. Cancelling it cancels
	 * the whole task.
	 */
	private boolean isShowProgressDialog, isCancle;
	private ProgressDialog progressDialog;
	private Activity activity;
	private String dialogMsg;
	private int requestCode;
	private ResponseListener<Response> callBack;
	private HttpMultiPartRequest httpMultiPartRequest;
	private HttpResponse response=null;
	private Class<?> responseType;

	public ExecuteRequest(HttpGetRequest httpGet){
		this.httpGet=httpGet;
		this.httpPost=null;
	}

	public ExecuteRequest(HttpMultiPartRequest httpMultiPartRequest){
		this.httpMultiPartRequest=httpMultiPartRequest;
		this.httpGet=null;
		this.httpPost=null;
	}

	public ExecuteRequest(HttpPostRequest httpPost){
		this.httpPost=httpPost;
		this.httpGet=null;
	}

	public void configure(Activity activity, boolean isShowProgressDialog, boolean isCancelable, 
			String dialogMessage, ResponseListener<Response> callBack, int requestCode){
		this.activity=activity;
		this.isCancle=isCancelable;
		this.isShowProgressDialog=isShowProgressDialog;
		this.dialogMsg=dialogMessage;
		this.requestCode=requestCode;
		this.callBack=callBack;
	}

	/**
	 * configure must run first, because activity and callBack come from it. Without a connection
	 * the task never starts: an error dialog appears, the listener gets only onFailure with the
	 * request code, and no progress dialog is shown.
	 */
	public void runAsync(){
		try {
			if (Internet.isConnected(activity))
				execute();
			else {
				WMUtility.showOkDialog(activity, "Network not available", "Error");
				if(callBack!=null){
					callBack.onFailure(new Response("Network not available", requestCode));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ProgressDialog getProgressDialog() {;
	if(!isShowProgressDialog) return null;
	// ProgressDialog.show already displays the dialog. Its content is then swapped for the custom
	// layout, whose text is replaced only when dialogMsg is non-empty.
	ProgressDialog dialog = ProgressDialog.show(activity, null, "");
	View v = LayoutInflater.from(activity).inflate(R.layout.progress_custom, null);
	if(dialogMsg!=null && !dialogMsg.isEmpty()){
		TextView dialgTxt = (TextView) v.findViewById(R.id.textView1);
		dialgTxt.setText(dialogMsg);
	}
	dialog.setContentView(v);
	dialog.setMessage(dialogMsg);
	dialog.setCanceledOnTouchOutside(false);
	dialog.setCancelable(isCancle);
	return dialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			progressDialog = getProgressDialog();
			if(progressDialog!=null){
				progressDialog.setOnCancelListener(
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// cancel(true) may interrupt the worker thread during the network
								// call. The task then finishes through onCancelled, which reports
								// onCancel.
								ExecuteRequest.this.cancel(true);
							}
						});
				try {
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result=null;
		// Each task gets a new client, so connections and cookies are not shared between requests.
		HttpClient client = new DefaultHttpClient();
		
		try {
			if(httpGet!=null)
				response = client.execute(httpGet.getRequest());
			else if(httpPost!=null)
				response = client.execute(httpPost.getRequest());
			else if(httpMultiPartRequest!=null){
				response = client.execute(httpMultiPartRequest.getRequest());
			}

			if(response!=null){
				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				// Only the first line is kept: a body of "{a}\n{b}" yields "{a}". An empty body
				// gives null, as do the caught I/O errors, and onPostExecute treats null as a
				// failure to connect.
				result = in.readLine();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.d("response", " "+result);
		if(httpMultiPartRequest!=null){
			// This runs first whatever the outcome, so a bitmap handed to the multipart request
			// must not be used by the caller afterwards.
			httpMultiPartRequest.recycle();
		}
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if(!isCancelled()){
			if(result==null){
				if(callBack!=null){
					callBack.onFailure(new Response("Couldn't connect to server", requestCode));
				}

				showError("Couldn't connect to server");
			}else if(callBack!=null){
				Response resp = new Response();
				resp.setResult(result, requestCode);

				// A response that is not OK shows its error in a dialog but still reaches
				// onSuccess, so listeners check isOK themselves. Request code 1000 uses the
				// justified dialog with a fixed title.
				if(!resp.isOK())
				{
					if(resp.getRequestCode()==1000)
						WMUtility.showOkDialogJustify(activity,resp.getError(), "Green Card Plus");
					else
						WMUtility.showOkDialog(activity,resp.getError(), activity.getResources().getString(R.string.app_name));
				}
				callBack.onSuccess(resp);
			}}
		else{
			onCancelled();
		}

	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(callBack!=null){
			callBack.onCancel(requestCode);
		}
		showError("Request cancelled");
	}

	private void showError(String msg){
		Toast t = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	public Class<?> getResponseType() {
		return responseType;
	}

	public void setResponseType(Class<?> responseType) {
		this.responseType = responseType;
	}
}
