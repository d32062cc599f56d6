/*
 * Builds the app's HTTP requests. Each method takes a RequestType URL and may append path segments
 * and a query string. It then fills a parameter map and passes it, with the caller's
 * IRequestCallBack, to a new VolleyTask through initPOST or initGET. Methods that need no extra
 * data still pass an empty map. Every method returns void and overwrites the shared static task
 * field with its own VolleyTask, so that field refers only to the most recently started request.
 * No method calls another, so they can be invoked in any order.
 */
package cn.rentevel.pinjin.net;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class BaseApi {
	/**
	 * Sent as the appId parameter on login, and placed as a path segment in the mobile-check,
	 * valid-code, register, verify-code and reset URLs.
	 */
	public static final String appId = "YOUR_APP_ID";
	/**
	 * Static and reassigned by every request method, so all callers share it and it keeps only the
	 * last task created.
	 */
	private static VolleyTask task;
	private static final String TAG = BaseApi.class.getSimpleName();

	public static void login(Context context, String userName,
			String passWord, IRequestCallBack listen) {
		// The credentials go in the parameter map passed to initPOST, not in the URL, together
		// with fixed client_id, client_secret and grant_type values.
		task = new VolleyTask(RequestType.LOGIN, context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", "app");
		params.put("client_secret", "YOUR_CLIENT_SECRET");
		params.put("grant_type", "password");
		params.put("appId", appId);
		params.put("username", userName);
		params.put("password", passWord);
		task.initPOST(params, true, listen);
	}

	public static void welComeImage(Context context, IRequestCallBack listen) {
		task = new VolleyTask(RequestType.WELCOME_IMAGE, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}

	public static void checkUserMobileExisting(Context context,
			String token, String resultCode, String phone,
			IRequestCallBack listen) {
		// The path is base/appId/phone, followed by token and resultCode as a query string, and
		// none of these values are encoded. For example, phone 13800000000, token t and resultCode
		// r give CHECK_USER_MOBILE_EXISTING + "/" + appId + "/13800000000?token=t&resultCode=r".
		String url = RequestType.CHECK_USER_MOBILE_EXISTING + "/" + appId + "/"
				+ phone;
		url += "?token=" + token + "&resultCode=" + resultCode;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void checkValidCode(Context context, String mobile,
			String code, IRequestCallBack listen) {
		// Segment order here is appId, mobile, code. registerUser puts mobile first and appId
		// third, so the two orders cannot be swapped.
		String url = RequestType.CHECK_VALID_CODE + "/" + appId + "/"
				+ mobile + "/" + code;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void registerUser(Context context, String mobile,
			String tradePassword, String code, String nickname,
			String sex, IRequestCallBack listen) {
		// Only the trade password goes through Uri.encode, so a / or ? inside it stays within one
		// path segment; mobile, appId and code are appended unchanged. Nickname, sex and the fixed
		// channel value travel in the POST map instead of the path.
		String url = RequestType.REGISTER_USER + "/" + mobile + "/"
				+ Uri.encode(tradePassword) + "/" + appId + "/" + code;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("channel", "pinjin");
		task.initPOST(params, true, listen);
	}

	public static void sendVerifyCode(Context context, String token,
			String resultCode, String phone, IRequestCallBack listen) {
		// Unlike checkUserMobileExisting, phone comes before appId in the path; the token and
		// resultCode query string is built the same way.
		String url = RequestType.SEND_VERIFY_CODE + "/" + phone + "/"
				+ appId;
		url += "?token=" + token + "&resultCode=" + resultCode;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void doReset(Context context, String mobile,
			String verifyCode, String newPassword, IRequestCallBack listen) {
		// All reset data is in the path with appId first, and the request goes through initGET
		// with an empty map. Only newPassword is encoded; verifyCode is appended unchanged.
		String url = RequestType.DO_RESET + "/" + appId + "/" + mobile + "/"
				+ verifyCode + "/" + Uri.encode(newPassword);
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void currentUser(Context context, String access_token,
			IRequestCallBack listen) {
		// The token is appended unencoded. Because Java string concatenation turns null into the
		// text "null", a null token yields "?access_token=null".
		String url = RequestType.CURRENT_USER + "?access_token=" + access_token;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void findUserAccountBalance(Context context,
			String access_token, IRequestCallBack listen) {
		// Here the access token travels as a map entry to initPOST, not in the query string as in
		// the GET methods around it.
		task = new VolleyTask(RequestType.FIND_USER_ACCOUNT_BALANCE, context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", access_token);
		task.initPOST(params, true, listen);
	}

	public static void getYingKuiMoney(Context context, String access_token,
			IRequestCallBack listen) {
		String url = RequestType.GET_YINGKUI_MONEY + "?access_token="
				+ access_token;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void sendMessage(Context context, String access_token,
			IRequestCallBack listen) {
		String url = RequestType.SEND_MESSAGE + "?access_token=" + access_token;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void outMoney(Context context, String access_token,
			String amount, String cardusername, String cardno, String pwd,
			String verifyCode, IRequestCallBack listen) {
		// The token goes in the URL, while amount, card holder name, card number, pwd and
		// verifyCode go into the map passed to initGET.
		String url = RequestType.OUT_MONEY + "?access_token=" + access_token;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("amount", amount);
		params.put("cardusername", cardusername);
		params.put("cardno", cardno);
		params.put("pwd", pwd);
		params.put("verifyCode", verifyCode);
		task.initGET(params, true, listen);
	}

	public static void getStudioList(Context context, IRequestCallBack listen) {
		task = new VolleyTask(RequestType.GET_STUDIO_LIST, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}

	public static void getStudioText(Context context, String id,
			String studio_id, IRequestCallBack listen) {
		// id and studio_id are put in the map rather than the URL and are sent through initGET.
		task = new VolleyTask(RequestType.GET_STUDIO_TEXT, context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("studio_id", studio_id);
		task.initGET(params, true, listen);
	}

	public static void getDealDeal(Context context, IRequestCallBack listen) {
		task = new VolleyTask(RequestType.GET_STUDIO_LIST, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}

	public static void getTopImgList(Context context, IRequestCallBack listen) {
		task = new VolleyTask(RequestType.GET_TOP_IMG_LIST, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}

	public static void getZdbl(Context context, IRequestCallBack listen) {
		task = new VolleyTask(RequestType.GET_ZDBL, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}

	public static void getNoticeList(Context context, IRequestCallBack listen) {
		task = new VolleyTask(RequestType.GET_NOTICE_LIST, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}

	public static void getImprotantNews(Context context, IRequestCallBack listen) {
		task = new VolleyTask(RequestType.GET_IMPORTANT_NEWS, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}

	public static void getPjdjList(Context context, IRequestCallBack listen) {
		task = new VolleyTask(RequestType.GET_PINJIN_LIST, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}

	public static void getCaijingRili(Context context, IRequestCallBack listen) {
		task = new VolleyTask(RequestType.GET_CAIJING_CALENDAR, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}


	public static void getHeaderUrl(Context context, String logoStr,
			IRequestCallBack listen) {
		// logoStr is placed unchanged under the base64 key, with no encoding step in this method.
		task = new VolleyTask(RequestType.CREATE_IMG, context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("base64", logoStr);
		task.initPOST(params, true, listen);
	}

	public static void kliner(Context context, String product, String type,
			IRequestCallBack listen) {
		// The only request here that uses the XMGHOSTPRICE host; product and type go in the POST
		// map.
		task = new VolleyTask(RequestType.K_LINE, context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("product", product);
		params.put("type", type);
		task.initPOST(params, true, listen);
	}

	public static void getDealGoodsType(Context context, IRequestCallBack listen) {
		task = new VolleyTask(RequestType.GET_DEAL_GOODS_TYPE, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}

	public static void winnerTicket(Context context, String token, int pageno,
			String pagesize, String selectType, IRequestCallBack listen) {
		// pageno is an int written in decimal, while pagesize and selectType are strings appended
		// as given. For example, token t, pageno 1, pagesize "20" and selectType "0" give
		// WINNER_TICKET + "?access_token=t&pageno=1&pagesize=20&selectType=0".
		String url = RequestType.WINNER_TICKET;
		url += "?access_token=" + token;
		url += "&pageno=" + pageno;
		url += "&pagesize=" + pagesize;
		url += "&selectType=" + selectType;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void orderCreate(Context context, String URL, String token,
			int targetProfit, int stopLoss, String useTicket,
			IRequestCallBack listen) {
		// ORDER_CREATE ends with a slash, so URL is appended with no separator and should not
		// begin with one. targetProfit and stopLoss are ints written in decimal, and the token
		// comes last in the query.
		String url = RequestType.ORDER_CREATE + URL;
		url += "?targetProfit=" + targetProfit;
		url += "&stopLoss=" + stopLoss;
		url += "&useTicket=" + useTicket;
		url += "&access_token=" + token;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void historyOrder(Context context, int pageno,
			String pagesize, String token, String startTime, String endTime,
			IRequestCallBack listen) {
		// HISTORY_ORDER ends with a slash, so the page number and size become two path segments.
		// For example, pageno 2 and pagesize "10" give
		// .../historyOrder/2/10?access_token=...&startTime=...&endTime=..., with the times
		// appended unencoded.
		String url = RequestType.HISTORY_ORDER + pageno + "/" + pagesize;
		url += "?access_token=" + token;
		url += "&startTime=" + startTime;
		url += "&endTime=" + endTime;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void findAcctMoneyLog(Context context, int pageno,
			String token, IRequestCallBack listen) {
		// FIND_ACCT_MONEY already ends in /0/, so pageno 3 gives
		// .../findAcctMoneyLog/0/3?access_token=....
		String url = RequestType.FIND_ACCT_MONEY + pageno;
		url += "?access_token=" + token;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void getPositionRecord(Context context, String token,
			IRequestCallBack listen) {
		String url = RequestType.GET_POSITION_RECORD;
		url += "?access_token=" + token;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void liquidateAll(Context context, String token,
			IRequestCallBack listen) {
		String url = RequestType.LIQUIDATE_ALL;
		url += "?access_token=" + token;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void getOrderDetial(Context context, String orderId,
			String token, IRequestCallBack listen) {
		// The constant ends with a slash, so orderId is appended directly as the last path
		// segment.
		String url = RequestType.GET_ORDER_DETIAL + orderId;
		url += "?access_token=" + token;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void setPriceLimit(Context context, String orderId,
			String token, int targetProfit, int stopLoss, IRequestCallBack listen) {
		// orderId forms the last path segment; the token comes first in the query, followed by
		// targetProfit and stopLoss as decimal ints.
		String url = RequestType.SET_PRICE_LIMIT + orderId;
		url += "?access_token=" + token;
		url += "&targetProfit=" + targetProfit;
		url += "&stopLoss=" + stopLoss;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void liquidate(Context context, String orderId,
			String token, IRequestCallBack listen) {
		// Closes one order chosen by orderId in the path, whereas liquidateAll sends only the
		// token.
		String url = RequestType.LIQUIDATE + orderId;
		url += "?access_token=" + token;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}

	public static void getRyToken(Context context, String userId,
			String userName, String headPhotoUrl, IRequestCallBack listen) {
		// Uri.encode keeps spaces, & or = in userName and headPhotoUrl from breaking the query
		// string, while userId is appended as is. All data is in the query, so the POST map stays
		// empty.
		String url = RequestType.GET_RY_TOKEN;
		url += "?userId=" + userId;
		url += "&userName=" + Uri.encode(userName);
		url += "&headPhotoUrl=" + Uri.encode(headPhotoUrl);
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}
	
	public static void getUserInfo(Context context, String userId, IRequestCallBack listen) {
		// userId is the only value and goes in the query; the request is a POST with an empty map.
		String url = RequestType.GET_USER_INFO;
		url += "?userId=" + userId;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initPOST(params, true, listen);
	}

	public static void getVersion(Context context, String deviceType,
			IRequestCallBack listen) {
		// deviceType is appended unencoded as the only query parameter of a GET.
		String url = RequestType.GET_VERSION;
		url += "?deviceType=" + deviceType;
		task = new VolleyTask(url, context);
		Map<String, String> params = new HashMap<String, String>();
		task.initGET(params, true, listen);
	}
}
