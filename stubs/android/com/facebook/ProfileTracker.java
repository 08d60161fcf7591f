// Stand-in for outside code (Facebook login), written from its callers: the stand-in has no profile source, so no change is ever reported.
package com.facebook;

public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
    }
}
