// Stand-in for JD Kepler SDK's OpenAppAction (vendor AAR, not on Maven Central): told how opening a page in the JD app went.
package com.kepler.jd.Listener;

public interface OpenAppAction {
    /** The JD app is not installed, so the page could not be opened in it. */
    int OpenAppAction_result_NoJDAPP = 3;
    /** The page was handed to the JD app. */
    int OpenAppAction_result_APP = 5;

    void onStatus(int status, String url);
}
