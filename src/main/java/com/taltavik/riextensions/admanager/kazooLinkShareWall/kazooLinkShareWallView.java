/*
 * Shows a share page in a WebView and sends the page's outbound links to other apps. onCreate
 * reads a base URL and a user id from the intent extras. A stored KazooLinkUrl overrides the base,
 * the push token stands in when no user id was given, and the page loaded is the two strings
 * joined together. The WebViewClient hands http and sms links to an ACTION_VIEW intent and opens
 * the messaging-app scheme only when its package is installed. One shared AlertDialog shows both
 * the missing-app notice and page load errors, and the progress dialog is dismissed when a page
 * finishes.
 */
package com.taltavik.riextensions.admanager.kazooLinkShareWall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.pushmessage.PushMessageManager;
import com.taltavik.riextensions.utilities.Logger;

public class kazooLinkShareWallView extends Activity {

    String linkUrl;
    private WebView webView;
    private ProgressDialog progressDialog;
    private String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_layout);

        try
        {
            // An intent without an extras bundle throws here and ends the activity; a bundle that
            // lacks a key yields null instead, and a null user id is handled further down.
            linkUrl=getIntent().getExtras().getString("kazooUrl");
            userId=getIntent().getExtras().getString("userId");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // finish() does not return from onCreate, so return here: without the extras there is
            // no page to load.
            finish();
            return;
        }

        webView = (WebView) findViewById(R.id.webview);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Created once and reused by the missing-app branch and by onReceivedError, so a title,
        // message or button set by one use stays until a later use overwrites it.
        final AlertDialog alertDialog = new AlertDialog.Builder( this).create();
        progressDialog = ProgressDialog.show(this, "Please Wait", "Loading...");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean urlHandled = false;

                if (url != null && url.startsWith("http") || url.startsWith("sms:?")) {
                    // load web pages and sms links
                    webView.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // Returning true keeps the WebView from loading the link itself; a link that
                    // matches none of these branches returns false and loads inside the view.
                    urlHandled = true;

                }
                else if (url.startsWith("whatsapp")) {
                    // whatsapp links
                    if (isPackageInstalled("com.whatsapp")) {
                        webView.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        );
                    } else {
                        alertDialog.setTitle("App is not installed");
                        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialog.show();
                    }
                    // Marked handled in both branches, so a link in this scheme never loads in the
                    // WebView, even when no app can open it.
                    urlHandled = true;
                }
                return urlHandled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("KazooLinkActivity", "Finished loading URL: " + url);
                // Both checks are needed because onPageFinished can fire more than once, after the
                // dialog has already been dismissed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("KazooLinkActivity", "Error: " + description);

                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alertDialog.show();
            }
        });

        // A stored KazooLinkUrl takes precedence, so the intent's kazooUrl applies only when
        // storage is absent or has no such key.
        if(GameContext.kvStorage!=null && GameContext.kvStorage.get("KazooLinkUrl")!=null)
        {
            linkUrl =(String) GameContext.kvStorage.get("KazooLinkUrl");
        }

        if(userId==null)
        {
            // Used only when the extra carried no user id.
            userId= PushMessageManager.getFcmToken();
        }

        // Plain concatenation with no separator, so the base must already end where the id
        // belongs: base "…?uid=" and id "abc" give "…?uid=abc".
        webView.loadUrl(linkUrl+userId);
        Logger.log("Kazoo URl = "+linkUrl+userId);
    }

    private boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that is the only way this method returns false.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
