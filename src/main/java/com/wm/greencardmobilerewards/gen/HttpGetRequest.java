/*
 * Builds the GET once, in the constructor: form-encoded parameters go after "?" and spaces are
 * escaped. getRequest returns that same HttpGet.
 */
package com.wm.greencardmobilerewards.gen;

import android.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;

public class HttpGetRequest {

	private final HttpGet httpGet;

	public HttpGetRequest(String formUrl){
		this(formUrl, null);
	}

	public HttpGetRequest(String formUrl, List<NameValuePair> paramList){
		if(paramList!=null){
			String paramString = URLEncodedUtils.format(paramList, "utf-8");
			formUrl+="?"+paramString;
		}
		formUrl = formUrl.replace(" ", "%20");
		Log.d("rq data", formUrl);
		httpGet = new HttpGet(formUrl);
	}

	public HttpGet getRequest(){
		return httpGet;
	}
}
