/*
 * A bridge object that the web page calls through the "Android" name. It returns the device
 * position as text and shows messages from the page as centred toasts. Each location request
 * builds a fresh GPSTracker from the stored context.
 */
package com.aldalix.faultfinder_0.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

public class JavaScriptInterface {

    Context mContext;
    GPSTracker gps;

    /** Instantiate the interface and set the context */
    public JavaScriptInterface(Context c) {
        mContext = c;
    }

    @JavascriptInterface
    public String passLocation(){
        // The stored context must be an Activity for this cast to succeed; FaultFinder passes
        // itself.
        gps = new GPSTracker((Activity) mContext);
        // check if GPS enabled
        if (gps.canGetLocation()) {

            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();

            // Longitude comes first: latitude 41.9 and longitude 12.5 give "12.5,41.9".
            return longitude + "," + latitude;

        } else {

            // can't get location
            // GPS or Network is not enabled
            show_center_text("GPS not enabled.");


            // When no location is available, the page receives "0" in place of a pair.
            return "0";

        }

    }


    @JavascriptInterface
    public void messageFromJS(String message){
        show_center_text(message);

    }



    /**
     * Shows the same centred white toast as the activity does, but with blue text.
     */
    private void show_center_text(String message){
        Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.getView().setPadding(10, 10, 10, 10);
        toast.getView().setBackgroundColor(Color.WHITE);
        TextView textView1 = toast.getView().findViewById(android.R.id.message);
        textView1.setTextColor(Color.BLUE );
        toast.show();
    }

}
