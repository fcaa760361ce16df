/*
 * Extends the Unity player activity with device checks, sharing, links, analytics and a
 * server-based clock, which game code calls as public methods. onCreate measures the screen and
 * reads memory and CPU data first. It then starts a main-thread handler that starts a new
 * background fetch of the HTTP Date header every 15 minutes. When online, it also logs the launch,
 * fetches the date at once and runs PromoConfig if the stored update day differs from today. The
 * fetched header, with commas removed, is kept in a volatile string. The date comparison and
 * countdown methods cut it at fixed positions and return false or a default until a fetch
 * succeeds.
 */
package com.game.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.game.promo.AppUtils;
import com.game.promo.PreferenceUtils;
import com.game.promo.PromoConfig;
import com.pushok.test.R;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class AndroidActivity extends UnityPlayerActivity{

    /**
     * Sent as the Facebook application id extra on each of the four share intents below.
     */
    String Facebook_AppID = "YOUR_FACEBOOK_APP_ID";  

    private static Activity mActivity = null;

    /**
     * Starts true and only getRAMSize clears it, so an IOException during that read leaves the
     * device treated as low on RAM.
     */
    private static boolean isLowRam = true;

    /**
     * Smallest screen side in dp, set by calculateDpi.
     */
    private float screenWidth_Dpi;
    /**
     * Holds the screen diagonal in inches rather than the width; calculateDpi sets it.
     */
    private double screenWidth_Inches;

    
    /**
     * Written by GetCurrentDateTime on a worker thread and read by the date methods on other
     * threads; volatile makes each new value visible to them. It is empty before the first fetch
     * and null after a response with no Date header.
     */
    private volatile String mTodaysDateStr = "";
    /**
     * Used only for the first fetch in onCreate. An AsyncTask can be executed only once, so
     * PingTimer builds a new instance for each later fetch.
     */
    private GetCurrentDateTime mGetCurrentDateAysncTask = new GetCurrentDateTime();

    /**
     * Static handler that reschedules itself; each tick replaces it with a new instance.
     */
    private static PingTimer timer;
    /**
     * 15 minutes in milliseconds: 15 × 60 × 1000 = 900000.
     */
    private static final int TIMER_INTERVAL_FOR_NEXT_PING = 15 * 60 * 1000;

    @SuppressLint("InlinedApi") @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        if(mActivity instanceof com.unity3d.player.UnityPlayerActivity){
            // FLAG_HARDWARE_ACCELERATED exists from API 11 (Honeycomb), so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        );
            }
        }else{
            setContentView(R.layout.com_facebook_friendpickerfragment);

            Button buy_1 = (Button)findViewById(R.color.common_signin_btn_dark_text_disabled);
            buy_1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    buy_coins_1();
                }
            });

            Button buy_2 = (Button)findViewById(R.color.common_signin_btn_dark_text_focused);
            buy_2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    buy_coins_2();
                }
            });

            Button buy_3 = (Button)findViewById(R.color.common_signin_btn_light_text_default);
            buy_3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    buy_coins_3();
                }
            });

            Button screenShot = (Button)findViewById(R.color.common_signin_btn_light_text_pressed);
            screenShot.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });
        }

        // These run before anything else so that isTabletScreen and isLowRam read measured values
        // rather than field defaults.
        calculateDpi();
        getRAMSize();

        // Created on the main thread, so the handler and its delayed message run on the main
        // looper; the first tick comes 15 minutes after launch.
        timer = new PingTimer();
        timer.sendEmptyMessageDelayed(1, TIMER_INTERVAL_FOR_NEXT_PING);

        // Launch logging, the first date fetch and the promo refresh all need a connection. If the
        // device is offline here, the date stays empty until a PingTimer tick finds a network.
        if(isNetworkAvailable())
        { 
            reportG();
            mGetCurrentDateAysncTask.execute();

            // PromoConfig runs only when the day stored by PreferenceUtils differs from AppUtils'
            // current day.
            if( AppUtils.getCurrentDay() != PreferenceUtils.getDataUpdatedDay(this))
            {
                PromoConfig promoConfig = new PromoConfig(this);
                promoConfig.execute();
            }
                
        } 
    }

    /**
     * Both methods log under the Unity tag and show the message in a dialog through alert.
     */
    void successMsg(String errorMessage) {
        Log.e(TAG,"**** Purchase Success ****" + errorMessage);
        alert(errorMessage);
    }

    void complain(String errorMessage) {
        Log.e(TAG,"**** TrivialDrive Error: " + errorMessage);
        alert(errorMessage);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. Any exception while building or
     * showing the dialog is discarded, and then no dialog appears.
     */
    void alert (final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder bld = new AlertDialog.Builder(AndroidActivity.this);
                    bld.setMessage(message);
                    bld.setNeutralButton("OK", null);
                    bld.create().show();
                } catch (Exception e) {

                }
            }
        });
    }

    static final int RC_REQUEST = 10001;
    static final String TAG = "Unity";

    static boolean inAppSetupFailed;

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        // The analytics session is stopped before super.onStop; reportG is what starts it.
        GAnalytics.stopSession();
        super.onStop();
    }

    @Override protected void onDestroy() {    
        super.onDestroy();
    }

    public boolean isLowRam()
    {
        return isLowRam;
    }

    /**
     * Counts processors by running cat on /proc/cpuinfo and counting the times "processor" appears
     * in each chunk of up to 1024 bytes. Returns 0 if the command fails.
     */
    private int getNumofProcessorCPUinfo(){

        int numProcessor=0;
        Process process=null;

        try{
            String[] args={"/system/bin/cat","/proc/cpuinfo"};

            ProcessBuilder cmd=new ProcessBuilder(args);

            process=cmd.start();

            InputStream in =process.getInputStream();

            byte[] re=new byte[1024];
            int count;

            while((count = in.read(re))!= -1)
            {
                String checkStr = new String(re, 0, count);

                for (int index = checkStr.indexOf("processor"); index >= 0; index = checkStr.indexOf("processor")) {

                    // Cuts at index + 8, inside the nine-letter word, so the next indexOf moves on
                    // to a later occurrence instead of finding the same one again.
                    checkStr = checkStr.substring(index + 8);

                    numProcessor++;
                }
            }
            in.close();
        }catch(IOException ex)
        {
            ex.printStackTrace();
        }finally
        {
            // destroy() also closes the process's streams.
            if(process!=null)
                process.destroy();
        }

        return numProcessor;

    } 

    public void showPromoAd()
    {
        AppUtils.showPromo(this);
    }
    public void showPromoWithUpdatingCount()
    {
        AppUtils.showPromoWithUpdatingCount(this);
    }

    public String getPromoTitle()
    {
        return AppUtils.getPromoTitle(this);
    }

    public String getPromoDesc()
    {
        return AppUtils.getPromoDesc(this);
    }

    public String getPromoIconUrl()
    {
        return AppUtils.getPromoIconUrl(this);
    }

    public String getPromoClickUrl()
    {
        return AppUtils.getPromoClickUrl(this);
    }

    /**
     * Reads only the first line of /proc/meminfo and takes its last run of digits as the total in
     * kB; for example, "MemTotal: 2048000 kB" gives 2048000.
     */
    public void getRAMSize() {

        RandomAccessFile reader = null;
        String load = null;

        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();

            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            double kb = Double.parseDouble(value);
            // Dividing kB by 1048576 gives GB: 2048000 / 1048576 ≈ 1.95, which is above 1.0, so
            // isLowRam becomes false.
            double totalMemory = kb / 1048576;

            if (totalMemory > 1.0) {
                isLowRam = false;
            } else {

                // At 1 GB or less, four or more counted processors still clear the low-RAM flag.
                // Fewer processors, including 0 from a failed count, set it.
                int numOfProcessor = getNumofProcessorCPUinfo();

                if(numOfProcessor >= 4)
                {
                    Log.d(TAG,"Ram is Less but Quad Core Processor" + totalMemory);
                    isLowRam = false;
                }
                else
                {
                    Log.d(TAG,"Ram is Less Low" + totalMemory);
                    isLowRam = true;
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // InApp Buy Methods //


    public void buy_coins_1()
    {

    }

    public void buy_coins_2()
    {

    }

    public void buy_coins_3()
    {

    }

    public void buy_ads_free()
    {

    }

    /**
     * getId_1, getId_2, getId_3 and getPackage all return the package name.
     */
    public String getId_1()
    {
        return getPackageName();
    }

    public String getPackage()
    {
        return getPackageName();
    }

    public String getGoogle_Id()
    {
        return "ccgcfdggf";

    }

    /**
     * Returns the activity title, the same text that GAnalytics and the share messages use.
     */
    public String getAppName()
    {
        return getTitle().toString();
    }

    public String getId_3()
    {
        return  getPackageName();
    }

    public String getId_2()
    {
        return getPackageName();
    }


    public String getTodaysDateStr()
    {
        return mTodaysDateStr;
    }



    /**
     * Compares the first 16 characters (weekday, day, month, year and the trailing space, e.g.
     * "Sun 19 Apr 2015 "), so the time of day is ignored. A null lastDateStr, or one shorter than
     * 16 characters, throws inside the try and gives false.
     */
    public boolean isDateEquals(String lastDateStr)
    {
        boolean isEqual = false;

        if(mTodaysDateStr == null || mTodaysDateStr.length() == 0)
            return false;

        try
        {
            // Date header with commas removed, e.g. Sun 19 Apr 2015 07:30:33 GMT
            String todayDate = mTodaysDateStr.substring(0, 16);
            String lastDate = lastDateStr.substring(0, 16);

            Log.d(TAG,"isDateEquals - lastDate: "  + lastDate + " Today: " + todayDate);

            Log.d(TAG,"Equal: " +  todayDate.contentEquals(lastDate));

            isEqual =  todayDate.contentEquals(lastDate);

        }catch(Exception e)
        {
            return false;
        }

        return isEqual;
    }


    /**
     * True when today's day is 1 to 3 after lastDateStr's day in the same month, or, when the
     * months differ, if the last day is 30 or 31 and today is the 1st or 2nd. Example: last "Sun
     * 19 Apr 2015" and today "Tue 21 Apr 2015" have matching months and 21 == 19 + 2, so the
     * result is true. The year is not compared.
     */
    public boolean isDateAfter(String lastDateStr)
    {
        Log.d(TAG,"isDateAfter - lastDate:"  + lastDateStr + " TodaysDate: " + mTodaysDateStr );

        if(mTodaysDateStr == null || mTodaysDateStr.length() == 0)
            return false;

        try
        {
            // Date header with commas removed, e.g. Sun 19 Apr 2015 07:30:33 GMT
            int lday = Integer.parseInt(lastDateStr.substring(4,6));
            int tday = Integer.parseInt(mTodaysDateStr.substring(4,6));

            // Months are compared as three-letter abbreviations, so only equality counts, not
            // their order.
            String lmonth = lastDateStr.substring(7, 10);
            String tmonth = mTodaysDateStr.substring(7, 10);

            Log.d(TAG, "FormatedDate, T: " + tday + ":" + tmonth + "  L: " + lday + ":" + lmonth);

            if(tmonth.compareTo(lmonth) == 0)
            {
                if(tday == lday + 1 || tday == lday + 2 || tday == lday + 3)
                    return true;
                
            }else if((lday == 30 || lday == 31) && tday == 1)
            {
                return true;
                
            }else if((lday == 30 || lday == 31) && tday == 2)
            {
                return true;
            }
            
            return false;
        }catch(Exception e)
        {
            return false;
        }
    }


    /**
     * Takes the hour at positions 16-17, e.g. "07" from "Sun 19 Apr 2015 07:30:33 GMT", and
     * returns 24 - 7 as "17 Hours". HTTP gives this hour in GMT, not local time. Returns "00:00"
     * when there is no date or the hour fails to parse.
     */
    public String remainingTimeForNextMission()
    {
        if(mTodaysDateStr == null || mTodaysDateStr.length() == 0)
            return "00:00";

        String rTimeStr = "00:00";

        try
        {
            int hh = Integer.parseInt(mTodaysDateStr.substring(16,18));

            int rhh = 24 - hh;

            rTimeStr = rhh + " Hours";
        }catch(Exception e)
        {

        }

        return rTimeStr;
    }

    /**
     * The 5-inch test covers the 6- and 10-inch tests, and the 600 dp test covers the 720 dp one.
     * So the result is true when the diagonal exceeds 5 inches or the smallest side exceeds 600
     * dp. Both values come from calculateDpi.
     */
    public boolean isTabletScreen()
    {
        Log.d(TAG,"isTabletScreen, screenWidth_Inches: " + screenWidth_Inches + " screenWidth_Dpi: " + screenWidth_Dpi  );
        return (screenWidth_Inches >= 10 || screenWidth_Inches > 6 || screenWidth_Inches > 5 || (screenWidth_Dpi > 720) || (screenWidth_Dpi > 600));

    }

    public void calculateDpi()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        float scaleFactor = metrics.density;

        // Example: 1080 × 1920 px at density 3.0 gives 360 × 640 dp, so screenWidth_Dpi is 360.
        float widthDp = widthPixels / scaleFactor;
        float heightDp = heightPixels / scaleFactor;

        screenWidth_Dpi = Math.min(widthDp, heightDp);

        float widthDpi = metrics.xdpi;
        float heightDpi = metrics.ydpi;

        // Physical size comes from the exact x and y dpi. At 480 dpi, 1080 / 480 = 2.25 and 1920 /
        // 480 = 4.0 inches, so the diagonal is √(2.25² + 4²) ≈ 4.59.
        float widthInches = widthPixels / widthDpi;
        float heightInches = heightPixels / heightDpi;

        screenWidth_Inches = Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    }

    /**
     * val is the duration in milliseconds passed to Vibrator.vibrate.
     */
    public void startVibrate(int val) {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(val);
    }

    /**
     * Counts launches in the default SharedPreferences under KEY_APP_LAUNCH, and only while
     * online, since everything sits inside the network check. A count of 1 logs FirstLaunch; later
     * counts log Playing.
     */
    public void reportG()
    {
        if(isNetworkAvailable()) {
            // Must come before GAnalytics.Log, because it sets the app name that Log puts in the
            // path.
            GAnalytics.StartAnalytics(this);

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

            int num = sharedPref.getInt("KEY_APP_LAUNCH", 0);
            ++num;

            if(num == 1)
                GAnalytics.Log(this, "FirstLaunch");
            else
                GAnalytics.Log(this, "Playing");

            // commit writes synchronously, so the new count is stored before the method returns.
            sharedPref.edit().putInt("KEY_APP_LAUNCH", num).commit();
        }
    }

    public void reportGameLauchedOnNextDay()
    {
        GAnalytics.Log(this, "GameLauchedOnNextDay");
    }

    /**
     * Each link and share method starts its intent with request code 1. For the ACTION_VIEW ones,
     * a missing handler app makes startActivity throw ActivityNotFoundException, and only
     * openYoutubeTutorialVideo catches it.
     */
    public  void openUrl(String url)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivityForResult(browserIntent, 1);
    }

    public  void openRateApp()
    {
        // The market scheme opens the store app's page for this package.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        startActivityForResult(browserIntent, 1);
    }

    public  void openFacebookLikePage()
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplepage"));
        startActivityForResult(browserIntent, 1);
    }

    public  void openTweetFollowPage()
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplehandle"));
        startActivityForResult(browserIntent, 1);
    }

    /**
     * Shares a plain-text message with a store link through the system chooser; the Facebook id
     * extra rides along whichever app the user picks.
     */
    public  void shareGameOnFB() {

        String mySharedLink = "http://play.google.com/store/apps/details?id=" + getPackageName();

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_TEXT, "I'm playing " + this.getTitle() + " Game, Its damn good. Play this game, its really fun.\n" + mySharedLink);

        shareIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", Facebook_AppID);

        startActivityForResult(Intent.createChooser(shareIntent, "Share via"), 1);
    }


    public  void shareMyScoreOnFB(int score) {

        String mySharedLink = "http://play.google.com/store/apps/details?id=" + getPackageName();

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_TEXT, "My Highscore in " + this.getTitle() + " : " + score + "\nI'm playing " + this.getTitle() + " Game, Its Damn Good. Play this game, its really fun.\n" + mySharedLink);

        shareIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", Facebook_AppID);

        startActivityForResult(Intent.createChooser(shareIntent, "Share via"), 1);
    }

    /**
     * When storage is mounted, returns a Screenshot folder under external storage and creates it
     * if missing. Otherwise it returns the external storage root.
     */
    public  String getScreenShotDirectory()
    {
        String dirPath = "";

        String state;
        state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            File picDir = new File(Environment.getExternalStorageDirectory() + "/Screenshot");

            if (!picDir.exists()) {
                picDir.mkdir();
            }

            dirPath = picDir.getAbsolutePath();

        } else {
            // Fall back to the external storage root
            dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return dirPath;

    }

    /**
     * filePath is parsed into a Uri as given and sent as the image stream, with a subject naming
     * the game and a store link in the text.
     */
    public  void shareMyScreenShot(String filePath) {

        String downloadLink = "https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");

        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "My Score on " + this.getTitle());
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Game Link: " + downloadLink);
        sharingIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", Facebook_AppID);

        startActivityForResult(Intent.createChooser(sharingIntent, "Share via"), 1);

    }

    public  void shareGame() {

        String downloadLink = "https://play.google.com/store/apps/details?id=" + getPackageName();

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, this.getTitle());
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "I'm playing " + this.getTitle() + ", Its Damn Awesome. I endorse you to play it once.\n" + "Link: " + downloadLink);
        sharingIntent.putExtra("com.facebook.platform.extra.APPLICATION_ID", Facebook_AppID);
        startActivityForResult(Intent.createChooser(sharingIntent, "Share via"), 1);

    }

    public void openYoutubeTutorialVideo()
    {
        try
        {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=EXAMPLE_VIDEO"));
            startActivityForResult(browserIntent, 1);
        }catch(Exception e)
        {
            // A missing handler app lands here, and complain shows the reason to the user.
            complain("Install YouTube To watch Video e: "  + e.toString());
        }
    }

    /**
     * Works like alert, but the dialog is titled with the activity title and has an Okay button.
     */
    public void ShowDialog(final String message)
    {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder bld = new AlertDialog.Builder(AndroidActivity.this);
                    bld.setTitle(getTitle());
                    bld.setMessage(message);
                    bld.setNeutralButton("Okay", null);
                    bld.create().show();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * True only for an active network that reports connected; any exception gives false.
     */
    public boolean isNetworkAvailable() {

        boolean networkStatus = false; 

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            networkStatus = activeNetworkInfo != null && activeNetworkInfo.isConnected();

        }catch (Exception e) 
        { 

        }

        return networkStatus;
    }



    /**
     * Takes the date from a server instead of the device clock. It opens a connection, prints
     * every response header to stdout and stores the Date header in mTodaysDateStr. An exception
     * is printed and leaves the field as it was.
     */
    private class GetCurrentDateTime extends AsyncTask<Void, Void, Void> 
    {
        @SuppressLint("SimpleDateFormat") 
        @Override
        protected Void doInBackground(Void... params) {
            try{
                URL obj = new URL("http://time-source.example");
                URLConnection conn = obj.openConnection();

                Map<String, List<String>> map = conn.getHeaderFields();
                for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                    System.out.println("Key : " + entry.getKey() 
                            + " ,Value : " + entry.getValue());
                }

                // Today's date is taken from the server's Date response header
                String todaysDateStr = conn.getHeaderField("Date");

                // Commas are removed so the header has the fixed layout the date methods slice,
                // e.g. "Sun, 19 Apr 2015" becomes "Sun 19 Apr 2015". The field is written once, so
                // the game thread never sees the commas. If there is no Date header, mTodaysDateStr
                // is set to null. That is why every reader checks for null.
                mTodaysDateStr = todaysDateStr == null ? null : todaysDateStr.replaceAll(",", "");

            }catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();

            } catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;

        } 
        @Override 
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            remainingTimeForNextMission();

        } 
    }

    /**
     * Each message posts a runnable that clears pending ticks and, when online, starts a new date
     * fetch. It then replaces the static timer and schedules the next tick 15 minutes out, so the
     * date is refetched every 15 minutes.
     */
    @SuppressLint("HandlerLeak") 
    private class PingTimer extends Handler {

        @Override
        public void handleMessage(Message msg)
        {
            post(new Runnable(){
                public void run()
                {
                    // Clears any tick still queued on the old handler before the old handler is
                    // dropped.
                    timer.removeMessages(1);
                    timer = null;

                    if(isNetworkAvailable())
                    {
                        new GetCurrentDateTime().execute();
                    }

                    timer = new PingTimer();
                    timer.sendEmptyMessageDelayed(1, TIMER_INTERVAL_FOR_NEXT_PING );

                }
            });
        }

    }

}
