/*
 * Wraps the Play Store's billing service: startSetup binds to it and checks support, after which
 * queryInventory and launchPurchaseFlow call it. A purchase takes two steps: launchPurchaseFlow
 * stores the request code, item type and listener and opens the store's screen, then
 * handleActivityResult, given the activity's result, builds the Purchase and passes it on through
 * finishPurchase, which clears the pending listener. dispose unbinds and drops the service and any
 * pending listener.
 */
package com.taltavik.riextensions.iap.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

/**
 * talks to the Play Store's in-app billing service (API version 3).
 * Purchases are not checked against the public key here: IapManager has each purchase checked by
 * the validation server before it is granted.
 */
public class IabHelper
{
    public interface OnSetupFinishedListener
    {
        void onSetupFinished(IabResult result);
    }

    public interface OnPurchaseFinishedListener
    {
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Billing API version sent with every service call.
     */
    private static final int API_VERSION = 3;
    // billing response codes
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;

    /**
     * Set when the service connects and cleared on disconnect or dispose; queryInventory and
     * launchPurchaseFlow need it set.
     */
    public IInAppBillingService service;

    private final Context context;
    private ServiceConnection connection;
    private boolean debugLogging;

    /**
     * The pending purchase: the code handleActivityResult matches, the item type its Purchase
     * gets, and the listener, null when nothing is pending.
     */
    private int requestCode;
    private String purchaseType;
    private OnPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey)
    {
        context = ctx.getApplicationContext();
    }

    public void setDebugLogging(boolean enable)
    {
        debugLogging = enable;
    }

    private void logDebug(String msg)
    {
        if (debugLogging)
            Log.d("IabHelper", msg);
    }

    /**
     * binds to the billing service; the listener hears whether in-app billing is supported
     */
    public void startSetup(final OnSetupFinishedListener listener)
    {
        connection = new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder)
            {
                // Runs once bound; any exception from the support check becomes ERROR (6), so the
                // listener still hears a result.
                service = IInAppBillingService.Stub.asInterface(binder);
                int response;
                try
                {
                    response = service.isBillingSupported(API_VERSION, context.getPackageName(), "inapp");
                }
                catch (Exception e)
                {
                    response = ERROR;
                }
                listener.onSetupFinished(new IabResult(response, response == OK ? "Setup successful." : "Billing v3 not supported"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {
                service = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When nothing can be bound the connection is dropped, so dispose skips unbinding, and the
        // listener hears BILLING_UNAVAILABLE (3) at once.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
        {
            connection = null;
            listener.onSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose()
    {
        if (connection != null)
            context.unbindService(connection);
        connection = null;
        service = null;
        purchaseListener = null;
    }

    /**
     * lists the owned products and, if asked, the details of the given products
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws Exception
    {
        Inventory inventory = new Inventory();
        String packageName = context.getPackageName();

        // A non-OK response makes checkResponse throw, so a failed query returns no partial
        // inventory.
        Bundle owned = service.getPurchases(API_VERSION, packageName, "inapp", null);
        checkResponse(owned);
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        // The lists run in parallel: signature i belongs to purchase data i.
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        for (int i = 0; i < data.size(); i++)
            inventory.addPurchase(new Purchase("inapp", data.get(i), signatures.get(i)));

        if (querySkuDetails && moreSkus != null && !moreSkus.isEmpty())
        {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(moreSkus));
            Bundle details = service.getSkuDetails(API_VERSION, packageName, "inapp", query);
            checkResponse(details);
            for (String json : details.getStringArrayList("DETAILS_LIST"))
                inventory.addSkuDetails(new SkuDetails(json));
        }
        logDebug("Inventory query finished");
        return inventory;
    }

    /**
     * opens the store's purchase screen; the outcome reaches the listener through
     * handleActivityResult, or at once if the store refuses the purchase
     */
    public void launchPurchaseFlow(final Activity act, String sku, String itemType, final int requestCode,
            OnPurchaseFinishedListener listener, String extraData)
    {
        try
        {
            // A non-OK response, such as 7 for an item already owned, goes to the listener at once
            // and leaves nothing pending.
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            int response = responseCode(buy);
            logDebug("getBuyIntent(" + sku + ") response " + response);
            if (response != OK)
            {
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }

            final PendingIntent pendingIntent = buy.getParcelable("BUY_INTENT");
            this.requestCode = requestCode;
            purchaseType = itemType;
            purchaseListener = listener;
            // If the screen fails to start, finishPurchase reports ERROR and clears the pending
            // listener set just above.
            act.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                    }
                    catch (Exception e)
                    {
                        finishPurchase(new IabResult(ERROR, "Failed to send intent."), null);
                    }
                }
            });
        }
        catch (Exception e)
        {
            // Any exception, including one from the service call, reaches the listener as ERROR
            // (6) rather than the caller.
            listener.onPurchaseFinished(new IabResult(ERROR, "Failed to start the purchase: " + e), null);
        }
    }

    /**
     * takes the purchase screen's answer; returns false for a result that is not of a pending purchase
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results for other request codes, or with no purchase pending, return false for the
        // caller to handle.
        if (requestCode != this.requestCode || purchaseListener == null)
            return false;

        // RESPONSE_CODE from the intent wins; without it a cancelled screen counts as
        // USER_CANCELED (1) and any other result as ERROR (6). Example: null data with
        // RESULT_CANCELED gives 1.
        int response = data != null && data.hasExtra("RESPONSE_CODE") ? responseCode(data.getExtras())
                : resultCode == Activity.RESULT_CANCELED ? USER_CANCELED : ERROR;
        logDebug("Purchase screen result " + resultCode + ", response " + response);

        if (resultCode == Activity.RESULT_OK && response == OK)
        {
            try
            {
                // Invalid purchase JSON makes the Purchase constructor throw, and that is reported
                // as ERROR (6).
                finishPurchase(new IabResult(OK, "Success"), new Purchase(purchaseType,
                        data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE")));
            }
            catch (Exception e)
            {
                finishPurchase(new IabResult(ERROR, "Failed to parse purchase data."), null);
            }
        }
        else
        {
            // A screen result other than RESULT_OK that carries response OK is reported as 1, so
            // response 0 only ever comes with a purchase.
            finishPurchase(new IabResult(response == OK ? USER_CANCELED : response, "Purchase not completed"), null);
        }
        return true;
    }

    private void finishPurchase(IabResult result, Purchase purchase)
    {
        // Cleared before the call, so a listener that starts a new purchase keeps it and no
        // purchase is reported twice.
        OnPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (listener != null)
            listener.onPurchaseFinished(result, purchase);
    }

    private static int responseCode(Bundle b)
    {
        // A null bundle or a missing RESPONSE_CODE counts as OK.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        return o == null ? OK : ((Number) o).intValue();
    }

    private static void checkResponse(Bundle b)
    {
        // The message names the code, e.g. "billing response 6".
        int response = responseCode(b);
        if (response != OK)
            throw new IllegalStateException("billing response " + response);
    }
}
