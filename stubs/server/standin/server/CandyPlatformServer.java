// Stand-in server for the Candy platform's single-sign-on calls (/sdk/sso/login, /sdk/sso/bind), written from CandyBindAccount.
package standin.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CandyPlatformServer extends StandInServer {
    private final String appId;
    private final String appKey;
    /** Third-party id (sso_type, openid) to open_id. */
    private final Map<String, String> openIds = new HashMap<>();
    /** open_id to its current login_key. */
    private final Map<String, String> loginKeys = new HashMap<>();
    /** open_id to its login count. */
    private final Map<String, Integer> loginCounts = new HashMap<>();
    private int lastOpenId = 100000;

    public CandyPlatformServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    protected byte[] handle(String path, String query, String body) {
        if (!"/sdk/sso/login".equals(path) && !"/sdk/sso/bind".equals(path)) {
            return null;
        }
        Map<String, String> params = params(query);
        if (!appId.equals(params.get("app_id"))) {
            return failure(5, "app id invalid");
        }
        int signAt = query.lastIndexOf("&sign=");
        if (signAt < 0 || !md5(query.substring(0, signAt) + "&" + appKey).equals(query.substring(signAt + "&sign=".length()))) {
            return failure(1, "sign error");
        }
        String thirdId = params.get("sso_type") + "\n" + params.get("openid");
        if ("/sdk/sso/login".equals(path)) {
            return login(thirdId);
        }
        return bind(params.get("open_id"), params.get("login_key"), params.get("openid"), thirdId);
    }

    private byte[] login(String thirdId) {
        String openId = openIds.get(thirdId);
        if (openId == null) {
            openId = String.valueOf(++lastOpenId);
            openIds.put(thirdId, openId);
        }
        String loginKey = UUID.randomUUID().toString().replace("-", "");
        loginKeys.put(openId, loginKey);
        int loginCount = loginCounts.getOrDefault(openId, 0) + 1;
        loginCounts.put(openId, loginCount);
        String token = UUID.randomUUID().toString().replace("-", "");
        return text("{\"code\":0,\"msg\":{\"open_id\":\"" + openId + "\",\"login_key\":\"" + loginKey
                + "\",\"timestamp\":" + System.currentTimeMillis() / 1000 + ",\"login_count\":" + loginCount
                + ",\"force_auth\":0,\"token\":\"" + token + "\"}}");
    }

    private byte[] bind(String openId, String loginKey, String thirdOpenId, String thirdId) {
        if (openId == null || loginKey == null || !loginKey.equals(loginKeys.get(openId))) {
            return failure(2, "login key invalid");
        }
        if (thirdOpenId == null || thirdOpenId.isEmpty()) {
            return failure(4, "openid empty");
        }
        String boundTo = openIds.get(thirdId);
        if (boundTo != null && !boundTo.equals(openId)) {
            return failure(3, "already bound");
        }
        openIds.put(thirdId, openId);
        return text("{\"code\":0,\"msg\":\"bind success\"}");
    }

    private static byte[] failure(int code, String msg) {
        return text("{\"code\":" + code + ",\"msg\":\"" + msg + "\"}");
    }
}
