/*
 * Builds a browser-compatible multipart POST that asks for JSON. Text parts join the entity as
 * soon as they are added. One image source is only remembered until getRequest turns it into a
 * JPEG part named "UserImage" and attaches the entity.
 */
package com.wm.greencardmobilerewards.gen;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpMultiPartRequest {

	private final MultipartEntity entity;
	private final HttpPost httpPost;
	/**
	 * All four add methods share this field, so the name from the latest call is used whichever
	 * source is sent.
	 */
	private String fileName;
	private Bitmap bitmap;
	private byte[] bytes;
	private InputStream inputStream;
	private File file;
	private int compressQuality;

	public HttpMultiPartRequest(String formUrl){
		// JPEG quality for bitmap and file sources, passed to Bitmap.compress, which accepts 0 to
		// 100. Change it before calling getRequest.
		compressQuality = 90;
		httpPost = new HttpPost(formUrl);
		httpPost.setHeader("Accept", "application/json");
		entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	}

	public void addStringBody(String name, String value){
		try {
			entity.addPart(name, new StringBody(value));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	public void addFile(String fileName, File file){
		this.fileName=fileName;
		this.file=file;
	}

	public void addBitmap(String fileName, Bitmap bitmap){
		this.fileName=fileName;
		this.bitmap=bitmap;
	}

	public void addByteArray(String fileName, byte[] bytes){
		this.fileName=fileName;
		this.bytes=bytes;
	}

	public void addInputStream(String fileName, InputStream inputStream){
		this.fileName=fileName;
		this.inputStream=inputStream;
	}

	public HttpPost getRequest(){
		inputStream=getInputStream();
		if(inputStream!=null){
			entity.addPart(
					"UserImage", 
					new InputStreamBody(
							inputStream, "image/jpeg",
							fileName!=null?fileName:""+System.currentTimeMillis()));
		}
		httpPost.setEntity(entity);
		// The entity's own type names the boundary between the parts.
		httpPost.setHeader(entity.getContentType());
		return httpPost;
	}
	
	/**
	 * Sources are picked in a fixed order: stream, then bytes, then bitmap, then file. If both a
	 * bitmap and a byte array were added, only the bytes are sent. Streams and bytes go out
	 * unchanged under the image/jpeg label; bitmaps and files are re-encoded as JPEG.
	 */
	private InputStream getInputStream(){
		InputStream is=null;
		if(inputStream!=null)
			is=inputStream;
		else if(bytes!=null)
			is=new ByteArrayInputStream(bytes);
		else if(bitmap!=null){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, bos);
			is = new ByteArrayInputStream(bos.toByteArray());
		}else if(file!=null){
			Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, compressQuality, bos);
			is = new ByteArrayInputStream(bos.toByteArray());
		}
		return is;
	}

	/**
	 * Frees the bitmap's pixels. ExecuteRequest calls this when the request completes, after which
	 * the bitmap must not be drawn or compressed.
	 */
	public void recycle(){
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;
		}
	}

	public int getCompressQuality() {
		return compressQuality;
	}

	public void setCompressQuality(int compressQuality) {
		this.compressQuality = compressQuality;
	}
}
