/*
 * Checks the state right after launch. The content view holds the Cocos2d-x GL surface first and a
 * single overlay second, and that overlay contains the header, footer and free ad areas. Both
 * banners are AdMob AdView objects. Core's user data holds the three helpers under the keys that
 * other code reads them by. A bridge call already reaches the views.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import jp.co.welrovan.ad.AdColonyHelper;
import jp.co.welrovan.ad.UnityAdsHelper;
import jp.co.welrovan.collecthamster.R;
import jp.co.welrovan.core.Core;
import jp.co.welrovan.iab.IabManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher entry opens AppActivity with its overlay, helpers and bridge. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherStartsTheGameWithTheAdOverlayAndTheBridge() throws Exception {
		AppActivity activity = TestSupport.launch();

		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		View overlay = content.getChildAt(1);
		assertSame(overlay, activity.findViewById(R.id.header).getParent());
		assertSame(overlay, activity.findViewById(R.id.footer).getParent());
		assertSame(overlay, activity.findViewById(R.id.ad_free).getParent());
		assertTrue(activity.findViewById(R.id.adView_h) instanceof AdView);
		assertTrue(activity.findViewById(R.id.adView_f) instanceof AdView);

		Core core = Core.getInstance();
		assertTrue(core.getUserData("adColonyHelper") instanceof AdColonyHelper);
		assertTrue(core.getUserData("unityAdsHelper") instanceof UnityAdsHelper);
		assertTrue(core.getUserData("iabManager") instanceof IabManager);
		// getApplication comes from CoreManager; a non-null value shows Core was built from the
		// application.
		assertNotNull(core.getApplication());

		// After idle the header is GONE, which shows the bridge is wired to this activity.
		NativeBridge.displayAdHeader(false);
		TestSupport.idle();
		assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());
	}
}
