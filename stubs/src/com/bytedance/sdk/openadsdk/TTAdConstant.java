// Stand-in for the Pangle ad SDK's TTAdConstant (not served by any registry): the constants the app
// names.
package com.bytedance.sdk.openadsdk;

/**
 * Ad slot constants.
 */
public class TTAdConstant {
    /** Portrait ad orientation. */
    public static final int VERTICAL = 1;
}
