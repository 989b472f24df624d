// Stand-in for the WeChat open SDK (and the WeChat app): sendReq pays nothing. Like WeChat it answers by starting
// <package>.wxapi.WXPayEntryActivity on the main thread; the answer is errCode -2 (user cancelled) unless a test
// sets testErrCode (0 = paid).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	/** 只有测试可以改：0 表示已支付 */
	public static volatile int testErrCode = -2;

	private static final String EXTRA_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	/**
	 * appId and checkSignature are ignored in this stub; every call gets a new handle tied only to
	 * the context.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context);
	}

	private static class WXApi implements IWXAPI {
		// 可能在 Activity 构造时创建，用到时才取它的包名
		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		/**
		 * registerApp and the two checks below always answer true here, whether or not WeChat is
		 * installed, unlike the SDK, which reports the device's real state.
		 */
		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(final BaseReq req) {
			final int errCode = testErrCode;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
					intent.putExtra(EXTRA_TYPE, req.getType());
					intent.putExtra(EXTRA_ERR_CODE, errCode);
					intent.putExtra(EXTRA_ERR_STR, errCode == -2 ? "用户取消" : null);
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
				return false;
			}
			final int type = intent.getIntExtra(EXTRA_TYPE, 0);
			BaseResp resp = new BaseResp() {
				@Override
				public int getType() {
					return type;
				}
			};
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			handler.onResp(resp);
			return true;
		}
	}
}
