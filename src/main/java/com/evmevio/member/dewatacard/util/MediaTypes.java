/*
 * Holds the shared "application/json" media type used for ApiClient request bodies.
 */
package com.evmevio.member.dewatacard.util;

import okhttp3.MediaType;

public class MediaTypes {
    public static final MediaType jsonType = MediaType.parse("application/json");
}
