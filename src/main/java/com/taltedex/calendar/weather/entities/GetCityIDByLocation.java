/*
 * Gets a device fix from the Baidu location client, turns it into a weather city id, and reports
 * the result to the caller's Handler as a Message whose what is one of the three result constants.
 * startLocation shows a progress dialog and starts a client that reports about once a second. The
 * listener rejects fixes until one passes the coordinate and address checks, and gives up after
 * three bad ones. An accepted fix stops the client and starts a worker thread. That thread tries
 * the local WeatherManager search, falls back to an HTTP lookup, and on success saves the city to
 * WeatherLocationPreferences.
 */
package com.taltedex.calendar.weather.entities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.data.WeatherManager;
import com.taltedex.calendar.weather.preferences.WeatherLocationPreferences;
import com.taltedex.calendar.weather.utils.OkHttpClientManager;
import com.taltedex.calendar.weather.utils.StringUtil;

import java.util.List;

import org.json.JSONObject;

public class GetCityIDByLocation {
	boolean locationSucceeded = false;
    Context context;
    Handler handler;
    public LocationClient locationClient = null;
    /**
     * Values placed in Message.what: CITY_CHANGED when the resolved id differs from the stored
     * one, CITY_UNCHANGED when it matches, and LOCATION_FAILED on each failure path.
     */
    public static final int CITY_CHANGED = 1;
    public static final int LOCATION_FAILED = 2;
    public static final int CITY_UNCHANGED = 3;
    int resultState;
    private String cityName;
    String province;
    private String district;
    String city;
    private String cityId;
	/**
	 * Count consecutive rejected callbacks. startLocation does not reset them; only a later
	 * accepted fix does, so they keep their values on this instance between calls.
	 */
	int invalidLocationCount = 0;
	int missingAddressCount = 0;
    
    String poiName = null;
    String street = null;
    private float latitude;
    private float longitude;
    private String displayName;

    public GetCityIDByLocation(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

   public void startLocation(final Context context) {
	   final ProgressDialog progressDialog = ProgressDialog.show(context, "",
                context.getResources().getString(R.string.now_get_location),
                true, true);
	   this.locationSucceeded = false;
      try {
	      locationClient = new LocationClient(context.getApplicationContext());
	      BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
	    	  @Override
	    	  public void onReceiveLocation(BDLocation location) {
	    		  // A null fix ends the attempt at once, without the three-strike retry used by
	    		  // the other checks.
	    		  if (location == null) {
	    			  locationSucceeded = true;
	    			  locationClient.stop();
	    			  Message message2 = new Message();
	    			  message2.what = LOCATION_FAILED;
	    			  handler.sendMessage(message2);
	    			  if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					  return;
				  } else {
					  latitude = (float) location.getLatitude();
					  longitude = (float) location.getLongitude();
					  String lati = String.valueOf(latitude);
					  // Coordinates printed in exponent form or at 0,0 are treated as invalid fixes
					  if(!(StringUtil.isEmpty(lati) || !lati.contains("E")) || (latitude == 0 && longitude == 0) ) {
						  // With a 1000 ms scan span, three rejected callbacks about a second
						  // apart produce one LOCATION_FAILED on the third, while the first two
						  // just wait for the next fix.
						  if (++invalidLocationCount >= 3) {
							  locationClient.stop();
							  if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							  Message message2 = new Message();
							  message2.what = LOCATION_FAILED;
							  handler.sendMessage(message2);
						  }
						  return;
					  }
					  locationSucceeded = true;
					  invalidLocationCount = 0;
					  district = location.getDistrict();
		              cityName = city = location.getCity();
					  province = location.getProvince();
					  street = location.getStreet();

					  // The POI region name is preferred; the first entry of the POI list is used
					  // only when no region name was found.
					  if (location.getPoiRegion() != null) {
						  poiName = location.getPoiRegion().getName();
					  }
					  List<Poi> pois = location.getPoiList();
					  if (StringUtil.isEmpty(poiName) && pois != null && pois.size() > 0) {
						  poiName = pois.get(0).getName();
					  }
					  // Both city and province are needed for the lookups below, and a fix without
					  // them counts toward its own three-strike limit.
					  if(StringUtil.isEmpty(city) || StringUtil.isEmpty(province)) {
						  if (++missingAddressCount >= 3) {
							  locationClient.stop();
							  if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							  Message message2 = new Message();
							  message2.what = LOCATION_FAILED;
							  handler.sendMessage(message2);
						  }
						  return;
					  }

					  missingAddressCount = 0;
					  // Stopping here keeps later callbacks from starting another worker thread
					  // while the lookup runs.
					  locationClient.stop();
					   new Thread(new Runnable() {
		                   @Override
		                   public void run() {
		                	   try {
		                		   // String.replace removes every occurrence of each character,
		                		   // not only a trailing one, before province is used in both
		                		   // lookups and saved.
		                		   if(province != null && province.contains("省")) {
		                			   province = province.replace("省", "");
		                		   }
		                		   if(province != null && province.contains("市")) {
		                			   province = province.replace("市", "");
		                		   }
		                		  // Only the first match's id is taken. An empty or null list
		                		  // leaves cityId as it was, and an empty id then triggers the
		                		  // HTTP fallback.
		                		  List<SearchCity> cities = new WeatherManager().searchByLocation(context, province, cityName, district);
		                		   if(cities != null && cities.size() > 0) {
		                			   cityId = cities.get(0).getCityId();
		                		   }
		                		   
		                		   // Fallback lookup: the reply's msg must equal OK, and then
		                		   // data.cityId becomes the id (empty if absent) and data.name a
		                		   // provisional display name.
		                		   if(StringUtil.isEmpty(cityId)) {
		    						   StringBuilder requestUrl = new StringBuilder();
		    						   requestUrl.append("https://www.calendar.example/maya_https/weather/getMoJiCityId?" +
		    								   "district=" + district +"&city=" +city +"&province=" + province);
		    						   String requestResultStr = OkHttpClientManager.getString(requestUrl.toString());
		    						   if (requestResultStr != null) {
		    								JSONObject jsonObject = new JSONObject(requestResultStr
		    										.toString());
		    								String errorCode = jsonObject.optString("msg");
		    								if ("OK".equals(errorCode)) {
		    									JSONObject data = jsonObject.getJSONObject("data");
		    									cityId = data.optString("cityId", "");
		    									displayName = data.optString("name", null);
		    								}
		    						   }
		    					   }
		                		   locationClient.stop();
		                		   // Comparing with the stored id picks CITY_CHANGED or
		                		   // CITY_UNCHANGED before the new id overwrites it.
		                		   if(!StringUtil.isEmpty(cityId)) {
		                			   WeatherLocationPreferences prefs = new WeatherLocationPreferences(context);
			                			if (!prefs.getCityId().equals(cityId)) {
											resultState = CITY_CHANGED;
										} else {
											resultState = CITY_UNCHANGED;
										}
									
								
			                			// Any name from the server is replaced here by the
			                			// district (or city when the district is empty) followed
			                			// by the POI name, or else the street; for example
			                			// district "A" with POI "B" gives "AB".
			                			if(!StringUtil.isEmpty(district)) {
					                		displayName = district;
					                	} else {
					                		displayName = city;
					                	}
					                	if(!StringUtil.isEmpty(poiName)) {
					                		displayName += poiName;
					                	} else if(!StringUtil.isEmpty(street)){
					                		displayName += street;
					                	} 
					                	
										// Preferences are written before the handler is told, so a
										// receiver of the result message can read the new values.
										prefs.setCityId(cityId);
										prefs.setCityCN(displayName);
										prefs.setLatitude(latitude);
										prefs.setLongitude(longitude);
										prefs.setCity(cityName);
										prefs.setProvince(province);
										
										
										if (progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
										
										Message message2 = new Message();
										message2.what = resultState;
										handler.sendMessage(message2);
		                		   } else {
										Message message2 = new Message();
										message2.what = LOCATION_FAILED;
										handler.sendMessage(message2);
										if (progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
		                		   }
		                	   } catch (Exception e) {
		                		   locationClient.stop();
		                		   Message message2 = new Message();
		                		   message2.what = LOCATION_FAILED;
		                		   handler.sendMessage(message2);
		                		   if (progressDialog != null && progressDialog.isShowing()) {
		                			   progressDialog.dismiss();
		                		   }
		                	   }
		                   }
					   }).start();
	              }
	    	  }
	      };
	      locationClient.registerLocationListener(locationListener); // 注册监听函数
	      // Address and POI list are requested because the listener reads district, city,
	      // province, street and POIs; the 1000 ms span makes the client call back repeatedly
	      // until stopped.
	      LocationClientOption option1 = new LocationClientOption();
	      option1.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
	      option1.setCoorType("bd09ll");
	      option1.setScanSpan(1000);
	      option1.setIsNeedAddress(true);
	      option1.setNeedDeviceDirect(true);
	      option1.setOpenGps(true);
	      option1.setLocationNotify(true);
	      option1.setIsNeedLocationPoiList(true);
	      option1.setIsNeedLocationDescribe(true);
	      option1.setAddrType("all");
	      locationClient.setLocOption(option1);
	      locationClient.start();
	  } catch (Exception e) {
		  e.printStackTrace();  
		  if(locationClient != null) {
			  locationClient.stop();
		  }
		  if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		  Message message2 = new Message();
		  message2.what = LOCATION_FAILED;
		  handler.sendMessage(message2);
	  	}
		    
	}
}
