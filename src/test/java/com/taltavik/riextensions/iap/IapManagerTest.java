/*
 * Tests in-app purchases through IapManager, resetting the billing service and the StubServer's
 * purchase check and starting a fresh launcher before each test. buy runs the purchase on its own
 * thread and, while that thread lives, idles the main looper and answers the first purchase
 * screen. It pays with the screen's saved intent, or backs out when backOut is set. The tests read
 * the result, the response code (101 for success, 102 for cancelled, 103 for already owned, 104
 * from a second consume) and the last dialog's message.
 */
package com.taltavik.riextensions.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.taltavik.AndroidLauncher;
import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {

    private AndroidLauncher launcher;
    /**
     * When true, buy answers the purchase screen with RESULT_CANCELED and no data.
     */
    private boolean backOut;

    @Before
    public void launch() throws Exception {
        StubServer.start();
        // Purchases fail the server check until a test turns this on.
        StubServer.approvePurchases = false;
        IInAppBillingService.Stub.reset();
        GameContext.activityListeners.clear();
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        // Idling lets the billing setup that the launcher posts at start finish before each test
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buys on a purchase thread as the store does; answers the purchase screen if it opens (paid, or backed out of). */
    private PurchaseResult buy(String sku) throws Exception {
        // A one-element array lets the lambda hand its result back to this thread.
        final PurchaseResult[] result = new PurchaseResult[1];
        Thread t = new Thread(() -> result[0] = IapManager.purchaseProduct(sku, "payload"));
        t.start();
        boolean answered = false;
        // After 20 s the loop gives up even if the thread is still alive, and result then stays
        // null.
        for (long end = System.currentTimeMillis() + 20000; t.isAlive() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentSenderRequest screen = shadowOf(launcher).getLastIntentSenderRequest();
            // getLastIntentSenderRequest keeps returning the same request, so the flag makes sure
            // the screen is answered only once.
            if (screen != null && !answered) {
                answered = true;
                // The pending intent's saved intent holds the purchase data that the screen
                // returns on payment.
                Intent answer = shadowOf(((RoboIntentSender) screen.intentSender).getPendingIntent()).getSavedIntent();
                shadowOf(launcher).callOnActivityResult(screen.requestCode, backOut ? Activity.RESULT_CANCELED : Activity.RESULT_OK, backOut ? null : answer);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private static String dialogText() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void setsUpBillingAtStartOnce() {
        assertTrue(IapManager.initialized);
        // Counting the IapManager listeners shows that start-up registers it exactly once.
        int registered = 0;
        for (AdCallbacks l : GameContext.activityListeners)
            if (l instanceof IapManager)
                registered++;
        assertEquals(1, registered);
    }

    @Test
    public void queriesProductsFromTheStore() {
        IapProduct[] products = IapManager.getProductInfo(new String[] {"medal_pack_1", "remove_ads"});
        assertEquals("remove_ads", products[1].productId);
        // The description is @-separated: field 1 holds the product id, field 3 the price and
        // field 4 the currency code.
        String[] description = products[0].getDescription().split("@");
        assertEquals("medal_pack_1", description[1]);
        assertEquals("$0.99", description[3]);
        assertEquals("USD", description[4]);
        // Nothing has been bought yet, so there is no purchase result.
        assertNull(products[0].purchaseResult);
    }

    @Test
    public void unpaidPurchaseIsCancelled() throws Exception {
        assertNull(buy("remove_ads"));
        assertEquals(102, IapManager.getResponseCode());
        assertEquals("Purchase cancelled.", dialogText());

        // a purchase screen backed out of owns nothing: the next, unpaid, buy is cancelled too
        IInAppBillingService.Stub.setPurchase("remove_ads");
        // Only this one buy backs out, so the buy that follows answers the screen normally.
        backOut = true;
        assertNull(buy("remove_ads"));
        backOut = false;
        assertNull(buy("remove_ads"));
        assertEquals(102, IapManager.getResponseCode());
    }

    @Test
    public void paidPurchaseReachesTheCallerOnlyWhenTheCheckApproves() throws Exception {
        IInAppBillingService.Stub.setPurchase("medal_pack_1");
        // With the check refusing, a purchase that was paid still gives the caller no result.
        assertNull(buy("medal_pack_1"));
        assertEquals("Purchase Failed, if this is an error", dialogText());

        // still owned, so the next purchase restores it; now the check approves
        StubServer.approvePurchases = true;
        PurchaseResult restored = buy("medal_pack_1");
        assertEquals(103, IapManager.getResponseCode());
        assertEquals("medal_pack_1", restored.productId);
        assertEquals("You have already purchased this item.", dialogText());
    }

    @Test
    public void consumesAPaidPurchase() throws Exception {
        StubServer.approvePurchases = true;
        IInAppBillingService.Stub.setPurchase("medal_pack_2");
        PurchaseResult paid = buy("medal_pack_2");
        assertEquals("Purchase Successful, Thank you!", dialogText());
        assertEquals(101, IapManager.getResponseCode());
        // Product info reports the purchase while it is owned; consuming it clears the purchase,
        // and a second consume of the same purchase gives 104.
        assertNotNull(IapManager.getProductInfo(new String[] {"medal_pack_2"})[0].purchaseResult);

        assertEquals(101, IapManager.consumePurchase(paid));
        assertNull(IapManager.getProductInfo(new String[] {"medal_pack_2"})[0].purchaseResult);
        assertEquals(104, IapManager.consumePurchase(paid));
    }
}
