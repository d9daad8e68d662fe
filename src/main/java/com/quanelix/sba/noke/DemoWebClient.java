package com.quanelix.sba.noke;

import com.noke.nokemobilelibrary.NokeDevice;

/**
 * The Noke unlock web call as its callers see it: the reply arrives through DemoWebClientCallback.
 */
public class DemoWebClient {

    public interface DemoWebClientCallback {
        /** The server's reply to an unlock request for the lock. */
        void onUnlockReceived(String response, NokeDevice noke);
    }
}
