/*
 * Wraps one HttpPost whose body is fixed when it is constructed. The body can be form pairs, a
 * string sent as UTF-8 bytes, JSON in its string form, or a ready-made entity. A null body
 * argument leaves the POST without a body.
 */
package com.wm.greencardmobilerewards.gen;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class for organizing data to be sent to http reciever.
 */
public class HttpPostRequest {

	private final HttpPost httpPost;

	public HttpPostRequest(String formUrl){
		httpPost = new HttpPost(formUrl);
	}

	public HttpPostRequest(String formUrl, List<NameValuePair> paramList){
		this(formUrl);
		if(paramList!=null){
			try {
				// UrlEncodedFormEntity is built without a charset argument, so the library's
				// default charset applies here, not the UTF-8 used for string bodies.
				httpPost.setEntity(new UrlEncodedFormEntity(paramList));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public HttpPostRequest(String formUrl, String paramString){
		this(formUrl);
		if(paramString!=null){
			// Neither this entity nor this class sets a content type for the string body.
			httpPost.setEntity(stringToEntity(paramString));
			Log.d("rq data", formUrl+"\n"+paramString);
		}
	}
	
	public HttpPostRequest(String formUrl, JSONArray jsonParam){
		this(formUrl, jsonParam.toString());
	}
	
	public HttpPostRequest(String formUrl, JSONObject jsonParam){
		this(formUrl, jsonParam.toString());
	}
	
	public HttpPostRequest(String formUrl, ByteArrayEntity byteEntity){
		this(formUrl);
		if(byteEntity!=null){
			httpPost.setEntity(byteEntity);
		}
	}
	
	public HttpPostRequest(String formUrl, UrlEncodedFormEntity urlEncodedForm){
		this(formUrl);
		if(urlEncodedForm!=null){
			httpPost.setEntity(urlEncodedForm);
		}
	}

	private ByteArrayEntity stringToEntity(String value){
		ByteArrayEntity bEntity = null;
		try {
			bEntity = new ByteArrayEntity(value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bEntity;
	}

	public HttpPost getRequest(){
		return httpPost;
	}
}
