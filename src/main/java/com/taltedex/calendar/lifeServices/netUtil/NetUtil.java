/*
 * getInstance wraps an annotated interface in a dynamic proxy, and every call on that proxy turns
 * its arguments into a URL and hands it to request. request makes a blocking OkHttp call on one
 * client with 10-second timeouts; that client and the Gson instance are shared by all proxies. A
 * failed or unreadable response reaches the caller as null, not as an exception.
 */
package com.taltedex.calendar.lifeServices.netUtil;

import android.util.Log;

import com.google.gson.Gson;
import com.taltedex.calendar.utils.ServerConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 按接口上的 @GET 注解生成接口的实现：参数经 URL 编码后填入注解中的地址，同步发出 GET 请求，
 * 返回的 JSON 用 Gson 转成方法的返回类型。请求失败时返回 null，所以不能在主线程调用。
 */
public class NetUtil {

    private static final String TAG = "NetUtil";

    // 数据服务的地址（空），请求时由 ServerConfig 换成服务器上的路径
    private static final String BASE_URL = "";

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private static final Gson gson = new Gson();

    @SuppressWarnings("unchecked")
    public static <T> T getInstance(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            // equals, hashCode and toString run on the handler itself and never
                            // cause a request.
                            return method.invoke(this, args);
                        }
                        GET get = method.getAnnotation(GET.class);
                        if (get == null) {
                            throw new IllegalArgumentException(method.getName() + " has no @GET");
                        }
                        // Null arguments become empty strings. With HttpInter,
                        // getCurrencyExchange("k", "USD", "CNY") formats to
                        // /data/exchange/currency?key=k&from=USD&to=CNY.
                        Object[] params = new Object[args == null ? 0 : args.length];
                        for (int i = 0; i < params.length; i++) {
                            params[i] = args[i] == null ? "" : URLEncoder.encode(String.valueOf(args[i]), "UTF-8");
                        }
                        // A template with more %s than arguments makes String.format throw, and
                        // that exception leaves invoke.
                        String url = ServerConfig.apply(BASE_URL, String.format(get.value(), params));
                        return request(url, method);
                    }
                });
    }

    private static Object request(String url, Method method) {
        // A null or empty URL from ServerConfig returns null without a network call.
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                // The generic return type lets Gson decode into the interface method's declared
                // type, such as TaxExchangeBean. A body that does not match throws, is logged
                // below and comes back as null.
                return gson.fromJson(response.body().string(), method.getGenericReturnType());
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + url, e);
            return null;
        }
    }
}
