// Stand-in for the Pangle ad SDK's TTAppDownloadListener (not served by any registry): the download
// progress callbacks of an app-install ad. The stand-in ads download nothing, so none is called.
package com.bytedance.sdk.openadsdk;

/**
 * Progress of the app download an ad may offer.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
