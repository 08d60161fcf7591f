// Stand-in store behind the Google Play Billing stand-in: it starts empty, and only a test's own call adds products or purchases or makes a flow paid.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StandInStore {
    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;
    private static int orders;

    private StandInStore() {
    }

    public static synchronized void reset() {
        products.clear();
        owned.clear();
        payNext = false;
        orders = 0;
    }

    public static synchronized void addProduct(SkuDetails skuDetails) {
        products.add(skuDetails);
    }

    public static synchronized void addOwnedPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    /** Makes the next billing flow only a paid one. */
    public static synchronized void payNextFlow() {
        payNext = true;
    }

    public static synchronized List<Purchase> owned() {
        return new ArrayList<>(owned);
    }

    /** The listed products whose sku is asked, in the order asked. */
    static synchronized List<SkuDetails> products(List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : skus) {
            for (SkuDetails product : products) {
                if (product.getSku().equals(sku)) {
                    found.add(product);
                    break;
                }
            }
        }
        return found;
    }

    /** The new owned purchase a billing flow for this sku makes, or null when the flow is unpaid. */
    static synchronized Purchase flow(String sku) {
        if (!payNext) {
            return null;
        }
        payNext = false;
        orders++;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + orders);
            json.put("productId", sku);
            json.put("purchaseToken", "token-" + orders);
            json.put("purchaseState", 1);
            Purchase purchase = new Purchase(json.toString(), "stand-in");
            owned.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the owned purchase with this token; false when none has it. */
    static synchronized boolean consume(String purchaseToken) {
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
