/*
 * Hosts a fault-map web page in a WebView and gates it on connectivity. When offline it shows an
 * in-layout popup instead of loading. When online it loads the page with JavaScript on and a
 * bridge object exposed as "Android". The bottom navigation drives the page by calling its
 * JavaScript functions. The is_loaded flag decides whether Home calls into the page or reloads it,
 * and it is shared by the page callback, the navigation listener and the lifecycle methods.
 */
package com.aldalix.faultfinder_0;

import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldalix.faultfinder_0.util.JavaScriptInterface;

public class FaultFinder extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * The single page that load_webpage_short loads; each reload starts from this address again.
     */
    private static final String URL_short = "https://quakemap.example/faultfinder_new/index_short_new.php";


    private static final String connection_message = "Oops ... you're not connected.";
    /**
     * Shown when the loaded page's title reads as an error page, as checked in onPageFinished.
     */
    private static final String server_status = "We are very sorry to inform you that Tremora server is undergoing maintenance. The app may work if you update to its latest version.";


    private WebView webView;
    /**
     * Holds 1 once onPageFinished has run for the current load, and 0 otherwise. It is reset on
     * create, on resume and on disconnect, so the next Home tap reloads the page rather than
     * calling into it.
     */
    private Integer is_loaded = 0;
    RelativeLayout layoutOfPopup;
    RelativeLayout layoutOfIntro;
    TextView popupText;
    Button popupButton;
    ImageView introImage;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fault_finder);
        webView = findViewById(R.id.webView1);


        is_loaded = 0;

        BottomNavigationView navigation = findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The popup and intro views must be looked up before show_popup runs or onPageFinished
        // hides them, so these lookups come before the first load or the offline popup.
        declare_popup();

        initialize_popup();

        declare_introview();


        if (!checkConnection()){ is_loaded = 0; show_popup(connection_message); }
        else load_webpage_short();


    }


    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    // Only a finished page is called into here; before that, Home doubles as a
                    // retry that reloads the page.
                    if (is_loaded == 1) webView.loadUrl("javascript:from_android_go_home()");
                    else load_webpage_short();
                    return true;

                case R.id.navigation_basemaps:
                    // Unlike Home, the basemap and help items call into the page without checking
                    // is_loaded.
                    webView.loadUrl("javascript:from_android_show_basebmap()");
                    return true;

                case R.id.navigation_help:
                    webView.loadUrl("javascript:from_android_show_guidelines()");
                    return true;
            }
            // Returning false for any other item tells the navigation view not to mark it
            // selected.
            return false;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity as the app-wide connectivity listener each time it returns to
        // the foreground, so that onNetworkConnectionChanged reaches it.
        MyApplication.getInstance().setConnectivityListener(this);


        BottomNavigationView navigation = findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // After a resume, Home reloads the page instead of calling into it.
        is_loaded = 0;
    }





    // method to check internet connection
    private boolean checkConnection() {
        return ConnectivityReceiver.isConnected();
    }


    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        latest_connection_status(isConnected);

    }


    /**
     * Losing the connection clears is_loaded and shows the offline popup. Regaining it reloads the
     * page from scratch, and the popup is hidden once that page finishes loading normally.
     */
    public void latest_connection_status(boolean isConnected){

        if (!isConnected) {


            is_loaded = 0; show_popup(connection_message);

        }
        else load_webpage_short();



    }




    /**
     * Shows a long toast centred on screen, with a white background and black text.
     */
    public void show_internet_status(String message){
        Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.getView().setPadding(10, 10, 10, 10);
        toast.getView().setBackgroundColor(Color.WHITE);
        TextView textView1 = toast.getView().findViewById(android.R.id.message);
        textView1.setTextColor(Color.BLACK );
        toast.show();
    }


    // ============================================
    // =============== initialize activity =================
    // ============================================



    public void load_webpage_short(){

            // Checks again even when the caller already has, so a Home tap while offline shows the
            // popup instead of starting a load.
            if (!checkConnection()) show_popup(connection_message);

            else {




            // set web view client
            webView.setWebViewClient(new WebViewClient() {

                // page load finish
                @Override
                public void onPageFinished(WebView view, String url) {
                    String page_title = view.getTitle();

                    // Error pages are detected only by their title, case-insensitively. A title
                    // such as "404 Not Found" matches, so the WebView is hidden behind the
                    // maintenance message. Any other title hides the intro and popup and shows the
                    // page. Either way is_loaded becomes 1.
                    if (page_title.toLowerCase().contains("Not Found".toLowerCase())
                            ||
                            page_title.toLowerCase().contains("Not Available".toLowerCase())) {
                        is_loaded = 1; webView.setVisibility(View.GONE);
                        show_popup(server_status);
                    }


                    else { is_loaded = 1; show_hide_intro_view(0); layoutOfPopup.setVisibility(View.GONE); webView.setVisibility(View.VISIBLE); }

                }


                // resource load error
                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                }

                // http error
                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                }

                // ssl error
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                }
            });


            // enables JavaScript
            webView.getSettings().setJavaScriptEnabled(true);




            //expose Java object to JS
            webView.addJavascriptInterface(new JavaScriptInterface(FaultFinder.this), "Android");
            // The interface is added before the load, so the page's scripts can reach passLocation
            // and messageFromJS through window.Android.
            webView.loadUrl(URL_short);



        }

    }




    /**
     * Must run before initialize_popup and show_popup, which both use these fields.
     */
    public void declare_popup(){
        popupText = findViewById(R.id.popup_textviw_0);
        popupButton = findViewById(R.id.popup_button_0);
        layoutOfPopup = findViewById(R.id.popup_0);
        popupText.setTextColor(Color.BLUE);
    }



    public void initialize_popup(){
        // Dismissing only hides the popup; it does not retry the load.
        popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutOfPopup.setVisibility(View.GONE);
            }
        });
    }


    public void show_popup(String message){
        popupText.setText(message);
        layoutOfPopup.setVisibility(View.VISIBLE);
    }

    public void declare_introview(){
        layoutOfIntro = findViewById(R.id.popup_1);
    }

    /**
     * A value of 1 shows the intro overlay and any other value hides it; onPageFinished passes 0
     * when the page loads.
     */
    public void show_hide_intro_view(Integer display){
        if(display == 1){
            layoutOfIntro.setVisibility(View.VISIBLE);
        }
        else{
            layoutOfIntro.setVisibility(View.GONE);
        }
    }


    }
