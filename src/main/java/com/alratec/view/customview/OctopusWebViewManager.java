/*
 * Keeps one shared web view wrapper for the process, made lazily by GetInstance and moved between
 * host layouts with setParentView. The main constructor inflates the layout, sets up the WebView
 * and installs a client that keeps navigation inside this view. setParentView clears the previous
 * host before adding this view to the new one. clearInstance drops the static reference so that
 * the next GetInstance builds a fresh wrapper.
 */
package com.alratec.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.alratec.R;

public class OctopusWebViewManager  extends RelativeLayout {

    /**
     * The shared instance keeps the context it was first built with until clearInstance is called.
     */
    private static OctopusWebViewManager mOctopusWebViewManager;
    private WebView mWebView;
    private RelativeLayout parentView;

    public static void clearInstance() {
        mOctopusWebViewManager = null;
    }
    public OctopusWebViewManager(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.sample_octopus_web_view_manager, this, true);

        mWebView = (WebView) findViewById(R.id.octopus_web);
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // Pages loaded from file URLs may not read other files or content from other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Double-checked creation. Only the context from the first call is used, and later calls
     * return the existing instance whatever context they pass.
     */
    public static OctopusWebViewManager GetInstance(final Context context){
        if(mOctopusWebViewManager == null) {
            synchronized (OctopusWebViewManager.class){
                if (mOctopusWebViewManager == null)
                    mOctopusWebViewManager = new OctopusWebViewManager(context);
            }
        }
        return mOctopusWebViewManager;
    }

    public void setParentView(RelativeLayout view){


        // A view can have only one parent, so the old host is emptied before addView. This removes
        // every child of the old host, not just this view.
        if(parentView != null){
            parentView.removeAllViews();

        }

        parentView = view;
        parentView.addView(this);
    }

    /**
     * These constructors skip inflation, so mWebView stays null when the view is built this way.
     */
    public OctopusWebViewManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OctopusWebViewManager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Acts on the static instance, not necessarily this object. 0 gives GONE, 1 gives 4 (the value
     * of View.INVISIBLE), and any other number gives VISIBLE.
     */
    public void webViewIsShown(int num){
        if(num == 0)
            mOctopusWebViewManager.setVisibility(View.GONE);
        else if(num == 1)
            mOctopusWebViewManager.setVisibility(4);
        else
            mOctopusWebViewManager.setVisibility(View.VISIBLE);
    }

    public WebView getWebView(){
        return mWebView;
    }

    public void setUrl(String url){
        mWebView.loadUrl(url);
    }

    public String getUrl(){
        return mWebView.getUrl();
    }

}
