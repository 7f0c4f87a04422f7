/*
 * Adapts the i-mobile SDK as an AdMob mediation custom interstitial. requestInterstitialAd splits
 * the server parameter, registers and starts a full-screen spot, and attaches a listener that
 * forwards each SDK event both to the AdMob listener and to the cocos2d-x Module. showInterstitial
 * then shows that spot. The activity and AdMob listener are static, so each new request overwrites
 * them for every instance and for the listeners of earlier spots.
 */
package jp.co.welrovan.admob.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;
import jp.co.imobile.sdkads.android.cocos2dx.Module;

public class IMobileCustomEvent implements CustomEventInterstitial {
    
    /**
     * Static so that the listeners built in the static getSpotListener can reach it.
     */
    static CustomEventInterstitialListener interstitialListener;
    static Activity mActivity;
    private String publisherId;
    private String mediaId;
    private String spotId;
    
    @Override
    public void onDestroy() {
    }
    
    @Override
    public void onPause() {
    }
    
    @Override
    public void onResume() {
    }
    
    @Override
    public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
        
        Log.i("AdMob", "requestInterstitialAd(): serverParameter=" + serverParameter);
        // The cast needs an Activity; any other Context throws ClassCastException.
        mActivity = (Activity)context;
        interstitialListener = listener;

        // serverParameter is "publisherId,mediaId,spotId"
        String[] params = serverParameter.split(",");

        // Fewer than three comma-separated parts throws ArrayIndexOutOfBoundsException, and parts
        // after the third are ignored; for example "p1,m1,s1" gives publisherId p1, mediaId m1 and
        // spotId s1.
        this.publisherId = params[0];
        this.mediaId = params[1];
        this.spotId = params[2];

        ImobileSdkAd.registerSpotFullScreen(mActivity, this.publisherId, this.mediaId, this.spotId); 
        // Each listener captures its own spot id, so the Module calls name the right spot even
        // though the AdMob listener is shared.
        ImobileSdkAd.setImobileSdkAdListener(this.spotId, getSpotListener(this.spotId));
        ImobileSdkAd.start(this.spotId);
    }
    
    @Override
    public void showInterstitial() {
        ImobileSdkAd.showAd(mActivity, this.spotId);
    }
    
    private static ImobileSdkAdListener getSpotListener(final String spotId){
        return new ImobileSdkAdListener() {
            // Interface to get the results of notification and preparation completion of advertising
            @Override
            public void onAdReadyCompleted() {
                interstitialListener.onAdLoaded();
                Module.onAdReadyCompleted(spotId);
            }
            
            // Interface to get the results of advertising impression completion of advertising
            @Override
            public void onAdShowCompleted() {
                interstitialListener.onAdOpened();
                Module.onAdShowCompleted(spotId);
                // The spot is stopped after it has been shown, just as onFailed stops it after a
                // failure.
                Module.stop(spotId);
            }
            
            // Interface to get the results advertising click
            @Override
            public void onAdCliclkCompleted() {
                interstitialListener.onAdClicked();
                Module.onAdCliclkCompleted(spotId);
            }
            
            // Interface to get the results of processing the close advertising
            @Override
            public void onAdCloseCompleted() {
                // Only the close events are moved to the UI thread; the others are forwarded on
                // whatever thread the SDK uses for the callback.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run()
                    {
                        Module.onAdCloseCompleted(spotId);
                        interstitialListener.onAdClosed();
                    }
                });
            }
            
            // Interface to push the result of the failure
            @Override
            public void onFailed(FailNotificationReason reason) {
                // AdMob gets the reason's enum ordinal as its error code, while Module gets the
                // reason's name.
                interstitialListener.onAdFailedToLoad(reason.ordinal());
                Module.onFailed(spotId, reason.toString());
                
                Module.stop(spotId);
            }
        };
    }
}
