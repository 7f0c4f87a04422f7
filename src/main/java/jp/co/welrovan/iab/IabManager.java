/*
 * Wraps the billing helper for in-app purchases. init sets the helper up, consumes any consumable
 * (unmanaged) items still owned, resets per-SKU in-flight flags and caches SKU details.
 * safePurchaseFlow sets a per-SKU flag in shared preferences before launching a purchase and
 * clears it when the result arrives. A flag still true at the next init therefore marks a purchase
 * whose callback never ran, and getPurchases reports such items once alongside the owned managed
 * items. Every other method does nothing, or returns a default, until setup is done, and activity
 * results must be forwarded through handleActivityResult for a purchase flow to finish.
 */
package jp.co.welrovan.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.vending.billing.util.IabException;
import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import jp.co.welrovan.Util;
import jp.co.welrovan.collecthamster.R;

public class IabManager {


  public static interface IabPrepareFinishListener {
    public void onIabPrepared(boolean ready);
  }

  /**
   * Per-SKU boolean flags, true from the launch of a purchase flow until its result callback runs.
   */
  private SharedPreferences pref = Util.getSharedPreferences("iab_purchase_flow");
  private String[] MANAGED_ITEMS;
  private String[] UNMANAGED_ITEMS;
  private IabHelper iabHelper;
  private Inventory skuData;
  /**
   * Consumable SKUs found owned at init while their flag was still true; drained by getPurchases
   * so each is reported once.
   */
  private List<String> unCommitItems = new ArrayList<String>();


  public void init(Context activity) {
    init(activity, null);
  }

  public void init(Context activity, final IabPrepareFinishListener listener) {

    // Managed SKUs are only reported as owned; unmanaged SKUs are consumed at init and by
    // consumeAsyncIfNeed.
    MANAGED_ITEMS = activity.getResources().getStringArray(R.array.manage_items);
    UNMANAGED_ITEMS = activity.getResources().getStringArray(R.array.unmanage_items);

    iabHelper = new IabHelper(activity, activity.getString(R.string.google_app_public_key));

    iabHelper.enableDebugLogging(false);
    iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

      public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess()) {


          // Runs only after setup succeeds; a failed setup reports false to the listener and skips
          // everything below.
          iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {

            public void onQueryInventoryFinished(IabResult result, Inventory inv) {

              if (result.isSuccess()) {
                List<Purchase> purchases = new ArrayList<Purchase>();

                for (String item : UNMANAGED_ITEMS) {
                  Purchase purchase = inv.getPurchase(item);

                  if (purchase != null) {
                    purchases.add(purchase);
                    // This read must happen before the loop below resets every flag to false, or
                    // interrupted purchases would never be detected.
                    if (pref.getBoolean(item, false)) {
                      unCommitItems.add(item);
                    }
                  }
                }

                // Consumes all owned consumables in one batch with no completion listener.
                iabHelper.consumeAsync(purchases, null);
              }


              // Reached whether or not the inventory query succeeded, so flags are reset and
              // details queried even after a failed query.
              List<String> skus = new ArrayList<String>();
              for (String sku : MANAGED_ITEMS) {
                skus.add(sku);
              }

              for (String sku : UNMANAGED_ITEMS) {
                skus.add(sku);
              }

              for (String sku : skus) {
                pref.edit().putBoolean(sku, false).commit();
              }

              try {

                // Synchronous query with details; isPrepared stays false until this succeeds, and
                // getDetail retries it lazily.
                skuData = iabHelper.queryInventory(true, skus);
                if (listener != null) {
                  listener.onIabPrepared(true);
                }
              } catch (IabException e) {
                e.printStackTrace();
                if (listener != null) {
                  listener.onIabPrepared(false);
                }
              }

            }
          });

        } else {
          if (listener != null) {
            listener.onIabPrepared(false);
          }
        }
      }
    });
  }

  /**
   * Returns null when setup is not done, when the lazy details query fails, or when the SKU is not
   * in the cached inventory.
   */
  public SkuDetails getDetail(String sku) {
    SkuDetails detail = null;
    if (iabHelper != null && iabHelper.isSetUpDone()) {

      if (skuData == null) {

        List<String> skus = new ArrayList<String>();

        for (String item : MANAGED_ITEMS) {
          skus.add(item);
        }

        for (String item : UNMANAGED_ITEMS) {
          skus.add(item);
        }

        try {
          skuData = iabHelper.queryInventory(true, skus);
        } catch (IabException e) {
          e.printStackTrace();
        }

      }

      if (skuData != null) {
        detail = skuData.getSkuDetails(sku);
      }

    }

    return detail;
  }

  /**
   * Queries owned items without details; a managed SKU is listed when a purchase exists for it,
   * followed by the pending consumables from init.
   */
  public List<String> getPurchases() {

    List<String> ret = new ArrayList<String>();
    if (iabHelper != null && iabHelper.isSetUpDone()) {
      try {
        Inventory inv = iabHelper.queryInventory(false, null);

        for (String sku : MANAGED_ITEMS) {
          Purchase purchase = inv.getPurchase(sku);

          if (purchase != null) {
            ret.add(sku);
          }
        }

        for (String tmp : unCommitItems) {
          ret.add(tmp);
        }

        // Cleared only on success: if the query throws, an empty list is returned and the pending
        // items stay for the next call.
        unCommitItems.clear();
      } catch (IabException e) {
        e.printStackTrace();
      }
    }

    return ret;
  }

  /**
   * Returns true only when the flow was launched; false means setup is not done or another async
   * operation is running, and then no flag is written. listener must be non-null because the
   * wrapper calls it unconditionally.
   */
  public boolean safePurchaseFlow(Activity activity, final String sku, int requestCode, final IabHelper.OnIabPurchaseFinishedListener listener) {

    boolean flowStarted = false;

    if (iabHelper != null && iabHelper.isSetUpDone()) {
      if (iabHelper.isAsyncInProgress()) {
        Log.e("iab", "AsyncInProgress");
      } else {
        pref.edit().putBoolean(sku, true).commit();
        iabHelper.launchPurchaseFlow(activity, sku, requestCode, new IabHelper.OnIabPurchaseFinishedListener() {

          @Override
          public void onIabPurchaseFinished(IabResult result, Purchase info) {
            pref.edit().putBoolean(sku, false).commit();
            listener.onIabPurchaseFinished(result, info);
          }
        });
        flowStarted = true;
      }
    }

    return flowStarted;
  }

  /**
   * When the helper is not ready or busy the call is dropped and listener is never invoked.
   */
  public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
    if (iabHelper != null && iabHelper.isSetUpDone()) {
      if (iabHelper.isAsyncInProgress()) {
        Log.e("iab", "AsyncInProgress");
      } else {
        iabHelper.consumeAsync(purchase, listener);
      }
    }
  }

  /**
   * Consumes only when the purchase's SKU is in the unmanaged list; managed purchases are left
   * untouched and listener is not called. purchase must be non-null.
   */
  public void consumeAsyncIfNeed(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {

    if (iabHelper != null && iabHelper.isSetUpDone()) {
      if (iabHelper.isAsyncInProgress()) {
        Log.e("iab", "AsyncInProgress");
      } else {

        for (String sku : UNMANAGED_ITEMS) {
          if (sku.equals(purchase.getSku())) {
            iabHelper.consumeAsync(purchase, listener);
            return;
          }
        }
      }
    }
  }

  public boolean isPrepared() {
    return (iabHelper != null && iabHelper.isSetUpDone() && skuData != null);
  }

  /**
   * Returns false when the helper is not ready, so the caller handles the result itself.
   */
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    return (iabHelper != null && iabHelper.isSetUpDone() && iabHelper.handleActivityResult(requestCode, resultCode, data));
  }

  public void dispose() {
    if (iabHelper != null) {
      iabHelper.dispose();
    }
  }
}
