/* Stand-in for AMoAd's app-promotion wall screen (an ad service, not rebuilt): an empty screen. */
package com.amoad.amoadsdk;

import android.app.Activity;

public class AMoAdSdkWallActivity extends Activity {
}
