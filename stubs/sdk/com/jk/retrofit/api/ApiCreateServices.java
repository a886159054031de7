// Stand-in for the unavailable com.jk.retrofit HTTP wrapper, written from its callers.
package com.jk.retrofit.api;

import com.jk.retrofit.RetrofitClient;

/** Creates Retrofit service implementations on the shared {@link RetrofitClient}. */
public final class ApiCreateServices {

    private ApiCreateServices() {
    }

    public static <T> T create(Class<T> service) {
        return RetrofitClient.getInstance().create(service);
    }
}
