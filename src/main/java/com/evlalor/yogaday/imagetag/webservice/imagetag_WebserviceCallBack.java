package com.evlalor.yogaday.imagetag.webservice;

/**
 * Called on the main thread when a web service call has finished; null after a failure.
 */
public interface imagetag_WebserviceCallBack {
    void onResponse(Object response);
}
