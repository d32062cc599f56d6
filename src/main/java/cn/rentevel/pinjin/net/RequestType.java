/*
 * Endpoint URLs are public static strings built by joining three base hosts with fixed paths, and
 * BaseApi reads them to build its requests. A few of these exact URLs are also mapped to the Gson
 * Type their response should be parsed into. getRequestBeanClass returns that Type by exact string
 * match.
 */
package cn.rentevel.pinjin.net;

import cn.rentevel.pinjin.bean.GoodsTypeBean;
import cn.rentevel.pinjin.bean.UserBean;
import cn.rentevel.pinjin.bean.XMGMv;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class RequestType {

	/**
	 * Static fields initialize from top to bottom, so these three hosts must stay above every
	 * field that uses them; if they were moved below, LOGIN would become "null/api/oauth/token".
	 * The fields are not final, yet reassigning a host later leaves the endpoint strings already
	 * built from it unchanged.
	 */
	public static String XMGHOST = "http://api.example";
	public static String XMGHOSTPRICE = "http://price.example/price-server";
	public static String XMGPUX = "http://203.0.113.10:8055";

	public static String LOGIN = XMGHOST + "/api/oauth/token";
	public static String CHECK_USER_MOBILE_EXISTING = XMGHOST
			+ "/api/registered/user/checkUserMobileExisting";

	public static String CHECK_VALID_CODE = XMGHOST
			+ "/api/registered/user/checkValidCode";

	public static String REGISTER_USER = XMGHOST + "/api/registered/user";

	public static String DO_RESET = XMGHOST + "/api/doReset";

	public static String SEND_VERIFY_CODE = XMGHOST + "/api/sendVerifyCode";

	public static String CURRENT_USER = XMGHOST + "/api/vpanuser/currentUser";

	public static String FIND_USER_ACCOUNT_BALANCE = XMGHOST
			+ "/api/vpanuser/findUserAccountBalance";


	public static String GET_YINGKUI_MONEY = XMGHOST
			+ "/api/order/getNotLiquidateOrder/total";

	public static String SEND_MESSAGE = XMGHOST + "/api/withdraw/sendMessage";


	public static String OUT_MONEY = XMGHOST + "/api/withdraw/create";

	public static String UPDATE_USER_INFO = XMGHOST
			+ "/api/vpanuser/updateUserInfo";


	public static String GET_STUDIO_LIST = XMGPUX + "/pjsmwp/htcj/getStudioList";
	public static String GET_STUDIO_TEXT = XMGPUX + "/pjsmwp/htcj/getStudioText";

	public static String GET_TOP_IMG_LIST = XMGPUX
			+ "/pjsmwp/htcj/getTopImgList";


	public static String GET_ZDBL = XMGPUX + "/pjsmwp/htcj/getZdbl";

	public static String GET_NOTICE_LIST = XMGPUX
			+ "/pjsmwp/htcj/getNoticeList";

	public static String GET_IMPORTANT_NEWS = XMGPUX + "/pjsmwp/htcj/live";

	public static String GET_PINJIN_LIST = XMGPUX + "/pjsmwp/htcj/getPjdjList";

	public static String GET_CAIJING_CALENDAR = XMGPUX
			+ "/pjsmwp/htcj/calendar";

	public static String CREATE_IMG = XMGPUX + "/pjsmwp/htcj/createImg";

	public static String WELCOME_IMAGE = XMGPUX + "/pjsmwp/htcj/welComeImage";

	public static String K_LINE = XMGHOSTPRICE + "/price/kliner";

	public static String GET_DEAL_GOODS_TYPE = XMGHOST
			+ "/api/order/getallprds";

	public static String WINNER_TICKET = XMGHOST
			+ "/api/winnerTicket/selectDetailUser";

	/**
	 * This constant and the others ending in a slash (HISTORY_ORDER, FIND_ACCT_MONEY,
	 * GET_ORDER_DETIAL, SET_PRICE_LIMIT, LIQUIDATE) expect callers to append the next path segment
	 * directly, with no separator.
	 */
	public static String ORDER_CREATE = XMGHOST + "/api/order/create/";

	public static String HISTORY_ORDER = XMGHOST
			+ "/api/trade/record/historyOrder/";

	public static String FIND_ACCT_MONEY = XMGHOST
			+ "/api/trade/record/findAcctMoneyLog/0/";

	public static String GET_POSITION_RECORD = XMGHOST 	+ "/api/order/getNotLiquidateOrder/list";


	public static String LIQUIDATE_ALL = XMGHOST + "/api/order/liquidateall";

	public static String GET_ORDER_DETIAL = XMGHOST	+ "/api/order/getNotLiquidateOrderDetail/";

	public static String SET_PRICE_LIMIT = XMGHOST
			+ "/api/orderlimit/setPriceLimit/";

	public static String LIQUIDATE = XMGHOST + "/api/order/liquidate/";

	public static String GET_RY_TOKEN = XMGPUX + "/pjsmwp/ry/getRyToken";

	public static String GET_USER_INFO = XMGPUX + "/pjsmwp/ry/getUserInfo";

	public static String GET_VERSION = XMGPUX + "/pjsmwp/sys/getVersion";

	// Response type to parse each request URL's result into
	private static HashMap<String, Type> requestBeanMap = new HashMap<String, Type>();

	static {

		// Each anonymous TypeToken subclass captures its full generic type, so List<XMGMv> and
		// List<GoodsTypeBean> keep their element types instead of erasing to a raw List.
		requestBeanMap.put(RequestType.LOGIN, new TypeToken<UserBean>() {
		}.getType());

		requestBeanMap.put(RequestType.CURRENT_USER,
				new TypeToken<UserBean>() {
				}.getType());

		requestBeanMap.put(RequestType.GET_STUDIO_LIST,
				new TypeToken<List<XMGMv>>() {
				}.getType());

		requestBeanMap.put(RequestType.GET_DEAL_GOODS_TYPE, new TypeToken<List<GoodsTypeBean>>() {
		}.getType());




	}

	/**
	 * Lookup is by exact string, so only the four URLs registered above match. Any other string,
	 * including a registered URL with a path segment or query appended, gets null from
	 * HashMap.get.
	 */
	public static Type getRequestBeanClass(String requestType) {
		return requestBeanMap.get(requestType);
	}
}
