/*
 * Sends weather shares through the WeChat and QQ SDKs: plain text or an image, a webpage card, or
 * a QQ link card. A task type turns a server reply into one of these shares. The constructor
 * creates the WeChat API handle that every WeChat method uses and keeps the activity that supplies
 * strings and toasts. A BaseInviteMemberTask receives a ShareResult holding the reply JSON and a
 * local image path and parses it with parseResponse. Then, by the request's share type, it copies
 * the link, posts to QQ, or reparses the JSON in shareResultToWx to send a WeChat webpage.
 */
package com.taltedex.calendar.weather.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.utils.BitmapDecoder;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareController {

	/**
	 * Values expected from InviteRequest.getShareType; handleResult switches on them.
	 */
	public static final String SHARE_TYPE_WEIXIN = "weixin"; //微信分享
	public static final String SHARE_TYPE_QQ = "qq"; //qq分享
	public static final String SHARE_TYPE_LINK = "link"; //链接

	public ShareController(Activity activity, Intent intent) {
		this.activity = activity;
		wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
	}

	/**
	 * Pairs the server's JSON reply with the local path of the image to share; handleResult needs
	 * both to be non-null.
	 */
	public class ShareResult {
		String json;
		String imagePath;
	}

	/**
	 * Packs title, summary, target link, local thumbnail path and the app name into a default QQ
	 * share, which is a link card, and opens QQ's share flow. Its outcome arrives later through
	 * ShareQqListener, not through the return value.
	 */
	public boolean shareToQQ(String title, String summary, String link, String thumb) {
		// 把标题、封面图片、简介、链接打包, 传递给 QQShare提供的接口
		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, thumb);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, link);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, activity.getResources().getString(R.string.app_name));
		Tencent.setIsPermissionGranted(true);
		// A new Tencent instance is created on every call; the third argument is the FileProvider
		// authority used to expose the local image path.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity, "com.taltedex.calendar.fileProvider");
		QQShare mQQShare = new QQShare(activity, mTencent.getQQToken());

		mQQShare.shareToQQ(activity, params, new ShareQqListener(this));
		return false;
	}

	/**
	 * Adapter for QQ callbacks. onComplete casts the response to JSONObject, which throws
	 * ClassCastException for any other type, and forwards it to onResult; the other callbacks do
	 * nothing unless a subclass overrides them.
	 */
	class BaseUiListener2 implements IUiListener {
		@Override
		public void onComplete(Object response) {
			JSONObject jsonResponse = (JSONObject) response;
			onResult(jsonResponse);
		}

		protected void onResult(JSONObject response) {
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWarning(int arg0) {
		}

	}

	/**
	 * 分享文字, 图片到微信
	 */
	public boolean shareTextOrImageToWx(String text, Bitmap imageBitmap, boolean toTimeLine) {

		// Without the WeChat app installed, a toast is shown and nothing is sent.
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(activity, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Transaction id prefix records which kind of message the request carried.
		String prefix = imageBitmap != null ? "img" : "text";
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = activity.getString(R.string.weather_sharing);
		msg.description = text;
		if (imageBitmap != null) {
			WXImageObject pic = new WXImageObject(imageBitmap);
			msg.mediaObject = pic;
			// Thumbnail is 150 px wide, with its height scaled by integer arithmetic; for example,
			// a 1080x1920 image gives 150x266.
			Bitmap thumbBMP = Bitmap.createScaledBitmap(imageBitmap, 150, 150 * imageBitmap.getHeight() / imageBitmap.getWidth(), true);
			msg.thumbData = BitmapDecoder.bitmapToPngBytes(thumbBMP, true);
		} else {
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			msg.mediaObject = textObj;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(prefix);
		req.message = msg;
		// Timeline posts to Moments; otherwise the message goes to a chat.
		req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return wxApi.sendReq(req);
	}

	/**
	 * Base for tasks that finish a share once the server reply is available; subclasses supply
	 * onInviteFailed for replies whose state is not ok.
	 */
	public abstract class BaseInviteMemberTask implements InviteMemberTask {

		private InviteRequest request;
		private Context context;

		public BaseInviteMemberTask(Context ctx, InviteRequest request) {
			this.request = request;
			this.context = ctx;
		}


		@Override
		public void handleResult(ShareResult result) {
			// A missing reply or image path is treated as a network problem and ends the share.
			if (result.json == null || result.imagePath == null) {
				Toast.makeText(context, R.string.please_check_network_status, Toast.LENGTH_SHORT).show();
				return;
			}
			ShareResponse response = parseResponse(result.json);
			// parseResponse leaves state null when the field is absent or the JSON is malformed;
			// the null fails this comparison and routes to onInviteFailed.
			if (!"ok".equalsIgnoreCase(response.state)) {
				onInviteFailed(response);
				return;
			}
			String shareType = request.getShareType();
			// A null share type makes the String switch throw NullPointerException; an
			// unrecognised type shares nothing.
			switch (shareType) {
				case SHARE_TYPE_LINK:
					copyLink(response);
					break;
				case SHARE_TYPE_QQ:
					shareQqResult(result);
					break;
				case SHARE_TYPE_WEIXIN:
					shareWeixinResult(result);
					break;
			}
		}

		public abstract void onInviteFailed(ShareResponse response);

		/**
		 * 复制链接到剪贴板
		 */
		public void copyLink(ShareResponse response) {
			// android.text.ClipboardManager stores plain text; hasText reports whether the link
			// actually landed.
			ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(response.url);
			if (cm.hasText()) {
				Toast.makeText(this.context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.context, "复制到剪贴板失败", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 分享图片链接到QQ
		 */
		public void shareQqResult(ShareResult result) {
			// The JSON is parsed again here; title, description and link come from the reply, and
			// the thumbnail is the local image path.
			ShareResponse response = parseResponse(result.json);
			shareToQQ(response.title, response.desc, response.url, result.imagePath);
		}

		public void shareWeixinResult(ShareResult result) {
			// WeChat gets the raw JSON, which shareResultToWx parses again with getString calls
			// that fail on any missing field.
			shareResultToWx(result.json, result.imagePath);
		}


		public InviteRequest getRequest() {
			return request;
		}
	}


	/**
	 * Returns false when WeChat is missing, the state is not OK, the image file cannot be decoded,
	 * or any of state, desc, url or title is absent, since getString throws and the catch returns
	 * false. True only means the request was handed to the SDK.
	 */
	public boolean shareResultToWx(String response, String filePath) {
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(activity, R.string.not_installed_wx, Toast.LENGTH_SHORT).show();
			return false;
		}
		try {
			JSONObject jsonResponse = new JSONObject(response);
			String state = jsonResponse.getString("state");
			if (!state.equalsIgnoreCase("OK")) { //state 为OK 说明是正确的返回
				return false;
			}

			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap == null) {
				return false;
			}
			String text = jsonResponse.getString("desc");
			String url = jsonResponse.getString("url");
			String title = jsonResponse.getString("title");
			sendWebpageToWx(text, bitmap, title, url);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends a webpage card to the chosen scene, with an optional PNG thumbnail instead of the
	 * size-limited JPEG used by sendWebpageToWx.
	 */
	public boolean shareWebpageToWx(String title, Bitmap imageBitmap, String text, String url, boolean toTimeLine) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = text;
		if (imageBitmap != null) {
			Bitmap thumbBitmap = Bitmap.createScaledBitmap(imageBitmap, 150, 150 * imageBitmap.getHeight() / imageBitmap.getWidth(), true);
			msg.thumbData = BitmapDecoder.bitmapToPngBytes(thumbBitmap, true);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = toTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return wxApi.sendReq(req);
	}

	private void sendWebpageToWx(String text, Bitmap imageBitmap, String title, String url) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = title;
		msg.description = text;
		WXWebpageObject mediaObject = new WXWebpageObject();
		mediaObject.webpageUrl = url;
		msg.mediaObject = mediaObject;
		byte[] imageByteArray = compressThumb(imageBitmap);
		msg.thumbData = imageByteArray;
		// With no prefix set, transaction ids start with "web".
		String prefix = transactionPrefix == null ? "web" : transactionPrefix;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(prefix);
		req.message = msg;
		// Always sent to a chat, never to the timeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		wxApi.sendReq(req);
	}

	/**
	 * 压缩缩略图
	 */
	private byte[] compressThumb(Bitmap zoomBitmap) {
		// Drops JPEG quality by 10 from 90 until the bytes fall under 32000 or the quality reaches
		// 0, and keeps the last attempt. For example, 45000 bytes at 90 and then 30000 at 80
		// returns the quality-80 bytes; if even quality 10 is too large, that result is returned
		// anyway.
		Bitmap imageBitmap = Bitmap.createScaledBitmap(zoomBitmap, 150, 150 * zoomBitmap.getHeight() / zoomBitmap.getWidth(), true);

		int quality = 90;
		byte[] result = null;
		while (quality > 0) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			imageBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			result = baos.toByteArray();
			try {
				baos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			quality -= 10;
			if (result.length < 32000) {
				break;
			}
		}
		// Frees the scaled copy once its bytes have been taken.
		imageBitmap.recycle();
		return result;
	}


	public class ShareResponse {
		public String state;
		public String reason;
		public String title;
		public String desc;
		public String url;
	}

	/**
	 * Never throws on bad JSON: it logs the error and returns whatever was filled so far. Title,
	 * desc and url are copied only when state equals ok, ignoring case, while reason is copied
	 * whatever the state, so a failed reply can carry its reason to onInviteFailed.
	 */
	private ShareResponse parseResponse(String response) {
		ShareResponse res = new ShareResponse();
		try {
			JSONObject jsonResponse = new JSONObject(response);
			if (jsonResponse.has("state")) {
				String state = jsonResponse.getString("state");
				res.state = jsonResponse.getString("state");
				if (state.equalsIgnoreCase("ok")) {
					if (jsonResponse.has("title")) {
						res.title = jsonResponse.getString("title");
					}
					if (jsonResponse.has("desc")) {
						res.desc = jsonResponse.getString("desc");
					}
					if (jsonResponse.has("url")) {
						res.url = jsonResponse.getString("url");
					}
				}
			}
			if (jsonResponse.has("reason")) {
				res.reason = jsonResponse.getString("reason");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Describes one share: a type matching the SHARE_TYPE constants, a content string and a
	 * timestamp, all fixed at construction.
	 */
	public class InviteRequest {
		private String shareType; //分享类型 微信，qq，link
		private long timestamp;
		private String content;

		/**
		 * @param shareType    分享的类型
		 */
		public InviteRequest(String shareType, String content, long timestamp) {
			this.shareType = shareType;
			this.content = content;
			this.timestamp = timestamp;
		}

		public long getTimestamp() {
			return this.timestamp;
		}

		public String getShareType() {
			return this.shareType;
		}

		public String getContent() {
			return this.content;
		}
	}

	private String transactionPrefix;

	/**
	 * Implemented by tasks that receive a ShareResult; getRequest exposes the InviteRequest whose
	 * share type selects the channel.
	 */
	public interface InviteMemberTask {
		void handleResult(ShareResult result);

		InviteRequest getRequest();
	}

	private String buildTransaction(String type) {
		// Appends the current millisecond count to the type, so "img" yields "img" followed by
		// digits; a null type yields the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private Activity activity;
	private IWXAPI wxApi;

}
