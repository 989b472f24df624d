/*
 * Returns true only when the WeChat app is installed and its installed version supports the SDK
 * API, checked through an IWXAPI created for the given app id.
 */
package com.base.frame.utils;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXUtils {

    public static boolean isWXSupported(Context context, String wxAppId) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId);
        if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {
            return true;
        } else {
            return false;
        }
    }
}
