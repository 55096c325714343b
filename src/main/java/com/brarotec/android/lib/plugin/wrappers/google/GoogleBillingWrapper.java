package com.brarotec.android.lib.plugin.wrappers.google;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brarotec.android.lib.UnityAndroidBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to connect Unity (C#) with the Android native Google Play Billing API.
 */
public class GoogleBillingWrapper {
	private static String GOOGLE_IAB_MANAGER_CLASS 			= "GoogleIABManager";
	private static String QUERY_INVENTORY_SUCCEEDED_CALLBACK= "queryInventorySucceeded";
	private static String QUERY_INVENTORY_FAILED_CALLBACK 	= "queryInventoryFailed";
	private static String PURCHASE_SUCCEEDED_CALLBACK 		= "purchaseSucceeded";
	private static String PURCHASE_FAILED_CALLBACK 			= "purchaseFailed";
	private static String CONSUME_PURCHASE_SUCCEEDED_CALLBACK = "consumePurchaseSucceeded";
	private static String CONSUME_PURCHASE_FAILED_CALLBACK 	= "consumePurchaseFailed";
	private static String ACKNOWLEDGE_PURCHASE_SUCCEEDED_CALLBACK = "acknowledgePurchaseSucceeded";
	private static String ACKNOWLEDGE_PURCHASE_FAILED_CALLBACK 	= "acknowledgePurchaseFailed";
	private static String BILLING_SUPPORTED_CALLBACK 		= "billingSupported";
	private static String BILLING_NOT_SUPPORTED_CALLBACK 	= "billingNotSupported";
	private static String BILLING_NOT_RUNNING_ERROR 		= "The billing service is not running or billing is not supported. Aborting.";

	private Activity activity = null;
	
	// Does the developer want IAB logging?
	private boolean loggingEnabled = false;
	
	// The object that contains all the available SKUs in the app and their purchases
	private GoogleBillingInventory inventory = null;
	
	private BillingClient billingClient;
	
	private boolean isServiceDisconnected = true;

	// This integer tells us how many async requests we have sent at any give time.
	private int numPendingInventoryQueries = 0;

	// List of all the Purchase objects that are known to be available in the Inventory
	private List<Purchase> purchases = new ArrayList<Purchase>();

	public GoogleBillingWrapper(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * This is the main initialization method.
	 * Configures the inventory object, creates a billing service connection etc.	
	 * @param base64EncodedPublicKey
	 */
	public void init(String base64EncodedPublicKey) {
		Log("GoogleBillingWrapper", "init called with public key: " + base64EncodedPublicKey);
		
		billingClient = BillingClient.newBuilder(activity)
				.setListener(purchasesUpdatedListener)
				.enablePendingPurchases()
				.build();

		// connect to the billing service!
		ConnectBillingService();
		
		// we can also create a brand new Inventory object.
		this.inventory = new GoogleBillingInventory();
	}
	
	/**
	 * Allow outside code to enable or disable IAB logging.
	 * @param enable - true or false
	 */
	public void enableLogging(boolean enable) {
		loggingEnabled = enable;
		if(inventory!=null) {
			inventory.enableLogging(enable);
		}
	}

	/**
	 * Figure out whether subscriptions are supported
	 * @return true or false
	 */
	public boolean areSubscriptionsSupported() {
		boolean result = false;
		if(!isServiceDisconnected) {
			// ask vendor!
			result = (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode()==BillingClient.BillingResponseCode.OK);
		} else {
			Log("GoogleBillingWrapper", BILLING_NOT_RUNNING_ERROR);
		}
		return result;
	}
	
	/**
	 * Abort billing service connection (aka: activity unbound from service)
	 * It's good practice to call this method onDestroy.
	 */
	public void unbindService() {
		Log("GoogleBillingWrapper", "------------------- unbindService");
		
		billingClient.endConnection();
		isServiceDisconnected = true;
	}
	
	/**
	 * Get purchase history as JSON
	 * @return purchase history as JSON
	 */
	public String getPurchaseHistory() {
		return this.inventory.getAllPurchasesAsJson().toString();
	}

	/**
	 * Start a query to find out what SKUs are available on the market, 
	 * and which ones have already been purchased. All these details
	 * must be returned back to the Unity app through SendMessage.
	 * @param skus - SKUs
	 */
	public void queryInventory(Object[] skus) {
		queryInventory((String[])Arrays.asList(skus).toArray(new String[skus.length]));
	}

	/**
	 * Start a query to find out what SKUs are available on the market, 
	 * and which ones have already been purchased. All these details
	 * must be returned back, to the Unity app through SendMessage.
	 * @param skus - SKUs
	 */
	public void queryInventory(String[] skus) {
		if(!isServiceDisconnected) {
			numPendingInventoryQueries = 4; //subs, inapp (sku details), subs, inapp (purchase)
			
			// need to create the SkuDetailsParams and add sku list 
	        List<String> skuList = Arrays.asList(skus);
	        
	        // for subscriptions
			SkuDetailsParams.Builder subParams = SkuDetailsParams.newBuilder();
	        subParams
	                .setSkusList(skuList)
	                .setType(BillingClient.SkuType.SUBS);
	        billingClient.querySkuDetailsAsync(subParams.build(), skuListener);
			
			// for in-app
			SkuDetailsParams.Builder inParams = SkuDetailsParams.newBuilder();
			inParams
					.setSkusList(skuList)
					.setType(BillingClient.SkuType.INAPP);
			billingClient.querySkuDetailsAsync(inParams.build(), skuListener);

	        // query purchase and map with sku details
			billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, purchaseListener);
			billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, purchaseListener);
		} else {
			Log("GoogleBillingWrapper", BILLING_NOT_RUNNING_ERROR);
		}
	}
	
	public void purchaseProduct(String sku) {
		// check if billing is supported!
		if(!isServiceDisconnected) {
			if(sku.startsWith("android.test") 
					|| inventory.hasDetails(sku)) {
				BillingFlowParams params = BillingFlowParams.newBuilder()
						.setSkuDetails(inventory.getSkuDetails(sku))
                        .build();

				Log("GoogleBillingWrapper", "--------------- purchaseProduct Activity launch responseCode: "
									+ billingClient.launchBillingFlow(activity, params).getResponseCode());
			} else {
				try {
					JSONObject jsonPacket = new JSONObject();
					jsonPacket.put("result", "developer error. Sku does not exist in the Inventory");
					jsonPacket.put("response", -666);
					UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, PURCHASE_FAILED_CALLBACK, jsonPacket.toString());
				} catch (JSONException e) {
					Log("GoogleBillingWrapper", "failed to create JSON packet: " + e.getMessage());
				}
			}
		} else {
			Log("GoogleBillingWrapper", BILLING_NOT_RUNNING_ERROR);
		}
	}
	
	public void consumeProduct(final String sku) {
		// check if billing is supported!
		if(!isServiceDisconnected) {
			// check inventory object if sku is already purchased,
			// if it's not then there's nothing to consume!
			if(!inventory.hasPurchase(sku)) {
				// invoke failed callback and exit
				UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, CONSUME_PURCHASE_FAILED_CALLBACK, "sku does not have a purchase in the inventory");
				return;
			}
			
			final Purchase purchase = inventory.getPurchase(sku);
			ConsumeParams params = ConsumeParams.newBuilder()
					.setPurchaseToken(purchase.getPurchaseToken())
					.build();

			ConsumeResponseListener listener = new ConsumeResponseListener() {
				@Override
				public void onConsumeResponse(BillingResult billingResult, String outToken) {
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
						// remove the purchase object from the inventory
						inventory.erasePurchase(sku);

						UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, CONSUME_PURCHASE_SUCCEEDED_CALLBACK, inventory.getPurchaseAsJson(purchase).toString());
					} else {
						// set error message
						String errorMessage = purchase.getSkus().get(0) + ": " + billingResult.getDebugMessage();
						UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, CONSUME_PURCHASE_FAILED_CALLBACK, errorMessage);
					}
				}
			};

			billingClient.consumeAsync(params, listener);
		} else {
			Log("GoogleBillingWrapper", BILLING_NOT_RUNNING_ERROR);
		}
	}

	public void acknowledgePurchase(final String sku) {
		// check if billing is supported!
		if(!isServiceDisconnected) {
			// check inventory object if sku is already purchased,
			// if it's not then there's nothing to acknowledge!
			if(!inventory.hasPurchase(sku)) {
				// invoke failed callback and exit
				UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, ACKNOWLEDGE_PURCHASE_FAILED_CALLBACK, "sku does not have a purchase in the inventory");
				return;
			}

			final Purchase purchase = inventory.getPurchase(sku);
			if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
				AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
						.setPurchaseToken(purchase.getPurchaseToken())
						.build();

				billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
					@Override
					public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
						if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							// remove the purchase object from the inventory
							inventory.erasePurchase(sku);

							UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, ACKNOWLEDGE_PURCHASE_SUCCEEDED_CALLBACK, inventory.getPurchaseAsJson(purchase).toString());
						} else {
							// set error message
							String errorMessage = purchase.getSkus().get(0) + ": " + billingResult.getDebugMessage();
							UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, ACKNOWLEDGE_PURCHASE_FAILED_CALLBACK, errorMessage);
						}
					}
				});
			}
		} else {
			Log("GoogleBillingWrapper", BILLING_NOT_RUNNING_ERROR);
		}
	}

    // Updated purchases will be reported to this listener.
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
			Log("GoogleBillingWrapper", "------------------- onPurchasesUpdated. response code: " + billingResult.getResponseCode());

			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
					&& list!=null) {

				// update local inventory object and call purchase successful
				for (Purchase purchase : list) {

					inventory.addPurchase(purchase);
					Log("GoogleBillingWrapper", "---------- total purchases in inventory: " + inventory.purchaseMap.size());
					UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, PURCHASE_SUCCEEDED_CALLBACK, inventory.getPurchaseAsJson(purchase).toString());
				}
			} else {
				// build a JSON packet with response code and result statement,
				// and set an error.
				try {
					JSONObject jsonPacket = new JSONObject();
					jsonPacket.put("result", billingResult.getDebugMessage());
					jsonPacket.put("response", billingResult.getResponseCode());
					UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, PURCHASE_FAILED_CALLBACK, jsonPacket.toString());
				} catch (JSONException e) {
					Log("GoogleBillingWrapper", "failed to create JSON packet: " + e.getMessage());
				}
			}
		}
	};
	
	// this listener receives sku details queries from the market
    private SkuDetailsResponseListener skuListener = new SkuDetailsResponseListener() {
		@Override
		public void onSkuDetailsResponse(BillingResult billingResult,
										 List<SkuDetails> skuDetailsList) {
			
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				
				// update local inventory object and call the callback when we're done
				Log.i("GoogleBillingWrapper", "------------------- onSkuDetailsResponse. total sku details: " + skuDetailsList.size());

				for (SkuDetails skuDetail : skuDetailsList) {
					inventory.addSkuDetails(skuDetail);
				}
			} else {
				Log.i("GoogleBillingWrapper", "queryInventoryFailed failed: " + billingResult.getDebugMessage());
				UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, QUERY_INVENTORY_FAILED_CALLBACK, String.valueOf(billingResult.getResponseCode()));
			}
			OnQueryInventoryOperationCompleted();
		}
	};
	
	/**
	 * This is the purchase query listener. It returns the user's past purchases
	 * from the market server.
	 */
    private PurchasesResponseListener purchaseListener = new PurchasesResponseListener() {
		@Override
		public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
			
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				Log("GoogleBillingWrapper", "------------------- onQueryPurchasesResponse. total purchases: " + list.size());

				for (Purchase purchase : list) {
					inventory.addPurchase(purchase);
				}
			} else {
				Log("GoogleBillingWrapper", "onQueryPurchasesResponse failed: " + billingResult.getDebugMessage());
				UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, QUERY_INVENTORY_FAILED_CALLBACK, String.valueOf(billingResult.getResponseCode()));
			}
			
			// call purchase completed
			OnQueryInventoryOperationCompleted();
		}
	};
	
	/**
	 * Attempt to set up the billing service connection.
	 * If successful then we set a flag letting everyone know that it works
	 * and notify Unity; otherwise Unity gets the failing response code.
	 */
	private void ConnectBillingService() {
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
					isServiceDisconnected = false;
					UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, BILLING_SUPPORTED_CALLBACK, "");
				} else {
					UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, BILLING_NOT_SUPPORTED_CALLBACK, String.valueOf(billingResult.getResponseCode()));
				}
				Log("GoogleBillingWrapper", "------------------- onBillingSetupFinished. response code: " + billingResult.getResponseCode());
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log("GoogleBillingWrapper", "------------------- onBillingServiceDisconnected");
				isServiceDisconnected = true;
			}
		});
	}
	
	/**
	 * Called whenever one of the queries against the market, i.e. get purchases
	 * or get sku details, has finished.
	 * Once all the queries are done the appropriate callback is invoked.
	 */
	private void OnQueryInventoryOperationCompleted() {
		
		numPendingInventoryQueries--;
		Log("GoogleBillingWrapper", "------------------ queryInventoryResponseCount: " + numPendingInventoryQueries);
		
		// Are we done yet?
		if (numPendingInventoryQueries == 0) {
			// Invoke callback!
			UnityAndroidBase.SendUnity(GOOGLE_IAB_MANAGER_CLASS, QUERY_INVENTORY_SUCCEEDED_CALLBACK, inventory.getAllSkusAndPurchasesAsJson());
		}
	}

	// Debug log, only written when logging is enabled
	private void Log(String tag, String msg) {
		if(loggingEnabled) {
			Log.d(tag, msg);
		}
	}
}
