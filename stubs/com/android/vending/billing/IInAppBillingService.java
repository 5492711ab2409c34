// Stand-in for the Play Store's in-app billing service (AIDL com.android.vending.billing,
// API version 3) that the billing helper binds to. There is no Play Store here: every bind reaches
// the one in-process store in Stub. It answers unpaid: a purchase ends as "user cancelled" and
// nothing is owned, unless a test's own call to Stub.setPurchase(sku) lets the player pay for the
// next purchase of that product: the product is owned once that purchase screen's answer reaches the
// caller's activity as paid (seen through GameContext.activityListeners). It signs nothing (empty signatures).
package com.android.vending.billing;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    class Stub extends Binder implements IInAppBillingService, AdCallbacks {

        private static final Stub store = new Stub();

        private static final Set<String> paid = new HashSet<>();
        /** purchase data (JSON) of the owned products, by product id */
        private static final Map<String, String> owned = new LinkedHashMap<>();
        /** the purchase screen last opened: its product and the purchase data it answers when paid */
        private static String screenSku, screenData;

        /** A test's own call: the player pays for the next purchase of this product. */
        public static synchronized void setPurchase(String sku) {
            paid.add(sku);
        }

        /** Forgets test-set and owned purchases. */
        public static synchronized void reset() {
            paid.clear();
            owned.clear();
            screenSku = screenData = null;
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return store;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
            ArrayList<String> details = new ArrayList<>();
            NumberFormat format = NumberFormat.getCurrencyInstance();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", type)
                            .put("price", format.format(0.99)).put("price_amount_micros", 990000)
                            .put("price_currency_code", format.getCurrency().getCurrencyCode())
                            .put("title", sku).put("description", sku).toString());
                } catch (JSONException e) {
                    throw new RemoteException(e.toString());
                }
            }
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            reply.putStringArrayList("DETAILS_LIST", details);
            return reply;
        }

        @Override
        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
            Bundle reply = new Bundle();
            if (owned.containsKey(sku)) {
                reply.putInt("RESPONSE_CODE", 7);
            } else if (!paid.remove(sku)) {
                reply.putInt("RESPONSE_CODE", 1);
            } else {
                String data;
                try {
                    data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
                            .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                            .put("developerPayload", developerPayload).put("purchaseToken", UUID.randomUUID().toString()).toString();
                } catch (JSONException e) {
                    throw new RemoteException(e.toString());
                }
                screenSku = sku;
                screenData = data;
                GameContext.activityListeners.add(this);
                // the purchase screen; it answers the caller's activity with these extras
                Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", "");
                reply.putInt("RESPONSE_CODE", 0);
                reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, screen,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
            return reply;
        }

        /** The answer of the purchase screen last opened: paid, its product is owned; backed out, nothing. */
        @Override
        public synchronized void onActivityResult(int requestCode, int resultCode, Object data) {
            if (resultCode == Activity.RESULT_OK && data != null && screenData != null
                    && screenData.equals(((Intent) data).getStringExtra("INAPP_PURCHASE_DATA")))
                owned.put(screenSku, screenData);
            screenSku = screenData = null;
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> skus = new ArrayList<>();
            ArrayList<String> data = new ArrayList<>();
            ArrayList<String> signatures = new ArrayList<>();
            if ("inapp".equals(type)) {
                for (Map.Entry<String, String> e : owned.entrySet()) {
                    skus.add(e.getKey());
                    data.add(e.getValue());
                    signatures.add("");
                }
            }
            Bundle reply = new Bundle();
            reply.putInt("RESPONSE_CODE", 0);
            reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return reply;
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (Map.Entry<String, String> e : owned.entrySet()) {
                if (e.getValue().contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
                    owned.remove(e.getKey());
                    return 0;
                }
            }
            return 8;
        }
    }
}
