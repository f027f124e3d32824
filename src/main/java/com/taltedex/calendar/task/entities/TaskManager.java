/*
 * Wraps a set of account-backed server calls for tasks, sign-in, score history, commodity
 * exchange, a boost flag and a payment-provider auth code. Each instance method reads the stored
 * account, builds a form-style query string headed by its access token and hands the URL and
 * parameters to a GetAccountInfoTask. That task's callback parses a JSON envelope: a "status"
 * other than 200 means failure, a "code" of 0 means success, and "data" carries the payload, read
 * with org.json or mapped by Gson. The outcome goes back to the caller's listener. The static
 * loadCashItems instead fills a caller-supplied list and signals through a Handler with message
 * codes 1, 2 and 3.
 */
package com.taltedex.calendar.task.entities;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.teltenex.accounts.entities.AccountEntity;
import com.teltenex.accounts.entities.GetAccountInfoTask;
import com.teltenex.accounts.entities.GlobalAttributes;
import com.teltenex.accounts.entities.MyAccountManager;
import com.teltenex.accounts.listener.ResultListener;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.taltedex.calendar.R;
import com.taltedex.calendar.task.listener.AliAuthCodeResultListener;
import com.taltedex.calendar.task.listener.ScoreRecordsResultListener;
import com.taltedex.calendar.task.listener.SignInResultListener;
import com.taltedex.calendar.task.listener.TaskResultListener;
import com.taltedex.calendar.utils.MyUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskManager {
	
	/**
	 * The only instance state, used for network checks, account lookup, toasts and constructing
	 * each GetAccountInfoTask; the static loadCashItems takes its own Context instead.
	 */
	private Context context ;
	
	public TaskManager(Context context){
		this.context = context ;
	}
	
	/**
	 * 提交任务
	 * @param taskId
	 * @param resultListener
	 **/
	public void submitTask(String taskId , final ResultListener resultListener) {
		
		// Checked before any account lookup, so with no network no request is made; the user sees
		// a toast and the listener gets onFailure.
		if(!NetworkControl.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
			if(resultListener != null){
				resultListener.onFailure();
			}
			return ;
		}
		
		// A fresh MyAccountManager is built per call, so the token sent is whatever account is
		// stored at call time; with no account the listener fails and no request is made.
		MyAccountManager accountManager = new MyAccountManager(context) ;
		AccountEntity entity = accountManager.getAccount() ;
		if(entity == null) {
			if(resultListener != null) {
				resultListener.onFailure();
			}
			return ;
		}
		String access_token = entity.getAccessToken();
		GetAccountInfoTask getTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

			@Override
			public void onSuccess(String jsonStr) {
				if(!StringUtil.isBlank(jsonStr)){
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// Status is checked before code, so {"status":500,"code":0} fails while
						// {"code":0} with no status succeeds, because a missing status is not
						// treated as an error.
						if(jsonObject.has("status") && jsonObject.optInt("status") != 200){
							if(jsonObject.has("message") && !StringUtil.isBlank(jsonObject.optString("message"))){
								String error = jsonObject.optString("message");
								if(!StringUtil.isBlank(error)){
								}
							}
							if(resultListener != null){
								resultListener.onFailure();
							}
							return ;
						}
						if(jsonObject.has("code") && jsonObject.optInt("code") == 0){
							if(resultListener != null){
								resultListener.onSuccess();
							}
							return ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(resultListener != null){
					resultListener.onFailure();
				}
			}
			
			@Override
			public void onFailure() {
				if(resultListener != null){
					resultListener.onFailure();
				}
			}
		}) ;
		String url = TaskConstants.SUBMIT_TASK_URL ;
		// Parameters are joined by plain concatenation with fixed appId 13 and v 111, e.g. token
		// "abc" and taskId "7" give "access_token=abc&taskId=7&appId=13&v=111".
		String params = "access_token="+access_token+"&taskId="+taskId+"&appId="+13+"&v="+111 ;
		getTask.execute(url , params);
		
	}
	
	
	
	/**
	 * Unlike submitTask there is no network check here, so an offline device reaches the task and
	 * fails through its onFailure callback instead of the no-network toast.
	 */
	public void fetchAliAuthCode(final AliAuthCodeResultListener aliAuthListener){
		MyAccountManager accountManager = new MyAccountManager(context) ;
		AccountEntity account = accountManager.getAccount() ;
		if(account == null){
			if(aliAuthListener != null){
				aliAuthListener.onFailure();
			}
			return ;
		}
		String token = account.getAccessToken() ;
		GetAccountInfoTask getTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
			
			@Override
			public void onSuccess(String jsonStr) {
				if(!StringUtil.isBlank(jsonStr)){
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// Only "code" decides success here; any "status" field is ignored. On code
						// 0 the "data" string is passed on as the auth code, and optString yields
						// an empty string if "data" is absent.
						if(jsonObject.has("code") && jsonObject.optInt("code") == 0){
							String authCode = jsonObject.optString("data") ;
							if(aliAuthListener != null){
								aliAuthListener.onSuccess(authCode);
							}
							return ;
						}
						// On a non-zero code the server's message, when non-blank, is shown as a
						// toast before the listener's onFailure.
						if(jsonObject.has("message") && !StringUtil.isBlank(jsonObject.optString("message"))){
							String error = jsonObject.optString("message");
							if(!StringUtil.isBlank(error)){
								ToastUtils.showTextToast(context, error);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(aliAuthListener != null){
					aliAuthListener.onFailure();
				}
			}
			
			@Override
			public void onFailure() {
				if(aliAuthListener != null){
					aliAuthListener.onFailure();
				}
			}
		}) ;
		String url = TaskConstants.ALI_AUTH_CODE_URL ;
		String params = "access_token="+token+"&appId="+13+"&v="+111 ;
		getTask.execute(url , params);
	}
	
	/**
	 * Sends the given auth code and reports the response's "data" string through onSuccess; any
	 * other outcome ends in onFailure without a toast.
	 */
	public void verifyAliAuthCode(String authCode, final AliAuthCodeResultListener aliAuthListener){
		
		MyAccountManager accountManager = new MyAccountManager(context) ;
		AccountEntity account = accountManager.getAccount() ;
		if(account == null){
			if(aliAuthListener != null){
				aliAuthListener.onFailure();
			}
			return ;
		}
		String token = account.getAccessToken() ;
		GetAccountInfoTask getTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
			
			@Override
			public void onSuccess(String jsonStr) {
				if(!StringUtil.isBlank(jsonStr)){
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if(jsonObject.has("code") && jsonObject.optInt("code") == 0){
							String aliCount = jsonObject.optString("data") ;
							if(aliAuthListener != null){
								aliAuthListener.onSuccess(aliCount);
							}
							return ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(aliAuthListener != null){
					aliAuthListener.onFailure();
				}
			}
			
			@Override
			public void onFailure() {
				if(aliAuthListener != null){
					aliAuthListener.onFailure();
				}
			}
		}) ;
		String url = TaskConstants.VERIFY_ALI_AUTH_CODE_URL ;
		String params = "access_token="+token+"&appId="+13+"&authCode="+authCode+"&v="+111 ;
		getTask.execute(url , params);
	}
	
	/**
	 * 兑换商品
	 * @param commodityType
	 * @param commodityId
	 * @param resultListener
	 **/
	public void exchangeCommodity(int coin , int commodityType , String openId , String aliAccount  , String commodityId  , final ResultListener resultListener) {
		
		MyAccountManager accountManager = new MyAccountManager(context) ;
		AccountEntity entity = accountManager.getAccount() ;
		if(entity == null) {
			if(resultListener != null){
				resultListener.onFailure();
			}
			return ;
		}
		
		// At least one payout target is required; if both openId and aliAccount are blank the
		// listener fails before any request.
		if(StringUtil.isBlank(openId) && StringUtil.isBlank(aliAccount)){
			if(resultListener != null){
				resultListener.onFailure();
			}
			return ;
		}
		
		String access_token = entity.getAccessToken();
		
		StringBuilder params = new StringBuilder() ;
		params.append("access_token=").append(access_token);
		params.append("&appId=").append(13);
		params.append("&commodityId=").append(commodityId);
		params.append("&score=").append(coin) ;
		params.append("&commodityType=").append(commodityType);
		params.append("&v=").append(111);
		// Only non-blank targets are added, and both may be sent together. Each is percent-encoded
		// with Uri.encode, so an openId of "a b" becomes "&wxOpenId=a%20b".
		if(!StringUtil.isBlank(openId)){
			params.append("&wxOpenId=").append(Uri.encode(openId));
		}
		if(!StringUtil.isBlank(aliAccount)){
			params.append("&aliAccount=").append(Uri.encode(aliAccount));
		}
		GetAccountInfoTask getTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

			@Override
			public void onSuccess(String jsonStr) {
				if(!StringUtil.isBlank(jsonStr)){
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// Success depends only on code 0; otherwise the server message is toasted
						// and onFailure follows.
						if(jsonObject.has("code") && jsonObject.optInt("code") == 0){
							if(resultListener != null){
								resultListener.onSuccess();
							}
							return ;
						}
						if(jsonObject.has("message") && !StringUtil.isBlank(jsonObject.optString("message"))){
							String error = jsonObject.optString("message");
							if(!StringUtil.isBlank(error)){
								ToastUtils.showTextToast(context, error);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(resultListener != null){
					resultListener.onFailure();
				}
			}
			
			@Override
			public void onFailure() {
				if(resultListener != null){
					resultListener.onFailure();
				}
			}
		}) ;
		String url = TaskConstants.EXCHANGE_COMMODITY_URL ;
		getTask.execute(url , params.toString());
	}

	
	/**
	 * 获取任务列表
	 * @param taskListener
	 **/
	public void getTaskList(final TaskResultListener taskListener) {
		
		if(!NetworkControl.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
			if(taskListener != null){
				taskListener.onFailure();
			}
			return ;
		}
				
		MyAccountManager accountManager = new MyAccountManager(context) ;
		AccountEntity entity = accountManager.getAccount() ;
		// Besides an account, this call also requires a non-blank user id, and fails without a
		// request when it is missing.
		if(entity == null || StringUtil.isBlank(entity.getUserId())) {
			if(taskListener != null){
				taskListener.onFailure();
			}
			return ;
		}
		String access_token = entity.getAccessToken();
		
		// The manifest meta-data value is sent as "source" and the app's version code as
		// "version", alongside the token and fixed appId and v values.
		String market = MyUtils.getMetaDataString(context, "BaiduMobAd_CHANNEL") ;// 渠道
		int version = MyUtils.getVersionCode(context);// 版本
		
		GetAccountInfoTask getTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

			@Override
			public void onSuccess(String jsonStr) {
				if(!StringUtil.isBlank(jsonStr)){
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if(jsonObject.has("status") && jsonObject.optInt("status") != 200){
							// A 401 status is routed to onFinish rather than onFailure and shows
							// no toast, so listeners can tell it apart from other errors.
							if(jsonObject.optInt("status") == 401){
								if(taskListener != null){
									taskListener.onFinish();
								}
								return ;
							}
							if(jsonObject.has("message") && !StringUtil.isBlank(jsonObject.optString("message"))){
								String error = jsonObject.optString("message");
								if(!StringUtil.isBlank(error)){
									ToastUtils.showTextToast(context, error);
								}
							}
							if(taskListener != null){
								taskListener.onFailure();
							}
							return ;
						}
						if(jsonObject.has("code") && jsonObject.optInt("code") == 0){
							String json = jsonObject.optString("data") ;
							List<TaskItem> tasks = new ArrayList<TaskItem>() ;
							// "data" is read as a string and reparsed as a JSON array; each
							// element is taken back out as a JSON string and mapped to a TaskItem
							// by Gson, with null results dropped.
							JSONArray jsonArray = new JSONArray(json);
							for (int i = 0; i < jsonArray.length(); i++) {
								String itemJson = jsonArray.getString(i) ;
						        // A Gson instance is built for each element with the same
						        // settings; it only affects how the element string is mapped.
						        GsonBuilder gb = new GsonBuilder();
						        Gson gson = gb.enableComplexMapKeySerialization()
						        	.disableHtmlEscaping().create();
						        Type type = new TypeToken<TaskItem>() { }.getType();
						        TaskItem task = gson.fromJson(itemJson, type);
						        if(task != null){
						        	tasks.add(task);
						        }
							}
							// An empty task list counts as failure and falls through to onFailure,
							// whereas getScoreRecords delivers empty lists as success.
							if(tasks.size() > 0){
								if(taskListener != null){
									taskListener.onSuccess(tasks);
								}
								return ;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(taskListener != null){
					taskListener.onFailure();
				}
			}
			
			@Override
			public void onFailure() {
				if(taskListener != null){
					taskListener.onFailure();
				}
			}
		}) ;
		String url = TaskConstants.TASK_LIST_URL ;
		String params = "access_token="+access_token+"&appId="+13+"&source="+market+"&version="+version+"&v="+111 ;
		getTask.execute(url , params);
		
	}
	
	/**
	 * 获取积分
	 * @param startDate
	 * @param endDate
	 * @param resultListener
	 **/
	public void getScoreRecords(String startDate, String endDate , String str  , int consumed ,  final ScoreRecordsResultListener resultListener){
		
		if(!NetworkControl.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
			if(resultListener != null){
				resultListener.onFailure();
			}
			return ;
		}
				
		MyAccountManager accountManager = new MyAccountManager(context) ;
		AccountEntity entity = accountManager.getAccount() ;
		if(entity == null) {
			if(resultListener != null){
				resultListener.onFailure();
			}
			return ;
		}
		String access_token = entity.getAccessToken();
		
		// Records are requested 20 at a time; a non-blank str is sent as "lastId", which the
		// server receives as the cursor for the next page.
		int pageSize = 20 ;
		
		StringBuilder builder = new StringBuilder() ;
		builder.append("access_token=").append(access_token);
		builder.append("&limit=").append(pageSize);
		builder.append("&v=").append(111);
		if(!StringUtil.isBlank(str)){
			builder.append("&lastId="+str) ;
		}
		
		// The consumed filter maps 3 to true and 2 to false; any other value leaves the parameter
		// out entirely.
		if (consumed==3) {
			builder.append("&consumed=").append(true);
		}
		else if(consumed==2){
			builder.append("&consumed=").append(false);
		}
		
		GetAccountInfoTask getTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

			@Override
			public void onSuccess(String jsonStr) {
				if(!StringUtil.isBlank(jsonStr)){
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if(jsonObject.has("status") && jsonObject.optInt("status") != 200){
							if(jsonObject.has("message") && !StringUtil.isBlank(jsonObject.optString("message"))){
								String error = jsonObject.optString("message");
								if(!StringUtil.isBlank(error)){
									ToastUtils.showTextToast(context, error);
								}
							}
							if(resultListener != null){
								resultListener.onFailure();
							}
							return ;
						}
						if(jsonObject.has("code") && jsonObject.optInt("code") == 0){
							String json = jsonObject.optString("data") ;
							JSONArray jsonArray = new JSONArray(json);
							List<ScoreRecord> scoreRecords = new ArrayList<ScoreRecord>() ;
							for (int i = 0; i < jsonArray.length(); i++) {
								String itemJson = jsonArray.getString(i) ;
						        GsonBuilder gb = new GsonBuilder();
						        Gson gson = gb.enableComplexMapKeySerialization()
						        	.disableHtmlEscaping().create();
						        Type type = new TypeToken<ScoreRecord>() { }.getType();
						        ScoreRecord scoreRecord = gson.fromJson(itemJson, type);
						        if(scoreRecord != null){
						        	scoreRecords.add(scoreRecord);
						        }
							}
							// The list is delivered even when empty or when every element mapped
							// to null, so callers must handle zero records.
							if(resultListener != null){
								resultListener.onSuccess(scoreRecords);
							}
							return ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(resultListener != null){
					resultListener.onFailure();
				}
			}
			
			@Override
			public void onFailure() {
				if(resultListener != null){
					resultListener.onFailure();
				}
			}
		}) ;
		String url = TaskConstants.SCORE_RECORDS_URL ;
		String params = builder.toString() ;
		getTask.execute(url , params);
		
	}
	
	/**
	 * 签到
	 * @param signInListener
	 **/
	public void signIn(final SignInResultListener signInListener){
		
		if(!NetworkControl.isNetworkAvailable(context)){
			Toast.makeText(context, R.string.no_network, Toast.LENGTH_SHORT).show();
			if(signInListener != null){
				signInListener.onFailure();
			}
			return ;
		}
				
		MyAccountManager accountManager = new MyAccountManager(context) ;
		AccountEntity entity = accountManager.getAccount() ;
		if(entity == null) {
			if(signInListener != null) {
				signInListener.onFailure();
			}
			return ;
		}
		String access_token = entity.getAccessToken();
		
		GetAccountInfoTask getTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

			@Override
			public void onSuccess(String jsonStr) {
				if(!StringUtil.isBlank(jsonStr)){
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						if(jsonObject.has("status") && jsonObject.optInt("status") != 200){
							if(jsonObject.has("message") && !StringUtil.isBlank(jsonObject.optString("message"))){
								String error = jsonObject.optString("message");
								if(!StringUtil.isBlank(error)){
									ToastUtils.showTextToast(context, error);
								}
							}
							if(signInListener != null){
								signInListener.onFailure();
							}
							return ;
						}
						// "data" is mapped to a single SignInData object; if Gson yields null,
						// e.g. for an absent "data" read as an empty string, control falls through
						// to onFailure.
						if(jsonObject.has("code") && jsonObject.optInt("code") == 0){
							String json = jsonObject.optString("data") ;
							GsonBuilder gb = new GsonBuilder();
							Gson gson = gb.enableComplexMapKeySerialization()
									.disableHtmlEscaping().create();
							Type type = new TypeToken<SignInData>() {}.getType();
							SignInData signInData = gson.fromJson(json, type);
							if (signInData != null) {
								if(signInListener != null) {
									signInListener.onSuccess(signInData);
								}
								return ;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if(signInListener != null) {
					signInListener.onFailure();
				}
			}
			
			@Override
			public void onFailure() {
				if(signInListener != null) {
					signInListener.onFailure();
				}
			}
		}) ;
		String url = TaskConstants.SIGN_IN_URL ;
		String params = "access_token="+access_token+"&v="+111 ;
		getTask.execute(url , params);
	}
    /**
     * 提交 boost 请求
     * @param resultListener
     **/
    public void boost( final ResultListener resultListener, int boost) {

        MyAccountManager accountManager = new MyAccountManager(context) ;
        AccountEntity entity = accountManager.getAccount() ;
        if(entity == null) {
            if(resultListener != null){
                resultListener.onFailure();
            }
            return ;
        }

        StringBuilder params = new StringBuilder();
        params.append("access_token=").append(entity.getAccessToken());
        params.append("&appId=").append(13);
        params.append("&v=").append(111);
        // The boost parameter is added only when boost is exactly 1; any other value sends the
        // request without it.
        if(boost == 1) {
            params.append("&boost=").append(boost);
        }
        GetAccountInfoTask getTask = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String jsonStr) {
                if (!StringUtil.isBlank(jsonStr)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // A non-200 status fails here without reading code or showing any message.
                        if (jsonObject.has("status") && jsonObject.optInt("status") != 200) {
                            if(resultListener != null){
                                resultListener.onFailure();
                            }
                            return;
                        }
                        if (jsonObject.has("code")) {
                            int code = jsonObject.getInt("code");
                            if (jsonObject.has("message") && !StringUtil.isBlank(jsonObject.optString("message"))) {
                                String error = jsonObject.optString("message");
                                if (!StringUtil.isBlank(error)) {
                                }
                            }
                            // Both code 0 and code 304 count as success; any other code, or no
                            // code at all, ends in onFailure.
                            if (code == 0 || code == 304) {
                                if(resultListener != null){
                                    resultListener.onSuccess();
                                }

                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(resultListener != null){
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if(resultListener != null){
                    resultListener.onFailure();
                }
            }
        }) ;
        String url = TaskConstants.BOOST_URL ;
        String str = params.toString() ;
        getTask.execute(url , str);

    }

	/**
	 * 获取倬钱
	 * @param context
	 * @param handler
	 * @param data
	 */
	public static void loadCashItems(final Context context, final Handler handler , final List<CashItem> data){
		
		// When not logged in the method returns without sending any Handler message, so callers
		// waiting on the handler get no signal.
		if(!MyAccountManager.isLoggedIn(context)){
			return ;
		}
		
		MyAccountManager accountManager = new MyAccountManager(context) ;
		AccountEntity entity = accountManager.getAccount() ;
		String access_token = entity.getAccessToken();
		
		GetAccountInfoTask.OnTaskListener loadListener = new GetAccountInfoTask.OnTaskListener() {
			
			@Override
			public void onSuccess(String jsonStr) {
				if(!StringUtil.isBlank(jsonStr)){
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						// A 401 status is reported as message 3 before code is examined.
						if(jsonObject.has("status") && jsonObject.optInt("status") == 401){
							handler.sendEmptyMessage(3);
							return ;
						}
						// optInt with default -1 keeps a missing or non-numeric code from being
						// read as 0, which would otherwise signal success.
						if(jsonObject.optInt("code" , -1) == 0){
							
							if(jsonObject.has("data")){
								
								JSONArray jArray = jsonObject.getJSONArray("data");
								
								for (int i = 0; i < jArray.length(); i++) {
									CashItem cashItem = new CashItem() ;
									JSONObject subObject = jArray.getJSONObject(i) ;
									// Only entries with payMode 2 are appended to the caller's
									// list; others are skipped. A missing field makes getX throw
									// JSONException, which leads to message 1, and entries
									// appended before that element stay in the list.
									int payMode = subObject.getInt("payMode") ;
									if (payMode==2) {
										cashItem.title = subObject.getString("title") ;
										cashItem.price = subObject.getLong("price") ;
										cashItem.score = subObject.getInt("score") ;
										cashItem.orderNum = subObject.getInt("orderNum") ;
										cashItem.commodityId = subObject.getString("commodityId") ;
										cashItem.selected = false ;
										data.add(cashItem);
									}
								}
								
								// Sorts ascending by orderNum, e.g. orders 3, 1, 2 become 1, 2, 3;
								// pairs involving a null entry compare as equal.
								if(data != null && data.size() > 0){
									
									Collections.sort(data ,new Comparator<CashItem>() {
										@Override
										public int compare(CashItem lhs, CashItem rhs) {
											
											if(lhs != null && rhs != null){
												int order1 = lhs.orderNum ;
												int order2 = rhs.orderNum ;
												if(order1 > order2){
													return 1 ;
												}
												else if(order1 < order2){
													return -1 ;
												}
											}
											return 0;
										}
									}) ;
									
								}
								
							}
							// Message 2 is sent for any code-0 response, including one with no
							// "data" or no payMode 2 items, so the list may be unchanged.
							handler.sendEmptyMessage(2);
							return ;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Reached for a blank body, unparseable JSON or a non-zero code; all of these
				// report message 1, the same as a transport failure.
				handler.sendEmptyMessage(1);
			}
			
			@Override
			public void onFailure() {
				handler.sendEmptyMessage(1);
			}
		}; // 加载商品列表的回调

		// The URL comes from GlobalAttributes rather than TaskConstants, and the request uses an
		// "aidx" key where the other calls use appId.
		GetAccountInfoTask selectLocusTask = new GetAccountInfoTask(context, loadListener);
		String url = GlobalAttributes.SELECT_COMMODITY_INFO_URL;

		StringBuilder builder = new StringBuilder();
		builder.append("access_token=").append(access_token);
		builder.append("&aidx=13");
		// payMode 2 is requested from the server and also filtered again when the response is
		// parsed above.
		builder.append("&payMode=2");
		builder.append("&v=" + 111);

		selectLocusTask.execute(url, builder.toString());
	}
	
	
}
