/*
 * Stand-in for the UPAds ad SDK's engine callback (com.up.ads.unity): the SDK sends each ad
 * message through it.
 */
package com.up.ads.unity;

public interface a {
    void invokeUnitySendMessage(String callname, String message, String cpadsid);
}
