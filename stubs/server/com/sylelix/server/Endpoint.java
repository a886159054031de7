// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

/**
 * One endpoint. The returned object becomes the envelope's "data" (code 200); throwing
 * {@link ApiError} answers with its code instead.
 */
@FunctionalInterface
public interface Endpoint {

    Object handle(ApiRequest request);
}
