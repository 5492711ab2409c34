/*
 * Wraps Google Play in-app billing behind an IabHelper and turns its asynchronous purchase flow
 * into blocking calls that return results to the game. init builds the helper from the
 * iap_publickey setting, and the setup callback sets initialized whether setup worked or not;
 * every public query first waits on that flag. purchaseProduct starts the purchase flow, polls the
 * purchaseFinished flag that onPurchaseFinished sets, then checks the purchase with a validation
 * server before returning it. mapResponseCode turns raw billing codes into the 101–105 codes the
 * game sees, and activity results go on to the helper.
 */
package com.taltavik.riextensions.iap;

import android.app.Activity;
import android.content.Intent;

import com.taltavik.riextensions.AdCallbacks;
import com.taltavik.riextensions.GameContext;
import com.taltavik.riextensions.analytics.Analytics;
import com.taltavik.riextensions.iap.billing.IabHelper;
import com.taltavik.riextensions.iap.billing.IabResult;
import com.taltavik.riextensions.iap.billing.Inventory;
import com.taltavik.riextensions.iap.billing.Purchase;
import com.taltavik.riextensions.iap.billing.SkuDetails;
import com.taltavik.riextensions.ui.dialog.DialogHelper;
import com.taltavik.riextensions.ui.dialog.ProgressHandle;
import com.taltavik.riextensions.ui.dialog.progress.ProgressDialogHelper;
import com.taltavik.riextensions.utilities.EventParams;
import com.taltavik.riextensions.utilities.Logger;
import com.taltavik.riextensions.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IapManager implements AdCallbacks, IabHelper.OnPurchaseFinishedListener
{
    /**
     * purchaseFinished, responseCode and lastPurchase pass the outcome of the asynchronous
     * purchase flow from onPurchaseFinished to the waiting purchaseProduct.
     */
    private static boolean purchaseFinished;
    private static boolean purchaseCancelled = false;
    private static int responseCode;
    
    private static Purchase lastPurchase;
    private static Activity activity;
    	
    private static IapManager instance;
    private static IabHelper helper;

    public static boolean initialized;
    /**
     * onPause hides this dialog unless dismissPending is set for that one pause.
     */
    public static ProgressHandle dialog;
    public static boolean dismissPending;

    /**
     * constructs an IapManager object.
     * IapManager is a singleton.
     */
    private IapManager()
    {		
	}
    
    /**
     * returns the only IapManager instance. constructs a new IapManager if instance is null
     * 
     * @return returns instance
     */
    private static IapManager getInstance()
    {
    	if (instance == null)
    	{
    		instance = new IapManager();
    	}
    	
    	return instance;
    }

    /**
     * initializes the in-app billing 
     */
	public static void init() 
	{
		Logger.log("IAP init");

		// Flags are reset before the listener is added, so a repeated init starts from a known
		// state.
		initialized = false;
		dismissPending = false;
		purchaseCancelled = false;
		GameContext.activityListeners.add(IapManager.getInstance());

		try
		{
			// With no key, no helper is created and initialized stays false.
			if (GameContext.settings.get("iap_publickey") == null)
	    	{
	    		Logger.log("iap_publickey NOT FOUND !!!");
	    	}
			else
			{
				Logger.log("init IAP");
				activity = ((Activity)GameContext.activity);
	    		String publicKey = (String) GameContext.settings.get("iap_publickey");

	    		helper = new IabHelper(activity, publicKey);

	            helper.startSetup(new IabHelper.OnSetupFinishedListener() 
				{
					@Override
					public void onSetupFinished(IabResult result)
					{
						if (!result.isSuccess())
						{
	                        // Oh noes, there was a problem.
							Logger.log("In-app Billing setup FAILED!!!!");
						}
						else
						{
                			Logger.log("In-app Billing is set up OK");
						}

						// Set on success and on failure alike, so waitForInit releases its callers
						// even when setup failed.
						initialized = true;
						helper.setDebugLogging(true);
					}
				});
	            
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			Utils.reportError("IAP->init", e);
		}
	}

	/**
	 * queries the specified product ids from play store and returns iap product data for each product id 
	 * @param arg
	 * @return iap product data for each product id
	 */
	public static IapProduct[] getProductInfo(String[] arg) 
	{	
		Logger.log("IAP getProductInfoById");
		
		IapProduct[] arr = null;
		
		waitForInit();
		
		try 
		{
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < arg.length; i++)
				list.add(arg[i]);

			// true asks the helper to fetch store details for the listed ids along with the owned
			// purchases.
			Inventory inventory = helper.queryInventory(true, list);

			// Entries keep the order of arg. purchaseResult stays null for products the player
			// does not own.
			arr = new IapProduct[arg.length];

			for (int i = 0; i < arg.length; i++) {
				SkuDetails details = inventory.getSkuDetails(arg[i]);

				String productId = details.getSku();
				String type = details.getType();
				String price = details.getPrice();
				String description = details.getDescription();
				String title = details.getTitle();

				Purchase purchase = inventory.getPurchase(arg[i]);

				PurchaseResult prr = null;

				if (purchase != null) {
					prr = new PurchaseResult(purchase.getItemType(), purchase.getProductId(), purchase.getPurchaseTime(),
							purchase.getPurchaseState(), purchase.getDeveloperPayload(), purchase.getPurchaseToken(),
							purchase.getSignature(), purchase);
				}

				arr[i] = new IapProduct(title, productId, description, type, price, prr);
			}
		}
		catch (Throwable t) 
		{
			t.printStackTrace();
			
			Utils.reportError("IAP->getProductInfoById", t);
			
			// Any failure gives null, not a partly filled array.
			arr = null;
		}
		
		return arr;
	}

	public static PurchaseResult purchaseProduct(String arg, String payload) 
	{		
		Logger.log("IAP purchaseProduct");
		
		PurchaseResult result = null;
		
		waitForInit();
		
		try 
		{
			purchaseFinished = false;
			
			// Reset so that results from an earlier purchase are not read once the loop below
			// exits.
			responseCode = -1;
			lastPurchase = null;
			
			// The purchase uses type "inapp" and request code 100. The result comes back through
			// onActivityResult to the helper and then to onPurchaseFinished on this singleton.
			helper.launchPurchaseFlow(activity, arg, "inapp", 100, IapManager.getInstance(), payload);
			// Checks once per second until onPurchaseFinished sets the flag.
			while (!purchaseFinished) 
			{
				Utils.sleep(1000);
			}

			EventParams eventParams = new EventParams();
			eventParams.put("product ID", arg);
			if(lastPurchase == null)
				eventParams.put("purchaseStatus", "null");
			else
				eventParams.put("purchaseStatus", lastPurchase.getPurchaseState());
			
			Analytics.sendEvent("RIE_IAP_purchase", eventParams, false);

			boolean isAlreadyOwned = false;
			
			// 103: item already owned
			if (lastPurchase == null && getResponseCode() == 103) 
			{
				IapProduct[] products = getProductInfo(new String[] { arg });
				
				if (products != null) 
				{
					lastPurchase = (Purchase) products[0].purchaseResult.purchase;
					isAlreadyOwned = true;
				}
			}

			if (lastPurchase == null) 
			{
				// 102: cancelled by the user
				if (getResponseCode() == 102)
					DialogHelper.showDialog(9999, "Failed", "Purchase cancelled.", new String[] {"Ok"}, null, null);
				else
					DialogHelper.showDialog(9999, "Failed", "Purchase Failed, if this is an error", new String[] {"Ok"}, null, null);

			} 
			else if (verifyPurchase(lastPurchase)) 
			{
				if (isAlreadyOwned)
					DialogHelper.showDialog(9999, "Success", "You have already purchased this item.", new String[] {"Ok"}, null, null);
				else
					DialogHelper.showDialog(9999, "Success", "Purchase Successful, Thank you!", new String[] {"Ok"}, null, null);

				// The raw Purchase is kept in the result so that later code can cast it back, as
				// the already-owned path does.
				result = new PurchaseResult(lastPurchase.getItemType(), lastPurchase.getProductId(), lastPurchase.getPurchaseTime(),
						lastPurchase.getPurchaseState(), lastPurchase.getDeveloperPayload(), lastPurchase.getPurchaseToken(),
						lastPurchase.getSignature(), lastPurchase);
			} 
			else 
			{
				DialogHelper.showDialog(9999, "Failed", "Purchase Failed, if this is an error", new String[] {"Ok"}, null, null);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();

			Utils.reportError("IAP->purchaseProduct", e);
		}

		return result;
	}

	/**
	 * consumes the purchase based on its purchase token
	 * @param result
	 * @return iap response code
	 */
	public static int consumePurchase(PurchaseResult result) 
	{	
		Logger.log("IAP consume " + result.productId);
		
		waitForInit();
		
		// Raw 105 is not one of 0, 1, 7 or 8, so getResponseCode reports 105 while a consume is in
		// progress.
		responseCode = 105;
		
		EventParams eventParams = new EventParams();
		eventParams.put("productID", result.productId);
		eventParams.put("purchaseStatus", result.purchaseState);
		eventParams.put("purchase", result + "");
		Analytics.sendEvent("RIE_IAP_consume", eventParams, false);

		try 
		{
			// Calls the billing service directly with API version 3 and the purchase token, then
			// maps the raw code. For example, 0 becomes 101.
			int consResult = helper.service.consumePurchase(3, activity.getApplicationContext().getPackageName(), result.purchaseToken);
			if (consResult == 0)
			{
				Logger.log("Successfully consumed purchase: " + result);
			}
			else
			{
				Logger.log("Error consuming consuming purchase " + result);
			}

			return mapResponseCode(consResult);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			
			Utils.reportError("IAP->consume", e);
		}

		// 6: billing error
		return mapResponseCode(6);
	}

	/**
	 * returns the response code for the iap process
	 * @return iap process response code
	 */
	public static int getResponseCode() 
	{
		// The log shows the raw code, while callers get the mapped one.
		Logger.log("IAP getReponseCode, ActualResponse = " + responseCode);
		
		return mapResponseCode(responseCode);
	}

	/**
	 * blocks until the billing setup has finished
	 */
	private static void waitForInit() 
	{
		if (!initialized)
		{
			Logger.log("IAP not initialized, waiting...");
		}

		while (!initialized) 
		{
			Utils.sleep(1000);
		}
		
		// Clears the cancel mark that onPause may have set during an earlier dialog.
		purchaseCancelled = false;
	}

	/**
	 * maps raw iab response code to IapManager response code
	 * @param iabCode
	 * @return iap response code
	 */
	private static int mapResponseCode(int iabCode) 
	{
		// Any code not listed, including the -1 set before a purchase, maps to 105.
		switch (iabCode) 
		{
			case 0: // result ok
			{
				return 101;
			}
			case 1: // user cancelled
			{
				return 102;
			}
			case 7: // item already owned
			{
				return 103;
			}
			case 8: // item not owned
			{
				return 104;
			}
			default : 
			{
				return 105;
			}
		}
	}


	@Override
	public void onPurchaseFinished(IabResult result, Purchase info) 
	{
		try
		{
			// The code and purchase are stored before purchaseFinished is set, so the polling loop
			// finds both filled in when it exits.
			responseCode = result.getResponse();
			lastPurchase = info;

			purchaseFinished = true;
			
			Logger.log("<<IAP Debug>> onIapPurchaseFinished ResponseCode = " + responseCode + " Purchase = " + lastPurchase);
			
			EventParams eventParams = new EventParams();
			if(info != null){
				eventParams.put("productID", info.getAppId());
				eventParams.put("purchaseStatus", info.getPurchaseState());
				eventParams.put("purchaseTime", info.getPurchaseTime());
			} else {
				eventParams.put("productID", "null");
			}
			
			Analytics.sendEvent("RIE_IAP_Purchase_finished", eventParams, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onCreate(Object extra) {
	}

	@Override
	public void onPause(Object extra) {
		
		// A pause while the progress dialog is up hides it and marks the purchase as cancelled.
		// dismissPending skips this for one pause only, because it is cleared below.
		if (dismissPending == false
        && dialog != null)
			{
				dialog.setVisible(false);
				purchaseCancelled = true;
            }
		
        dismissPending = false;
	}

	@Override
	public void onResume(Object extra) {
		
	}

	@Override
	public void onDestroy(Object extra) {
		
		try
		{
			// After dispose helper is null, so later calls fail inside their own try blocks until
			// init runs again.
			if (helper != null)
			{
				helper.dispose();
			}
			
			helper = null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Object data) 
	{		
		try
		{
			Logger.log("IAP onActivityResult " + requestCode);
			
			// Pass on the activity result to the helper for handling
			helper.handleActivityResult(requestCode, resultCode, (Intent) data);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	/**
	 * verifies the purchase with the iap verification server
	 * @param purchase
	 * @return true if verified false otherwise
	 */
	private static boolean verifyPurchase(Purchase purchase)
    {
    	boolean result = false;
    	
    	ProgressHandle progressHandle = new ProgressDialogHelper(0);
    	progressHandle.setMessage("Please wait...");
    	progressHandle.setVisible(true);
    	
    	// With no network, an error dialog is shown and the purchase counts as not verified.
    	if (!Utils.isNetworkAvailable())
    	{
    		DialogHelper.showDialog(-1, "Error", "Please check your internet connection", new String[] {"OK"}, null, null);
    		progressHandle.setVisible(false);
    	}
    	else
    	{
    		result = false;
    		
    		Logger.log("Utility.java >>> Verifying purchase");
    		
    		String developerPayload = purchase.getDeveloperPayload();
    		
    		// A null or empty payload is replaced by Utils.getDefaultPayload() before it is
    		// posted.
    		if (developerPayload == null || developerPayload.equals(""))
    			developerPayload = Utils.getDefaultPayload();
    		
    		// Sent as a form body to the URL in the iap_validation_url setting.
    		String post = "app_id=" + purchase.getAppId() + 
    				"&product_id=" + purchase.getProductId() + 
    				"&purchase_id=" + purchase.getPurchaseToken() + 
    				"&developer_payload=" + developerPayload;

        		String resp = Utils.post((String) GameContext.settings.get("iap_validation_url"), post);

        		progressHandle.setVisible(false);

        		// No response from the server counts as not verified.
        		if (resp == null)
        		{
        			Logger.log("Verifying purchase failed");
        			result = false;
        		}
        		else
        		{
        			try
        			{
	        				JSONObject json = new JSONObject(resp);
	        				Object valid = json.get("is_valid_purchase");

	        				// Only a string value "1" counts as valid. Any other value fails, and
	        				// a missing field makes org.json throw, which the catch also turns
	        				// into false.
	        				if (valid.equals("1"))
	        				{
	        					Logger.log("Verifying purchase successful");
	        					result = true;
	        				}
	        				else
	        				{
	        					Logger.log("Verifying purchase failed");
	        					result = false;
	        				}
        			}
        			catch (Exception e)
        			{
        				e.printStackTrace();
        				result = false;
        			}
        		}
    	}
    	
		return result;
    }
}
