// Stand-in for the unavailable com.jk.retrofit HTTP wrapper, written from its callers.
package com.jk.retrofit;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit over one OkHttpClient. Services are created against a placeholder base URL; a
 * request carrying a {@code Domain-Name} header is re-based onto the URL registered for that
 * header value with {@link #updateDomain}. Requests without the header (full {@code @Url} calls)
 * go out unchanged.
 */
public final class RetrofitClient {

    private static final String DOMAIN_HEADER = "Domain-Name";
    private static final HttpUrl PLACEHOLDER_BASE = HttpUrl.get("http://localhost/");

    private static volatile RetrofitClient instance;

    private final Map<String, HttpUrl> domains = new ConcurrentHashMap<>();
    private final Retrofit retrofit;
    /** Replaced (not mutated) by addInterceptor; the Retrofit's call factory always reads it. */
    private volatile OkHttpClient client;

    private RetrofitClient() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(this::rewriteDomain)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(PLACEHOLDER_BASE)
                .callFactory(request -> client.newCall(request))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /** Registers the base URL for requests whose Domain-Name header equals {@code key}. */
    public void updateDomain(String key, String url) {
        String base = url.endsWith("/") ? url : url + "/";
        domains.put(key, HttpUrl.get(base));
    }

    /**
     * Adds an application interceptor; it runs after the Domain-Name rewrite, so it sees the real
     * URL. Applies to services created before and after this call.
     */
    public synchronized void addInterceptor(Interceptor interceptor) {
        client = client.newBuilder().addInterceptor(interceptor).build();
    }

    /** Used by {@code ApiCreateServices}, which lives in another package. */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    private okhttp3.Response rewriteDomain(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String key = request.header(DOMAIN_HEADER);
        if (key == null) {
            return chain.proceed(request);
        }
        HttpUrl base = domains.get(key);
        if (base == null) {
            throw new IOException("No base URL registered for Domain-Name " + key);
        }
        HttpUrl url = request.url();
        String path = url.encodedPath();
        String placeholderPath = PLACEHOLDER_BASE.encodedPath();
        String relative = path.startsWith(placeholderPath)
                ? path.substring(placeholderPath.length())
                : path.substring(1);
        HttpUrl rebased = base.newBuilder()
                .encodedPath(base.encodedPath() + relative)
                .encodedQuery(url.encodedQuery())
                .build();
        return chain.proceed(request.newBuilder()
                .removeHeader(DOMAIN_HEADER)
                .url(rebased)
                .build());
    }
}
