/*
 * Stand-in for the Facebook SDK Graph API response: the app reads the JSON object handed to the
 * callback beside it, not this.
 */
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
