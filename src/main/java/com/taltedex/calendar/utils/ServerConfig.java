/*
 * Reads the system property again on every call, so a change takes effect on the next request.
 * server normalises the value, apply(url) swaps the scheme, host and port, and apply(url, path)
 * falls back to the given path when the constant is empty.
 */
package com.taltedex.calendar.utils;

/**
 * 服务器地址设置：唯一的设置项是 Java 系统属性 calendar.server.url（如 http://127.0.0.1:8765），只在这里读取。
 * 设置后，请求地址的协议、主机和端口换成它的，路径和参数不变；空的地址常量由调用处给出它在该服务器上的路径。
 * 未设置时，地址原样不变。
 */
public class ServerConfig {

    public static final String PROPERTY = "calendar.server.url";

    /**
     * @return 设置的服务器地址（去掉末尾的 /），未设置时为 null
     */
    public static String server() {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().length() == 0) {
            return null;
        }
        server = server.trim();
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * 把请求地址指向设置的服务器
     * @param url 代码中的 http(s) 地址；只有路径（以 / 开头）的地址直接接在服务器后面，其他协议（file:、javascript:）不变
     * @return 换了协议、主机和端口的地址，未设置或地址为空时原样返回
     */
    public static String apply(String url) {
        String server = server();
        if (server == null || url == null || url.length() == 0) {
            return url;
        }
        if (url.startsWith("/")) {
            return server + url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        int path = url.indexOf("://") + 3;
        while (path < url.length() && "/?#".indexOf(url.charAt(path)) < 0) {
            path++;
        }
        String rest = url.substring(path);
        return server + (rest.startsWith("/") ? rest : "/" + rest);
    }

    /**
     * 空的地址常量（如生活服务中被清空的数据接口）：设置后得到它在服务器上的路径，未设置时仍为空
     * @param url 代码中的地址常量
     * @param path 它在服务器上的路径，如 "/data/oil/price?"
     */
    public static String apply(String url, String path) {
        if (url != null && url.length() > 0) {
            return apply(url);
        }
        // With no server set, an empty constant keeps its value (empty or null); with one set, the
        // path goes through apply, so a path starting with / is appended to the server.
        return server() == null ? url : apply(path);
    }
}
