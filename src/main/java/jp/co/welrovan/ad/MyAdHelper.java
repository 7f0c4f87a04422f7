/*
 * Shows a full-screen ad page held in one WebView, which init creates, loads and keeps for reuse.
 * show lays it over the activity's content. Tapping any link either just closes it (the close
 * scheme) or opens the URL in an outside viewer and closes it, and after every close the page is
 * reloaded for next time.
 */
package jp.co.welrovan.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.welrovan.collecthamster.R;

public class MyAdHelper{
	private Activity activity;

	private WebView webView;
	
	public void init(Activity act) {		
		activity = act;
		webView = new WebView(activity);  
		webView.setWebViewClient(new WebViewClient() {  
	      @Override  
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    	  if (url.startsWith("mgapp://ad_close")) {
	    		  close();
	    		  loadAd();
	    	  } else {
	    		  activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	    		  close();
	    		  loadAd();
	    	  }
	          // Returning true keeps the WebView from navigating to any tapped URL itself.
	          return true;  
	      }  
		});  
		loadAd();
	}
	
	public void show() {
		// Detaching first avoids adding a view that already has a parent, which Android rejects
		// with an exception.
		if(webView.getParent() != null) {
			close();
		}
		activity.addContentView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	private void close() {
		ViewGroup root = activity.findViewById(android.R.id.content);
	    root.removeView(webView);
	}	
	
	private void loadAd() {
		webView.loadUrl(activity.getString(R.string.myad_url));  
	}
}
