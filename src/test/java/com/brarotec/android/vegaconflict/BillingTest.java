/*
 * Runs in-app billing as Unity calls it through the static interface, and checks the
 * GoogleIABManager messages and GoogleBillingWrapper log lines that come back. Before each test
 * the BillingClient's static product and purchase lists are reset to one in-app product, gems, and
 * one subscription, vip. Purchases are refused until letPurchasesThrough is set. buyGems chains
 * init, inventory query and a let-through purchase, because a purchase needs the sku in the
 * wrapper's inventory first, as the -666 test shows.
 */
package com.brarotec.android.vegaconflict;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static com.brarotec.android.vegaconflict.VCAndroidStaticInterface.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Billing as Unity runs it, through VCAndroidStaticInterface, on the unpaid billing stand-in. */
public class BillingTest extends LaunchedActivityBase {
    /**
     * Prefix of every Unity message the billing wrapper sends.
     */
    private static final String IAB = "GoogleIABManager.";

    @Before
    public void emptyStore() throws Exception {
        // These lists are static, so they are cleared to keep purchases from one test out of the
        // next.
        BillingClient.products.clear();
        BillingClient.purchases.clear();
        BillingClient.letPurchasesThrough = false;
        BillingClient.products.add(new SkuDetails("{\"productId\":\"gems\",\"type\":\"inapp\"}"));
        BillingClient.products.add(new SkuDetails("{\"productId\":\"vip\",\"type\":\"subs\"}"));
    }

    /**
     * Returns the argument of the latest message for a method. For
     * 'GoogleIABManager.purchaseFailed({...})' the first 17 + 14 + 1 = 32 characters are cut and
     * the regex drops the final ')', leaving '{...}'. With no matching message, get(-1) throws.
     */
    private static String last(String prefix) {
        List<String> messages = unity(IAB + prefix + "(");
        return messages.get(messages.size() - 1).substring(IAB.length() + prefix.length() + 1).replaceAll("\\)$", "");
    }

    /**
     * Counts wrapper log lines that contain the text anywhere, not whole-line matches.
     */
    private static long countLogs(String part) {
        return logs("GoogleBillingWrapper").stream().filter(m -> m.contains(part)).count();
    }

    /** A purchase the test lets through, known to the wrapper's inventory. */
    private static JSONObject buyGems() throws Exception {
        iabInit("key");
        iabQueryInventory(new Object[]{"gems"});
        // Let through only after the query, so the sku is already in the inventory.
        BillingClient.letPurchasesThrough = true;
        iabPurchaseProduct("gems");
        return new JSONObject(last("purchaseSucceeded"));
    }

    @Test
    public void initConnectsAndSubscriptionsAreSupportedOnlyWhileConnected() {
        // Before init there is no connection, so subscriptions report as unsupported.
        assertFalse(iabAreSubscriptionsSupported());
        iabInit("key");
        assertEquals(1, unity(IAB + "billingSupported(").size());
        assertTrue(iabAreSubscriptionsSupported());
        iabUnbindService();
        assertFalse(iabAreSubscriptionsSupported());
    }

    @Test
    public void loggingIsWrittenOnlyWhenEnabled() {
        iabInit("key");
        iabQueryInventory(new Object[]{"gems"});
        // With logging off the query writes nothing. Turned on, the same query writes four
        // response-count lines.
        assertEquals(0, countLogs("queryInventoryResponseCount"));
        iabEnableLogging(true);
        iabQueryInventory(new Object[]{"gems"});
        assertEquals(4, countLogs("queryInventoryResponseCount"));
    }

    @Test
    public void queryInventoryAnswersOnceAfterAllFourAnswers() throws Exception {
        BillingClient.letPurchasesThrough = true;
        buyGems();
        iabQueryInventory(new Object[]{"gems", "vip", "unknown"});
        // There are two successes: one from the query inside buyGems and one from this query. The
        // unknown sku is left out of skus, leaving 2.
        assertEquals(2, unity(IAB + "queryInventorySucceeded(").size());
        JSONObject inventory = new JSONObject(last("queryInventorySucceeded"));
        assertEquals(2, inventory.getJSONArray("skus").length());
        assertEquals("gems", inventory.getJSONArray("purchases").getJSONObject(0).getString("productId"));
    }

    @Test
    public void purchaseSucceedsOnlyWhenLetThroughAndLandsInTheHistory() throws Exception {
        iabInit("key");
        iabQueryInventory(new Object[]{"gems"});
        iabPurchaseProduct("gems");
        // A refused purchase reports BILLING_UNAVAILABLE and leaves the history empty.
        assertEquals(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, new JSONObject(last("purchaseFailed")).getInt("response"));
        assertEquals("[]", iabGetPurchaseHistory());

        JSONObject purchase = buyGems();
        // Purchases come back with an empty signature and with the product's JSON as originalJson.
        assertEquals("", purchase.getString("signature"));
        assertEquals("gems", new JSONObject(purchase.getString("originalJson")).getString("productId"));
        JSONArray history = new JSONArray(iabGetPurchaseHistory());
        assertEquals(purchase.getString("purchaseToken"), history.getJSONObject(0).getString("purchaseToken"));
    }

    @Test
    public void purchaseOfAnSkuTheInventoryDoesNotKnowFailsWith666() throws Exception {
        iabInit("key");
        iabPurchaseProduct("gems");
        // Without an inventory query the sku is unknown, and the failure code is -666.
        assertEquals(-666, new JSONObject(last("purchaseFailed")).getInt("response"));
    }

    @Test
    public void consumeTakesThePurchaseOutOfTheInventory() throws Exception {
        JSONObject purchase = buyGems();
        iabConsumeProduct("gems");
        assertEquals(purchase.getString("purchaseToken"), new JSONObject(last("consumePurchaseSucceeded")).getString("purchaseToken"));
        assertEquals("[]", iabGetPurchaseHistory());
        // Consuming removes the purchase from the client as well as from the history.
        assertTrue(BillingClient.purchases.isEmpty());
    }

    @Test
    public void acknowledgeTakesThePurchaseOutOfTheInventory() throws Exception {
        JSONObject purchase = buyGems();
        iabAcknowledgePurchase("gems");
        assertEquals(purchase.getString("purchaseToken"), new JSONObject(last("acknowledgePurchaseSucceeded")).getString("purchaseToken"));
        assertEquals("[]", iabGetPurchaseHistory());
        // Acknowledging drops the purchase from the history but keeps it in the client, marked
        // acknowledged.
        assertTrue(BillingClient.purchases.get(0).isAcknowledged());
    }

    @Test
    public void consumeAndAcknowledgeWithoutAPurchaseFail() throws Exception {
        iabInit("key");
        iabConsumeProduct("gems");
        iabAcknowledgePurchase("gems");
        // With no purchase in the inventory, each call fails once with this fixed text.
        assertEquals(1, unity(IAB + "consumePurchaseFailed(sku does not have a purchase in the inventory)").size());
        assertEquals(1, unity(IAB + "acknowledgePurchaseFailed(sku does not have a purchase in the inventory)").size());

        buyGems();
        // Clearing the client's purchases keeps the wrapper's inventory entry, so the failure now
        // comes from the client as 'gems: ' plus its message.
        BillingClient.purchases.clear();
        iabConsumeProduct("gems");
        assertEquals("gems: No purchase has this token", last("consumePurchaseFailed"));
        iabAcknowledgePurchase("gems");
        assertEquals("gems: No purchase has this token", last("acknowledgePurchaseFailed"));
    }

    @Test
    public void afterUnbindCallsAreRefusedAsNotRunning() {
        iabInit("key");
        iabEnableLogging(true);
        iabUnbindService();
        iabQueryInventory(new Object[]{"gems"});
        iabPurchaseProduct("gems");
        iabConsumeProduct("gems");
        // After unbind none of the three calls sends a Unity message, and each logs a 'not
        // running' line, three in all.
        assertTrue(unity(IAB + "queryInventory").isEmpty());
        assertTrue(unity(IAB + "purchase").isEmpty());
        assertTrue(unity(IAB + "consume").isEmpty());
        assertEquals(3, countLogs("not running"));
    }
}
