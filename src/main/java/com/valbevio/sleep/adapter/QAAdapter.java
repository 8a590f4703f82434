package com.valbevio.sleep.adapter;

/**
 * Question list adapter of the login screen; only declared there, never built.
 */
public class QAAdapter {
}
