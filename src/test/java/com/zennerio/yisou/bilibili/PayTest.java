/*
 * Exercises pay from the game page against GameHarness, setting StandInStore's listed products and
 * owned purchases and the pool server's products and pay channel. Each test logs in through Candy,
 * reports a role with page call 8, sends pay page calls and waits for page call 101 with 1 or 2.
 * Order ids are recovered from the AppsFlyerLib checkout log, and the pool server is asked whether
 * each order was paid or delivered. Tests that change the pool server's settings restore them in
 * finally so later tests see the defaults.
 */
package com.zennerio.yisou.bilibili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvaza.platform.sdk.CandyPageActivity;
import com.alvaza.platform.sdk.inner.CandyUtils;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.StandInStore;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Product prices and pay from the game page, Google Play and web, and unfinished orders. */
public class PayTest extends GameHarness {
    /**
     * Role JSON sent with page calls 8 and 24; its server name Alpha and player Hero appear in the
     * unfinished-order dialog.
     */
    private static final String ROLE = "{\"playerId\":\"r1\",\"playerName\":\"Hero\",\"serverId\":\"S7\",\"serverName\":\"Alpha\","
            + "\"createRoleTime\":\"1700000000\",\"playerLevel\":5,\"sex\":1,\"rainbow\":0}";
    private String openId;

    private void listProducts(String... skus) throws Exception {
        for (String s : skus) {
            // p2 is priced $4.99 and every other sku $0.99; price_amount_micros is the price times
            // a million, rounded, so 4.99 gives 4990000.
            String p = s.equals("p2") ? "4.99" : "0.99";
            StandInStore.addProduct(new SkuDetails("{\"productId\":\"" + s + "\",\"price\":\"$" + p + "\",\"price_amount_micros\":"
                    + Math.round(Double.parseDouble(p) * 1e6) + ",\"price_currency_code\":\"USD\",\"title\":\"" + s + "\"}"));
        }
    }

    /**
     * Starts the app, lists the skus, logs in through Candy with a fresh open id kept in openId,
     * and reports the role.
     */
    private void loggedIn(String... skus) throws Exception {
        startApp(true);
        listProducts(skus);
        openId = "pay-" + System.nanoTime();
        candyLogin(openId, "tok");
        call("8", ROLE);
    }

    private void pay(String price, String name) {
        // Page call 3 with only price and product name varying; every other field is fixed.
        call("3", "{\"price\":" + price + ",\"payTotalValue\":0,\"playerId\":\"r1\",\"playerName\":\"Hero\",\"productId\":\"g1\","
                + "\"productName\":\"" + name + "\",\"extInfo\":\"x\",\"orderId\":\"o1\",\"level\":5,\"subscribeDays\":0}");
    }

    /**
     * The last matching AppsFlyerLib line wins, taking the word characters after af_content_id= up
     * to the comma, so "af_content_id=abc1, ..." gives abc1; empty when no checkout was logged.
     */
    private static String order() {
        String id = "";
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("AppsFlyerLib")) {
            if (l.msg.startsWith("trackEvent af_initiate_checkout ")) {
                id = l.msg.replaceAll(".*af_content_id=(\\w+),.*", "$1");
            }
        }
        return id;
    }

    private static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    private static Purchase owned(String token) throws Exception {
        // Owned purchase for p1 with the given token and purchaseState 1.
        return new Purchase("{\"orderId\":\"GPA.old\",\"productId\":\"p1\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":1}", "sig");
    }

    /** Product ids set by the page are priced through the store at login; without ids nothing is queried. */
    @Test
    public void loginSendsProductPricesOfTheSetIds() throws Exception {
        loggedIn("p1", "p2");
        // No code 1000 callback is logged before the ids are set; after page call 39 sets p1 and
        // p2, page call 2 leads to page call 123 with both prices.
        assertTrue(logs("MainActivity", "poolSdkCallBack：code：1000").isEmpty());
        call("39", "[\"p1\",\"p2\"]");
        call("2", "");
        waitForPageCall("123", "{\"p1\":\"$0.99\",\"p2\":\"$4.99\"}");
    }

    /** Google Play pay: unpaid gives 2; paid is confirmed with the Pool server, consumed and gives 1; a refused order gives 2. */
    @Test
    public void googlePlayPayConfirmsAndConsumesPaidPurchase() throws Exception {
        loggedIn("p1", "p2");
        pay("0.99", "60 Gems");
        // Without payNextFlow the flow ends unpaid and the page gets 2; the order id is kept to
        // check that it stays unpaid.
        waitForPageCall("101", "2");
        String unpaid = order();
        // payNextFlow makes the next flow pay; that purchase must be confirmed with the pool
        // server and consumed, leaving nothing owned.
        StandInStore.payNextFlow();
        pay("4.99", "300 Gems");
        waitForPageCall("101", "1");
        assertTrue(pool.isPaid(order()));
        assertFalse(pool.isPaid(unpaid));
        assertTrue(StandInStore.owned().isEmpty());
        // A zero price is refused and also answers 2.
        pay("0", "60 Gems");
        waitForPageCall("101", "2");
    }

    /** Web pay opens the Candy pay page with the role (its values URL-encoded), the amount and the order's query id as callback. */
    @Test
    public void webPayOpensCandyPayPage() throws Exception {
        loggedIn();
        // A server name with spaces and an ampersand checks URL-encoding: "Sun & Moon" becomes
        // Sun%20%26%20Moon.
        call("8", ROLE.replace("Alpha", "Sun & Moon"));
        // An empty other channel sends pay to the web page instead of Google Play; finally
        // restores googleplay.
        pool.setOther("");
        try {
            pay("4.99", "300 Gems");
            // Web pay sends no page call 101, so the order id used as callback comes from the
            // checkout log.
            waitUntil(() -> !order().isEmpty());
            CandyPageActivity page = openCandyPage();
            String url = shadowOf(pageView(page)).getLastLoadedUrl();
            assertTrue(url, url.startsWith(candy.url() + "/static/sdk1_0_0/client.html?action=pay&app_id=1001&app_key=candy-app-key"
                    + "&server_id=S7&role_name=Hero&server_name=Sun%20%26%20Moon&amount=4.99&callback=" + order()
                    + "&openId=" + openId + "&loginKey=key-" + openId + "&device_model="));
            assertNull(lastPageData("101"));
        } finally {
            pool.setOther("googleplay");
        }
    }

    /** An owned purchase is confirmed at game login; paid undelivered orders are delivered once by the confirm handler. */
    @Test
    public void unfinishedOrdersAreConfirmedAndDelivered() throws Exception {
        loggedIn("p1", "p2");
        pay("0.99", "60 Gems");
        waitForPageCall("101", "2");
        String first = order();
        StandInStore.addOwnedPurchase(owned("left-1"));
        // With an owned purchase in the store, page call 24 shows the alert naming the role's
        // server and player, confirms the purchase, pays the first order and consumes it.
        call("24", ROLE);
        assertEquals("A purchase of Alpha / Hero was not delivered yet and is being confirmed now.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        waitForPageCall("101", "1");
        assertTrue(pool.isPaid(first));
        assertTrue(StandInStore.owned().isEmpty());

        pay("4.99", "300 Gems");
        waitForPageCall("101", "2");
        String unpaid = order();
        // Advancing the main looper 2 seconds runs the confirm handler, which sends 1 and delivers
        // the paid first order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitForPageCall("101", "1");
        waitUntil(() -> pool.isDelivered(first));

        StandInStore.payNextFlow();
        pay("4.99", "300 Gems");
        // Waits until a new order exists, is paid and nothing is owned; a 1-second idle then lets
        // the handler deliver it.
        waitUntil(() -> !order().equals(unpaid) && pool.isPaid(order()) && StandInStore.owned().isEmpty());
        String last = order();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitUntil(() -> pool.isDelivered(last));
        // paySuccess lines show each paid order delivered exactly once, first then last, while the
        // unpaid order stays unpaid.
        assertEquals(List.of("paySuccess:[{\"orderId\":\"" + first + "\"}]", "paySuccess:[{\"orderId\":\"" + last + "\"}]"),
                logs("MainActivity", "paySuccess:["));
        assertFalse(pool.isPaid(unpaid));
    }

    /** Amount then name choose the product; a product the store does not list starts no flow. */
    @Test
    public void productIsMatchedByAmountThenNameAndMustBeListed() throws Exception {
        loggedIn("p3");
        // Pool products map p1 and p3 both to 0.99 and the store lists only p3, so 60 Gems picks
        // p1 by name, starts no flow and sends no 101, while Starter reaches p3 and ends unpaid.
        pool.setProducts("{\"p1\":{\"amount\":\"0.99\",\"name\":\"60 Gems\"},\"p3\":{\"amount\":\"0.99\",\"name\":\"Starter\"}}");
        try {
            pay("0.99", "60 Gems");
            waitUntil(() -> !order().isEmpty());
            assertNull(lastPageData("101"));
            pay("0.99", "Starter");
            waitForPageCall("101", "2");
        } finally {
            // Restores the two-product table the other tests use.
            pool.setProducts("{\"p1\":{\"amount\":\"0.99\",\"name\":\"60 Gems\"},\"p2\":{\"amount\":\"4.99\",\"name\":\"300 Gems\"}}");
        }
    }

    /** A confirm whose query id the Pool server does not know answers fail, and the purchase stays owned. */
    @Test
    public void confirmWithUnknownQueryIdConsumesNothing() throws Exception {
        loggedIn();
        StandInStore.addOwnedPurchase(owned("left-2"));
        // Turns on CandySdk logging so the fail confirm line can be awaited; finally turns it off.
        CandyUtils.getInstance().isShowLog = true;
        try {
            call("24", ROLE);
            waitUntil(() -> !logs("CandySdk", "与服务端确认订单信息结果：fail").isEmpty());
            // The owned purchase stays and no page call 101 is sent.
            assertEquals(1, StandInStore.owned().size());
            assertNull(lastPageData("101"));
        } finally {
            CandyUtils.getInstance().isShowLog = false;
        }
    }
}
