/*
 * Shows one article in a WebView, loading a server page whose art parameter is the link extra of
 * the launching intent. Back restarts MainActivity with a marker extra instead of simply closing.
 */
package com.bradetix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ArticleView extends Activity {
	
	private String url;
	private WebView wv;
	Intent intent;
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_view);
		
		wv = (WebView) findViewById(R.id.webView1);

		try {
			
		   intent = getIntent();
		   // If the intent has no link extra, getStringExtra returns null and the query ends in
		   // the text "null".
		   url = "http://203.0.113.10:8080/BradeTix/GetArticle?art=" + intent.getStringExtra("link");
		  
		  wv.getSettings().setJavaScriptEnabled(true);
		  wv.loadUrl(url);
		  // A plain WebViewClient keeps clicked links loading inside this WebView rather than in
		  // an outside browser.
		  wv.setWebViewClient(new WebViewClient());
		  wv.getSettings().setBuiltInZoomControls(true);
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Starts MainActivity afresh, marking the return with Return_from_article_view set to YES,
		// then finishes with a right-push animation.
		Intent ip = new Intent(this, MainActivity.class);
		ip.addCategory(Intent.CATEGORY_HOME);
		ip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ip.putExtra("Return_from_article_view","YES");
		startActivity(ip);
		finish();
		this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
		super.onBackPressed();
	}

}
