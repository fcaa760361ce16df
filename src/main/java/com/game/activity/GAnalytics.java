/*
 * Wraps the shared GoogleAnalyticsTracker instance in static calls. StartAnalytics opens a session
 * and stores the activity title, Log sends one page view per event and dispatches it at once, and
 * stopSession ends the session. StartAnalytics and Log discard any exception.
 */
package com.game.activity;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.net.URLEncoder;

public class GAnalytics {
	
	  private static final String APP_CATEGORY = "android";
	  private static final String APP_KEY = "UA-XXXXXXXX-X";
	  /**
	   * Set by StartAnalytics; a Log call before that puts "null" in the tracked path.
	   */
	  private static String mAppName;

	  public static void StartAnalytics(Activity activity)
	  {
		  try {
	      GoogleAnalyticsTracker.getInstance().startNewSession(APP_KEY,  activity);
	      mAppName = activity.getTitle().toString();
		  }catch(Exception e)
		  {
			  
		  }

	  }
	  
	  public static void Log(Activity activity, String pageName)
	  {
		  try {
			  String appDetails =  APP_CATEGORY + "/"+ mAppName;
		
			  if (pageName != null) {
		    	 appDetails += "/" + pageName;
		      }
		
		      try {
		    	  // URLEncoder turns "/" into %2F and spaces into +, so "android/My Game/Playing"
		    	  // is tracked as "android%2FMy+Game%2FPlaying". If encoding fails, the raw path
		    	  // is kept.
		    	  appDetails  = URLEncoder.encode(appDetails, "utf-8");
		      } catch (Exception e) {
		    	  
		      }
		        
		      GoogleAnalyticsTracker googleAnalyticsTracker = GoogleAnalyticsTracker.getInstance();
		      googleAnalyticsTracker.trackPageView(appDetails);
		      // dispatch sends the queued hit now instead of waiting for a later batch.
		      googleAnalyticsTracker.dispatch();
		      
			  }catch(Exception e)
			  {
				  
			  }

	  }
	  
	  public static void stopSession()
	  {
		  GoogleAnalyticsTracker.getInstance().stopSession();
	      
	  }
}
