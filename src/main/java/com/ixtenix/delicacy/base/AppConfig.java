/*
 * Holds the client's fixed settings as static fields: endpoint URLs built by joining paths onto
 * BASE_URL or BASE_HEAD_URL, label tables read by position, int request/result codes and string
 * keys, and the host and port that MyApplication uses to open its TCP message connection. Every
 * field except city is final, so each value is set once when the class loads. city is the only
 * value shared and changed at run time.
 */
package com.ixtenix.delicacy.base;

import java.nio.charset.Charset;

public class AppConfig {

	
	/**
	 * HOST_IP and HOST_PORT address the TCP message link only. MyApplication passes HOST_IP
	 * through ServerHost.host and pairs it with HOST_PORT. The HTTP port written inside BASE_URL
	 * is separate, so changing one leaves the other as it was.
	 */
	public static final String HOST_IP = "203.0.113.10";
	public static final int HOST_PORT = 8083;
	
	//服务器请求地址
	public static final String BASE_URL = "https://203.0.113.10:8088/ixtenix-web";
	/**
	 * BASE_HEAD_URL is the server root without the context path that BASE_URL adds. UPGRADE_URL is
	 * built on it, so that page resolves outside the BASE_URL tree. BASE_IMG_URL has the same
	 * value but is its own constant, so image paths can be pointed elsewhere on their own.
	 */
	public static final String BASE_HEAD_URL = "https://203.0.113.10:8088";
	public static final String BASE_IMG_URL = "https://203.0.113.10:8088";
	public static final String GRADE_URL = "https://203.0.113.10:8088/upload/image/grade.png";
	/**
	 * Each URL is a compile-time constant expression, so javac folds the concatenation and copies
	 * the final string into every class that reads it. After editing BASE_URL, those classes must
	 * be recompiled too, or they keep the old address.
	 */
	public static final String LOGIN_URL = BASE_URL+"/api/member/login";
	public static final String LOADING_PIC_URL = BASE_URL+"/api/ixtenix/loadingPic";
	public static final String REGISTER_URL = BASE_URL+"/api/member/register";
	public static final String GET_CODE_URL = BASE_URL+"/api/member/sendCheckCode";
	public static final String FIND_PASSWORD_URL = BASE_URL+"/api/member/forgetPwd";
	public static final String UPLOAD_SHARE_IMG_URL = BASE_URL + "/api/member/uploadShareImg";
	
	/**
	 * These are storage keys, not URLs. If one is renamed, values saved under the old key are no
	 * longer found.
	 */
	public static final String USER_NAME_CACHE = "username";
	public static final String PASSWORD_CACHE = "password";
	public static final String LOGIN_SUCC_TAG = "login_succ_tag";
	public static final String MEMBER_INFO_URL = BASE_URL+"/api/member/info";
	public static final String CHANGE_PASSWORD_URL = BASE_URL+"/api/member/modifyPwd";
	public static final String MY_BRAND_URL = BASE_URL+"/api/member/myAttentionBrands";
	public static final String CANCLE_ATTEND_URL = BASE_URL+"/api/member/cancelEye";	
	public static final String MY_CONSUME_URL = BASE_URL+"/api/member/myDOrders";
	public static final String TAKE_AWAY_URL = BASE_URL + "/api/member/myDOrderDetail";
	public static final String MY_MESSAGE_URL = BASE_URL + "/api/member/myMsgList";
	public static final String FEEDBACK_URL = BASE_URL + "/api/member/myQuestion";
	public static final String COMPLAIN_URL = BASE_URL + "/api/member/myComplaint";
	public static final String ACCOUNT_INFO_URL = BASE_URL + "/api/member/myAccount";
	public static final String ISEYE_URL = BASE_URL + "/api/member/isEye";
	public static final String CHECK_IMPROVE_URL = BASE_URL + "/api/member/checkImprove";
	public static final String UPGRADE_URL = BASE_HEAD_URL + "/login/improveContract";
	public static final String UPGRADE_RECHARGE_URL = BASE_URL + "/api/member/improveLevel";
	public static final String RECHARGE_URL = BASE_URL + "/api/member/reCharge";
	public static final String BRAND_LIST_URL = BASE_URL+"/api/brand/brandList";
	public static final String RECOMMAND_BRAND_URL = BASE_URL+"/api/brand/recommandBrand";
	public static final String BRAND_DETAIL_URL = BASE_URL+"/api/brand/findBrandDetail";
	public static final String BRAND_EVALUATELIST_URL = BASE_URL+"/api/brand/evlBrandList";
	public static final String BRAND_EVALUATE_URL = BASE_URL + "/api/brand/evlBrand";
	public static final String BOOK_ORDER_URL = BASE_URL+"/api/brand/bookOrder";
	public static final String BOOK_TAKEAWAY_URL = BASE_URL+"/api/brand/book";
	public static final String DISCNT_URL = BASE_URL+"/api/brand/getDiscnt";
	public static final String BRAND_ACTIVITY_URL = BASE_URL + "/api/brand/brandActivityList";
	public static final String ACTIVITY_LIST_URL = BASE_URL + "/api/brand/activityList";
	public static final String AREA_URL = BASE_URL + "/api/brand/areaList";
	public static final String STORE_BRAND_STYLE_LIST_URL = BASE_URL + "/api/brand/brandStyleList";
	public static final String FOOD_LIST_URL = BASE_URL + "/api/brand/foodList";
	public static final String MY_SHARE_URL = BASE_URL + "/api/member/myShare";
	public static final String SHARE_LIST_URL = BASE_URL + "/api/member/shareList";
	public static final String QUERY_WITHDRAW_URL = BASE_URL + "/api/member/queryWithdrawInfo";
	public static final String WITHDRAW_URL = BASE_URL + "/api/member/withdrawInfoApply";
	public static final String QUERY_BANKCARD_URL = BASE_URL + "/api/member/queryBankCard";
	public static final String ADD_BANKCARD_URL = BASE_URL + "/api/member/addBankCard";
	public static final String PROJECT_LIST_URL = BASE_URL+"/api/project/projectList";
	public static final String PROJECT_DETAIL_URL = BASE_URL+"/api/project/findProjectDetail";
	public static final String ATTEND_URL = BASE_URL+"/api/project/myAttention";
	public static final String RESERVE_URL = BASE_URL+"/api/project/myReserve";
	public static final String CHAT_URL = BASE_URL+"/api/project/myMsg";
	public static final String PROJECT_TRADE_LIST_URL = BASE_URL+"/api/project/projectTradeList";
	public static final String PRE_PROJECT_LIST_URL = BASE_URL+"/api/project/preProjectList";
	/**
	 * TYPE_EXCHANGE_URL ends in "?type=", so the caller must append the type value. For example,
	 * appending "2" yields ".../api/biz/productList?type=2"; used bare, it sends an empty type.
	 */
	public static final String TYPE_EXCHANGE_URL = BASE_URL + "/api/biz/productList?type=";
	public static final String DAILY_RECOMMD_URL = BASE_URL + "/api/biz/dailyRecommdList";
	public static final String NEW_PRODUCT_URL = BASE_URL + "/api/biz/newProductList";
	public static final String UPDATE_BASIC_URL = BASE_URL + "/api/member/updateBasic";
	public static final String UPDATE_MSG_URL = BASE_URL + "/api/member/updateMsg";
	public static final String MODIFY_AVATAR_URL = BASE_URL + "/api/member/modifyAvatar";
	public static final String FAQ_URL = BASE_URL+"/login/faq";
	public static final String USER_PROTOCOL_URL = BASE_URL + "/login/userRegister";
	
	/**
	 * MY_PROJECT_TITLE and MY_PROJECT_URL are parallel arrays, and the MY_PROJECT_* ints further
	 * down are their indices. MY_PROJECT_ATTEND = 2 picks the third title and the
	 * findMyAttentionProject URL. Reordering one array without the other pairs titles with the
	 * wrong lists.
	 */
	public static final String[] MY_PROJECT_TITLE = new String[]{
		new String("我投资的项目"),
		new String("我发起的项目"),
		new String("我关注的项目"),
		new String("我预约的项目")
	} ;
	/**
	 * new String creates distinct objects, so compare these entries with equals, not ==. The final
	 * modifier fixes only the array reference; any caller can still replace an element.
	 */
	public static final String[] MY_PROJECT_URL = new String[]{
		new String(BASE_URL+"/api/member/findMyOrders"),
		new String(BASE_URL+"/api/member/findMyProjects"),
		new String(BASE_URL+"/api/member/findMyAttentionProject"),
		new String(BASE_URL+"/api/member/findMyReserve")
	} ;
	
	/**
	 * Eight labels read by position, so valid indices run from 0 to 7. Any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] PROJECT_STATUS = new String[]{
		new String("初始草稿"),
		new String("待审核"),
		new String("待上架"),
		new String("预热中"),
		new String("融资中"),
		new String("融资成功"),
		new String("融资失败"),
		new String("审核不通过")
	} ;


	/**
	 * Fourteen labels read by position, valid for indices 0 to 13. Inserting an entry in the
	 * middle shifts the label of every later index.
	 */
	public static final String[] ORDER_STATUS = new String[]{
		"新增","待发货","已发货","待支付","已经支付","已取消","申请退货",
		"退货中","退货完成","换货申请","换货中","换货完成","退款完成","订单完成"
	};
	
	/**
	 * city is the one non-final field. Any code can overwrite this default, and the new value is
	 * then seen everywhere in the process until it is changed again.
	 */
	public static String city = "深圳市";
	
	/**
	 * These indices match the array order above, from 0 to 3.
	 */
	public static final int MY_PROJECT_INVEST = 0;
	public static final int MY_PROJECT_START = 1;
	public static final int MY_PROJECT_ATTEND = 2;
	public static final int MY_PROJECT_BESPEAK = 3;
	
	public static final String CHARENCODING = "UTF-8";
	/**
	 * CHARSET is resolved once from CHARENCODING when the class loads. Every Java platform must
	 * support UTF-8, so this forName call does not throw.
	 */
	public static final Charset CHARSET = Charset.forName(CHARENCODING);
	
	/**
	 * The int codes in this block are all distinct: 16–25, 32–41 and 48. A new code must avoid
	 * these values, or code comparing against them cannot tell the two apart.
	 */
	public static final int ADD_CARD_SUCC = 48;
	public static final int DRAWWITH_SUCC = 40;
	public static final int RECHARGE_SUCC = 37;
	public static final int SELECT_CARD_SUCC = 41;
	public static final int SELECT_FOOD_SUCC = 38;
	public static final int SHARE_SUCC = 39;
	public static final int LOGIN = 16;
	public static final int LOGIN_SUCC = 17;
	public static final int LOGIN_OUT = 18;
	public static final int LOGIN_OUT_SUCC = 19;
	/**
	 * String keys are mixed in among the int codes. Anything matching on them compares text, so
	 * the exact spelling must match.
	 */
	public static final String ADD_ADDRESS_SUCC = "add_address_succ";
	public static final String COMFIRM_ORDER = "confirm_order";
	public static final String PAY_WEIXIN = "pay_weixin";
	public static final int BRAND = 20;
	public static final int BRAND_REFRESH = 21;
	public static final int PROJECT = 22;
	public static final int PROJECT_REFRESH = 23;
	public static final int PHOTO_REQUEST_CAMERA = 24;
	public static final int PHOTO_REQUEST_GALLERY = 25;
	public static final int PHOTO_REQUEST_CROP = 32;
	public static final int UPDATE_INFO_REQ = 33;
	public static final int UPDATE_INFO_RES = 34;
	public static final int UPDATE_MSG_REQ = 35;
	public static final int UPDATE_MSG_RES = 36;
	public static final String SELECT_ADDRESS = "select_address";
	public static final String SELECT_YUE_ADDRESS = "select_yue_address";
	public static final String UPDATE_YUE_ORDER = "update_yue_order";
	public static final String FIRST_USE = "first_use";
	public static final String DELETE_GOODS_LIST = "delete_goods_list";
	public static final String LOCATION_REFRESHED = "location_refreshed";
	public static final String GET_CHAT_MSG = "get_chat_msg";
	public static final String MESSAGE_SEND_TIME = "MessageSendTime";
	
	public static final String WEIXIN_ID = "WEIXIN_APP_ID_PLACEHOLDER";
	
	/**
	 * Ten unit labels read by position, valid for indices 0 to 9.
	 */
	public static final String[] UINTS = new String[]{
		"斤","千克","吨","瓶","件","桶","包","打","厅","盒"
	};
}
