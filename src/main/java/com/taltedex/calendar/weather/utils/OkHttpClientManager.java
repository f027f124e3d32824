/*
 * Runs blocking HTTP requests through one lazily created manager and returns response bodies as
 * strings. GET and form POST calls end in executeRequest, which throws an IOException holding the
 * response text when the response check fails. postMap turns a map into Param entries, and
 * buildPostRequest encodes them as a form body. postJson uses a fresh client on each call, sends a
 * JSON body, and decompresses a gzip-encoded response itself.
 */
package com.taltedex.calendar.weather.utils;

import com.google.gson.internal.$Gson$Types;
import com.taltedex.calendar.utils.ServerConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 *  基于OkHttp的网络请求类
 *
 */

public class OkHttpClientManager {
	
	/**
	 * Every GET and form POST goes through this client; postJson does not.
	 */
	private OkHttpClient client;
	private static volatile OkHttpClientManager instance;
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
	private String tag = "";

	private OkHttpClientManager(){
	    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
	    clientBuilder.connectTimeout(30, TimeUnit.SECONDS);
	    clientBuilder.readTimeout(30, TimeUnit.SECONDS);
	    clientBuilder.writeTimeout(30, TimeUnit.SECONDS);
	    clientBuilder.cookieJar(new CookieJar(){
	    	// Stores cookies per exact HttpUrl, and each response replaces the list for that URL.
	    	private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();
			@Override
			public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
				cookieStore.put(url, cookies);
			}
			@Override
			public List<Cookie> loadForRequest(HttpUrl url) {
				List<Cookie> cookies = cookieStore.get(url);
				return cookies != null ? cookies : new ArrayList<Cookie>();
			}
	    	
	    });
	    client = clientBuilder.build();
	}

	/**
	 * 获取OkHttpClientManager对象
	 * @return OkHttpClientManager对象
	 */
	public static OkHttpClientManager getInstance(){
		// Creates the instance on first use under the class lock. The inner check stops a thread
		// that waited on the lock from creating a second instance.
		if(instance == null){
			synchronized(OkHttpClientManager.class){
				if(instance == null){
					instance = new OkHttpClientManager();
				}
			}			
		}
		return instance;
	}
	
	
	/**
	 * 构造Request对象
	 * @param url 
	 * @param paramsMap
	 * @return Request
	 */
	private Request buildPostRequest(String url, Param[] paramsMap) {
		// A null array counts as no parameters and gives an empty form body.
		if (paramsMap == null) {
			paramsMap = new Param[0];
		}
		//Build form body
		FormBody.Builder builder = new FormBody.Builder();
		for (Param param : paramsMap) {
			// Param fields are read directly. A Param made with the no-arg constructor carries
			// null name and value.
			builder.add(param.name, param.value);
		}
		RequestBody body = builder.build();
		return new Request.Builder().url(ServerConfig.apply(url)).post(body).build();
    }

	
	/**
	 * 执行Request对象
	 * @param request 需要执行的Request对象
	 * @return 执行结果
	 * @throws IOException 请求失败时抛出
	 */
	private String executeRequest(Request request) throws IOException {
		//执行Call拿到response
		Response response = client.newCall(request).execute();

		//判断请求是否成功
		if(!response.isSuccessful()) {
			response.close();
			throw new IOException("Unexpected code " + response);
		}

		//返回字符串格式的response body
		return response.body().string();	
	}

	
	/**
	 * 执行Get请求，并返回结果字符串
	 * @param url URL地址
	 * @return 请求结果字符串
	 * @throws IOException 请求失败时抛出
	 */
	private String getAsString(String url) throws IOException{
		// Plain GET with no extra headers. The whole body is read into one string, on the calling
		// thread.
		Request request = new Request.Builder().url(ServerConfig.apply(url)).build();
		return executeRequest(request);
	}

	/**
	 * The call blocks until the response arrives, so on Android it must run off the main thread.
	 */
	public static String getString(String url) throws IOException{
		return getInstance().getAsString(url);
	}

	/**
	 * GET with the map's entries appended to the URL as an encoded query string.
	 */
	public static String getString(String url, Map<String, String> paramsMap) throws IOException{
		HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, String> item : paramsMap.entrySet()) {
			urlBuilder.addQueryParameter(item.getKey(), item.getValue());
		}
		return getInstance().getAsString(urlBuilder.build().toString());
	}


	/**
	 * 请求结果回调抽象类
	 */
	public static abstract class ResultCallback<T> {
		  /**
		   * The concrete subclass's canonical T. For example, new ResultCallback<List<String>>(){}
		   * gives List<String>.
		   */
		  Type mType;

		  public ResultCallback() {
		      mType = getSuperclassTypeArgument(getClass());
		  }

		  static Type getSuperclassTypeArgument(Class<?> subclass) {
		      Type superclass = subclass.getGenericSuperclass();
		      // A subclass that extends ResultCallback without a type argument has a plain Class
		      // superclass, so construction fails here. Only the direct superclass is inspected.
		      if (superclass instanceof Class) {
		      	throw new RuntimeException("Missing type parameter.");
		      }
		      ParameterizedType parameterized = (ParameterizedType) superclass;
		      return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
		  }

		  public abstract void onError(Exception e);
		  public abstract void onResponse(T result) throws JSONException;
	}

	
	/**
	 * Map参数转化成Param[]数组
	 * @param paramsMap 参数Map
	 * @return Param[]数组
	 */
	private Param[] toParamArray(Map<String, String> paramsMap) {
		// Keeps the map's iteration order. A null map gives an empty array.
		if(paramsMap == null) return new Param[0];
		Param[] paramsArray = new Param[paramsMap.size()];
		int index = 0;
		for (Map.Entry<String, String> item : paramsMap.entrySet()) {
			paramsArray[index++] = new Param(item.getKey(), item.getValue());
		}
		return paramsArray;
	}
	
	
	/**
	 * post 方式将map中的参数发送并返回字符串内容
	 * @param url 请求URL地址
	 * @param paramsMap 请求参数
	 * @return 请求结果字符串
	 * @throws IOException 
	 */
	public static String postMapAsString(String url, Map<String, String> paramsMap) throws IOException{
		// Blocking form POST of the map's entries. It throws IOException when the request fails or
		// the response check fails.
		return getInstance().postMap(url, paramsMap);
	}
	
	/**
	 * post 方式将Param中的参数发送并返回字符串内容
	 * @param url 请求URL地址
	 * @param paramsArray 请求参数
	 * @return 请求结果字符串
	 * @throws IOException 
	 */
	public static String postParamsAsString(String url, Param... paramsArray )throws IOException{
		// Same as postMapAsString, but takes Param values directly.
		return getInstance().postParams(url, paramsArray);
	}
	
	/**
	 * 发送json格式字符串内容
	 * @param url
	 * @param jsonStr
	 * @return
	 * @throws IOException
	 */
	public static String postJson(String url, String jsonStr) throws IOException{
		// Each call builds its own OkHttpClient, separate from the shared client.
		OkHttpClient httpClient = new OkHttpClient();		
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE , jsonStr);
        Response response = httpClient.newCall(new Request.Builder()
                .header("Accept-Encoding", "gzip")
                .url(ServerConfig.apply(url))
                .post(body)
                .build())
                .execute();
        if(!response.isSuccessful()){
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        /**解压gzip处理**/
        String encoding = response.header("Content-Encoding");
        // When the response declares Content-Encoding gzip, the raw byte stream is inflated by
        // readGzipStream. Otherwise the body is read as text.
        if(!StringUtil.isBlankString(encoding)&&"gzip".equalsIgnoreCase(encoding)){
	
	    	InputStream inputStr = response.body().byteStream();

        	return readGzipStream(inputStr);

        }
        return response.body().string();
	}


	/**
	 * Map form of postParams. A null map sends an empty form.
	 */
	private String postMap(String url, Map<String, String> paramsMap) throws IOException{
		Param[] paramsArray = toParamArray(paramsMap);
		return postParams(url, paramsArray);
	}


	/**
	 * Builds the form request and blocks in executeRequest for the body text.
	 */
	private String postParams(String url, Param... paramsArray)throws IOException {
		Request request = buildPostRequest(url, paramsArray);
		return executeRequest(request);
	}
	
	/**
	 * 通知失败回调
	 * @param callback ResultCallback对象
	 * @param e 失败异常
	 */
	private void notifyFailure(final ResultCallback callback,final Exception e) {
		// A null callback is ignored.
		if(callback != null){
			callback.onError(e);
		}
	}
	
	/**
	 * 通知成功回调
	 * @param callback ResultCallback对象
	 * @param object 成功响应对象
	 */
	private void notifySuccess(final ResultCallback callback,final Object object) {
		// A null callback is ignored. A JSONException thrown by onResponse is only logged and
		// never reaches onError.
		if(callback != null){
			try {
				callback.onResponse(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	 //读取服务端返回的gzip内容
	private static String readGzipStream(InputStream inputStream) throws IOException
	{
		
		// Reads lines as UTF-8 and appends \n after each, so the result always ends with a
		// newline, and \r\n line ends become \n. Only the underlying stream is closed.
		GZIPInputStream gzipInputStream = new GZIPInputStream(inputStream);
		BufferedReader reader = new BufferedReader(new InputStreamReader(gzipInputStream,"UTF-8"));
		StringBuffer buffer = new StringBuffer();
		String temp = null;
		while ((temp = reader.readLine()) != null)
		{
			buffer.append(temp+"\n");
		}

		inputStream.close();
		
		return buffer.toString();
	} 

	/**
	 * 网络请求参数对象
	 */
	public static class Param{
		/**
		 * A form field pair read by buildPostRequest.
		 */
		public Param(){
		}
		public Param(String name, String value) {
			this.name = name;
			this.value = value;
		}
		String name;
		String value;
	}
}
