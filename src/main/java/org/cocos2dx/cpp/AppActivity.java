/*
 * Hosts the cocos2d-x game view and acts as the Java side of NativeBridge: game code calls the
 * listener methods here to show ads, post to social apps, use Play Games, buy items and schedule
 * notifications. onCreate builds the ad, billing, Twitter and game-service helpers, stores several
 * of them in Core's user data, registers this activity as the bridge listener and registers a
 * receiver for home-button and screen-off broadcasts. The lifecycle methods then resume, pause and
 * release those helpers. Results go back to the game through static NativeBridge callbacks that
 * carry the request code the game supplied, so the game can match each answer to its call. A
 * static reference to the activity is set in onCreate and is what the static and URL helpers rely
 * on, so they only work after onCreate has run.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amoad.AMoAdNativeViewManager;
import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.socdm.d.adgeneration.ADG;
import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;
import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;
import com.unity3d.ads.android.IUnityAdsListener;
import com.xiaomi.helper.XmApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import jp.co.welrovan.ProgressDialog;
import jp.co.welrovan.ad.AdColonyHelper;
import jp.co.welrovan.ad.MyAdHelper;
import jp.co.welrovan.ad.UnityAdsHelper;
import jp.co.welrovan.collecthamster.R;
import jp.co.welrovan.core.Core;
import jp.co.welrovan.fello.FelloNotificationCallBack;
import jp.co.welrovan.iab.IabManager;
import jp.co.welrovan.service.GameReceiver;
import jp.co.welrovan.sns.Delegate;
import jp.co.welrovan.sns.TwitterClient;
import jp.live_aid.aid.AdController;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

import twitter4j.TwitterException;

/**
 * Each NativeListener method runs on the game's request, and most of them answer later through a
 * NativeBridge callback rather than a return value.
 */
public class AppActivity extends Cocos2dxActivity implements
		NativeBridge.NativeListener
{

	/**
	 * Ad network codes sent as the first argument of NativeBridge.onAdResult, so the game can tell
	 * which network produced the event.
	 */
	private final static int AD_TYPE_AD_COLONY 			= 1;
	private final static int AD_TYPE_UNITY_ADS 			= 2;
	
	/**
	 * Service codes sent to NativeBridge.onSNSResult; openSNSDialog also uses them as its mode to
	 * choose a title and icon.
	 */
	private final static int SNS_TYPE_FACEBOOK 			= 1;
	private final static int SNS_TYPE_LINE				= 2;
	private final static int SNS_TYPE_TWITTER			= 3;
	private final static int SNS_TYPE_INSTAGRAM			= 4;
	
	/**
	 * Event codes for onAdResult: one grants the reward, the other reports that the ad screen was
	 * closed.
	 */
	private static final int AD_EVENT_TYPE_REWARD 		  = 1;
	private static final int AD_EVENT_TYPE_CLOSE_ENDCARD = 2;

	/**
	 * Tags that createView and updateAd both use to address the same native ad view within its
	 * sid.
	 */
	private static final String TAG_AMOAD_TEXT = "tag_amoad_text_ad";
	private static final String TAG_AMOAD_IMAGE = "tag_amoad_image_ad";

	
	/**
	 * Set in onCreate and read by getVersionCode, launchUrl, isTablet and initFello; it stays null
	 * until the first onCreate.
	 */
	private static Activity activity;
	
	/**
	 * Created lazily on the first displayAGIcon or displayAGIcon2 call and then reused, so the
	 * frame size is fixed at creation.
	 */
	private ADG adg;
	private ADG adg2;

	/**
	 * Created lazily by the infeed display methods and added once to the ad_free layout.
	 */
	private View amoadView_text;
	private View amoadView_image;

	// Add SDK
	private AdColonyHelper  adColonyHelper;
	private UnityAdsHelper  unityAdsHelper;
	private MyAdHelper      myAdHelper;
	private TwitterClient   mTwitter;
	private GameHelper      gameHelper;

	/**
	 * Registered at the end of onCreate and unregistered in onDestroy; the two calls must stay
	 * paired.
	 */
	private HomeButtonReceiver receiver;
	
	/**
	 * Set by postTwitter and read when a tweet succeeds. It stays -1 until the game asks to tweet.
	 */
	private int twRequestCode = -1;
	
	/**
	 * Set by HomeButtonReceiver when the user leaves with the home button or the screen turns off.
	 * onResume consumes it once.
	 */
	private boolean isChangeLodingScene = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must come before any code that uses the static reference, including helpers that may
		// call back into the static methods.
		activity = this;
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		FileUtil.setContext(activity);

		// The overlay is added on top of the GL view created by super.onCreate. The ad views
		// looked up below live in this layout, so it must be inflated before those findViewById
		// calls.
		int mp = ViewGroup.LayoutParams.FILL_PARENT; // == MATCH_PARENT
		ViewGroup adsOverlay = (ViewGroup) View.inflate(this, R.layout.ads_overlay, null);
		addContentView(adsOverlay, new RelativeLayout.LayoutParams(mp, mp));
		
		mTwitter = new TwitterClient(this, new TwitterClient.TwitterListener()
		{
			public void onTweetSuccess()
			{
				// A tweet is reported only when postTwitter stored a positive request code. The
				// default of -1 means nothing is sent.
				if ( twRequestCode > 0 ) NativeBridge.onSNSResult(SNS_TYPE_TWITTER,twRequestCode); 
			}
			public void onTweetFailure(TwitterException    e){Log.e("Twitter", "" + e.getErrorMessage() );}
		});

		// --- Ad SDKs ---
		adColonyHelper = new AdColonyHelper();
		unityAdsHelper = new UnityAdsHelper();
		myAdHelper = new MyAdHelper();
		iabManager = new IabManager();
		gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);

		// Core's user data is cleared and then refilled, so a recreated activity replaces the
		// previous activity's helpers instead of leaving them behind.
		Core.getInstance().clearUserData();
		Core.getInstance().setUserData("adColonyHelper",adColonyHelper);
		Core.getInstance().setUserData("unityAdsHelper",unityAdsHelper);
		Core.getInstance().setUserData("iabManager",iabManager);
		Core.getInstance().setUserData("gameHelper",gameHelper);
		
		
		// The anonymous subclass turns the quit button of the exit dialog into a request that the
		// game end itself.
		aidAdController = new AdController(getString(R.string.aid_media_code), this){

			@Override
			protected void dialogQuitButtonWasClicked(Dialog dialog, View view)
			{
				NativeBridge.cocosEnd();
			}
			
		};
		aidAdController.setCreativeStyle(AdController.CreativeStyle.POPUP_IMAGE);

		// Both banners load one request each here; onResume and onPause later only resume and
		// pause them.
		adView_h = this.findViewById(R.id.adView_h);
		adView_h.loadAd(new AdRequest.Builder().build());
		
		adView_f = this.findViewById(R.id.adView_f);
		adView_f.loadAd(new AdRequest.Builder().build());
		
	
		// Both native ad slots are prepared early so that the first displayInfeed call can create
		// a view with content already being fetched.
		AMoAdNativeViewManager.getInstance(this).prepareAd(getString(R.string.amoad_native_text_sid));
		AMoAdNativeViewManager.getInstance(this).prepareAd(getString(R.string.amoad_native_image_sid));
		    
		createInterstitialAd();
		
		adColonyHelper.init(
				this,
				new AdColonyAdAvailabilityListener()
				{
					public void onAdColonyAdAvailabilityChange(boolean b, String s)
					{
						Log.d("AdColony","onAdColonyAdAvailabilityChange");
					}
				});

		
		
		// This listener only logs fetch events. Per-show results use the separate listener built
		// in showUnityAds.
		IUnityAdsListener listener = new IUnityAdsListener() {

			public void onHide()
			{
		
			}

			public void onShow()
			{
				
			}

			public void onVideoStarted()
			{
			
				
			}

			public void onVideoCompleted(String rewardItemKey, boolean skipped)
			{
			
				
				
				
			}

			public void onFetchCompleted()
			{
				Log.i("unityAds","unityAds: onFetchCompleted()");
			}
			public void onFetchFailed()
			{
				Log.i("unityAds","unityAds: onFetchFailed()");
				
			}
		};
		unityAdsHelper.init(this, listener);
		myAdHelper.init(this);
		iabManager.init(this);
		// From here on, game calls to the bridge reach this activity's overrides.
		NativeBridge.getInstance().setListener(this);
		
		IgawCommon.startApplication(this);
		receiver = new HomeButtonReceiver();
		IntentFilter iFilter = new IntentFilter();
		// Either broadcast means the user has left the game, which is what HomeButtonReceiver
		// records.
		iFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS"); 
		iFilter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(receiver, iFilter);

	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView()
	{
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB 5-6-5 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		gameHelper.onStart(this);
	}

	@Override
	public void onResume()
	{
		// Called before super.onResume, the opposite of onPause, which calls its pause hooks
		// before super.onPause.
		XmApi.onLauncherResume(this);
		
		super.onResume();
		
		if(aidAdController != null)
			aidAdController.startPreloading();
		
		if( adView_h != null) adView_h.resume();
		if( adView_f != null) adView_f.resume();

		if(adColonyHelper != null) adColonyHelper.resume();
		if(unityAdsHelper != null) unityAdsHelper.resume();
		
		// After the user has returned from the home screen or a screen-off, the game is told once
		// to switch to its loading scene. The flag is then cleared so that later resumes do not
		// repeat it.
		if ( isChangeLodingScene )
		{
			NativeBridge.changeLodingScene();
			isChangeLodingScene = false;
		}
		
		// The notification SDK only handles the current intent after initFello has run; before
		// that, resume skips it.
		if ( isInitFello )
		{
			KonectNotificationsAPI.processIntent(getIntent());
		}
		IgawCommon.startSession(this);

	}

	@Override
	public void onPause()
	{
		// Preloading stops while paused and starts again in onResume.
		if(aidAdController != null)
		{
			XmApi.onLauncherPause(this);
			aidAdController.stopPreloading();

		}
		if( adView_h != null) adView_h.pause();
		if( adView_f != null) adView_f.pause();
		
		IgawCommon.endSession();
		super.onPause();
		
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		gameHelper.onStop();
	}
	
    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
    	
        // Destroy the AdView.
        if (adView_h != null) {
        	adView_h.destroy();
        }
        if (adView_f != null) {
        	adView_f.destroy();
        }
		if (iabManager != null) {
			iabManager.dispose();
		}
		// Any progress dialog still tied to this activity is released before the activity goes
		// away.
		ProgressDialog.dispose(this);
		unregisterReceiver(receiver);
        super.onDestroy();
    }
	
	@Override
	public void onBackPressed()
	{
		// Back never finishes the activity directly. It shows the exit dialog, whose quit button
		// calls NativeBridge.cocosEnd.
		aidAdController.showDialog(AdController.DialogType.ON_EXIT);
		
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		
		// Replaces the stored intent, so the getIntent call in onResume hands the newest intent to
		// the notification SDK.
		this.setIntent(intent);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The game-services helper sees every result first and handles its own request codes.
		// Twitter and billing are then checked independently.
		gameHelper.onActivityResult(requestCode, resultCode, data);
		
		if ( ( requestCode == TwitterClient.REQUEST_SIGN_IN ) && ( resultCode == RESULT_OK ) && ( mTwitter != null ) )
		{
			//アクセストークンの書き込みと新しいclientを作成
			mTwitter.writeAccessToken(this);
			
			// A new client is only committed when newClient succeeds with the token just written.
			if(mTwitter.newClient(this)) mTwitter.commit(this);
		}
		
		// IabHelper
		if(!iabManager.handleActivityResult(requestCode, resultCode, data)){
			ProgressDialog.getInstance(this).dismiss();
		}
	}
	
	@Override
	public void postTwitter(String text, String image, int requestCode) 
	{
		// Stored before the dialog opens, so onTweetSuccess reports this call's code even though
		// the tweet finishes later.
		this.twRequestCode = requestCode;
		
		Log.i("-----------","postTwitter() image = " + image);
		// The callback receives the text edited in the dialog and the image path originally passed
		// in. An existing client is reused, otherwise one is created and only committed if
		// creation succeeds.
		openSNSDialog(new Delegate.I2<String, String>(){
			public void invoke(String tweet, String image) 
			{
				mTwitter.setText(tweet);
				
				mTwitter.setImage(image);
				if (mTwitter.getInstance() != null ) 
				{
					mTwitter.commit(AppActivity.this);
				}
				else
				{
					if (mTwitter.newClient(AppActivity.this)) { mTwitter.commit(AppActivity.this); }
				}
			}}, text, image, SNS_TYPE_TWITTER);
	}

	
	@Override
	public void postFaceBook(String text, String image, int reqCode) 
	{
		// No text or image is posted. The site opens in a browser and success is reported at once,
		// whether or not the user shares anything.
		String facebookUrl = "https://www.facebook.com";
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
		startActivity(browserIntent);
		NativeBridge.onSNSResult(SNS_TYPE_FACEBOOK,reqCode); 
	}
	
	@Override
	public void postLine(final  String str , final int reqCode) 
	{
		openSNSDialog(new Delegate.I2<String, String>(){
			public void invoke(String tweet, String image) 
			{
				String packageName = "jp.naver.line.android";
				try
				{
					// Used only as an installed check: it throws NameNotFoundException when the
					// app is missing, which leads to the download prompt.
					getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("line://msg/text/" + Uri.encode(tweet)));
					startActivity(intent);
					// Reported as soon as the intent starts, not when the message is actually
					// sent.
					NativeBridge.onSNSResult(SNS_TYPE_LINE,reqCode); 
				}
				catch (PackageManager.NameNotFoundException e)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.this);
					// The positive button shows the cancel text and does nothing; the negative
					// button shows the ok text and opens the download page.
					builder.setMessage(R.string.line_download_dlmess)
					.setPositiveButton(R.string.line_download_dlcancel,new DialogInterface.OnClickListener()
											{public void onClick(DialogInterface dialog, int id){}
											})
					
					.setNegativeButton(R.string.line_download_dlok, new DialogInterface.OnClickListener() 
											{public void onClick(DialogInterface dialog, int id)
											{
												String line_download_url = getString(R.string.line_download_url);
												Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(line_download_url));
												startActivity(browserIntent);
											}
											});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}}, str, null, SNS_TYPE_LINE);
		
	}

	@Override
	public void postInstagram(final String image, final boolean isRes, final boolean isMovie, final int reqCode)
	{
		try
		{
			String packageName = "com.instagram.android";
			// Same installed check as in postLine; a missing app jumps to the catch block and
			// shows the download prompt.
			getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			
			// The image or movie is copied into a folder named after this package on external
			// storage, so the target app can read it through a file URI.
			String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName();
			String tempFile = tempPath + "/" + "instagram.png";
			
			FileUtil.mkdirs(tempPath);
			
			// isRes selects the source: an asset path read through the AssetManager, or a plain
			// file path.
			if ( isRes )
			{
				AssetManager manager = getResources().getAssets();
				FileUtil.copy(image, tempFile, manager);
			}
			else
			{
				FileUtil.copy(image, tempFile);
			}
			
			Intent intent = new Intent();
			intent.setPackage(packageName);
			intent.setAction(Intent.ACTION_SEND);
			
			// The shared file is always named instagram.png; only the MIME type changes for
			// movies.
			intent.setType(isMovie ? "video/mp4" : "image/png");
			intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(tempFile)));
			startActivity(intent);
			
			// Success is reported once the share intent starts, not when the post is made.
			NativeBridge.onSNSResult(SNS_TYPE_INSTAGRAM,reqCode); 
		}
		catch (PackageManager.NameNotFoundException e)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.instagram_download_dlmess)
			.setPositiveButton(R.string.instagram_download_dlcancel,new DialogInterface.OnClickListener()
									{public void onClick(DialogInterface dialog, int id){}
									})
			
			.setNegativeButton(R.string.instagram_download_dlok, new DialogInterface.OnClickListener() 
									{public void onClick(DialogInterface dialog, int id)
									{
										String instagram_download_url = getString(R.string.instagram_download_url);
										Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(instagram_download_url));
										startActivity(browserIntent);
									}
									});
			
			AlertDialog alert = builder.create();
			alert.show();
		}
	}
	
	
	/**
	 * Builds a custom dialog with an editable message and a Twitter or LINE title and icon, and
	 * calls the delegate with the text and the unchanged image argument when OK is pressed.
	 */
	private void openSNSDialog(final Delegate.I2<String, String> delegate, final String stringMsg, final String image, final int mode) {

		final Dialog    dialog = new Dialog(this);
		final EditText editText;

		// requestFeature must be called before setContentView; after the content is set, the
		// window rejects it.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.sns_dialog);
		
		TextView snsTitle = dialog.findViewById(R.id.text);
		ImageView snsIcon   = dialog.findViewById( R.id.snsIcon );
		ImageView iconImg   = dialog.findViewById( R.id.iconImage );

		// The preview stays hidden unless the Twitter branch manages to decode the image.
		iconImg.setVisibility(View.GONE);
		
		if ( mode == SNS_TYPE_TWITTER )
		{
			snsTitle.setText(R.string.twitter_message_dlg);
			snsIcon.setImageResource(R.drawable.twitter); 
			
			// Try the image as an asset first, then as a file path
			InputStream is = null;
			try {
				AssetManager manager = getAssets();
				is       = manager.open(image);
				Bitmap bmp = BitmapFactory.decodeStream(is);
				iconImg.setImageBitmap(bmp);
				// Converts 50dp to pixels; on a screen with density 2.0 this is 100px. The margins
				// set below are raw pixels and are not scaled.
				int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
				int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());  
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
				params.setMargins(0, 8, 12, 2);
				iconImg.setLayoutParams(params);
				iconImg.setVisibility(View.VISIBLE);
				
			} catch (IOException e) {

				try {
					is = new FileInputStream(image);
					Bitmap bmp = BitmapFactory.decodeStream(is);
					iconImg.setImageBitmap(bmp);
					int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
					int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, getResources().getDisplayMetrics());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
					params.setMargins(0, 8, 12, 2);
					iconImg.setLayoutParams(params);
					iconImg.setVisibility(View.VISIBLE);
				}catch (Exception e2) {

				}
			}
			finally {
				// Closes whichever stream the asset or file attempt left open.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		else if ( mode == SNS_TYPE_FACEBOOK )
		{
			
		}
		else if ( mode == SNS_TYPE_LINE )
		{
			snsTitle.setText(R.string.line_message_dlg);
			snsIcon.setImageResource(android.support.v7.appcompat.R.drawable.notification_template_icon_bg); 
		}

		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Widens the dialog to the full screen width; this must run after setContentView for the
		// attributes to apply to the laid-out window.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);

		Button btnOK = dialog.findViewById(R.id.btnOK);
		editText			   = dialog.findViewById(R.id.editText);

		btnOK.setOnClickListener( new View.OnClickListener() {
		public void onClick(View v)
		{
			String text = editText.getText().toString();
			// An empty message leaves the dialog open and calls nothing, so the game gets no
			// result for it.
			if(1 <= text.length()) 
			{
				delegate.invoke(text, image);
				dialog.dismiss();
			}
		}});
		
		Button btnClose = dialog.findViewById(R.id.btnClose);
		btnClose.setOnClickListener( new View.OnClickListener() {
		public void onClick(View v) { dialog.dismiss();
		}});
		
		editText.setText(stringMsg);
		dialog.show();
	}
	
	@Override
	public void review(final int reqCode) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_reivew_title)
			   .setMessage(R.string.dialog_review_msg)
		       .setPositiveButton(R.string.dialog_review_ok, new DialogInterface.OnClickListener() {
		           // The game is only told about the review after the store link opens. The
		           // neutral button's null listener just closes the dialog and sends no result.
		           public void onClick(DialogInterface dialog, int id) 
		           {
		        	   String url=getString(R.string.app_link);
		        	   Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		        	   startActivity(intent);
		        	   NativeBridge.onReviewResult(reqCode);
		           }
		       })
		       .setNeutralButton(R.string.dialog_review_after, null);

		AlertDialog alert = builder.create();
		alert.show();
	}

	
	
	@Override
	public void gameServicesSignIn()
	{
		// Starts the interactive sign-in flow; its outcome arrives through onActivityResult and
		// gameHelper.
		gameHelper.beginUserInitiatedSignIn();
	}

	@Override
	public void showLeaderBoards()
	{
		// Not signed in: the sign-in comes first, and the game asks again afterwards.
		if (gameHelper.isSignedIn()) startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(gameHelper.getApiClient()), REQUEST_LEADERBOARDS);
		else gameHelper.beginUserInitiatedSignIn();
	}

	@Override
	public void showAchievement()
	{
		if (gameHelper.isSignedIn()) startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), REQUEST_ACHIEVEMENTS);
		else gameHelper.beginUserInitiatedSignIn();

	}

	@Override
	public void uploadScore(String leaderboardId, double score) {
		// When the user is not signed in, the score is dropped silently. The cast truncates, so
		// 12.9 is submitted as 12.
		if (gameHelper.isSignedIn()) Games.Leaderboards.submitScore(gameHelper.getApiClient(), leaderboardId, (long) score);
	}

	@Override
	public void achieve(String achieveId, double point)
	{
		// point is GameKit's percent: 100 or more unlocks, below that it sets the steps.
		if (!gameHelper.isSignedIn()) return;
		// Below 100 the cast truncates, so 42.7 sets 42 steps.
		if (point >= 100) Games.Achievements.unlock(gameHelper.getApiClient(), achieveId);
		else Games.Achievements.setSteps(gameHelper.getApiClient(), achieveId, (int) point);
	}


	@Override
	public void localNotify(final String message , final long timeMillis)
	{
			// Scheduling is handed to GameReceiver with the message and the time value unchanged.
			GameReceiver.setLocalNotifyAlarm(this, message ,timeMillis);
	}
	
	@Override
	public void displayAdHeader(boolean display)
	{
		// Hides with GONE rather than INVISIBLE, so the header's space is freed for the layout.
		findViewById(R.id.header).setVisibility(display ? View.VISIBLE : View.GONE);
	}

	@Override
	public void displayAdFooter(boolean display)
	{
		findViewById(R.id.footer).setVisibility(display ? View.VISIBLE : View.GONE);
	}

	@Override
	public void displayAGIcon(boolean display, float scale, final int x, final int y) {
		if ( adg == null) 
		{
			adg = new ADG(this);
			adg.setLocationId( getString(R.string.adg_location_id) );
			// The frame size is set from 57 times the first call's scale, rounded: a scale of 1.5
			// gives 85.5 + 0.5, cast to 86px square. Later calls only change the ad scale.
			adg.setAdFrameSize(ADG.AdFrameSize.FREE.setSize((int)(57 * scale + 0.5f), (int)(57 * scale + 0.5f)) );
			// Software rendering is requested only where layer types exist, from API 11 onward.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				adg.setLayerType(View.LAYER_TYPE_SOFTWARE,  null) ;
			}

			ViewGroup adLayout = findViewById(R.id.ad_free);
			adLayout.addView(adg);
		}

		// A negative scale keeps the current scale; a negative x or y leaves the current margins
		// untouched.
		if ( scale >= 0) adg.setAdScale(scale);
		if ( x >= 0 && y >= 0 ) 
		{
			// The cast relies on ad_free being a layout whose children get margin layout params.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)adg.getLayoutParams();
			params.setMargins(x, y, 0, 0);
			adg.requestLayout();
		}
		
		
		adg.setVisibility( display ? View.VISIBLE : View.GONE);

	}
	@Override
	public void displayAGIcon2(boolean display, float scale, final int x, final int y) 
	{
		if ( adg2 == null) 
		{
			adg2 = new ADG(this);
			adg2.setLocationId( getString(R.string.adg_location_id_2) );
			// Twice as wide as it is tall: a scale of 1.5 gives 171.5 + 0.5, cast to 172px wide
			// and 86px tall.
			adg2.setAdFrameSize(ADG.AdFrameSize.FREE.setSize((int)(57 * scale * 2 + 0.5f), (int)(57 * scale + 0.5f)) );
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				adg2.setLayerType(View.LAYER_TYPE_SOFTWARE,  null) ;
			}

			ViewGroup adLayout = findViewById(R.id.ad_free);
			adLayout.addView(adg2);
		}

		if ( scale >= 0) adg2.setAdScale(scale);
		if ( x >= 0 && y >= 0 ) 
		{
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)adg2.getLayoutParams();
			params.setMargins(x, y, 0, 0);
			adg2.requestLayout();
		}

		adg2.setVisibility( display ? View.VISIBLE : View.GONE);
	}

	@Override
	public void displayInfeedTextAd(boolean display, final int x, final int y) 
	{
		// The same sid passed to prepareAd in onCreate, so the view is created from that prepared
		// slot.
		String sid = getString(R.string.amoad_native_text_sid);

		if ( amoadView_text == null ) 
		{
			amoadView_text = AMoAdNativeViewManager.getInstance(this).createView(sid, TAG_AMOAD_TEXT, R.layout.amoad_native_text);
			
			ViewGroup adLayout = findViewById(R.id.ad_free);
			adLayout.addView(amoadView_text);
		}
		if ( x >= 0 && y >= 0 ) 
		{
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)amoadView_text.getLayoutParams();
			params.setMargins(x, y, 0, 0);
			amoadView_text.requestLayout();
		}


		if ( display )
		{
			amoadView_text.setVisibility(View.VISIBLE);
		}
		else
		{
			// Hiding also requests a fresh ad, so the next time the view is shown it can carry new
			// content.
			amoadView_text.setVisibility(View.GONE);
			AMoAdNativeViewManager.getInstance(this).updateAd(sid, TAG_AMOAD_TEXT);
		}
	}

	@Override
	public void displayInfeedImageAd(boolean display, final int x, final int y) 
	{
		String sid = getString(R.string.amoad_native_image_sid);
		if ( amoadView_image == null ) 
		{
			amoadView_image = AMoAdNativeViewManager.getInstance(this).createView(sid, TAG_AMOAD_IMAGE, R.layout.amoad_native_image);
			
			ViewGroup adLayout = findViewById(R.id.ad_free);
			adLayout.addView(amoadView_image);
		}
		if ( x >= 0 && y >= 0 ) 
		{
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)amoadView_image.getLayoutParams();
			params.setMargins(x, y, 0, 0);
			amoadView_image.requestLayout();
		}

		if ( display )
		{
			amoadView_image.setVisibility(View.VISIBLE);
		}
		else
		{
			// As with the text ad, hiding refreshes the slot for the next display.
			amoadView_image.setVisibility(View.GONE);
			AMoAdNativeViewManager.getInstance(this).updateAd(sid, TAG_AMOAD_IMAGE);
		}
	}

	@Override
	public void showInterstitialAd() {
		
		// When no ad has loaded yet, the call does nothing and the game gets no callback.
		if(instAd.isLoaded()) {
			instAd.show();	
		}
	}

	private AdController aidAdController;
	
	private AdView adView_h;
	private AdView adView_f;
	@Override
	public void showAID(boolean isOnExit) {
		// A request is ignored while no content is loaded or while a dialog is already on screen,
		// so two dialogs never stack.
		if ( aidAdController.hasLoadedContent() && ! aidAdController.isDialogShown())
		{
			aidAdController.showDialog(isOnExit ? AdController.DialogType.ON_EXIT : AdController.DialogType.ON_DEMAND);
		}
	}

	@Override
	public void showAppProm() {
		startActivity(new Intent(this, AMoAdSdkWallActivity.class));
	}

	/**
	 * The request code is not used; this opens the same wall as showAppProm.
	 */
	@Override
	public void showAppPromPlay(int requestCode) {
		showAppProm();
	}

	private InterstitialAd instAd;

	@Override
	public void showAdColony(final int requestCode) {

		AdColonyAdListener listener = new AdColonyAdListener()
		{
			@Override
			public void onAdColonyAdStarted (AdColonyAd ad)
			{

			}

			@Override
			public void onAdColonyAdAttemptFinished(AdColonyAd ad)
			{

				// Both events are sent back to back only when the ad was actually shown, so the
				// reward always comes before the close. A failed attempt reports nothing.
				if ( ad.shown() )
				{
					NativeBridge.onAdResult(AD_TYPE_AD_COLONY, AD_EVENT_TYPE_REWARD, requestCode);
					NativeBridge.onAdResult(AD_TYPE_AD_COLONY, AD_EVENT_TYPE_CLOSE_ENDCARD, requestCode);
				}

			}
		};
		adColonyHelper.show(listener);

	}

	@Override
	public void showUnityAds(final int requestCode) {
		
		IUnityAdsListener listener = new IUnityAdsListener() {
			
			public void onHide() {
				// The close event is sent on every hide, including after a skipped video.
				NativeBridge.onAdResult(AD_TYPE_UNITY_ADS, AD_EVENT_TYPE_CLOSE_ENDCARD, requestCode);
			}
			
			public void onShow() {
				
			}
			
			public void onVideoStarted() {
				
			}
			
			public void onVideoCompleted(String rewardItemKey, boolean skipped) {
				// A skipped video earns no reward.
				if (!skipped)
				{
					NativeBridge.onAdResult(AD_TYPE_UNITY_ADS, AD_EVENT_TYPE_REWARD, requestCode);
				}
				
			}
			
			public void onFetchCompleted() {
				
			}
			
			public void onFetchFailed() {
				
			}
		};
		
		unityAdsHelper.show(listener);

	}

	@Override
	public void showMyAd() {
		myAdHelper.show();
	}

	/**
	 * Each instance serves one showing: closing an ad builds and loads a new one, so
	 * showInterstitialAd usually has a loaded ad ready.
	 */
	private void createInterstitialAd() {
	// Create an ad.
		instAd = new InterstitialAd(this);
		instAd.setAdUnitId( getString(R.string.admob_unit_id_inst));
	    AdRequest.Builder request = new AdRequest.Builder();
	    instAd.loadAd(request.build());
	    
	    instAd.setAdListener(new AdListener() {
	    	public void onAdClosed() {
	    		super.onAdClosed();
	    		createInterstitialAd();
	        }
	    });
	}
	
	/**
	 * Request code handed to the purchase flow; the billing manager recognizes it when
	 * onActivityResult passes the result on.
	 */
	private static final int REQUEST_IAB = 10001;
	
	/** Iab Manager */
	private IabManager iabManager;
	@Override
	public void purchase(final String productId, final int requestCode) {
		
		// The progress dialog is dismissed on every path: when the flow fails to start, and on
		// success or failure in the finish listener.
		ProgressDialog.getInstance(this).show();
		boolean runFlow = iabManager.safePurchaseFlow(
				this, productId, REQUEST_IAB, new IabHelper.OnIabPurchaseFinishedListener()
				{
					@Override
					public void onIabPurchaseFinished(IabResult result, Purchase info)
					{
						if ( !result.isSuccess() )
						{
							Log.e("iab", result.getMessage());
							NativeBridge.onPurchase(productId,requestCode,false);
							ProgressDialog.getInstance(AppActivity.this).dismiss();
						}
						else
						{
							//課金確認済みに
							iabManager.consumeAsyncIfNeed(info, null);
							NativeBridge.onPurchase(productId,requestCode,true);
							ProgressDialog.getInstance(AppActivity.this).dismiss();
							
							// 購入完了のログ送信
							IgawAdbrix.buy(productId);
						}
					}
				});
		if(!runFlow){
			ProgressDialog.getInstance(this).dismiss();
		}
	}


	@Override
	public void restore(int requestCode) {
		
		ProgressDialog.getInstance(this).show();
		
		// Works synchronously from the manager's stored purchases. Each one is reported as a
		// successful purchase, then the finish callback follows; with an empty list only the
		// finish callback is sent.
		List<String> list = iabManager.getPurchases();  
		for ( String s : list ) NativeBridge.onPurchase(s,requestCode,true);    
		NativeBridge.onRestoreFinish(requestCode);
		ProgressDialog.getInstance(this).dismiss();
	}


	/**
	 * iab prepare
	 */
	@Override
	public void prepareIap(final int requestCode) {
		
		
		// Already prepared: the game gets an immediate success without a progress dialog.
		// Otherwise the dialog stays up until the init listener reports.
		if(iabManager.isPrepared()){
			NativeBridge.onPrepared(requestCode, true);
		}else{
			
			ProgressDialog.getInstance(this).show();
			iabManager.init(this, new IabManager.IabPrepareFinishListener()
			{
			public void onIabPrepared(boolean success){
				NativeBridge.onPrepared(requestCode, success);
				ProgressDialog.getInstance(AppActivity.this).dismiss();
			}});
		}
	}
	
	
	/**
	 * Request codes for the Play Games screens started with startActivityForResult; gameHelper
	 * receives their results through onActivityResult.
	 */
	private static final int REQUEST_ACHIEVEMENTS = 20001;
	private static final int REQUEST_LEADERBOARDS = 20002;
	private static final int REQUEST_LEADERBOARD  = 20003;
	
	private class HomeButtonReceiver extends BroadcastReceiver {
	 
	    @Override
	    public void onReceive(Context context, Intent intent) {
	 
	        // Only these two actions are registered in onCreate. Either one sets the flag that
	        // onResume turns into a loading-scene switch.
	        if(intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS") ||
	        		intent.getAction().equals("android.intent.action.SCREEN_OFF"))
	        {
	        	isChangeLodingScene = true;
	        }
	    }
	 
	}
	@Override
	public void launchUrl(String url) {
	
		 Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		 // Started through the static activity reference, so it needs onCreate to have run.
		 activity.startActivity(i);
	}

	// タブレット判定
	@Override
	public boolean isTablet() {
		Context context = activity.getApplicationContext();
		Resources r =  context.getResources();
		Configuration configuration = r.getConfiguration();
		boolean isTablet;
		// Before API 13 there is no smallestScreenWidthDp, so the screen-size class is used
		// instead: LARGE or XLARGE counts as a tablet.
		if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			if((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) <Configuration.SCREENLAYOUT_SIZE_LARGE){
				isTablet = false;
			}else{
				isTablet =  true;
			}
		}else{
			// From API 13 the device counts as a tablet at 600dp or more of smallest width: a
			// 600dp screen is a tablet, a 360dp phone is not.
			if(configuration.smallestScreenWidthDp < 600){
				isTablet = false;
			}else{
				isTablet =  true;
			}
		}
		return isTablet;
	}
	
	/**
	 * Read by onResume so that it only forwards intents to the notification SDK after
	 * initialization.
	 */
	boolean isInitFello = false;
	// fello初期化
	@Override
	public void initFello() {
		Log.i("init----","InitFello()");
		IKonectNotificationsCallback callback = new FelloNotificationCallBack();
		// The SDK must be initialized before notifications are set up and before it processes the
		// launch intent.
		KonectNotificationsAPI.initialize(activity.getApplication(), callback);
		KonectNotificationsAPI.setupNotifications();
		KonectNotificationsAPI.processIntent(activity.getIntent());
	// Set last, so that onResume starts processing intents only after setup has finished.
	isInitFello = true;	
	}
	
	
	//version
	public static int getVersionCode(){
		
		PackageManager pm = activity.getPackageManager();
		PackageInfo packageInfo;
		// Stays 0 when the package lookup fails, so callers get 0 instead of an exception.
		int versionCode = 0;
		try {
			packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

}
