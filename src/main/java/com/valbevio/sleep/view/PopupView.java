package com.valbevio.sleep.view;

/**
 * Popup of the settings page; only declared there, never built.
 */
public class PopupView {
}
