/*
 * Gives static helpers that mostly forward to GameContext.context for input, dialogs, tracking,
 * randomness, loading and tile data, plus blocking HTTP requests and error reporting.
 * requestServer runs one request at a time through requestBusy and shares responseDone and
 * responseBody with the libGDX response listener, polling until the listener sets responseDone.
 * reportError collects up to eleven distinct ExceptionRecords in errorLog. A thread started when
 * the class is first initialised sends them every 10 seconds through requestServer to the URL
 * under "error_report_url" in settings, then clears the log. computeHash and makeToken turn
 * strings into integer hashes, the latter with a random suffix.
 */
package com.taltavik.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.taltavik.ads.AdManager;

public class PlatformService {
	/**
	 * Shared by both request paths and their listeners; requestServer is synchronized, so only one
	 * request uses them at a time.
	 */
	private static volatile boolean responseDone = false;
	private static volatile String responseBody = null;
	private static boolean requestQueued = false;
	/**
	 * Set while a request is in progress; requestServer waits on it and clears it on each return
	 * path.
	 */
	private static boolean requestBusy = false;
	/**
	 * Pending ExceptionRecords: filled by reportError and drained by the background upload thread
	 * in the static block.
	 */
	public static VectorList errorLog = new VectorList();

	/**
	 * exitRequested is set before the "end" ad is shown; when no such ad is ready, the app exits
	 * directly instead.
	 */
	public static void endSession() {
		GameContext.context.exitRequested = true;
		if (AdManager.isAdReady("end")) {
			AdManager.showAd("end");
		} else {
			GameContext.context.exitApp();
		}
	}

	public static void onResume(){
	}
	public static void onPause(){
	}
	public static float[] getAxisValues(){
		return GameContext.context.getAxisValues();
	}
	public static void pollInput(){
		GameContext.context.pollInput();
	}

	public static void showMessage(String title,String text){
		GameContext.context.showMessage(title, text);
	}
	public static void showDialog(int id,String title,String msg,String[] buttons){
		GameContext.context.showDialog(id, title, msg, buttons);
	}

	public static void trackEvent(int id,String eventName){
		GameContext.context.trackEvent(id, eventName);
	}
    /**
     * A failure to open is logged and queued for upload rather than thrown to the caller.
     */
    public static void openUrl(String url){
		try{
			Gdx.net.openURI(url);
		}
		catch(Exception e)
		{
            Log2.logException("platformService->openURL",e);
            reportError("platformService->openURL",e);

		}
	}


    /**
     * Sends a GET and blocks the caller, checking every 200 ms, until the listener sets
     * responseDone. Returns the body only on status 200; other statuses, listener exceptions and
     * network failures all give null.
     */
    private static String getStringFromServer(String url){
        try {
			// Reset before sending so a previous request's body cannot be returned for this one.
			responseDone = false;
			responseBody = null;
			Net.HttpRequest request = new Net.HttpRequest("GET");
			request.setUrl(url);
			Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener()
			{
				public void handleHttpResponse(Net.HttpResponse r) {
					int status = -1;
					try {
						status = r.getStatus().getStatusCode();
						if (status == HttpStatus.SC_OK) {
							responseBody = r.getResultAsString();
						}
						// Set for every status, so a non-200 reply ends the wait with responseBody
						// still null.
						responseDone = true;
					}
					catch (Exception e) {
                        Log2.logException("PlatformService->GetStringFromServerIN:"+status,e );
						reportError("PlatformService->GetStringFromServerIN:"+status,e);
                        responseBody = null;
						responseDone = true;
					}
                }
				// A network failure only ends the wait; responseBody stays null from the reset
				// above.
				public void failed(Throwable t) {
					responseDone = true;
				}
			});
			while (!responseDone) sleepThread(200);

		}
		catch (Exception e) {
            Log2.logException("PlatformService->GetStringFromServer",e );
			reportError("PlatformService->GetStringFromServer",e);
			// Set so the state reads as finished even when building or sending the request threw.
			responseDone = true;
		}
		Log2.log("Server response: "+responseBody,Log2.INFO);
		return responseBody;

	}

	/**
	 * A null data sends a GET; anything else is sent as the POST body. Waits while another thread's
	 * request runs, then in 200 ms steps while one is queued. Returns the body on status 200,
	 * otherwise null.
	 */
	public static synchronized String requestServer(String url,String data){
		// only one request at a time
		while (requestBusy || requestQueued){
			sleepThread(200);
		}
		requestBusy = true;
		Log2.log("Connecting server: "+url,Log2.INFO);
		if (data == null){
			//get request
			Log2.logGame("doing get............");
			String response = getStringFromServer(url);
			// Cleared before returning so the next caller's wait loop can proceed.
			requestBusy = false;
			Log2.log("Server response: "+response,Log2.INFO);
			return response;
		}
		else{
			//post request
			try {
				responseDone = false;
				responseBody = null;
				Net.HttpRequest request = new Net.HttpRequest("POST");
				request.setUrl(url);
				// data is sent as the raw request body; no content type header is set here.
				request.setContent(data);
				Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener()
				{
					public void handleHttpResponse(Net.HttpResponse r) {
						int status = -1;
						try {
							status = r.getStatus().getStatusCode();
							if (status == HttpStatus.SC_OK) {
								responseBody = r.getResultAsString();
								responseDone = true;
							}
                            else {
                                // No exception was thrown for a bad status, so a fresh Exception
                                // is recorded to carry the status in its tag.
                                Log2.logException("PlatformService->Invalid Status code:"+status,new Exception() );
                                reportError("PlatformService->Invalid Status code:"+status,new Exception());
                                responseBody = null;
                                responseDone = true;
                            }
						}
						catch (Exception e) {
                            Log2.logException("PlatformService->GetStringFromServerPostIN:"+status,e );
							reportError("PlatformService->GetStringFromServerPostIN:"+status,e);
                            responseBody = null;
                            responseDone = true;
						}
					}
					// Unlike other failures on this path, a network failure goes only to the game
					// log and is not queued for upload.
					public void failed(Throwable t) {
						Log2.logGame("failed");
						responseDone = true;
					}
				});
				while (!responseDone) sleepThread(200);

			}
			catch (Exception e) {
                Log2.logException("PlatformService->GetStringFromServerPost",e );
                reportError("PlatformService->GetStringFromServerPost",e);
                responseDone = true;
			}
			// Reached after success, a bad status, a network failure or an exception while
			// sending, so the busy flag is released on each of these paths.
			requestBusy = false;
            Log2.log("Server response: "+responseBody,Log2.INFO);
            return responseBody;
		}
	}

	public static String getDeviceName(){
		return GameContext.context.platform.getDeviceName();
	}


	/**
	 * Exceptions, such as an interrupt, are logged and swallowed, so callers' polling loops carry
	 * on.
	 */
	public static void sleepThread(int time){
		try{
			Thread.sleep(time);
		}
		catch(Exception e){
            Log2.logException("platformservice->sleepthread",e);
		}
	}

	public static int nextRandom(int range){
		return GameContext.context.random.nextInt(range);
	}

	/**
	 * Yields start inclusive to end exclusive: randomRange(3, 7) draws nextInt(4), giving 0 to 3,
	 * then adds 3 for 3 to 6.
	 */
	public static int randomRange(int start,int end){
		return GameContext.context.random.nextInt(end - start) + start;
	}
	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static void printMemoryStats(){
		GameContext.context.printMemoryStats();
	}
	public static boolean isOnline(){

		return true;
	}

	public static void initTileData(){
		GameContext.context.tileData = new TileData();
	}

	/**
	 * Nulls the cells and timestamps arrays before dropping the TileData itself; with no tileData
	 * set it does nothing.
	 */
	public static void releaseTileData(){
		if (GameContext.context.tileData != null){
			GameContext.context.tileData.cells = null;
			GameContext.context.tileData.timestamps = null;
			GameContext.context.tileData = null;
		}
	}
	
	/**
	 * Hashes str followed by three random numbers below 100, so equal inputs give different tokens
	 * across calls. For "ab" with draws 5, 12 and 0 the hash input is "ab5120"; the hash is
	 * returned as a decimal string.
	 */
	public static String makeToken(String str){
		return computeHash(str + repeatToken(100)) + "";
	}
	
	/**
	 * Joins three draws of nextRandom(range). Draws 7, 42 and 0 give "7420", so the length varies
	 * with the values.
	 */
	public static String repeatToken(int range){
		String token = "";
		for(int i = 0;i < 3;i++){
			token += nextRandom(range);
		}
		return token;
	}


	public static boolean hasFeature(){
		return true;
	}

	/**
	 * Adds fixed query parameters and the value to url and opens the result with openUrl rather
	 * than requestServer, so no response is read.
	 */
	public static void reportValue(int value,String url){
		url += "?id=de993nla9ndcnadlid&value=" + value + "&user=dnz9ndo4924ddali";
		openUrl(url);

	}

	public static void startLoading(){
		GameContext.context.startLoading();
	}

	public static void endLoading() {
		GameContext.context.loading = false;
	}

	public static void vibrate(int time){
		Gdx.input.vibrate(time);
	}

	/**
	 * Starts at 17 and, for each character, multiplies by 31 and adds that one-character string's
	 * hashCode, which equals the char value. For "ab": 17*31+97 = 624, then 624*31+98 = 19442.
	 * Overflow wraps, and a negative result is negated.
	 */
	public static int computeHash(String s) {
		int hash = 17;
		for (int i = 0; i < s.length(); i++) {
			hash = hash * 31 + s.substring(i, i + 1).hashCode();
		}
		return (hash >= 0) ? hash : -hash;
	}

    /**
     * A record equal to one already queued is dropped. Adding happens only while the log holds 10
     * or fewer, so it caps at 11. An error while scanning is logged, and the record may still be
     * added.
     */
    public static void reportError(String title,Exception error){
        ExceptionRecord record = new ExceptionRecord(title,error);
        try{
			for (int i = 0;i<errorLog.size();i++){
                if (record.equals(errorLog.get(i))){
                    return;
                }
            }
        }
        catch (Exception e){
            Log2.logException("PlatformService->reportError",e);
        }
        if (errorLog.size() <= 10){
            errorLog.add(record);
        }
    }
	

	public static boolean isAndroid(){
        return (Gdx.app.getType() == Application.ApplicationType.Android);
	}

	/**
	 * Each figure is divided by 1024*1024 with integer division, so it prints as whole megabytes,
	 * rounded down.
	 */
	public static void logHeapStats() {
		Runtime runtime = Runtime.getRuntime();
		Log2.log("***** Heap utilization statistics [MB] *****",Log2.INFO);
		Log2.log( "Total Memory: " + runtime.totalMemory() / (1024 * 1024),Log2.INFO);
		Log2.log( "Free Memory: " + runtime.freeMemory() / (1024 * 1024),Log2.INFO);
		Log2.log( "Used Memory: " + (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024),Log2.INFO);
		Log2.log( "Max Memory: " + runtime.maxMemory() / (1024 * 1024),Log2.INFO);
	}

	// background thread that uploads the queued error reports every 10 seconds
	static {
		try{
			new Thread(){
				public void run(){
					while (true){
						try{
							// Builds one form-style body: name, platform, version and device
							// fields, then title, exception, stacktrace, innerexception and empty
							// data fields suffixed with the report number, ending with
							// reportCount.
							if (errorLog.size() > 0){
								String data = "name=" + GameContext.context.getGameName()+"&platform=android&version="+GameContext.context.getVersion()+"&device="+getDeviceName()+"&";
								int count = 0;
								for (int i = 0;i<errorLog.size();i++){
                                    ExceptionRecord error = (ExceptionRecord)errorLog.get(i);
                                    // Null records, or records without an exception, are skipped
                                    // without advancing count, so the numbering stays contiguous
                                    // from 0.
                                    if (error != null && error.exception != null){
                                        data += "title"+count+"="+error.tag+"&exception"+count+"="+error.exception+"&stacktrace"+count+"="+java.util.Arrays.toString(error.exception.getStackTrace())+"&innerexception"+count+"="+error.exception.getLocalizedMessage()+"&data"+count+"=&";
                                        count++;
                                    }

								}
								data += "reportCount="+count;

								// requestServer blocks this thread until the upload finishes; the
								// log is then cleared whatever the server returned.
								requestServer((String) com.taltavik.riextensions.GameContext.settings.get("error_report_url"),data);
								errorLog.clear();
							}
						}
						catch (Exception e){
                            Log2.logException("ReportError Thread",e);
                            // A failure while building or sending is itself sent as a single
                            // unnumbered report. errorLog is not cleared on this path, so queued
                            // records are tried again on the next pass.
                            if (e != null){
                                String data = "name=" + GameContext.context.getGameName()+"&platform=android&version="+GameContext.context.getVersion()+"&device="+getDeviceName()+"&"+"title=ErrorReporting&exception="+e+"&stacktrace="+java.util.Arrays.toString(e.getStackTrace())+"&innerexception="+e.getLocalizedMessage()+"&data=";
                                requestServer((String) com.taltavik.riextensions.GameContext.settings.get("error_report_url"),data);
                            }
						}
						// Runs after every pass, including passes with nothing queued, so the log
						// is checked every 10 seconds.
						sleepThread(10000);
					}
				}
			}.start();
		}
		catch (Exception e){
            // Only a failure to create or start the thread lands here.
            Log2.logException("ReportErrorStart",e);
		}
	}
}
