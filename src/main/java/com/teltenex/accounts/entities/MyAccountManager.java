/*
 * Keeps one logged-in account in a content-provider table and talks to a remote account service
 * for login, registration, SMS codes, password changes, third-party and phone binding, and
 * member-info refresh. Every network method follows the same steps: check connectivity, build a
 * query-style parameter string (often with the stored access token), hand it to
 * GetAccountInfoTask, then read the JSON reply, where a missing or 200 status plus code 0 means
 * success, and report through a listener and sometimes a broadcast Intent. Local reads go through
 * getAccount and fromCursor. Writes go through saveAccount (replace all) or updateAccount (by
 * memberId), both built on toContentValues. Sibling apps' account providers are read to adopt a
 * newer login and are cleared on logout.
 */
package com.teltenex.accounts.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.teltenex.accounts.R;
import com.teltenex.accounts.listener.CheckResultListener;
import com.teltenex.accounts.listener.MenberInfoResultListener;
import com.teltenex.accounts.listener.ResultListener;
import com.teltenex.accounts.preferences.AccountPreferences;
import com.taltedex.calendar.utils.MyUtils;
import com.taltedex.calendar.weather.utils.NetworkControl;
import com.teltenex.accounts.utils.StringUtil;
import com.teltenex.accounts.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class caches no account. Every getAccount call queries the provider again, so separate
 * instances, such as the one isLoggedIn creates, all see the same stored data.
 */
public class MyAccountManager {

    /**
     * Used for toasts, broadcasts, preferences and provider access. Callbacks write
     * MyAccountManager.this.context where a method parameter named context would shadow this
     * field.
     */
    private Context context;
    /**
     * Content URI of this app's own account table. Every local read, update, insert and delete in
     * this class targets it. Sibling apps' tables are reached through URIs built from their
     * package names instead.
     */
    protected Uri accountUri = Uri.parse("content://com.taltedex.calendar.accounts.provider.database/name/account");
    /**
     * Resolved in the constructor. updateAccount, clearAccount, getAccount and saveAccount still
     * fetch it again from the context if it is null before use.
     */
    protected ContentResolver contentResolver;

    /**
     * Only resolves the ContentResolver. No provider access happens until a method is called.
     */
    public MyAccountManager(Context context) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
    }

    /**
     * Converts every row of a cursor into an AccountEntity, in cursor order, and closes the cursor
     * before returning. A null cursor or one with zero rows yields an empty list, not null. If a
     * column is absent from the projection, getColumnIndex gives -1 and its setter is skipped, so
     * that field keeps the entity's default.
     */
    public static List<AccountEntity> fromCursor(Cursor cursor) {

        List<AccountEntity> list = new ArrayList<AccountEntity>();

        if (cursor != null) {

            int size = cursor.getCount();
            if (size > 0) {
                // Indices are resolved once, before the loop, so each row costs only positional
                // reads.
                int cMemberId = cursor.getColumnIndex("memberId");
                int cMemberName = cursor.getColumnIndex("memberName");
                int cNickName = cursor.getColumnIndex("nickname");
                int cPassword = cursor.getColumnIndex("password");
                int cEmail = cursor.getColumnIndex("email");
                int cMobile = cursor.getColumnIndex("mobile");
                int cLoginType = cursor.getColumnIndex("loginType");
                int cSex = cursor.getColumnIndex("sex");
                int cIcon = cursor.getColumnIndex("iconUrl");
                int cRemoveAdDay = cursor.getColumnIndex("removeAdDay");
                int cQqOpenId = cursor.getColumnIndex("qqOpenId");
                int cQqName = cursor.getColumnIndex("qqName");
                int cQqBind = cursor.getColumnIndex("qqbind");
                int cWxOpenId = cursor.getColumnIndex("wxOpenId");
                int cWxName = cursor.getColumnIndex("wxName");
                int cWxBind = cursor.getColumnIndex("wxbind");
                int cModified = cursor.getColumnIndex("modifiedAccount");
                int cAccessToken = cursor.getColumnIndex("accessToken");
                int cTokenType = cursor.getColumnIndex("tokenType");
                int cExpiresIn = cursor.getColumnIndex("expiresIn");
                int cNewCreated = cursor.getColumnIndex("newCreated");
                int cScope = cursor.getColumnIndex("scope");
                int cLoginTime = cursor.getColumnIndex("loginTime");
                int cEmptyPwd = cursor.getColumnIndex("emptyPwd");
                int cThemeIds = cursor.getColumnIndex("themeIds");
                int cExtension = cursor.getColumnIndex("extension");

                // One entity per row, from the first row until past the last. Callers that want
                // the current account take the last element of the list.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {

                    AccountEntity account = new AccountEntity();

                    if (cMemberId != -1) {
                        account.setMemberId(cursor.getString(cMemberId));
                    }
                    if (cMemberName != -1) {
                        account.setMemberName(cursor.getString(cMemberName));
                    }
                    if (cModified != -1) {
                        // Flags are stored as integers and only 1 counts as true, so 0 or any
                        // other value gives false.
                        account.setModifiedAccount(cursor.getInt(cModified) == 1 ? true : false);
                    }
                    if (cNickName != -1) {
                        account.setNickname(cursor.getString(cNickName));
                    }
                    if (cPassword != -1) {
                        account.setPassword(cursor.getString(cPassword));
                    }
                    if (cEmail != -1) {
                        account.setEmail(cursor.getString(cEmail));
                    }
                    if (cMobile != -1) {
                        account.setMobile(cursor.getString(cMobile));
                    }
                    if (cLoginType != -1) {
                        account.setLoginType(cursor.getString(cLoginType));
                    }
                    if (cSex != -1) {
                        account.setSex(cursor.getInt(cSex));
                    }
                    if (cIcon != -1) {
                        account.setIconUrl(cursor.getString(cIcon));
                    }
                    if (cRemoveAdDay != -1) {
                        account.setRemoveAdDay(cursor.getString(cRemoveAdDay));
                    }
                    if (cQqOpenId != -1) {
                        account.setQqOpenId(cursor.getString(cQqOpenId));
                    }
                    if (cQqName != -1) {
                        account.setQqName(cursor.getString(cQqName));
                    }
                    if (cQqBind != -1) {
                        account.setQqBind(cursor.getString(cQqBind));
                    }
                    if (cWxOpenId != -1) {
                        account.setWxOpenId(cursor.getString(cWxOpenId));
                    }
                    if (cWxName != -1) {
                        account.setWxName(cursor.getString(cWxName));
                    }
                    if (cWxBind != -1) {
                        account.setWxBind(cursor.getString(cWxBind));
                    }
                    if (cAccessToken != -1) {
                        account.setAccessToken(cursor.getString(cAccessToken));
                    }
                    if (cTokenType != -1) {
                        account.setTokenType(cursor.getString(cTokenType));
                    }
                    if (cExpiresIn != -1) {
                        account.setExpiresIn(cursor.getInt(cExpiresIn));
                    }
                    if (cNewCreated != -1) {
                        account.setNewCreated(cursor.getInt(cNewCreated) == 1 ? true : false);
                    }
                    if (cScope != -1) {
                        account.setScope(cursor.getString(cScope));
                    }
                    if (cLoginTime != -1) {
                        // loginTime holds epoch milliseconds (login sets it from
                        // System.currentTimeMillis). isTokenExpired and syncAccountFromOtherApps
                        // both compare against it.
                        account.setLoginTime(cursor.getLong(cLoginTime));
                    }
                    if (cEmptyPwd != -1) {
                        account.setEmptyPwd(cursor.getInt(cEmptyPwd) == 1 ? true : false);
                    }
                    if (cThemeIds != -1) {
                        account.setThemeIds(cursor.getString(cThemeIds));
                    }
                    if (cExtension != -1) {
                        account.setExtension(cursor.getString(cExtension));
                    }

                    list.add(account);
                }
            }
            // Closed here on the caller's behalf, including when the cursor had no rows, so
            // callers must not read it after this call.
            cursor.close();
        }
        return list;
    }

    // 支持传递用户信息的包名
    private List<String> getOtherAppPackages() {
        // The order of this list is the order syncAccountFromOtherApps probes. The first listed
        // package whose account is newer than the local one is copied and the scan stops, so later
        // packages are not consulted.
        List<String> list = new ArrayList<>();
        list.add("com.teltenex.calculator");
        //闪光灯
        list.add("com.teltenex.flashlight");
        //天气
        list.add("com.taltedex.weather");
        //指南针
        list.add("com.taltedex.compass");
        //闹钟
        list.add("com.taltedex.alarmcolck");
        //白光手电筒
        list.add("com.taltedex.whiteflashlight");

        // Each package is expected to expose a provider at its package name plus the same accounts
        // suffix. Both the sync loop and the clear loop build URIs that way from these names.
        return list;
    }

    /**
     * Returns true only when an installed provider answers to the authority and its owning package
     * is signed with the same certificate as this app. A missing provider gives false without
     * calling checkSignatures. syncAccountFromOtherApps uses this to read only from matching
     * packages.
     */
    private boolean isProviderFromSameSigner(String authority) {
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, 0);
        return info != null
                && pm.checkSignatures(context.getPackageName(), info.packageName) == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * Builds the row that saveAccount and updateAccount write, using the same column names
     * fromCursor reads. modifiedAccount and emptyPwd are written as 1 or 0 to match the "== 1"
     * checks when reading. newCreated is put as a Boolean. The score fields that getAccount adds
     * from preferences are not included, so they never reach the table.
     */
    public static ContentValues toContentValues(AccountEntity account) {

        ContentValues values = new ContentValues();
        values.put("memberId", account.getMemberId());
        values.put("memberName", account.getMemberName());
        values.put("nickname", account.getNickname());
        values.put("password", account.getPassword());
        values.put("email", account.getEmail());
        values.put("mobile", account.getMobile());
        values.put("loginType", account.getLoginType());
        values.put("sex", account.getSex());
        values.put("iconUrl", account.getIconUrl());
        values.put("removeAdDay", account.getRemoveAdDay());
        values.put("qqOpenId", account.getQqOpenId());
        values.put("qqName", account.getQqName());
        values.put("qqbind", account.getQqBind());
        values.put("wxOpenId", account.getWxOpenId());
        values.put("wxName", account.getWxName());
        values.put("wxbind", account.getWxBind());
        values.put("modifiedAccount", account.isModifiedAccount() ? 1 : 0);
        values.put("accessToken", account.getAccessToken());
        values.put("tokenType", account.getTokenType());
        values.put("expiresIn", account.getExpiresIn());
        values.put("newCreated", account.isNewCreated());
        values.put("scope", account.getScope());
        values.put("loginTime", account.getLoginTime());
        values.put("emptyPwd", account.isEmptyPwd() ? 1 : 0);
        values.put("themeIds", account.getThemeIds());
        values.put("extension", account.getExtension());
        return values;
    }

    /**
     * Logged in means the stored account has a non-blank memberId. A null context gives false.
     * Otherwise a fresh manager reads the provider. getAccount returns an empty entity when the
     * table has no rows, so an empty table also gives false.
     */
    public static boolean isLoggedIn(Context context) {
        if (context != null) {
            MyAccountManager manager = new MyAccountManager(context);
            AccountEntity entity = manager.getAccount();
            return !StringUtil.isBlank(entity.getMemberId());
        }
        return false;
    }

    // 第三方账号绑定
    public void bindThirdParty(Context context, String type, final String openId, final String thirdType, final ResultListener resultListener) {

        // Binding sends the current access token with the openId and thirdType. On a code-0 reply
        // it stores the openId in the qq or wx field, updates the row, calls onSuccess and
        // broadcasts the bind-success action with the type attached. Offline, the caller gets a
        // no-network toast, onFailure and a bind-fail broadcast at once, and no request is sent.
        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            return;
        }
        AccountEntity account = getAccount();
        String accessToken = account.getAccessToken();
        // Values are joined without encoding, so they go out exactly as given. For example, token
        // "abc", openId "o1" and type "qq" give access_token=abc&openId=o1&thirdType=qq&v=111.
        String params = "access_token=" + accessToken + "&" +
                "openId=" + openId + "&" +
                "thirdType=" + thirdType + "&" +
                "v=111";
        // The task receives this method's context argument, not the field. Toasts and broadcasts
        // below use the field.
        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String data) {
                System.out.println("@@@@ toBindThird  data is  " + data);
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // A non-blank server message is toasted before the status is judged, so
                        // the user sees it on success and failure alike.
                        if (object.has("message")
                                && !StringUtil.isBlank(object.optString("message"))) {
                            ToastUtils.showTextToast(MyAccountManager.this.context, object.optString("message"));
                        }
                        // A reply without a status counts as OK. With an OK status and code 0 the
                        // bind is stored. An OK status with another code, or with no code, leaves
                        // the try and reaches the shared failure path below. Any other status
                        // calls onFailure and returns without the bind-fail broadcast.
                        if (!object.has("status") || object.optInt("status") == 200) {
                            if (object.has("code") && object.getInt("code") == 0) {
                                // The account is reloaded here rather than reusing the one read
                                // before the request, so the write starts from the row as it is
                                // now.
                                AccountEntity account = getAccount();
                                if ("qq" == thirdType) {
                                    account.setQqOpenId(openId);
                                } else if ("wx" == thirdType) {
                                    account.setWxOpenId(openId);
                                }
                                // The row is matched by memberId. If the table is empty, the
                                // entity carries no memberId and no row changes.
                                updateAccount(account);
                                if (resultListener != null) {
                                    resultListener.onSuccess();
                                }
                                Intent intent = new Intent("doudou.action.bind.success");
                                intent.putExtra("bindType", thirdType);
                                MyAccountManager.this.context.sendBroadcast(intent);
                                return;
                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Shared failure path for a blank body, unparsable JSON, or an OK status without
                // code 0: the caller gets onFailure plus the bind-fail broadcast.
                if (resultListener != null) {
                    resultListener.onFailure();
                }
                MyAccountManager.this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
                MyAccountManager.this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            }
        });
        // The task is given the endpoint constant and the query string. Its listener runs once the
        // reply arrives.
        task.execute(GlobalAttributes.BIND_THIRD_OAUTH_URL, params);
    }

    /**
     * Works like bindThirdParty, except that on code 0 the qq or wx openId is set to an empty
     * string before the row is updated, and an unbind-success broadcast carries the type. Offline
     * and failed replies broadcast the same bind-fail action that binding uses, so receivers
     * cannot tell the two failures apart by action.
     */
    public void unbindThirdParty(Context context, String type, final String thirdType, final ResultListener resultListener) {

        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            return;
        }

        AccountEntity account = getAccount();
        String accessToken = account.getAccessToken();
        // No openId is sent; the server identifies the link only by token and thirdType.
        String params = "access_token=" + accessToken + "&" +
                "thirdType=" + thirdType + "&" +
                "v=111";
        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {
            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("message")
                                && !StringUtil.isBlank(object.optString("message"))) {
                            ToastUtils.showTextToast(MyAccountManager.this.context, object.optString("message"));
                        }
                        // Same rules as binding: a missing or 200 status with code 0 succeeds.
                        // Other statuses fail without a broadcast. Anything else reaches the
                        // bind-fail path.
                        if (!object.has("status") || object.optInt("status") == 200) {
                            if (object.has("code") && object.getInt("code") == 0) {
                                AccountEntity account = getAccount();
                                if ("qq" == thirdType) {
                                    account.setQqOpenId("");
                                } else if ("wx" == thirdType) {
                                    account.setWxOpenId("");
                                }
                                updateAccount(account);
                                if (resultListener != null) {
                                    resultListener.onSuccess();
                                }
                                Intent intent = new Intent("doudou.action.unbind.success");
                                intent.putExtra("bindType", thirdType);
                                MyAccountManager.this.context.sendBroadcast(intent);
                                return;
                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null) {
                    resultListener.onFailure();
                }
                MyAccountManager.this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
                MyAccountManager.this.context.sendBroadcast(new Intent("doudou.action.bind.fail"));
            }
        });
        task.execute(GlobalAttributes.UNBIND_THIRD_OAUTH_URL, params);
    }

    /**
     * Writes every column of the entity into rows whose memberId equals the entity's, and returns
     * the provider's count of changed rows (0 when nothing matched). String.valueOf turns a null
     * memberId into the text "null", so an empty entity updates nothing unless some row holds that
     * text.
     */
    public int updateAccount(AccountEntity account) {
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
        ContentValues v = toContentValues(account);

        return contentResolver.update(accountUri, v, "memberId = ?", new String[]{String.valueOf(account.getMemberId())});
    }

    /**
     * Sends the token, the URI-encoded new password and, only when oldPwd is non-blank, the
     * encoded old password. On code 0 the emptyPwd flag is cleared and saved. The new password
     * itself is not stored locally.
     */
    public void changePassword(String oldPwd, String newPwd, final ResultListener resultListener) {

        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            return;
        }

        // Read once before the request and captured by the callback, so the update on success
        // writes back this snapshot. Changes stored to the row in between would be overwritten.
        final AccountEntity entity = getAccount();
        //拼接请求参数

        StringBuilder sb = new StringBuilder();
        String accessToken = entity.getAccessToken();

        sb.append("access_token=" + accessToken);
        // Uri.encode escapes reserved characters, so a password like "a&b" is sent as a%26b and
        // cannot split the parameter string.
        sb.append("&newPassword=" + Uri.encode(newPwd));
        sb.append("&v=111");

        final boolean emptyPwd = StringUtil.isBlank(oldPwd);
        if (!emptyPwd) {
            sb.append("&password=" + Uri.encode(oldPwd));     //原密码
        }

        GetAccountInfoTask task = new GetAccountInfoTask(context,
                new GetAccountInfoTask.OnTaskListener() {

                    @Override
                    public void onSuccess(String data) {
                        System.out.println("@@@@ changePwd  data is  " + data);
                        if (!StringUtil.isBlank(data)) {
                            try {
                                JSONObject object = new JSONObject(data);

                                if (object.has("message")
                                        && !StringUtil.isBlank(object.optString("message"))) {
                                    ToastUtils.showTextToast(context, object.optString("message"));
                                }

                                // A missing or 200 status with code 0 is success. A different
                                // status fails at once. An OK status without code 0, or bad JSON,
                                // falls through to the onFailure below.
                                if (!object.has("status") || object.optInt("status") == 200) {

                                    if (object.has("code")
                                            && object.getInt("code") == 0) {

                                        entity.setEmptyPwd(false);
                                        updateAccount(entity);

                                        if (resultListener != null) {
                                            resultListener.onSuccess();
                                        }
                                        return;
                                    }
                                } else {
                                    if (resultListener != null) {
                                        resultListener.onFailure();
                                    }
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (resultListener != null) {
                            resultListener.onFailure();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (resultListener != null) {
                            resultListener.onFailure();
                        }
                    }
                });
        task.execute(GlobalAttributes.CHANGE_PASSWORD_URL, sb.toString());
    }

    /**
     * Sends fieldType and fieldValue unencoded. Success needs an OK status, code 0 and a data key.
     * Unlike most calls here, the server message is toasted only when the check does not succeed.
     */
    public void checkFieldAvailable(String fieldType, String fieldValue, final ResultListener resultListener) {

        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            return;
        }

        String params = "fieldType=" + fieldType + "&"
                + "fieldValue=" + fieldValue + "&"
                + "v=111";
        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                System.out.println("@@@@ checkIsAvailabl data is  " + data);
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (!object.has("status") || object.optInt("status") == 200) {

                            // All four conditions must hold. A reply with code 0 but no data key
                            // toasts its message and ends in the fall-through onFailure.
                            if (object.has("code")
                                    && object.getInt("code") == 0
                                    && object.has("data")
                                    && object.optString("data") != null) {
                                if (resultListener != null) {
                                    resultListener.onSuccess();
                                }
                                return;
                            } else {
                                if (object.has("message")
                                        && !StringUtil.isBlank(object.optString("message"))) {
                                    ToastUtils.showTextToast(context, object.optString("message"));
                                }
                            }
                        } else {
                            if (object.has("message")
                                    && !StringUtil.isBlank(object.optString("message"))) {
                                ToastUtils.showTextToast(context, object.optString("message"));
                            }
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }
        });
        task.execute(GlobalAttributes.MEMBER_CHECK_FIELD_URL, params);
    }

    /**
     * Reports existence as a boolean through onResult rather than through success or failure. An
     * OK status with code 0 and a data key gives onResult(true) only when data's text is exactly
     * "true". An OK status with any other code gives onResult(false). onFailure is reserved for
     * other statuses, blank or unparsable bodies, and request failures.
     */
    public void checkFieldExists(String fieldType, String fieldValue, final CheckResultListener checkListener) {

        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (checkListener != null) {
                checkListener.onFailure();
            }
            return;
        }

        String params = "fieldType=" + fieldType + "&"
                + "fieldValue=" + fieldValue + "&"
                + "v=111";
        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                System.out.println("@@@@ checkIsExists data is  " + data);
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (!object.has("status") || object.optInt("status") == 200) {

                            if (object.has("code")
                                    && object.getInt("code") == 0
                                    && object.has("data")) {
                                if (checkListener != null) {
                                    // optString returns the value as text, so both a JSON boolean
                                    // true and the string "true" match. "True" or 1 do not.
                                    if (object.optString("data").equals("true")) {
                                        checkListener.onResult(true);
                                    } else {
                                        checkListener.onResult(false);
                                    }
                                    return;
                                }
                            } else {
                                if (checkListener != null) {
                                    checkListener.onResult(false);
                                    return;
                                }
                            }
                        } else {
                            if (checkListener != null) {
                                checkListener.onFailure();
                            }
                            if (object.has("message")
                                    && !StringUtil.isBlank(object.optString("message"))) {
                                ToastUtils.showTextToast(context, object.optString("message"));
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (checkListener != null) {
                    checkListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (checkListener != null) {
                    checkListener.onFailure();
                }
            }
        });
        task.execute(GlobalAttributes.MEMBER_EXISTS_FIELD_URL, params);

    }

    /**
     * Checks an SMS code for a mobile number with the server; both values are sent unencoded.
     * Success needs an OK status and code 0. Server messages are toasted only on failure. The
     * context parameter goes to the task, while toasts use the field.
     */
    public void verifySmsCode(Context context, String mobile, String smsCode, final ResultListener resultListener) {

        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            return;
        }
        // For example, mobile 5551234 and code 1234 give mobile=5551234&smsCode=1234&v=111.
        String params = "mobile=" + mobile + "&" + "smsCode=" + smsCode + "&"
                + "v=111";
        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (!object.has("status") || object.optInt("status") == 200) {

                            if (object.has("code")
                                    && object.getInt("code") == 0) {
                                if (resultListener != null) {
                                    resultListener.onSuccess();
                                }
                                return;
                            } else {
                                if (object.has("message")
                                        && !StringUtil.isBlank(object.optString("message"))) {
                                    ToastUtils.showTextToast(MyAccountManager.this.context, object.optString("message"));
                                }
                            }
                        } else {
                            if (object.has("message")
                                    && !StringUtil.isBlank(object.optString("message"))) {
                                ToastUtils.showTextToast(MyAccountManager.this.context, object.optString("message"));
                            }
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }
        });
        task.execute(GlobalAttributes.CHECK_SMS_URL, params);
    }

    /**
     * Deletes all rows of this app's account table, since the delete has no selection. Afterwards
     * getAccount returns an empty entity.
     */
    public void clearAccount(String memberId) {
        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
        contentResolver.delete(accountUri, null, null);
    }

    /**
     * Returns the last row of the account table with score values from AccountPreferences added,
     * or a new empty entity when the table has no rows, so callers never receive null. The score
     * values exist only on the returned object; they are not columns of the table.
     */
    public AccountEntity getAccount() {

        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }

        List<AccountEntity> accounts = new ArrayList<>();
        // A null projection and selection fetch all columns of all rows. fromCursor closes this
        // cursor.
        Cursor cursor = contentResolver.query(accountUri, null, null, null, null);
        if (cursor != null) {
            accounts.addAll(fromCursor(cursor));
        }
        if (accounts.size() > 0) {
            // The last row is treated as the current account. saveAccount keeps the table at one
            // row, so usually there is only one.
            AccountEntity account = accounts.get(accounts.size() - 1);
            AccountPreferences preferences = new AccountPreferences(context);
            // The stored unit name is prefixed with "我的" ("my"), so a stored name X is shown as
            // 我的X.
            account.setScoreUnitName("我的" + preferences.getScoreUnitName());
            account.setScoreShiftDesc(preferences.getScoreShiftDesc());
            account.setTodayScore(preferences.getTodayScore());
            account.setTotalScore(preferences.getTotalScore());
            account.setWithdrawScore(preferences.getWithdrawScore());
            account.setScoreUnitsPerYuan(preferences.getScoreUnitsPerYuan());

            return account;
        }

        return new AccountEntity();
    }

    /**
     * Asks the server to send an SMS code to the number. Only the bare mobile is sent, with no
     * token and no v parameter. Any server message is toasted first. An OK status with code 0
     * gives onSuccess; everything else gives onFailure.
     */
    public void requestSmsCode(String mobile, final ResultListener resultListener) {

        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            return;
        }

        String params = "mobile=" + mobile;
        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                System.out.println("@@@@ getSmsCode  data is  " + data);
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("message")
                                && !StringUtil.isBlank(object.optString("message"))) {
                            ToastUtils.showTextToast(context, object.optString("message"));
                        }

                        if (!object.has("status") || object.optInt("status") == 200) {

                            if (object.has("code") && object.getInt("code") == 0) {
                                if (resultListener != null) {
                                    resultListener.onSuccess();
                                }
                                return;
                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }
        });
        task.execute(GlobalAttributes.SEND_SMS_URL, params);
    }

    /**
     * Fetches the member profile with the stored token and the fixed appId, then merges it into
     * the local account and AccountPreferences. On success it updates the row and calls
     * onInfoLoaded with the merged entity. When isSuccResult is true it also broadcasts the
     * info-success action. Status 401 calls onEmpty, and any other failure calls onFailure; both
     * send the info-fail broadcast.
     */
    public void refreshMemberInfo(final MenberInfoResultListener infoListener, final boolean isSuccResult) {
        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (infoListener != null) {
                infoListener.onFailure();
            }
            return;
        }
        AccountEntity account = getAccount();
        String accessToken = account.getAccessToken();
        String params = "access_token=" + accessToken + "&"
                + "appId="
                + 13 + "&" + "v=111";
        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isBlank(data)) {
                    try {
                        AccountPreferences preferences = new AccountPreferences(context);
                        JSONObject object = new JSONObject(data);
                        if (!object.has("status") || object.optInt("status") == 200) {

                            // Starting from the stored account keeps local fields such as the
                            // token, loginTime and password. The profile fields below overwrite
                            // the rest. optString gives "" for a missing key, so a reply without
                            // email clears the stored email.
                            AccountEntity account = getAccount();
                            account.setMemberId(object.optString("memberId"));
                            account.setMemberName(object.optString("memberName"));
                            account.setEmail(object.optString("email"));
                            account.setMobile(object.optString("mobile"));
                            account.setQqOpenId(object.optString("qqOpenId"));
                            account.setWxOpenId(object.optString("wxOpenId"));
                            // Only the nickname is kept when the server sends a blank one.
                            if (!StringUtil.isBlank(object.optString("nickname"))) {
                                account.setNickname(object.optString("nickname"));
                            }
                            // optInt and optBoolean default to 0 and false when the key is
                            // missing, so an absent sex, emptyPwd or chgMemberName resets that
                            // field.
                            account.setSex(object.optInt("sex"));
                            account.setIconUrl(object.optString("icon"));
                            account.setEmptyPwd(object.optBoolean("emptyPwd"));
                            account.setModifiedAccount(object.optBoolean("chgMemberName"));

                            // sysSetting may be absent, blank or the literal text "null"; only
                            // otherwise is its string form parsed as an object. Its score settings
                            // go to preferences, not to the entity.
                            if (object.has("sysSetting") && !StringUtil.isBlank(object.getString("sysSetting")) && !object.getString("sysSetting").equals("null")) {
                                JSONObject sysSetting = new JSONObject(object.getString("sysSetting"));
                                if (sysSetting.has("chgMemberNameDesc")) {
                                    account.setChgMemberNameDesc(sysSetting.optString("chgMemberNameDesc"));
                                }
                                if (sysSetting.has("scoreUnitName")) {
                                    preferences.setScoreUnitName(sysSetting.optString("scoreUnitName"));
                                }
                                if (sysSetting.has("scoreShiftDesc")) {
                                    preferences.setScoreShiftDesc(sysSetting.optString("scoreShiftDesc"));
                                }
                                if (sysSetting.has("scoreUnitsPerYuan")) {// 积分与现金的比值
                                    // The ratio is read as a double and truncated: 12.9 is stored
                                    // as 12, and 0.5 as 0.
                                    preferences.setScoreUnitsPerYuan((int) sysSetting.optDouble("scoreUnitsPerYuan"));
                                }
                            }

                            // getString throws when appObj is missing. The catch below then turns
                            // the reply into onFailure plus the fail broadcast, after the
                            // sysSetting preferences were already written and without updating the
                            // account row.
                            JSONObject appObject = new JSONObject(object.getString("appObj"));
                            account.setRemoveAdDay(appObject.optString("removeAdDay"));
                            account.setThemeIds(appObject.optString("themeIds"));

                            // Score fields go only to preferences; getAccount copies them back
                            // onto the entities it returns. getInt throws for a present key whose
                            // value is not numeric, which also ends in the failure path.
                            if (object.has("scoreObj")) {
                                JSONObject scoreObject = new JSONObject(object.getString("scoreObj"));
                                if (scoreObject.has("totalScore")) {
                                    preferences.setTotalScore(scoreObject.getString("totalScore"));
                                }
                                if (scoreObject.has("todayScore")) {
                                    preferences.setTodayScore(scoreObject.getString("todayScore"));
                                }
                                if (scoreObject.has("withdrawScore")) {
                                    preferences.setWithdrawScore(scoreObject.getString("withdrawScore"));
                                }
                                if (scoreObject.has("level")) {
                                    preferences.setLevel(scoreObject.getInt("level"));
                                }

                                if (scoreObject.has("levelName")) {
                                    preferences.setLevelName(scoreObject.getString("levelName"));
                                }
                                if (scoreObject.has("signBoost")) {
                                    int signBoost = scoreObject.getInt("signBoost");
                                    preferences.setSignBoost(signBoost);
                                    // The boost flag needs a value strictly above 100: 120 sets
                                    // it, 100 clears it.
                                    if (signBoost > 100) {
                                        preferences.setSignBoosted(true);
                                    } else {
                                        preferences.setSignBoosted(false);
                                    }
                                }

                                if (scoreObject.has("todaySignScore")) {
                                    preferences.setTodaySignScore(scoreObject.getInt("todaySignScore"));
                                }

                                if (scoreObject.has("todaySignBase")) {
                                    preferences.setTodaySignBase(scoreObject.getInt("todaySignBase"));
                                }
                            }

                            // The row is matched by the memberId set above from the reply. If that
                            // differs from the stored memberId, no row is updated, but the
                            // listener still receives the merged entity.
                            updateAccount(account);
                            if (infoListener != null) {
                                infoListener.onInfoLoaded(account);
                            }
                            // isSuccResult controls only the success broadcast; the listener is
                            // notified either way.
                            if (isSuccResult) {
                                context.sendBroadcast(new Intent("doudou.action.account.info.success"));
                            }
                            return;
                        } else if (object.optInt("status") == 401) {
                            if (infoListener != null) {
                                infoListener.onEmpty();
                            }
                            context.sendBroadcast(new Intent("doudou.action.account.info.fail"));
                            return;
                        } else {
                            if (object.has("message")
                                    && !StringUtil.isBlank(object.optString("message"))) {
                                String msg = object.optString("message");
                                if (!StringUtil.isBlank(msg)) {
                                    ToastUtils.showTextToast(context, msg);
                                }
                            }
                            if (infoListener != null) {
                                infoListener.onFailure();
                            }
                            context.sendBroadcast(new Intent("doudou.action.account.info.fail"));
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A blank body and JSON errors, including a missing appObj, end here.
                if (infoListener != null) {
                    infoListener.onFailure();
                }
                context.sendBroadcast(new Intent("doudou.action.account.info.fail"));
            }

            @Override
            public void onFailure() {
                if (infoListener != null) {
                    infoListener.onFailure();
                }
                context.sendBroadcast(new Intent("doudou.action.account.info.fail"));
            }
        });
        task.execute(GlobalAttributes.GET_MEMBER_INFO_URL, params);
    }

    /**
     * Looks for a newer login in sibling apps and copies it locally. Packages are tried in list
     * order. Uninstalled ones, and ones whose provider is missing or signed differently, are
     * skipped. For each remaining provider, its last row's loginTime is compared with the local
     * one. If the local value is 0 or older, that row replaces the local table and the scan stops.
     */
    public void syncAccountFromOtherApps() {

        List<String> packageList = getOtherAppPackages();

        for (int i = 0; i < packageList.size(); i++) {

            String packageName = packageList.get(i);

            if (!MyUtils.isAppInstalled(context, packageName)) {
                continue;
            }

            // The authority is the package name plus a fixed suffix, and the query URI below uses
            // the same authority.
            if (!isProviderFromSameSigner(packageName + ".accounts.provider.database")) {
                continue;
            }

            String urlString = "content://" + packageName + ".accounts.provider.database/name/account";

            List<AccountEntity> accounts = new ArrayList<>();

            Uri uri = Uri.parse(urlString);
            Cursor cursor = null;
            // Runtime exceptions from the provider, such as a SecurityException, are swallowed
            // silently; other exceptions are printed. Either way no rows are collected, so the
            // package is skipped.
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    accounts.addAll(fromCursor(cursor));
                }
            } catch (RuntimeException e) {

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // fromCursor already closes the cursor once it reads it. This close covers the
                // empty-cursor and exception paths.
                if (cursor != null) {
                    cursor.close();
                }
            }

            if (accounts.size() > 0) {
                AccountEntity otherAccount = accounts.get(accounts.size() - 1);
                long otherUseTime = otherAccount.getLoginTime();
                AccountEntity myAccount = getAccount();
                long myUseTime = myAccount.getLoginTime();
                // Local loginTime 1000 and other 2000: the other account is copied. Local 3000 and
                // other 2000: the local one is kept and the next package is checked. Equal times
                // keep the local account.
                if (myUseTime == 0 || myUseTime < otherUseTime) {
                    //拷贝另外APP的账号数据
                    saveAccount(otherAccount);
                    return;
                }
            }
        }

    }

    /**
     * True only when logged in and more seconds have passed since loginTime than expiresIn allows.
     * For example, a loginTime 7,200,000 ms ago with expiresIn 3600 gives 7200 > 3600, so the
     * token is expired. When not logged in the result is false, so callers must check login
     * separately.
     */
    public boolean isTokenExpired() {
        AccountEntity entity = getAccount();
        // isLoggedIn builds another manager and reads the provider again. The entity read above is
        // the one used for the times.
        if (!isLoggedIn(context)) {
            return false;
        }

        int expiresIn = entity.getExpiresIn();
        long useTime = entity.getLoginTime();
        // Milliseconds since login divided by 1000 and truncated to whole seconds. A loginTime in
        // the future gives a negative value, which never counts as expired.
        long lastUseTime = (System.currentTimeMillis() - useTime) / 1000;
        if (lastUseTime > expiresIn) {
            // token过期
            return true;
        }
        return false;
    }

    /**
     * Requests a password-grant token. Username and password are URI-encoded, and smsCode is added
     * only when non-blank. For the qqLogin and wxLogin types with userInfo, the nickname, sex and
     * avatar URL go along as a JSON extra parameter. On a reply with a non-blank access token, a
     * new account with the current time as loginTime replaces the local table, a toast is shown,
     * onSuccess is called and the login-success broadcast is sent.
     */
    public void login(String username, String password, final UserInfo userInfo, String smsCode, final String loginType, final ResultListener resultListener) {

        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            this.context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("grant_type=password");
        sb.append("&client_id=Android");
        sb.append("&client_secret=YOUR_CLIENT_SECRET");
        sb.append("&auth_type=" + loginType);
        sb.append("&username=" + Uri.encode(username));
        sb.append("&password=" + Uri.encode(password));
        sb.append("&appId=" + 13);
        // The device id from MyUtils is appended unencoded.
        sb.append("&device_token=" + MyUtils.getDeviceId(context));
        sb.append("&v=111");
        if (!StringUtil.isBlank(smsCode)) {
            sb.append("&sms_code=" + smsCode);
        }

        if (userInfo != null && (loginType == "qqLogin" || loginType == "wxLogin")) {
            JSONObject object = new JSONObject();
            try {
                object.put("nickname", userInfo.getNickname());
                object.put("sex", userInfo.getSex());
                object.put("icon", userInfo.getHeadImgUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // org.json escapes forward slashes as \/ in toString, so stripping backslashes
            // restores URLs such as the avatar link before the whole object is URI-encoded.
            // Backslashes inside the values themselves are removed as well.
            sb.append("&extra=" + Uri.encode(object.toString().replace("\\", "")));
        }

        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // Success is judged by the parsed Member, not by a code field: Gson maps
                        // the whole reply onto Member, and a non-blank access token is required.
                        // An OK status without a token falls through to the "登录失败" (login failed)
                        // toast and the fail broadcast.
                        if (!object.has("status") || object.optInt("status") == 200) {
                            // disableHtmlEscaping and enableComplexMapKeySerialization affect only
                            // writing JSON; for the fromJson call here they change nothing.
                            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().disableHtmlEscaping().create();
                            Member member = gson.fromJson(data, new TypeToken<Member>() {
                            }.getType());

                            if (member != null && !StringUtil.isBlank(member.getAccessToken())) {
                                AccountEntity account = new AccountEntity();

                                account.setMemberId(member.getMemberId());
                                account.setMemberName(member.getMemberName());
                                account.setAccessToken(member.getAccessToken());
                                account.setTokenType(member.getTokenType());
                                account.setExpiresIn(member.getExpiresIn());
                                // newCreated arrives as text. Only exactly "true" or "false" sets
                                // the flag; anything else leaves the entity's default.
                                if (!StringUtil.isBlank(member.getNewCreated())) {
                                    if ("false".equals(member.getNewCreated())) {
                                        account.setNewCreated(false);
                                    } else if ("true".equals(member.getNewCreated())) {
                                        account.setNewCreated(true);
                                    }
                                }
                                account.setScope(member.getScope());
                                // loginTime is taken locally when the reply is received, in
                                // milliseconds. It is the base for isTokenExpired and for the
                                // sibling-app comparison.
                                account.setLoginTime(System.currentTimeMillis());
                                account.setLoginType(loginType);
                                // saveAccount replaces the whole table, so profile fields from a
                                // previous account, such as nickname or mobile, are gone until
                                // refreshMemberInfo fills them again.
                                saveAccount(account);

                                // The server's message is shown if there is one; otherwise a fixed
                                // "登录成功" (login succeeded) toast.
                                if (!StringUtil.isBlank(member.getMessage())) {
                                    ToastUtils.showTextToast(context, member.getMessage());
                                } else {
                                    ToastUtils.showTextToast(context, "登录成功");
                                }
                                if (resultListener != null) {
                                    resultListener.onSuccess();
                                }
                                context.sendBroadcast(new Intent("doudou.action.account.login.success"));
                                return;
                            }
                        } else {
                            if (object.has("message")
                                    && !StringUtil.isBlank(object.optString("message"))) {
                                ToastUtils.showTextToast(context, object.optString("message"));
                            }
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ToastUtils.showTextToast(context, "登录失败");
                if (resultListener != null) {
                    resultListener.onFailure();
                }
                context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
                context.sendBroadcast(new Intent("doudou.action.account.login.fail"));
            }
        });
        task.execute(GlobalAttributes.OAUTH_TOKEN_URL, sb.toString());
    }

    /**
     * Verifies the given token, not the stored one, with no connectivity check and no toasts. An
     * OK status with code 0 calls onSuccess; everything else calls onFailure.
     */
    public void checkToken(Context context, String token, final ResultListener resultListener) {

        String params = "access_token=" + token + "&" + "v=111";
        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (!object.has("status") || object.optInt("status") == 200) {
                            if (object.has("code")
                                    && object.getInt("code") == 0) {
                                if (resultListener != null) {
                                    resultListener.onSuccess();
                                }
                                return;
                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }
        });
        task.execute(GlobalAttributes.CHECK_TOKEN_URL, params);
    }

    /**
     * When a memberId is stored, clears the local table, every installed sibling app's account
     * table, and then AccountPreferences. With no account nothing is touched. The result is always
     * true.
     */
    public boolean logout() {
        AccountEntity account = getAccount();
        if (account != null) {
            if (!StringUtil.isBlank(account.getMemberId())) {
                clearAccount(account.getMemberId());
                clearOtherAppAccounts();
                //清理账户信息后清除其他信息
                AccountPreferences preferences = new AccountPreferences(context);
                // Preferences hold the score values that getAccount adds, so clearing them keeps
                // the next account from showing the previous user's scores.
                preferences.clear();
            }
        }
        return true;
    }

    /**
     * Registers with mobile, SMS code and the URI-encoded password; inviteCode is added only when
     * non-blank. On code 0 the currently stored account gets the password and mobile, is flagged
     * as modifiedAccount, and replaces the table through saveAccount.
     */
    public void registerByMobile(final String mobile, String smsCode, final String password,
                                 String invateCode, final ResultListener resultListener) {

        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("mobile=" + mobile);
        sb.append("&smsCode=" + smsCode);
        sb.append("&password=" + Uri.encode(password));
        sb.append("&appId=" + 13);
        sb.append("&v=111");

        if (!StringUtil.isBlank(invateCode)) {
            sb.append("&inviteCode=" + invateCode);
        }

        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                System.out.println("@@@@ regByMobile  data is  " + data);
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("message")
                                && !StringUtil.isBlank(object.optString("message"))) {
                            ToastUtils.showTextToast(context, object.optString("message"));
                        }
                        if (!object.has("status") || object.optInt("status") == 200) {
                            if (object.has("code")
                                    && object.getInt("code") == 0) {
                                // With nothing stored, getAccount returns an empty entity, so the
                                // table then holds one row with just mobile, password and the
                                // flag.
                                AccountEntity account = getAccount();
                                account.setPassword(password);
                                account.setMobile(mobile);
                                account.setModifiedAccount(true);
                                saveAccount(account);
                                if (resultListener != null) {
                                    resultListener.onSuccess();
                                }
                                return;
                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }
        });
        task.execute(GlobalAttributes.REGISTER_BY_MOBILE_URL, sb.toString());
    }

    /**
     * Replaces the table contents: all rows are deleted first, then this entity is inserted. That
     * keeps the table at one row, which is the row getAccount returns next.
     */
    public void saveAccount(AccountEntity entity) {

        if (contentResolver == null) {
            contentResolver = context.getContentResolver();
        }
        contentResolver.delete(accountUri, null, null);
        ContentValues v = toContentValues(entity);
        long idLong = Long.parseLong(contentResolver.insert(accountUri, v).toString());
    }

    /**
     * Posts the caller-built parameters, as given, to the member-info save endpoint; no token is
     * added here. Any message is toasted. A present non-200 status fails, code 0 succeeds, and
     * anything else fails.
     */
    public void submitAccountData(String params, final ResultListener resultListener) {

        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            return;
        }

        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("message")
                                && !StringUtil.isBlank(object.optString("message"))) {
                            ToastUtils.showTextToast(context, object.optString("message"));
                        }
                        // Same rule as elsewhere, tested the other way round: a missing status
                        // counts as OK and falls through to the code check.
                        if (object.has("status") && object.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }
                        if (object.has("code") && object.getInt("code") == 0) {
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }
        });

        task.execute(GlobalAttributes.SAVE_MEMBER_INFO_URL, params);
    }

    /**
     * Resets the password using mobile and SMS code instead of a token; only the password is
     * URI-encoded. Reply handling matches submitAccountData, and nothing is stored locally.
     */
    public void resetPassword(String mobile, String smsCode, String password, final ResultListener resultListener) {
        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            return;
        }
        String params = "mobile=" + mobile + "&"
                + "smsCode=" + smsCode + "&"
                + "password=" + Uri.encode(password) + "&"
                + "v=111";

        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                System.out.println("@@@@ savePwd  data is  " + data);
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);

                        if (object.has("message")
                                && !StringUtil.isBlank(object.optString("message"))) {
                            ToastUtils.showTextToast(context, object.optString("message"));
                        }
                        if (object.has("status") && object.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }
                        if (object.has("code")
                                && object.getInt("code") == 0) {
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }
        });
        task.execute(GlobalAttributes.MOBILE_CHANGE_PASSWORD_URL, params);
    }

    /**
     * Sends caller-built parameters to the remove-ad order endpoint. On an OK status with code 0,
     * if the reply has a data object, its removeAdDay string is written to the stored account.
     * onSuccess is called whether or not data was present.
     */
    public void refreshRemoveAdDay(String params, final ResultListener resultListener) {

        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            return;
        }

        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {


            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (!object.has("status")
                                || object.optInt("status") == 200) {
                            if (object.has("code")
                                    && object.getInt("code") == 0) {
                                // getJSONObject and getString throw if data is not an object or
                                // lacks removeAdDay. The broad catch below turns that into
                                // onFailure without touching the row.
                                if (object.has("data")) {
                                    JSONObject dataObject = object.getJSONObject("data");
                                    String removeAdDay = dataObject.getString("removeAdDay");

                                    AccountEntity account = getAccount();
                                    account.setRemoveAdDay(removeAdDay);
                                    updateAccount(account);
                                }
                                if (resultListener != null) {
                                    resultListener.onSuccess();
                                }
                                return;
                            }
                        } else {
                            if (object.has("message")
                                    && !StringUtil.isBlank(object.optString("message"))) {
                                ToastUtils.showTextToast(context, object.optString("message"));
                            }
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }
        });
        task.execute(GlobalAttributes.SAVE_REMOVE_AD_ORDER_URL, params);
    }

    /**
     * For each listed package that is installed, queries its account table and deletes all its
     * rows when it holds any. Provider errors are handled per package, so one failing app does not
     * stop the loop.
     */
    public void clearOtherAppAccounts() {

        List<String> packageList = getOtherAppPackages();

        for (int i = 0; i < packageList.size(); i++) {

            String packageName = packageList.get(i);

            if (!MyUtils.isAppInstalled(context, packageName)) {
                continue;
            }

            String urlString = "content://" + packageName + ".accounts.provider.database/name/account";
            List<AccountEntity> accounts = new ArrayList<>();
            Uri uri = Uri.parse(urlString);
            Cursor cursor = null;

            try {

                cursor = context.getContentResolver().query(uri, null, null, null, null);

                // The query only decides whether delete is called; an empty table is left alone.
                if (cursor != null && cursor.getCount() > 0) {
                    context.getContentResolver().delete(uri, null, null);
                }
            } catch (RuntimeException e) {

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

    }

    /**
     * Uploads usage records. The usages text must be a JSON array. It is wrapped with the fixed
     * appId, device id, brand and model, stripped of backslashes, URI-encoded and sent with the
     * stored token. Offline it fails without the no-network toast the other methods show.
     */
    public void reportUsage(String usages, final ResultListener resultListener) {
        if (!NetworkControl.isNetworkAvailable(this.context)) {
            if (resultListener != null) {
                resultListener.onFailure();
            }
            return;
        }

        JSONObject object = new JSONObject();
        try {
            // If usages is not valid JSON array text, the constructor throws before any put, and
            // the request still goes out with an empty object "{}".
            JSONArray array = new JSONArray(usages);
            object.put("appId", 13);
            object.put("device_token", MyUtils.getDeviceId(context));
            object.put("devBrand", MyUtils.getBrand());
            object.put("devModel", MyUtils.getModel());
            object.put("usages", array);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AccountEntity entity = getAccount();
        String accessToken = entity.getAccessToken();

        // Removes the \/ escapes that org.json adds, as login does.
        String newString = object.toString().replace("\\", "");
        String usageString = Uri.encode(newString);

        String params = "access_token=" + accessToken
                + "&usageString=" + usageString + "&" + "v=111";

        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("status")
                                && object.optInt("status") != 200) {
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }
                        if (object.has("code")
                                && object.getInt("code") == 0) {
                            if (resultListener != null) {
                                resultListener.onSuccess();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }
        });
        task.execute(GlobalAttributes.COLLECT_MEMBER_USAGE_URL, params);
    }

    /**
     * Binds a mobile number using caller-built params; the mobile argument is used only for the
     * local update. On an OK status with code 0, the stored mobile is updated, onSuccess runs, and
     * a bind-success broadcast is sent with bindType "phone".
     */
    public void bindPhone(final String mobile, String params, final ResultListener resultListener) {

        if (!NetworkControl.isNetworkAvailable(this.context)) {
            Toast.makeText(this.context, R.string.no_network, Toast.LENGTH_SHORT).show();
            if (resultListener != null) {
                resultListener.onFailure();
            }
            return;
        }
        // Snapshot taken before the request. The update on success writes this copy back, so
        // changes stored in between would be lost.
        final AccountEntity account = getAccount();

        GetAccountInfoTask task = new GetAccountInfoTask(context, new GetAccountInfoTask.OnTaskListener() {

            @Override
            public void onSuccess(String data) {
                System.out.println("@@@@ toBindPhone data  " + data);
                if (!StringUtil.isBlank(data)) {
                    try {
                        JSONObject object = new JSONObject(data);
                        if (object.has("message")
                                && !StringUtil.isBlank(object.optString("message"))) {
                            ToastUtils.showTextToast(context, object.optString("message"));
                        }

                        // Other statuses fail without a broadcast. A blank body, bad JSON, or an
                        // OK status without code 0 falls through to the final onFailure.
                        if (!object.has("status") || object.optInt("status") == 200) {

                            if (object.has("code")
                                    && object.getInt("code") == 0) {
                                account.setMobile(mobile);
                                updateAccount(account);
                                if (resultListener != null) {
                                    resultListener.onSuccess();
                                }
                                Intent intent = new Intent("doudou.action.bind.success");
                                intent.putExtra("bindType", "phone");
                                context.sendBroadcast(intent);
                                return;
                            }

                        } else {
                            if (resultListener != null) {
                                resultListener.onFailure();
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }

            @Override
            public void onFailure() {
                if (resultListener != null) {
                    resultListener.onFailure();
                }
            }
        });
        task.execute(GlobalAttributes.BIND_MOBILE_URL, params);
    }

}
