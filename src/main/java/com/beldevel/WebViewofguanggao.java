/*
 * Shows a full-screen WebView with JavaScript enabled and loads the intent's "url" string extra;
 * the plain WebViewClient keeps link navigation inside this view.
 */
package com.beldevel;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 打开广告的网页 */
public class WebViewofguanggao extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
