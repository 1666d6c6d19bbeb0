/*
 * Holds the server path patterns, header names and result codes used by the client, and sends
 * VCardVolleyRequest objects through a Volley queue. The static request method uses the shared
 * RequestQueueManager instance, while an HttpUtils object lazily creates its own manager from its
 * Context and sends through that. The path-based performRequest wraps a path, parameters and a
 * response Type in a request and reports results to an OnReceiveListener, which can suppress the
 * default failure handling. cancelAllRequests works on the same per-object manager.
 */
package com.selratra.vcardsupplier.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.selratra.vcardsupplier.http.RequestQueueManager;
import com.selratra.vcardsupplier.http.VCardVolleyRequest;
import com.selratra.vcardsupplier.http.data.BaseResponse;
import com.selratra.vcardsupplier.http.data.CommonResponse;

import java.lang.reflect.Type;

public class HttpUtils {

	public static final String PATTERN_MERCHANT_INFO = "/getWithdrawLog";
	public static final String PATTERN_LOGIN = "/login";

	public static final String PATTERN_USER_INFO = "/getUserInfo";
	/**
	 * 获取店铺列表信息
	 */
	public static final String PATTERN_SHOP = "/getShops";


	/**
	 * 发起支付请求
	 */
	public static final String PATTERN_INITIATE_PAYMENT = "/initiatePayment";


	public static final String PATTERN_SALE_INFO = "/getActivityWithdraw";


    /** 修改密码 */
    public static final String PATTERN_MODIFYPW = "/modifypw";
    /** 轮询支付状态 */
    public static final String PATTERN_POLL_TRADE_STATUS = "/pollTradeStatus";

    /**
     * 关闭交易
     */
    public static final String PATTERN_CLOSE_TRADE_STATUS = "/closeTransaction";

	public static final String PATTERN_GET_PARTNER_RECENT_TRADES = "/getPartnerRecentTrades";

	public static final String PATTERN_GET_PARTNER_SHOPS = "/getPartnerShops";

	public static final String PATTERN_GET_ACTIVITY = "/getActivity";


	/**
	 * 获取消息
	 */
	public static final String GET_MSG = "/getMessages";

	public static final String MARK_MSG = "/markMessages";



	public static final String HEADER_SCARD_SESSION = "PORTAL_SCARD_SESSION";

	/** client使用设备识别id */
	public static final String HEADER_IMEI = "DeviceId";
	/** client 的手机号码 */
	public static final String HEADER_PHONE_NUMBER = "PhoneNumber";
	/** client 的版本 */
	public static final String HEADER_VERSION_CODE = "CLIENT_VERSION";

	/** client 的协议版本 */
	public static final String HEADER_PROTOCOL_VERSION = "ProtocolVersion";

	public static final String HEADER_CARD_ID = "CardId";

	public static final String HEADER_DEVICE = "Device";

	public static final String HEADER_MODEL = "Model";

	public static final String HEADER_BOARD = "Board";
	public static final String HEADER_PRODUCT = "Product";


	/** 请求成功 */
	public static final int CODE_SUCCESS = 4001;
	/** 请求失败 */
	public static final int CODE_FAIL = 4000;
	/** session失效 */
	public static final int CODE_SESSION_EXPIRED = 4003;
	/** 请求超时 */
	public static final int CODE_TIMEOUT = 4002;

	/**
	 * 交易明细请求
	 */
	public static final String GET_TRADE_DETAIL_INFO = "/getTradeDetail";


	/**
	 * 支付密码错误
	 */
	public static final int PAY_PWD_ERROR = 8001;


	/**
	 * 获取交易订单
	 */
	public static final String PATTERN_TRADES_INFO = "/getTrades";

	/**
	 * 验证用户Id
	 */
	public static final String PATTERN_CARD_USER_IS_EXIST = "/carduserIsExist";
	/**
	 * 获取会员信息
	 */
	public static final String PATTERN_FOLLOW_MEMBER_INFO = "/getMembers";

	/**
	 * 获取会员消费记录
	 */
	public static final String PATTERN_USER_TRADES = "/getMemberTrades";

	/**
	 * 清除登录信息接口
	 */
	public static final String CLEAR_LOGIN_INFO = "/clearPartnerToken";

	/**
	 * 设置商家登录信息接口
	 */
	public static final String SET_PARTNER_TOKEN = "/setPartnerToken";

	/**
	 * Created on first use by getRquestQueueMgr rather than in the constructor, from mCtx.
	 */
	private RequestQueueManager mMgr = null;

	private Context mCtx = null;

	public HttpUtils(Context context) {
		mCtx = context;
	}

	/**
	 * Callback for the path-based performRequest. On success its return value is ignored; on an
	 * operation failure, returning false lets the request's default failure handling run as well.
	 */
	public interface OnReceiveListener {
		/**
		 * 接收服务器返回的数据，如果返回false则运行系统默认的方法，否则不执行
		 * 系统
		 * @param request
		 * 原请求
		 * @param success
		 *            请求是否调用成功
		 * @param response
		 *            返回响应
		 * @return
		 */
		public boolean onReceive(Request<?> request, boolean success,
				CommonResponse<?> response);
	}

	/**
	 * 执行一个请求
	 *
	 * @param request
	 * @param <T>
	 */
	public static <T extends BaseResponse> void request(VCardVolleyRequest<T> request) {
		// Uses the process-wide manager from getInstance, unlike performRequest, which goes
		// through this object's own manager.
		RequestQueueManager.getInstance().getRequestQueue().add(request);
		request.start();
	}

	/**
	 * 将请求加入队列执行
	 *
	 * @param request
	 */
	public <T extends BaseResponse> void performRequest(
			VCardVolleyRequest<T> request) {
		// Goes through getRquestQueueMgr, so the first request sent by this object creates its
		// manager.
		getRquestQueueMgr().getRequestQueue().add(request);
		request.start();

	}

	public void performRequest(String path, Object params, Type type,
            OnReceiveListener onReceiveListener) {
		// The anonymous subclass routes each outcome to the listener and is queued by the generic
		// performRequest below.
		VCardVolleyRequest<CommonResponse<?>> request = new VCardVolleyRequest<CommonResponse<?>>(
				mCtx, path, params, type) {
			@Override
			public void onResponse(CommonResponse<?> response) {
				// The value returned by onReceive is not used on success.
				if (onReceiveListener != null)
					onReceiveListener.onReceive(this, true, response);
			}

			@Override
			protected void onResponseOperationFail(
					CommonResponse<?> response) {
				// Example: a listener returning true for a failed response handles it alone; a
				// listener returning false, or no listener, leads to
				// super.onResponseOperationFail.
				if (onReceiveListener == null
						|| (onReceiveListener
						.onReceive(this, false, response) == false)) {
					super.onResponseOperationFail(response);
				}
			}

			@Override
			protected void onResponseError(VolleyError error,
                                           Context context) {
				// Network-level errors never reach the listener and get only the default handling.
				super.onResponseError(error, context);
			}
		};
		performRequest(request);
	}

	/**
	 * Returns the same manager on every later call from this object.
	 */
	public RequestQueueManager getRquestQueueMgr() {
		if (mMgr == null)
			mMgr = new RequestQueueManager(mCtx);
		return mMgr;
	}

	/**
	 * 取消全部请求
	 */
	public void cancelAllRequests() {
		// Cancels through this object's manager, creating one first if none exists yet.
		getRquestQueueMgr().cancelRequest();
	}
}
