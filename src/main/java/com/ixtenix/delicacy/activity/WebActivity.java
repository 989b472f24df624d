/*
 * Shows one of three fixed web pages in a WebView, chosen by the int "type" extra that startMe
 * passes, with a matching title and a progress bar while a page loads.
 */
package com.ixtenix.delicacy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtenix.delicacy.R;
import com.base.frame.BaseActivity;
import com.base.frame.http.ServerHost;

public class WebActivity extends BaseActivity {
    private TextView tv_title;
    private WebView wv_content;
    private ProgressBar pb_progress;

    private int type;
    private String url;

    /**
     * Type 0 opens the user agreement, 1 the FAQ, and any other value the membership upgrade
     * agreement.
     */
    public static void startMe(Context context, int type) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        init();
    }

    private void init() {
        // A missing extra reads as 0, which selects the user agreement.
        type = getIntent().getIntExtra("type", 0);

        findViewById(R.id.tv_back).setOnClickListener(this); //返回
        tv_title = (TextView) findViewById(R.id.tv_title);
        wv_content = (WebView) findViewById(R.id.wv_content);
        pb_progress = (ProgressBar) findViewById(R.id.pb_progress);

        // Turns on JavaScript, built-in zoom and wide viewport, and opens the page at 25 percent
        // scale.
        WebSettings settings = wv_content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        wv_content.setInitialScale(25);
        // The progress bar is visible only from page start to page finish; it never shows a
        // percentage.
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                pb_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pb_progress.setVisibility(View.GONE);
            }

        });
        wv_content.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

        });

        // Any type other than 0 or 1 falls to the else branch; for example, 2 or -1 both show the
        // upgrade agreement.
        if (type == 0) {
            tv_title.setText("用户协议");
            url = "https://203.0.113.10:8088/ixtenix-web/login/userRegister";
        } else if (type == 1) {
            tv_title.setText("常见问题");
            url = "https://203.0.113.10:8088/ixtenix-web/login/faq";
        } else {
            tv_title.setText("会员升级协议");
            url = "https://203.0.113.10:8088/ixtenix-web/login/improveContract";
        }
        // The chosen address goes through ServerHost.url before loading.
        wv_content.loadUrl(ServerHost.url(url));
    }

    /**
     * Only the back label is handled, and it closes the screen.
     */
    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_back: //返回
                finish();
                break;

            default:
                break;
        }
    }
}
