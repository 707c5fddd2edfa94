/*
 * Stand-in for the Twitter Kit session: none is ever created here.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {
}
