package com.quanelix.sba.controller.interfaces;

import com.quanelix.sba.controller.networklayer.ApiConnection;

/**
 * Receives the replies of ApiConnection calls, whatever type the caller reads them as. The methods
 * are called off the main thread.
 */
public interface ApiResponseCallback extends ApiConnection.Receiver<Object> {
}
