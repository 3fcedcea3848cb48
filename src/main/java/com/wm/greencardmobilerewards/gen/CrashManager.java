/*
 * Writes each uncaught exception's stack trace to a file on external storage, then passes the
 * crash on. Creating an instance installs the handler for every thread in the process. appendLog
 * prefixes each trace with a timestamp and appends it to a file named after appName.
 */
package com.wm.greencardmobilerewards.gen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CrashManager {

	
	/* This handler gets called if an uncaught exception is found */
	private final Thread.UncaughtExceptionHandler _unCaughtExceptionHandler =
			new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					System.out.println("listener wrking....");
					appendLog(Log.getStackTraceString(ex));
					defaultUEH.uncaughtException(thread, ex);
				}
			};


	// Default exception handler
	Thread.UncaughtExceptionHandler defaultUEH;
	private String appName="log";



	public CrashManager(Context context) {
		// Setup handler for uncaught exceptions.
		defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		// The old handler is saved before it is replaced, so handlers form a chain. A second
		// instance would save the first instance's handler, and both would log.
		Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
	}

	public void setAppName(String name)
	{
		this.appName=name;
	}


	@SuppressLint("SimpleDateFormat")
	private void appendLog(String text)
	{
		// With the default appName the file is log.cr in the external storage root. setAppName
		// affects only crashes logged after the call.
		File logFile = new File(Environment.getExternalStorageDirectory()+"/"+appName+".cr");
		if (!logFile.exists())
		{
			try
			{
				logFile.createNewFile();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		try
		{
			DateFormat dateFormat=new SimpleDateFormat("dd MMMM yyyy hh:mm");
			Calendar cal=Calendar.getInstance();
			//BufferedWriter for performance, true to set append to file flag
			text=dateFormat.format(cal.getTime())+" =>\n"+text;
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true)); 
			buf.append("\n"+text);
			buf.newLine();
			buf.close();
			System.out.println("CrashManager.appendLog()");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
