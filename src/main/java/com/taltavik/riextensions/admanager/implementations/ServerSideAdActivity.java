/*
 * Shows a server-side ad as a full-screen activity. onCreate removes the title bar, sets
 * fullscreen, and hides the system bars. It then reads the text, click URL and beacon URLs from
 * intent extras and the image from the static ServersideAd.sharedBitmap, and builds an AdView from
 * them. A back press finishes the activity and calls adView.close().
 */
package com.taltavik.riextensions.admanager.implementations;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.taltavik.riextensions.utilities.Logger;

import java.lang.reflect.Method;

public class ServerSideAdActivity extends Activity {


	Context context;
	AdView adView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, which Android enforces by throwing
		// otherwise.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		hideSystemUi();
		
		context = this;
		
		String adText = (String) getIntent().getSerializableExtra("text");
		String clickUrl = (String) getIntent().getSerializableExtra("clickUrl");
		String[] beaconUrls = (String[]) getIntent().getSerializableExtra("beacons");
		
		// The bitmap comes from a static field rather than the intent, so it must be set before
		// this activity starts.
		Bitmap adImage = ServersideAd.sharedBitmap;
		
		adView = new AdView(ServerSideAdActivity.this,adText,clickUrl,beaconUrls,adImage);
		setContentView(adView);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(adView!=null)adView.close();
	}
	
	public void hideSystemUi(){
		
		// The immersive-sticky flags need API 19. Older devices get only the fullscreen window
		// flag.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			
			final View decorView = getWindow().getDecorView();
			
			try{
				
				// Looked up by reflection. On any failure the error is logged and the activity
				// stays fullscreen without immersive mode.
				Method setSystemUiVisibilityMethod = View.class.getMethod("setSystemUiVisibility",int.class);
				
				setSystemUiVisibilityMethod.invoke(decorView,  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				
			}catch(Exception e){
				Logger.log("Can't set immersive mode");
			}
		}
		
	}
	
}
