package pro.pathologies;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebView myWebView = findViewById(R.id.webview);
        WebView myAdsView = findViewById(R.id.webviewAds);
        WebView myPADSView = findViewById(R.id.webviewPop);
        Button btPWAds = findViewById(R.id.btClosPW);
        //Charger L'ADRESSE INDEX.HTML
        myWebView.loadUrl("file:///android_asset/index.html");
        myWebView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Each later setCacheMode call replaces the earlier one, so after the call below
        // LOAD_DEFAULT is the mode in effect.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // The close button stays hidden until the pop-up is shown, so it cannot be tapped over an
        // empty pop-up.
        btPWAds.setVisibility(View.INVISIBLE);
        /** Ads banner
         */
        boolean internetConnection = DetectConnection.checkInternetConnection(MainActivity.this);
        // The connection is checked only once, at creation. GONE removes the banner from the
        // layout entirely, where INVISIBLE would keep its space.
        if (!internetConnection) {
            myAdsView.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "Veuillez considerer l'activation la connection pour ameliorer l'experience !", Toast.LENGTH_SHORT).show();

        } else {

            myAdsView.loadUrl("https://ads.example/banner_ads");
            myAdsView.setWebChromeClient(new WebChromeClient());
            WebSettings adsSettings = myAdsView.getSettings();
            adsSettings.setJavaScriptEnabled(true);
            adsSettings.setDomStorageEnabled(true);
            adsSettings.setAllowFileAccess(true);
            adsSettings.setLoadsImagesAutomatically(true);
            adsSettings.setSupportZoom(true);
            adsSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // As in the main view, the last setCacheMode call below leaves the banner on
            // LOAD_DEFAULT.
            adsSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            adsSettings.setLoadWithOverviewMode(true);
            adsSettings.setUseWideViewPort(true);
            adsSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            adsSettings.setDatabaseEnabled(true);
            adsSettings.setLoadsImagesAutomatically(true);


        }
        myWebView.setWebViewClient(new WebViewClient() {

            // Returning true tells the WebView the URL is handled here and must not be loaded by
            // the default path.
            @Override
            public boolean shouldOverrideUrlLoading(WebView wvHref, String url) {
                /* si le lien débute par tel c'est pour joindre un telephone*/
                if (url.startsWith("tel:")) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No dialer app, as on a tablet: the link is dropped.
                    }
                    return true;
                }
                /* Si le lien débute par mailto c'est pour envoyer un mail */
                else if (url.startsWith("mailto:")) {
                    // The intent is started from the WebView's own context instead of the
                    // activity.
                    Context c = wvHref.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        c.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No e-mail app: the link is dropped.
                    }
                    return true;
                }
                /** Les liens "intent://" avec un schéma http sont ouverts en http à l'extérieur de l'application */
                else if (url.startsWith("intent://") && url.contains("scheme=http")) {
                    String decodedURI = Uri.decode(url);
                    Pattern p = Pattern.compile("intent://(.*?)#");
                    Matcher m = p.matcher(decodedURI);
                    if (m.find()) {
                        String hostAndPath = m.group(1);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + hostAndPath));
                        startActivity(intent);
                        return true;
                    }
                    // With no '#' after the prefix there is nothing to extract, and false lets the
                    // WebView process the URL itself.
                    return false;
                }


                /*Sinon, on ne veut pas sortir de notre application, nous indiquons a la webview de charger elle
                 même le lien */
                else {
                    // Loading the link here keeps navigation inside the app and adds it to the
                    // history that onBackPressed walks.
                    wvHref.loadUrl(url);
                    return true;

                }
            }



        });

        myWebView.setOnTouchListener(new View.OnTouchListener() { //Non Visable Touch Listener !!
            // Every MotionEvent counts, so one tap (down and up) or a drag (many moves) adds
            // several. Starting at 1 and incrementing first, i reaches 800 on the 799th event.
            int i = 1;
            // The flag is cleared before the connection check, so the pop-up is tried only once.
            // If the device is offline at that moment, it is not tried again.
            boolean pop1 = true ;


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                i++;

                /** Ads Pop Up*/

                if (pop1 == true && i >= 800 ) {
                    pop1 = false ;

                    boolean internetConnection = DetectConnection.checkInternetConnection(MainActivity.this);
                    if (!internetConnection) {
                        myPADSView.setVisibility(View.INVISIBLE);
                        Toast.makeText(getApplicationContext(), "Veuillez considerer l'activation la connection pour ameliorer l'experience !", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The close button appears together with the pop-up, and the listener
                        // below hides both again.
                        btPWAds.setVisibility(View.VISIBLE);
                        myPADSView.setVisibility(View.VISIBLE);
                        Toast.makeText(getApplicationContext(), "Ce sont des annonces, je suis desole, ceci est une application gratuite." , Toast.LENGTH_SHORT).show();
                        myPADSView.loadUrl("https://ads.example/full_ads");
                        myPADSView.setWebChromeClient(new WebChromeClient());
                        WebSettings webSettings = myPADSView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDomStorageEnabled(true);
                        webSettings.setAllowFileAccess(true);
                        webSettings.setLoadsImagesAutomatically(true);
                        webSettings.setSupportZoom(true);
                        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

                        // The last setCacheMode call below leaves this view on LOAD_DEFAULT as
                        // well.
                        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        webSettings.setLoadWithOverviewMode(true);
                        webSettings.setUseWideViewPort(true);
                        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                        webSettings.setDatabaseEnabled(true);
                        webSettings.setLoadsImagesAutomatically(true);
                        // Each tap hides the pop-up and the button. The pop-up's page stays loaded
                        // in the hidden view.
                        btPWAds.setOnClickListener((btView) -> {
                            myPADSView.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(), "Merci Pour Votre Compréhension", Toast.LENGTH_LONG).show();
                            btPWAds.setVisibility(View.INVISIBLE);

                        });
                    }
                    // pop1 is already false here, so this returns false like the path below. The
                    // touch is never consumed and still reaches the WebView for scrolling and
                    // links.
                    return pop1 ;
                }
                return false ;
            }
        });

    }
        @Override
        public void onBackPressed () {
            // The view is looked up again by id because onCreate keeps it only in a local
            // variable.
            WebView myWebView = findViewById(R.id.webview);
            /* Ici on verifie l'historique avec la methode canGoBack() de webView et goBack() afin de naviguer parmi les pages deja visitees */
            if (myWebView.canGoBack()) { myWebView.goBack();
            } else { super.onBackPressed();
            }
        }
    }
