/*
 * Adapts a Fluct interstitial as an AdMob mediation custom event. requestInterstitialAd creates
 * the Fluct ad from the raw server parameter, hooks up the inner callback and reports loaded at
 * once, without waiting for Fluct. showInterstitial shows it, and the callback turns Fluct status
 * codes into AdMob listener events.
 */
package jp.co.welrovan.admob.custom;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import jp.co.voyagegroup.android.fluct.jar.FluctInterstitial;

public class ZACustomEventInterstitial implements CustomEventInterstitial {
    private FluctInterstitial mFluctInterstitial;
    private CustomEventInterstitialListener mCustomEventInterstitialListener;
    /**
     * One callback is made with the adapter and reused for every request; it always reads the
     * current listener field.
     */
    private FluctInterstitialCallback mInterstitialCallback = new FluctInterstitialCallback();
    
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
        mCustomEventInterstitialListener = listener;
        
        mFluctInterstitial = new FluctInterstitial(context, serverParameter);
        
        mFluctInterstitial.setFluctInterstitialCallback(mInterstitialCallback);
        // Loaded is reported right away, so Fluct errors reach AdMob only later, through the
        // callback as failed-to-load followed by closed.
        mCustomEventInterstitialListener.onAdLoaded();
    }
    
    @Override
    public void showInterstitial(){
        mFluctInterstitial.showIntersitialAd();
    }
    
    private final class FluctInterstitialCallback implements FluctInterstitial.FluctInterstitialCallback{
        @Override
        public void onReceiveAdInfo(int status){
            
            switch(status){
                case 0:
                    // 広告表示完了
                    mCustomEventInterstitialListener.onAdOpened();
                    break;
                case 1:
                    // 広告クリック
                    mCustomEventInterstitialListener.onAdClicked();
                    mCustomEventInterstitialListener.onAdLeftApplication();
                    break;
                case 2:
                    // 広告終了
                    mCustomEventInterstitialListener.onAdClosed();
                    break;
                // Each of these statuses, for example 5, is passed unchanged as the AdMob error
                // code, and closed is sent as well so the ad ends.
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 100:
                    // 広告エラー
                    mCustomEventInterstitialListener.onAdFailedToLoad(status);
                    mCustomEventInterstitialListener.onAdClosed();
                    break;
                // Status 3 triggers no listener call.
                case 3:
                    break;
                // Any other status, for example 9, still ends the ad with closed but reports no
                // error.
                default:
                    mCustomEventInterstitialListener.onAdClosed();
                    break;
            }
        }
    }
    
}
