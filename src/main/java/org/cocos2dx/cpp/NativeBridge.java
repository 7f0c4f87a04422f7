/*
 * Bridges native game code and Android services through one Handler singleton. Each static request
 * method packs its arguments into a Message, a what code plus either an Object array or a single
 * boxed value. It queues that message and returns at once, and handleMessage later runs on the
 * thread whose Looper the handler is bound to. handleMessage unpacks the payload in the same order
 * and forwards it to the registered NativeListener, dropping it if none is set. Results return
 * through the native static methods. A few queries answer at once by reading helpers stored in
 * Core user data.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Message;

import com.android.vending.billing.util.SkuDetails;
import com.google.example.games.basegameutils.GameHelper;

import jp.co.welrovan.ad.AdColonyHelper;
import jp.co.welrovan.ad.UnityAdsHelper;
import jp.co.welrovan.core.Core;
import jp.co.welrovan.iab.IabManager;

/**
 * JavaとC++との間の橋渡しを行う.
 * Handlerを利用して、双方向でやりとりする。cocosスレッドとjavaスレッドの同期もとる.
 */
public class NativeBridge extends Handler {
	/**
	 * Message codes, grouped by hundreds: 1xx sharing, 2xx review, 3xx ads, 4xx purchases, 5xx
	 * notifications, 6xx game services, 7xx browser and device, 8xx initFello. Each code a sender
	 * uses needs a matching case in handleMessage, or the request is ignored.
	 */
	private static final int WHAT_POST_TWITTER = 101;
	private static final int WHAT_POST_FACEBOOK = 102;
	private static final int WHAT_POST_LINE = 103;
	private static final int WHAT_POST_INSTAGRAM = 104;

	private static final int WHAT_REVIEW = 201;

	private static final int WHAT_DISPLAY_AD_HEADER = 301;
	private static final int WHAT_DISPLAY_AD_FOOTER = 302;
	private static final int WHAT_DISPLAY_AG_ICON = 303;
	private static final int WHAT_DISPLAY_AG_ICON_2 = 304;
	private static final int WHAT_DISPLAY_INFEED_TEXT_AD = 305;
	private static final int WHAT_DISPLAY_INFEED_IMAGE_AD = 306;

	private static final int WHAT_SHOW_INTERSTITIAL_AD = 307;

	private static final int WHAT_SHOW_AID = 308;
	private static final int WHAT_SHOW_APP_PROM = 309;
	private static final int WHAT_SHOW_APP_PROM_PLAY = 310;

	private static final int WHAT_SHOW_AD_COLONY = 311;
	private static final int WHAT_SHOW_UNITY_ADS = 312;
	private static final int WHAT_SHOW_MY_AD = 313;

	private static final int WHAT_PURCHASE = 401;
	private static final int WHAT_RESTORE = 402;
	private static final int WHAT_PREPARE_IAP = 403;

	private static final int WHAT_LOCAL_NOTIFY = 501;

	private static final int WHAT_GAME_SIGN_IN = 601;
	private static final int WHAT_SHOW_LEADER_BOARDS = 602;
	private static final int WHAT_SHOW_ACHIEVEMENT = 603;
	private static final int WHAT_GAME_UPLOAD_SCORE = 604;
	private static final int WHAT_GAME_ACHIEVE = 605;

	private static final int WHAT_BROWSER_LAUNCHER = 701;
	private static final int WHAT_IS_TABLET = 702;

	private static final int WHAT_INIT_FELLO = 801;
	
	/**
	 * Created during class initialization; the no-argument Handler constructor binds it to the
	 * Looper of that thread, so the class must first be touched on a thread that has a Looper.
	 */
	private static NativeBridge instance = new NativeBridge();
	public static NativeBridge getInstance() {
		return instance;
	}
	/**
	 * Private, so every request goes through the one shared instance and its queue.
	 */
	private NativeBridge() {}

	/**
	 * Listener.
	 */
	public interface NativeListener {
        public void postTwitter(String txt, String image, int requestCode);
        public void postFaceBook(String txt, String url, int requestCode);
        public void postLine(String txt, int requestCode);
        public void postInstagram(String source, boolean isRes, boolean isMovie, int requestCode);
		
		public void review(int requestCode);
		
		public void displayAdHeader(boolean display);
		public void displayAdFooter(boolean display);
		public void displayAGIcon(boolean display, float scale, int x, int y);
		public void displayAGIcon2(boolean display, float scale, int x, int y);
		public void displayInfeedTextAd(boolean display, int x, int y);
		public void displayInfeedImageAd(boolean display, int x, int y);

		public void showInterstitialAd();
		public void showAID(boolean backButtonEnable);
		public void showAppProm();
		public void showAppPromPlay(int requestCode);

		public void showAdColony(int requestCode);
		public void showUnityAds(int requestCode);
		public void showMyAd();

		public void purchase(String skuId, int requestCode);
		public void restore(int requestCode);
		
		/**
		 * request前の事前処理を行う.
		 */
		public void prepareIap(int requestCode);

        public void localNotify(String message, long time);

        public void gameServicesSignIn();
        public void showLeaderBoards();
        public void showAchievement();
        public void uploadScore(String leaderboardId, double score);
        public void achieve(String achieveId, double point);
        
        public void launchUrl(String url);
        
        /**
         * タブレットか判定
         */
        public boolean isTablet();
        
        public void initFello();
	}
	/**
	 * Read on the handler thread and, by isTablet, on the caller's thread; while it is null every
	 * queued request is consumed without effect and isTablet reports false.
	 */
	public NativeListener listener;
	public void setListener(NativeListener listener) {
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each case casts msg.obj back to the shape its sender built; a different shape or order
		// throws ClassCastException, and a null boxed number throws when it is unboxed.
		switch (msg.what) {
		case WHAT_POST_TWITTER:
		{
			// The payload is {txt, image, requestCode}, as built by postTwitter.
			final Object[] args = (Object[]) msg.obj;
            final String txt = (String) args[0];
            final String image = (String) args[1];
            final int requestCode = (Integer) args[2];
            if (listener != null) {
                listener.postTwitter(txt, image, requestCode);
            }
			break;
		}
		
		case WHAT_POST_FACEBOOK:
		{
			// The payload is {txt, url, requestCode} from postFaceBook.
			final Object[] args = (Object[]) msg.obj;
            final String txt = (String) args[0];
            final String url = (String) args[1];
            final int requestCode = (Integer) args[2];
            if (listener != null) {
                listener.postFaceBook(txt, url, requestCode);
            }
			break;
		}
		
		case WHAT_POST_LINE:
		{
			// postLine packs {txt, requestCode}.
			final Object[] args = (Object[]) msg.obj;
            final String txt = (String) args[0];
            final int requestCode = (Integer) args[1];
            if (listener != null) {
                listener.postLine(txt, requestCode);
            }
			break;
		}
		
		case WHAT_POST_INSTAGRAM:
		{
			// The order {source, isRes, isMovie, requestCode} must match postInstagram.
			final Object[] args = (Object[]) msg.obj;
            final String source = (String) args[0];
            final boolean isRes = (Boolean) args[1];
            final boolean isMovie = (Boolean) args[2];
            final int requestCode = (Integer) args[3];
            if (listener != null) {
                listener.postInstagram(source, isRes, isMovie, requestCode);
            }
			break;
		}
		
		case WHAT_REVIEW:
		{
			// review sends the request code as a lone boxed Integer, not inside an array.
			final int requestCode = (Integer) msg.obj;
			if (listener != null) {
				listener.review(requestCode);
			}
			break;
		}

		case WHAT_DISPLAY_AD_HEADER:
		{
			// A boxed Boolean from displayAdHeader, unboxed here.
			final boolean display = (Boolean)msg.obj;
			if (listener != null) {
				listener.displayAdHeader(display);
			}
			break;
		}
		
		case WHAT_DISPLAY_AD_FOOTER:
		{
			final boolean display = (Boolean)msg.obj;
			if (listener != null) {
				listener.displayAdFooter(display);
			}
			break;
		}

		case WHAT_DISPLAY_AG_ICON:
		{
			// The layout is {display, scale, x, y}; scale arrives as a boxed Float because the
			// sender passes a float.
			final Object[] args = (Object[]) msg.obj;
			final boolean display = (Boolean)args[0];
			final float scale = (Float)args[1]; 
			final int x = (Integer)args[2];
			final int y = (Integer)args[3];
			if (listener != null) {
				listener.displayAGIcon(display, scale, x, y);
			}
			break;
		}

		case WHAT_DISPLAY_AG_ICON_2:
		{
			final Object[] args = (Object[]) msg.obj;
			final boolean display = (Boolean)args[0];
			final float scale = (Float)args[1]; 
			final int x = (Integer)args[2];
			final int y = (Integer)args[3];
			if (listener != null) {
				listener.displayAGIcon2(display, scale, x, y);
			}
			break;
		}

		case WHAT_DISPLAY_INFEED_TEXT_AD:
		{
			// The layout is {display, x, y} here and in the in-feed image case.
			final Object[] args = (Object[]) msg.obj;
			final boolean display = (Boolean)args[0];
			final int x = (Integer)args[1];
			final int y = (Integer)args[2];
			if (listener != null) {
				listener.displayInfeedTextAd(display, x, y);
			}
			break;
		}

		case WHAT_DISPLAY_INFEED_IMAGE_AD:
		{
			final Object[] args = (Object[]) msg.obj;
			final boolean display = (Boolean)args[0];
			final int x = (Integer)args[1];
			final int y = (Integer)args[2];
			if (listener != null) {
				listener.displayInfeedImageAd(display, x, y);
			}
			break;
		}

		case WHAT_SHOW_INTERSTITIAL_AD:
		// Codes with no payload leave msg.obj null and only call the listener.
		if (listener != null) {
			listener.showInterstitialAd();
		}
		break;

		case WHAT_SHOW_AID:
		{
			// A boxed Boolean from showAID.
			final boolean backButtonEnable = (Boolean)msg.obj;
			if (listener != null) {
				listener.showAID(backButtonEnable);
			}
			break;
		}
		
		case WHAT_SHOW_APP_PROM:
		if (listener != null) {
			listener.showAppProm();
		}
		break;

		case WHAT_SHOW_APP_PROM_PLAY:
		{
			// A lone boxed Integer, as in the review, restore and prepare cases.
			final int requestCode = (Integer)msg.obj;
			if (listener != null) {
				listener.showAppPromPlay(requestCode);
			}
			break;
		}
		
		case WHAT_SHOW_AD_COLONY:
		{
			final int requestCode = (Integer)msg.obj;
			if (listener != null) {
				listener.showAdColony(requestCode);
			}
			break;
		}
		
		case WHAT_SHOW_UNITY_ADS:
		{
			final int requestCode = (Integer)msg.obj;
			if (listener != null) {
				listener.showUnityAds(requestCode);
			}
			break;
		}
		
		case WHAT_SHOW_MY_AD:
		if (listener != null) {
			listener.showMyAd();
		}
		break;

		case WHAT_PURCHASE:
		{
			// The layout is {skuId, requestCode} from purchase.
			final Object[] args = (Object[]) msg.obj;
			final String skuId = (String)args[0];
			final int requestCode = (Integer)args[1];
			if (listener != null) {
				listener.purchase(skuId, requestCode);
			}
			break;
		}

		case WHAT_RESTORE:
		{
			final int requestCode = (Integer)msg.obj;
			if (listener != null) {
				listener.restore(requestCode);
			}
			break;
		}

		case WHAT_PREPARE_IAP:
		{
			final int requestCode = (Integer)msg.obj;
			if (listener != null) {
				listener.prepareIap(requestCode);
			}
			break;
		}
		
		case WHAT_LOCAL_NOTIFY:
		{
			final Object[] args = (Object[]) msg.obj;
            // The layout is {message, time}; time is boxed as Long because localNotify takes a
            // long.
            final String message = (String) args[0];
            final long time = (Long) args[1];
            if (listener != null) {
                // The time is multiplied by 1000 before forwarding, so a time of 60 reaches the
                // listener as 60000.
                listener.localNotify(message, time * 1000);
            }
			break;
		}
		
		case WHAT_GAME_SIGN_IN:
		if (listener != null) {
			listener.gameServicesSignIn();
		}
		break;
		
		case WHAT_SHOW_LEADER_BOARDS:
		if (listener != null) {
			listener.showLeaderBoards();
		}
		break;

		case WHAT_SHOW_ACHIEVEMENT:
		if (listener != null) {
			listener.showAchievement();
		}
		break;
		
		case WHAT_GAME_UPLOAD_SCORE:
		{
			final Object[] args = (Object[]) msg.obj;
            // The layout is {leaderboardId, score}, with score boxed as Double.
            final String leaderboardId = (String) args[0];
            final double score = (Double) args[1];
            if (listener != null) {
                listener.uploadScore(leaderboardId, score);
            }
            break;
		}
		
		case WHAT_GAME_ACHIEVE:
		{
			// The payload is {achieveId, point} from achieve.
			final Object[] args = (Object[]) msg.obj;
            final String achieveId = (String) args[0];
            final double point = (Double) args[1];
            if (listener != null) {
                listener.achieve(achieveId, point);
            }
            break;
		}
		
		case WHAT_BROWSER_LAUNCHER:
		{
			final Object[] args = (Object[]) msg.obj;
			// launchUrl wraps the single URL in a one-element array, so it is read from index 0.
			final String url = (String)args[0];
			if (listener != null)
			{
				listener.launchUrl(url);
			}
			break;
		}

		case WHAT_INIT_FELLO:
			if (listener != null) {
				listener.initFello();
			}
			break;
		// Codes with no case, including any not sent by this class, are dropped.
		default:
			break;
		}
	}
	
	/**
	 * Returns as soon as the message is queued; the listener runs later on the handler's thread.
	 */
	static void postTwitter(String txt, String image, int requestCode) {
        Message msg = new Message();
        msg.what = WHAT_POST_TWITTER;
        msg.obj = new Object[]{txt, image, requestCode};
        getInstance().sendMessage(msg);
	}
	
	static void postFaceBook(String txt, String url, int requestCode) {
        Message msg = new Message();
        msg.what = WHAT_POST_FACEBOOK;
        msg.obj = new Object[]{txt, url, requestCode};
        getInstance().sendMessage(msg);
	}
	
	static void postLine(String txt, int requestCode) {
        Message msg = new Message();
        msg.what = WHAT_POST_LINE;
        msg.obj = new Object[]{txt, requestCode};
        getInstance().sendMessage(msg);
	}
	
	/**
	 * Declared native: the body lives in the loaded native library, and Java code calls it to pass
	 * a result back with its request code.
	 */
	public native static void onSNSResult(int requestCode, int resultCode);

	static void postInstagram(String source, boolean isRes, boolean isMovie, int requestCode) {
        Message msg = new Message();
        msg.what = WHAT_POST_INSTAGRAM;
        msg.obj = new Object[]{source, isRes, isMovie, requestCode};
        getInstance().sendMessage(msg);
	}

	/**
	 * The request code is sent as a lone boxed Integer.
	 */
	static void review(int requestCode) {
        Message msg = new Message();
        msg.what = WHAT_REVIEW;
        msg.obj = requestCode;
        getInstance().sendMessage(msg);
	}

	public native static void onReviewResult(int requestCode);

	/**
	 * GoogleAnalyticsへの送信
	 */
	static void sendScreen(String screen) {
		// Analytics calls skip the handler and run on the calling thread through Core.
		Core.getInstance().sendGAScreen(screen);
	}

	static void sendEvent(String category, String action, String label, int value) {
		Core.getInstance().sendGAEvent(category, action, label, value);
	}

	/**
	 * Same as the four-argument form, but also passes a screen name.
	 */
	static void sendEvent(String screen, String category, String action, String label, int value) {
		Core.getInstance().sendGAEvent(screen, category, action, label, value);
	}

	static void sendEvent(String category, String action, String label) {
		Core.getInstance().sendGAEvent(category, action, label);
	}

	/**
	 * The boolean is auto-boxed into msg.obj.
	 */
	static void displayAdHeader(boolean display) { 
        Message msg = new Message();
        msg.what = WHAT_DISPLAY_AD_HEADER;
        msg.obj = display;
        getInstance().sendMessage(msg);
	}

	static void displayAdFooter(boolean display) { 
        Message msg = new Message();
        msg.what = WHAT_DISPLAY_AD_FOOTER;
        msg.obj = display;
        getInstance().sendMessage(msg);
	}

	/**
	 * The element order {display, scale, x, y} must match the WHAT_DISPLAY_AG_ICON case.
	 */
	static void displayAGIcon(boolean display, float scale, int x, int y) { 
        Message msg = new Message();
        msg.what = WHAT_DISPLAY_AG_ICON;
        msg.obj = new Object[]{display, scale, x, y};
        getInstance().sendMessage(msg);
	}

	/**
	 * Same layout as displayAGIcon, sent under its own code.
	 */
	static void displayAGIcon2(boolean display, float scale, int x, int y) { 
        Message msg = new Message();
        msg.what = WHAT_DISPLAY_AG_ICON_2;
        msg.obj = new Object[]{display, scale, x, y};
        getInstance().sendMessage(msg);
	}

	static void displayInfeedTextAd(boolean display, int x, int y) { 
        Message msg = new Message();
        msg.what = WHAT_DISPLAY_INFEED_TEXT_AD;
        msg.obj = new Object[]{display, x, y};
        getInstance().sendMessage(msg);
	}

	/**
	 * Native callback for ad outcomes, keyed by request code and ad type.
	 */
	public native static void onAdResult(int result, int requestCode, int adType);
	
	static void displayInfeedImageAd(boolean display, int x, int y) { 
        Message msg = new Message();
        msg.what = WHAT_DISPLAY_INFEED_IMAGE_AD;
        msg.obj = new Object[]{display, x, y};
        getInstance().sendMessage(msg);
	}

	/**
	 * No payload: msg.obj stays null.
	 */
	static void showInterstitialAd() { 
        Message msg = new Message();
        msg.what = WHAT_SHOW_INTERSTITIAL_AD;
        getInstance().sendMessage(msg);
	}

	/**
	 * Native entry points with no arguments, called from Java.
	 */
	public native static void cocosEnd();
	public native static void changeLodingScene();

	static void showAID(boolean backButtonEnable) { 
        Message msg = new Message();
        msg.what = WHAT_SHOW_AID;
        msg.obj = backButtonEnable;
        getInstance().sendMessage(msg);
	}
	
	static void showAppProm() {
        Message msg = new Message();
        msg.what = WHAT_SHOW_APP_PROM;
        getInstance().sendMessage(msg);
	}
	
	static void showAppPromPlay(int requestCode) {
		Message msg = new Message();
		msg.what = WHAT_SHOW_APP_PROM_PLAY;
		msg.obj = requestCode;
		getInstance().sendMessage(msg);
	}

	static void showAdColony(int requestCode) { 
        Message msg = new Message();
        msg.what = WHAT_SHOW_AD_COLONY;
        msg.obj = requestCode;
        getInstance().sendMessage(msg);
	}

	static void showUnityAds(int requestCode) { 
        Message msg = new Message();
        msg.what = WHAT_SHOW_UNITY_ADS;
        msg.obj = requestCode;
        getInstance().sendMessage(msg);
	}

	
	/**
	 * Answers at once instead of through the handler: it looks up the helper stored under
	 * adColonyHelper in Core user data and returns false when no helper of that type is
	 * registered.
	 */
	static boolean isReadyAdColony()
	{
		final Object obj = Core.getInstance().getUserData("adColonyHelper");
		if(obj != null && obj instanceof AdColonyHelper)
		{
			final AdColonyHelper adColonyHelper = (AdColonyHelper)obj;
			return adColonyHelper.isReady();
		}
		return false;
	}

	/**
	 * Same lookup pattern as isReadyAdColony, using the unityAdsHelper key.
	 */
	static boolean isReadyUnityAds()
	{
		final Object obj = Core.getInstance().getUserData("unityAdsHelper");
		if(obj != null && obj instanceof UnityAdsHelper)
		{
			final UnityAdsHelper unityAdsHelper = (UnityAdsHelper)obj;
			return unityAdsHelper.isReady();
		}
		return false;
	}

	static void showMyAd() { 
        Message msg = new Message();
        msg.what = WHAT_SHOW_MY_AD;
        getInstance().sendMessage(msg);
	}

	/**
	 * skuId and requestCode travel as a two-element array, in that order.
	 */
	static void purchase(String skuId, int requestCode) {
        Message msg = new Message();
        msg.what = WHAT_PURCHASE;
        msg.obj = new Object[]{skuId, requestCode};
        getInstance().sendMessage(msg);
	}

	/**
	 * Native callback for a purchase result; isSubs marks a subscription product.
	 */
	public native static void onPurchase(String productId, int resultCode, boolean isSubs);

	static void restore(int requestCode) {
        Message msg = new Message();
        msg.what = WHAT_RESTORE;
        msg.obj = requestCode;
        getInstance().sendMessage(msg);
	}

	public native static void onRestoreFinish(int resultCode);

	/**
	 * Returns the store's price text for skuId, or an empty string when the purchase manager is
	 * not registered, the SKU has no details, or the price is null or empty.
	 */
	static String getPriceText(String skuId) {
		final Object obj = Core.getInstance().getUserData("iabManager"); 
		if (obj != null && obj instanceof IabManager) {
			final IabManager helper = (IabManager)obj;
			SkuDetails detail = helper.getDetail(skuId);
			if (detail != null) {
				if (detail.getPrice() != null && !detail.getPrice().isEmpty()) {
					return detail.getPrice();
				}
			}
		}

		return "";
	}

	static void prepareIap(int requestCode) {
        Message msg = new Message();
        msg.what = WHAT_PREPARE_IAP;
        msg.obj = requestCode;
        getInstance().sendMessage(msg);
	}

	/**
	 * Native callback reporting whether the preparation for requestCode succeeded.
	 */
	public native static void onPrepared(int requestCode, boolean success);

	/**
	 * time is queued unscaled; the handler multiplies it by 1000 before calling the listener.
	 */
	static void localNotify(String message, long time) {
        Message msg = new Message();
        msg.what = WHAT_LOCAL_NOTIFY;
        msg.obj = new Object[]{message, time};
        getInstance().sendMessage(msg);
	}

	/**
	 * Queued under WHAT_GAME_SIGN_IN, which calls the listener's gameServicesSignIn.
	 */
	static void gameKitSignIn() {
        Message msg = new Message();
        msg.what = WHAT_GAME_SIGN_IN;
        getInstance().sendMessage(msg);
	}
	
	/**
	 * Checks at once the game helper stored under gameHelper; returns false when it is missing.
	 */
	static boolean isGameKitSignIn() {
		final Object obj = Core.getInstance().getUserData("gameHelper");
		if(obj != null && obj instanceof GameHelper) {
			final GameHelper helper = (GameHelper)obj;
			return helper.isSignedIn();
		}
		 return false;
	}

	static void showLeaderBoards() {
		Message msg = new Message();
		msg.what = WHAT_SHOW_LEADER_BOARDS;
		getInstance().sendMessage(msg);
	}

	static void showAchievement() {
		Message msg = new Message();
		msg.what = WHAT_SHOW_ACHIEVEMENT;
		getInstance().sendMessage(msg);
	}

	/**
	 * score is boxed as Double and read back as such.
	 */
	static void uploadScore(String leaderboardId, double score) {
		Message msg = new Message();
		msg.what = WHAT_GAME_UPLOAD_SCORE;
		msg.obj = new Object[]{leaderboardId, score};
		getInstance().sendMessage(msg);
	}

	static void achieve(String achieveId, double point) {
		Message msg = new Message();
		msg.what = WHAT_GAME_ACHIEVE;
		msg.obj = new Object[]{achieveId, point};
		getInstance().sendMessage(msg);
	}

	static void launchUrl(String url) {
		Message msg = new Message();
		msg.what = WHAT_BROWSER_LAUNCHER;
		// Wrapped in a one-element array to match the WHAT_BROWSER_LAUNCHER case.
		msg.obj = new Object[]{url};
		getInstance().sendMessage(msg);
	}
	
	/**
	 * タブレット端末かどうか
	 */
	static boolean isTablet()
	{
		// Calls the listener on the caller's thread instead of queueing, because the answer must
		// be returned; stays false when no listener is set.
		boolean result = false;
		if(instance.listener != null)
		{
			result = instance.listener.isTablet();
		}
		return result;
	}

	/**
	 * No payload; the WHAT_INIT_FELLO case calls initFello on the listener.
	 */
	static void initFello() {
		Message msg = new Message();
		msg.what = WHAT_INIT_FELLO;
		getInstance().sendMessage(msg);
	}
}
