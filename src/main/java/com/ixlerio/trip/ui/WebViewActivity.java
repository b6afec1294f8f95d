/*
 * Loads the page whose address arrives in the "jump_url" extra into a JavaScript-enabled WebView,
 * with the fields of the page fitted and zoomable. The loading dialog opened by showmDialog() is
 * held in mDialog. It is closed either by onPageFinished or by the page calling cancelDialog()
 * through the "Android" bridge. Below the page, the buttons close the screen, open the dialer with
 * the service number, or go to date selection with the line's extras.
 */
package com.ixlerio.trip.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.PermissionListener;
import com.ixlerio.trip.R;

import java.util.List;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.tv_statebar)
    TextView tvStateBar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webview_detail)
    WebView webviewDetail;
    private String line_id;  //线路的Id
    /**
     * Title and start city are only read back when booking, where they are forwarded with line_id
     * to SelectDateActivity.
     */
    private String line_title;
    private String startCity;
    /**
     * jump_url is the page to load; service_tel is the number placed in the tel: URI of the dial
     * intent.
     */
    private String jump_url;
    private String service_tel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);

        if (isHideStateBar) {
            tvStateBar.setVisibility(View.GONE);
        }
        tvTitle.setText("");

        Intent intent = getIntent();
        line_id = intent.getStringExtra("line_id");
        line_title = intent.getStringExtra("line_title");
        startCity = intent.getStringExtra("startCity");
        service_tel = intent.getStringExtra("service_tel");
        jump_url = intent.getStringExtra("jump_url");

        Log.e("jump_url", jump_url);

        // The dialog shown here stays up until onPageFinished or the page's own cancelDialog()
        // call dismisses mDialog.
        showmDialog();
        WebSettings settings = webviewDetail.getSettings();
        settings.setJavaScriptEnabled(true);      //允许执行js
        settings.setUseWideViewPort(true);        //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);   //设置webview推荐使用的窗口，使html界面自适应屏幕
        settings.setUseWideViewPort(true);        //将图片调整到适合webview的大小
        settings.setSupportZoom(true);            //设置是否支持缩放
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setBuiltInZoomControls(true);    //设置此属性，可任意比例缩放。大视图模式
        settings.setDisplayZoomControls(false);   //隐藏webview缩放按钮

        // Exposed to page script as window.Android; only methods marked @JavascriptInterface, here
        // cancelDialog(), can be called from JavaScript on API 17 and up.
        webviewDetail.addJavascriptInterface(new JsInterface(), "Android");
        webviewDetail.loadUrl(jump_url);
        webviewDetail.setWebChromeClient(new WebChromeClient());
        webviewDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webviewDetail.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mDialog.dismiss();
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.btn_callPhone, R.id.btn_yuding})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_callPhone:
                // From Android M onward, CALL_PHONE is requested at runtime through
                // requestRuntimePermission; on older versions the install-time grant applies, so
                // the dialer opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call.
                            Intent intent1 = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + service_tel));
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent1);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            if (deniedPermission != null) {
                                Toast.makeText(WebViewActivity.this, "拒绝权限无法电话咨询", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Intent intent1 = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + service_tel));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
                break;

            case R.id.btn_yuding:
                Intent intentDate = new Intent(this, SelectDateActivity.class);
                intentDate.putExtra("line_id", line_id);
                intentDate.putExtra("line_title", line_title);
                intentDate.putExtra("startCity", startCity);
                startActivity(intentDate);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                break;
        }
    }


    public class JsInterface {
        @JavascriptInterface
        public void cancelDialog() {
            mDialog.dismiss();
        }
    }
}
