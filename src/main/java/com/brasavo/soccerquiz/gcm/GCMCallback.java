/*
 * Declares one no-argument callback method, onGetRegID, returning nothing.
 */
package com.brasavo.soccerquiz.gcm;

public interface GCMCallback {
    public void onGetRegID();
}
