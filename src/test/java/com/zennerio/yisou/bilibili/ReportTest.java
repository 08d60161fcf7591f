package com.zennerio.yisou.bilibili;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Role reports, buried points and the real-name check from the game page. */
public class ReportTest extends GameHarness {
    private static final String AF = "trackEvent ";
    private static final String FB = "logEvent ";
    private final String pid = "role" + System.nanoTime();

    @Before
    public void start() {
        startApp(true);
    }

    /** What the AppsFlyer and Facebook stand-ins logged during the page's call. */
    private List<String> logged(String id, String json) {
        ShadowLog.clear();
        call(id, json);
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("AppsFlyerLib") || item.tag.equals("AppEventsLogger")) {
                out.add(item.msg);
            }
        }
        return out;
    }

    private List<String> role(String id, int level) {
        return logged(id, "{\"playerId\":\"" + pid + "\",\"playerName\":\"Hero\",\"serverId\":\"s1\",\"serverName\":"
                + "\"Server 1\",\"createRoleTime\":\"1700000000\",\"playerLevel\":" + level + ",\"sex\":1,\"rainbow\":50}");
    }

    private List<String> buried(String type, int day, int gift, int level) {
        return logged("38", "{\"buriedType\":\"" + type + "\",\"createRoleDayIndex\":" + day + ",\"sevenDayGiftBag\":"
                + gift + ",\"playerLevel\":" + level + "}");
    }

    /** Both loggers' lines for an event without values: AppsFlyer's name, then Facebook's. */
    private static List<String> both(String af, String fb) {
        return asList(AF + af, FB + fb);
    }

    private static List<String> join(List<?>... parts) {
        List<String> out = new ArrayList<>();
        for (List<?> part : parts) {
            for (Object o : part) {
                out.add((String) o);
            }
        }
        return out;
    }

    /** The page pays (id 3) for a player, waits for the Pool order to settle, then reports the pay success (10000). */
    private List<String> paid(String player, String order, float price, float total, int subscribeDays, int day) {
        final long checkouts = count("trackEvent af_initiate_checkout");
        call("3", "{\"price\":" + price + ",\"payTotalValue\":" + total + ",\"playerId\":\"" + player
                + "\",\"playerName\":\"Hero\",\"productId\":\"p9\",\"productName\":\"Gems\",\"extInfo\":\"" + order
                + "\",\"orderId\":\"" + order + "\",\"level\":3,\"subscribeDays\":" + subscribeDays + "}");
        waitUntil(() -> count("trackEvent af_initiate_checkout") > checkouts || count(order + "; errorMsg") > 0);
        return buried("10000", day, 0, 0);
    }

    private static long count(String text) {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).count();
    }

    private static List<String> purchase(String order, String revenue) {
        return asList(AF + "af_purchase {af_content_id=" + order + ", af_currency=USD, af_revenue=" + revenue + "}",
                FB + "fb_mobile_purchase {_valueToSum=" + revenue + ", fb_content_id=" + order + ", fb_currency=USD}");
    }

    /** Create role (8), enter game (24) and level up (21) report the role to AppsFlyer and Facebook. */
    @Test
    public void roleReportsReachAppsFlyerAndFacebook() {
        assertEquals(join(asList("setCustomerUserId " + pid),
                both("af_registration", "fb_mobile_complete_registration")), role("8", 1));
        assertEquals(both("af_lead", "af_lead"), role("24", 1));
        assertEquals(join(asList(AF + "af_level_achieved {af_level=20}"),
                both("af_level_achieve", "fb_mobile_level_achieved")), role("21", 20));
    }

    /** A level other than the setting toLevel sends af_level_achieved to AppsFlyer only. */
    @Test
    public void levelUpBelowOrAboveToLevelSendsOnlyLevelAchieved() {
        assertEquals(asList(AF + "af_level_achieved {af_level=19}"), role("21", 19));
        assertEquals(asList(AF + "af_level_achieved {af_level=21}"), role("21", 21));
    }

    /** Buried points for loading completed and guide completed go to both loggers; engine start to none. */
    @Test
    public void buriedPointsReachAppsFlyerAndFacebook() {
        assertEquals(both("af_loading_completed", "af_loading_completed"), buried("2", 1, 0, 0));
        assertEquals(both("af_complete_trial", "fb_mobile_tutorial_completion"), buried("5", 1, 0, 0));
        assertEquals(Collections.emptyList(), buried("0", 1, 0, 0));
    }

    /** Gift days 2, 3 and 7 send their retention events, other days nothing. */
    @Test
    public void giftOnlyDaysTwoThreeAndSevenSendRetention() {
        String[] names = {null, null, "af_d2_retention", "af_d3_retention", null, null, null, "af_d7_retention"};
        for (int day = 0; day <= 7; day++) {
            assertEquals("day " + day, names[day] == null ? Collections.emptyList() : both(names[day], names[day]),
                    buried("4", 1, day, 0));
        }
    }

    /** The first chapter and level 12 count on the role's first day only; level 35 on any day, every time. */
    @Test
    public void firstDayAndLevelRules() {
        assertEquals(both("af_speciallevel_2", "af_speciallevel_2"), buried("3", 1, 0, 0));
        assertEquals(Collections.emptyList(), buried("3", 2, 0, 0));
        assertEquals(both("af_firstday_level", "af_firstday_level"), buried("10001", 1, 0, 12));
        assertEquals(Collections.emptyList(), buried("10001", 2, 0, 12));
        assertEquals(Collections.emptyList(), buried("10001", 1, 0, 20));
        for (int i = 0; i < 2; i++) {
            assertEquals(both("af_level_achieve", "fb_mobile_level_achieved"), buried("10001", 4, 0, 35));
        }
    }

    /** A pay success reads the last pay: first-day rules, once-per-player totals and month card, af_purchase always. */
    @Test
    public void paySuccessRulesReadLastPayAndFireOncePerPlayer() {
        role("8", 1);
        String o = pid + "-o";
        assertEquals(join(both("af_fisrt_purchase", "af_fisrt_purchase"), purchase(o + 1, "4.99")),
                paid(pid, o + 1, 4.99f, 0f, 0, 1));
        assertEquals(join(both("af_premium_product", "af_premium_product"), both("af_monthcard", "af_monthcard"),
                purchase(o + 2, "4.99")), paid(pid, o + 2, 4.99f, 4.99f, 30, 1));
        assertEquals(purchase(o + 3, "4.99"), paid(pid, o + 3, 4.99f, 9.98f, 30, 1));
        assertEquals(join(both("af_greatvalue", "af_greatvalue"), purchase(o + 4, "100.0")),
                paid(pid, o + 4, 100f, 0f, 0, 2));
        assertEquals(purchase(o + 5, "100.0"), paid(pid, o + 5, 100f, 0f, 0, 2));
        String other = pid + "-b";
        assertEquals(join(both("af_monthcard", "af_monthcard"), both("af_greatvalue", "af_greatvalue"),
                purchase(o + 6, "6.0")), paid(other, o + 6, 6f, 95f, 30, 3));
    }

    /** The real-name check sends the birthday from the identity number to the page. */
    @Test
    public void realNameCheckSendsBirthday() {
        call("25", "{\"realName\":\"Li Lei\",\"idNumber\":\"11010119900307451X\"}");
        assertEquals(pageCall("122", "1990-03-07"), lastPageCall());
    }

    /** A number that is not 18 characters sends the page nothing. */
    @Test
    public void realNameCheckWithShortNumberSendsNothing() {
        String before = lastPageCall();
        call("25", "{\"realName\":\"Li Lei\",\"idNumber\":\"11010119900307451\"}");
        assertEquals(before, lastPageCall());
    }
}
