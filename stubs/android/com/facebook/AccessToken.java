// Stand-in for outside code (Facebook login), written from its callers.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * This is always false here, while the real token compares its expiry time with the current
     * time.
     */
    public boolean isExpired() {
        return false;
    }

    @Override
    public String toString() {
        return token;
    }
}
