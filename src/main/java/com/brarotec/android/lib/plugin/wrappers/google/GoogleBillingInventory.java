/*
 * Keeps SKU details and purchases in memory, keyed by SKU id, and renders them as JSON. Details
 * are keyed by getSku() and purchases by the first entry of getSkus(). A later add with the same
 * key replaces the earlier entry. The JSON helpers fall back to an empty object, an empty array or
 * "{}" on JSONException instead of throwing.
 */
package com.brarotec.android.lib.plugin.wrappers.google;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleBillingInventory {
    protected static final String TAG = "GoogleBillingInventory";

    private boolean loggingEnabled = false;
    /**
     * These public maps can be changed directly by callers as well as through the helpers. HashMap
     * order means the JSON arrays have no fixed order.
     */
    public Map<String, SkuDetails> skuMap = new HashMap<>();
    public Map<String, Purchase> purchaseMap = new HashMap<>();

    public void enableLogging(boolean enabled) {
        loggingEnabled = enabled;
    }

    private void Log(String msg) {
        if (loggingEnabled) {
            android.util.Log.d(TAG, msg);
        }
    }

    public JSONObject getPurchaseAsJson(Purchase purchase) {
        try {
            // Starts from the purchase's own JSON, then adds the signature and the raw string, so
            // the raw JSON appears both parsed and as an originalJson string field.
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put("signature", purchase.getSignature());
            json.put("originalJson", purchase.getOriginalJson());
            Log("---------json: " + json.toString());
            return json;
        } catch (JSONException ex) {
            Log("Error creating JSON from purchase" + ex.getMessage());
            return new JSONObject();
        }
    }

    private JSONArray getAllSkusAsJson() {
        try {
            JSONArray array = new JSONArray();

            for (SkuDetails sku : skuMap.values()) {
                // One unparsable SKU JSON discards the whole array, which comes back empty.
                array.put(new JSONObject(sku.getOriginalJson()));
            }

            return array;
        } catch (JSONException ex) {
            Log("Error creating JSON from skus" + ex.getMessage());
            return new JSONArray();
        }
    }


    public JSONArray getAllPurchasesAsJson() {
        JSONArray array = new JSONArray();
        for (Purchase p : purchaseMap.values()) {
            // A purchase whose JSON fails to parse contributes an empty object rather than being
            // skipped.
            array.put(getPurchaseAsJson(p));
        }
        return array;
    }

    public String getAllSkusAndPurchasesAsJson() {
        try {
            JSONObject json = new JSONObject();
            // The result is {"purchases":[...],"skus":[...]}; "{}" is returned only if a put
            // throws.
            json.put("purchases", getAllPurchasesAsJson());
            json.put("skus", getAllSkusAsJson());

            return json.toString();
        } catch (JSONException ex) {
            Log("Error creating JSON from skus" + ex.getMessage());
            return "{}";
        }
    }

    public SkuDetails getSkuDetails(String skuId) {
        return skuMap.get(skuId);
    }

    public Purchase getPurchase(String skuId) {
        return purchaseMap.get(skuId);
    }

    public boolean hasPurchase(String skuId) {
        return purchaseMap.containsKey(skuId);
    }

    public boolean hasDetails(String skuId) {
        return skuMap.containsKey(skuId);
    }

    public void erasePurchase(String skuId) {
        // Erasing an absent SKU does nothing.
        if (purchaseMap.containsKey(skuId)) {
            purchaseMap.remove(skuId);
        }
    }

    public List<String> getAllOwnedSkus() {
        // These getters return new lists, so callers can change them without touching the maps.
        return new ArrayList<>(purchaseMap.keySet());
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    public List<SkuDetails> getAllSkuDetails() {
        return new ArrayList<>(skuMap.values());
    }

    public void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    public void addPurchase(Purchase purchase) {
        // Only the first SKU of a multi-SKU purchase becomes the key; an empty getSkus() list
        // makes get(0) throw.
        purchaseMap.put(purchase.getSkus().get(0), purchase);
    }
}
