/*
 * Shows one travel route's detail page. On create it posts the route id from the launching intent
 * to the line-detail endpoint and fills the header, banner pager, date grid and favorite toggle
 * from the reply. It also loads a local HTML page into a WebView, which fetches the rest of the
 * content itself once the page has finished loading. A scroll listener fades the title bar in over
 * the banner height, and a touch listener polls the scroll offset after a finger lift to show or
 * hide a back-to-top button. Taps open the date picker, a dialer or a share panel, or toggle the
 * favorite. A reply code of 105 on the toggle sends the user to login, and a login result of 1
 * reloads only the favorite state.
 */
package com.ixlerio.trip.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.PermissionListener;
import com.ixlerio.trip.R;
import com.ixlerio.trip.adapter.GridViewItemAdapter;
import com.ixlerio.trip.adapter.RouteDetailImgAdapter;
import com.ixlerio.trip.bean.RouteDetailBean;
import com.ixlerio.trip.myview.GradationScrollView;
import com.ixlerio.trip.myview.MyGridView;
import com.ixlerio.trip.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 明细行程
 */
public class RouteDetailActivity extends BaseActivity implements GradationScrollView.GradationScrollViewListener {

    /**
     * Title bar whose background alpha follows the scroll offset in onScrollChanged.
     */
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    /**
     * Back-to-top button; doOnBorderListener shows and hides it, and a tap on it also hides it.
     */
    @BindView(R.id.iv_scroll_to_top)
    ImageView ivScrollToTop;
    /**
     * Grid of selectable departure values; its item positions are indexes into dateList.
     */
    @BindView(R.id.gv_canSelectDate)
    MyGridView gvCanSelectDate;
    /**
     * Banner pager; its measured height becomes the fade distance stored in height.
     */
    @BindView(R.id.vp_route_img)
    ViewPager vpRouteImg;
    /**
     * WebView hosting the local page; JsInterface is registered on it under the name Android.
     */
    @BindView(R.id.webview_route)
    WebView webviewDetail;
    @BindView(R.id.GradationScrollView)
    GradationScrollView GradationScrollView;
    /**
     * Container of indicator dots, one per banner image, in the same order as imgList.
     */
    @BindView(R.id.ll_points)
    LinearLayout ll_points;
    @BindView(R.id.tv_route_type)
    TextView tvRouteType;
    @BindView(R.id.tv_route_title)
    TextView tvRouteTitle;
    @BindView(R.id.tv_route_money)
    TextView tvRouteMoney;
    @BindView(R.id.tv_route_moneyfu)
    TextView tvRouteMoneyfu;
    @BindView(R.id.tv_route_collect)
    TextView tvRouteCollect;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_share)
    TextView tvShare;
    @BindView(R.id.tv_route_time)
    TextView tvRouteTime;
    @BindView(R.id.tv_route_start)
    TextView tvRouteStart;

    /**
     * Route id from the launching intent; it is sent with every request and forwarded to every
     * screen this page opens.
     */
    private String line_id;
    /**
     * The scroll view's single child, whose measured height decides when the bottom of the page
     * has been reached.
     */
    private View contentView;
    /**
     * Icon shown above the favorite label; it is replaced on each reply, and its bounds are set
     * before it is attached.
     */
    private Drawable drawableTop;
    /**
     * Title, start city and service phone are null until the detail reply sets them, so screens
     * opened earlier receive null extras.
     */
    private String title;
    private String startCity;
    /**
     * Selectable values split from time_select. The grid adapter and the grid click handler both
     * read this list, so grid position i is entry i here.
     */
    private List<String> dateList = new ArrayList<>();
    /**
     * Sent to the server as the string 0 or 1, and always reassigned together with isFavorite.
     */
    private int favorite = 0;// 是否收藏 0 - 未收藏， 1 - 已收藏
    private Boolean isFavorite =false;
    /**
     * Banner pager height in pixels, set once after the first layout.
     */
    private int height;
    private String share_url;
    /**
     * One ImageView per banner URL, in the same order as the dots in ll_points.
     */
    private List<ImageView> imgList = new ArrayList<>();
    /**
     * Index of the highlighted dot, kept between 0 and imgList.size()-1 by the modulo in
     * onPageSelected.
     */
    private int prePosition = 0;
    /**
     * Scroll offset recorded when a fling settles; handleStop writes it.
     */
    private int scrollY = 0;
    private String service_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_detail);
        ButterKnife.bind(this);
        line_id = getIntent().getStringExtra("line_id");
        // Shows the loading dialog; the web page dismisses it through JsInterface.cancelDialog.
        showmDialog();
        vpRouteImg.setFocusable(true);
        vpRouteImg.setFocusableInTouchMode(true);
        vpRouteImg.requestFocus();
        // The pager has no height until it is laid out, so height is read in a layout callback.
        // The scroll listener is attached there too, so onScrollChanged never divides by an unset
        // height.
        ViewTreeObserver vto = vpRouteImg.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                height = vpRouteImg.getHeight();
                GradationScrollView.setScrollViewListener(RouteDetailActivity.this);
            }
        });
        // Starts the detail request; its reply arrives asynchronously, independent of the web page
        // load below.
        initData();
        WebSettings settings = webviewDetail.getSettings();
        settings.setDisplayZoomControls(false);
        // JavaScript is needed both for the page's own script and for the Ajax call injected in
        // onPageFinished.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Lets page scripts call the JsInterface methods through the global name Android.
        webviewDetail.addJavascriptInterface(new JsInterface(), "Android");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webviewDetail.loadUrl("file:///android_asset/show.html");
        webviewDetail.setWebChromeClient(new WebChromeClient());
        // Three page names are intercepted and opened in WebViewActivity, each with a matching
        // title, the route data and the clicked URL as jump_url. Any other URL loads in this same
        // WebView. Returning true in every case stops the WebView from handling the navigation
        // itself.
        webviewDetail.setWebViewClient(new WebViewClient() {
            Intent intent;
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("tese.html")) {
                    // Stops the in-page load so the features page opens only in the new screen.
                    webviewDetail.stopLoading();
                    intent = new Intent(RouteDetailActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "产品特色");
                    intent.putExtra("line_id", line_id);
                    intent.putExtra("line_title", title);
                    intent.putExtra("startCity", startCity);
                    intent.putExtra("service_tel", service_tel);
                    intent.putExtra("jump_url", url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                } else if (url.contains("xingcheng.html")) {
                    // Same hand-off as above, for the itinerary page.
                    webviewDetail.stopLoading();
                    intent = new Intent(RouteDetailActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "行程安排");
                    intent.putExtra("line_id", line_id);
                    intent.putExtra("line_title", title);
                    intent.putExtra("startCity", startCity);
                    intent.putExtra("service_tel", service_tel);
                    intent.putExtra("jump_url", url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                } else if (url.contains("xuzhi.html")) {
                    // Same hand-off as above, for the notes page.
                    webviewDetail.stopLoading();
                    intent = new Intent(RouteDetailActivity.this, WebViewActivity.class);
                    intent.putExtra("title", "须知");
                    intent.putExtra("line_id", line_id);
                    intent.putExtra("line_title", title);
                    intent.putExtra("startCity", startCity);
                    intent.putExtra("service_tel", service_tel);
                    intent.putExtra("jump_url", url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                } else {
                    webviewDetail.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webviewDetail.loadUrl("javascript:Ajax(" + JSONObject.quote(line_id).replace("%", "\\u0025") + ")");
            }
        });
        gvCanSelectDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Opens the date picker preselected with the tapped value. i indexes dateList
                // because the grid adapter was built from that list.
                Intent intentDate = new Intent(RouteDetailActivity.this, SelectDateActivity.class);
                intentDate.putExtra("line_id", line_id);
                intentDate.putExtra("line_title", title);
                intentDate.putExtra("startCity", startCity);
                intentDate.putExtra("date", dateList.get(i));
                startActivity(intentDate);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
            }
        });
        // Captured after binding so doOnBorderListener can compare the child's measured height
        // with the visible window.
        if (contentView == null) {
            contentView = GradationScrollView.getChildAt(0);
        }
        // The scroll view may keep flinging after the finger lifts. On ACTION_UP the handler polls
        // the offset every 5 ms until two reads match, then treats the scroll as stopped.
        GradationScrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            // Message code used to recognize this listener's polling messages in handleMessage.
            private int touchEventId = -9983761;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        // An unchanged offset since the last poll means the fling has ended.
                        // Otherwise another poll is queued and the new offset is stored for the
                        // next comparison.
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
                            lastY = scroller.getScrollY();
                        }
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
                }
                // Returning false leaves the event to the scroll view, so normal scrolling and
                // flinging still happen.
                return false;
            }

            private void handleStop(Object view) {
                ScrollView scroller = (ScrollView) view;
                // Stores the settled offset, then updates the back-to-top button for it.
                scrollY = scroller.getScrollY();
                doOnBorderListener();
            }
        });
    }

    /**
     * 界面到边了的回调
     */
    private void doOnBorderListener() {
        // ScrollView中的唯一子控件的位置
        if (contentView != null && contentView.getMeasuredHeight() <= GradationScrollView.getScrollY() + GradationScrollView.getHeight()) {
            // Reached when the visible bottom, scroll offset plus view height, meets the content
            // height. With content 3000 px, view 800 px and offset 2200 px, 3000 <= 3000, so the
            // button slides in. The isShown checks keep the animation from replaying on every
            // poll.
            if (!ivScrollToTop.isShown()) {
                ivScrollToTop.setVisibility(View.VISIBLE);
                ivScrollToTop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left));
            }
        } else if (GradationScrollView.getScrollY() == 0) {
            // At the very top the button slides out.
            if (ivScrollToTop.isShown()) {
                ivScrollToTop.setVisibility(View.GONE);
                ivScrollToTop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_to_rightt));
            }
        } else if (GradationScrollView.getScrollY() > 1920) {
            // Past 1920 px the button appears even without reaching the bottom.
            if (!ivScrollToTop.isShown()) {
                ivScrollToTop.setVisibility(View.VISIBLE);
                ivScrollToTop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left));
            }
        } else if (GradationScrollView.getScrollY() < 1920 && ivScrollToTop.isShown()) {
            // Below 1920 px a visible button is hidden. At exactly 1920 px neither of these
            // branches changes it.
            ivScrollToTop.setVisibility(View.GONE);
            ivScrollToTop.setAnimation(AnimationUtils.loadAnimation(this, R.anim.left_to_rightt));
        }
    }

    /**
     * Posts the route id with the stored token header and fills the page from the reply.
     */
    private void initData() {
        OkHttpUtils.post().url("https://203.0.113.1/api/get_line_detail")
                .headers(getHeader(sp.getString("token", "")))
                .addParams("line_id", line_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(RouteDetailActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.json(response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A result of 1 fills the page; any other code shows the server's message
                    // instead.
                    if (obj.getInt("result") == 1) {
                        favorite = obj.getJSONObject("data").getInt("favorite");
                        if (favorite == 0) {
                            isFavorite = false;
                            // Favorite 0 selects the outline icon and label, and any other value
                            // the filled ones.
                            drawableTop = getResources().getDrawable(R.mipmap.shoucang1);
                            tvRouteCollect.setText("未收藏");
                        } else {
                            isFavorite = true;
                            drawableTop = getResources().getDrawable(R.mipmap.shoucang);
                            tvRouteCollect.setText("已收藏");
                        }
                        // 这一步必须要做,否则不会显示.
                        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                        // setCompoundDrawables draws with the bounds already on the drawable,
                        // which is why setBounds runs first.
                        tvRouteCollect.setCompoundDrawables(null, drawableTop, null, null);
                        // The same reply is parsed again with Gson into RouteDetailBean for the
                        // typed fields.
                        RouteDetailBean bean = new Gson().fromJson(response, RouteDetailBean.class);
                        RouteDetailBean.DataBean routeData = bean.getData();
                        // The banner is built only when at least one image URL exists, so
                        // initBanner always finds a first dot to select.
                        if (routeData.getImage_list() != null && routeData.getImage_list().size() > 0) {
                            initBanner(routeData.getImage_list());
                        }
                        title = routeData.getTitle();
                        startCity = routeData.getDepart();
                        service_tel = routeData.getService_tel();
                        tvRouteTitle.setText(title);
                        // Appending an empty string turns the numeric price into text for setText.
                        tvRouteMoney.setText(routeData.getPrice_a() + "");
                        tvRouteTime.setText(routeData.getDays() + "天");
                        tvRouteStart.setText(routeData.getDepart() + "出发");
                        tvRouteType.setText(routeData.getMain_type());
                        share_url = routeData.getShare_url();
                        Log.e("shareUrl", share_url + "");
                        // time_select is a comma-separated list. "A,B,C" becomes three entries, a
                        // value without commas becomes one, and an empty string leaves the list
                        // empty, so the grid shows no items.
                        String canSelectDate = routeData.getTime_select();
                        if (!"".equals(canSelectDate)) {
                            if (canSelectDate.contains(",")) {
                                String[] dateString = canSelectDate.split(",");
                                for (String string : dateString) {
                                    dateList.add(string);
                                }
                            } else {
                                dateList.add(canSelectDate);
                            }
                        }
                        gvCanSelectDate.setAdapter(new GridViewItemAdapter(RouteDetailActivity.this, dateList));
                    } else {
                        Toast.makeText(RouteDetailActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * banner
     *
     * @param imgurlList
     */
    private void initBanner(List<String> imgurlList) {
        // Builds, for each URL, one stretched image and one 20x20 px dot with a 12 px left margin.
        // A failed image load shows the noimg2 placeholder.
        for (int i = 0; i < imgurlList.size(); i++) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this).load(imgurlList.get(i)).error(R.mipmap.noimg2).into(iv);
            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.leftMargin = 12;
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.choice_selector);
            ll_points.addView(view);
            imgList.add(iv);
        }
        // Marks the first dot selected, so the indicator matches page 0 before any swipe.
        ll_points.getChildAt(0).setBackgroundResource(R.drawable.choice_selector);
        ll_points.getChildAt(0).setSelected(true);
        Log.e("listsize", imgList.size() + "");
        RouteDetailImgAdapter adapter = new RouteDetailImgAdapter(this, imgList, imgurlList);
        vpRouteImg.setAdapter(adapter);
        vpRouteImg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The modulo maps any page position to a dot; with three images, position 4
                // selects dot 1. The previous dot is then cleared, and prePosition records the new
                // one.
                ll_points.getChildAt(position % imgList.size()).setBackgroundResource(R.drawable.choice_selector);
                ll_points.getChildAt(position % imgList.size()).setSelected(true);

                ll_points.getChildAt(prePosition).setBackgroundResource(R.drawable.choice_selector);
                ll_points.getChildAt(prePosition).setSelected(false);

                prePosition = position % imgList.size();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Fades the title bar from transparent to opaque RGB 104,186,224 over the banner height.
        // With height 600 and y 150, scale is 0.25 and alpha 63.75, which is cast to 63. At or
        // past the banner bottom the bar stays fully opaque.
        if (y <= 0) {
            rlTitle.setBackgroundColor(Color.argb(0, 104, 186, 224));
        } else if (y > 0 && y <= height) {
            float scale = (float) y / height;
            float alpha = (255 * scale);
            rlTitle.setBackgroundColor(Color.argb((int) alpha, 104, 186, 224));
        } else {
            rlTitle.setBackgroundColor(Color.argb(255, 104, 186, 224));
        }
    }

    /**
     * Single ButterKnife click handler for seven views, dispatched by view id.
     */
    @OnClick({R.id.tv_route_collect, R.id.tv_canSelectDate, R.id.iv_scroll_to_top, R.id.iv_back, R.id.tv_share, R.id.btn_callPhone, R.id.btn_yuding})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_route_collect:
                collect();
                break;
            case R.id.tv_canSelectDate:
            // Both the date link and the book button open the date picker without a preselected
            // date.
            case R.id.btn_yuding:
                Intent intentDate = new Intent(this, SelectDateActivity.class);
                intentDate.putExtra("line_id", line_id);
                intentDate.putExtra("line_title", title);
                intentDate.putExtra("startCity", startCity);
                intentDate.putExtra("line_title", title);
                startActivity(intentDate);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                break;
            case R.id.iv_scroll_to_top:
                // The jump to the top is posted to the scroll view's message queue and runs after
                // this click returns; the button is hidden at once.
                GradationScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        GradationScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                ivScrollToTop.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                // Result code 1 is returned on both ways out of this screen; onBackPressed does
                // the same.
                setResult(1);
                finish();
                break;
            case R.id.tv_share:
                // Sharing starts only after the detail reply has set a link beginning with http.
                if (share_url != null && share_url.startsWith("http")) {
                    share();
                }
                break;
            case R.id.btn_callPhone:
                // On Android 6.0 and later the call permission is requested at runtime first.
                // ACTION_DIAL opens the dialer with service_tel filled in rather than placing the
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE},
                            new PermissionListener() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + service_tel));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            // The refusal toast is shown only when a denied list is reported.
                            if (deniedPermission != null) {
                                Toast.makeText(RouteDetailActivity.this, "拒绝权限无法电话咨询", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + service_tel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 友盟分享监听
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        // Each outcome of the share panel is reported with a toast; errors also log the
        // throwable's message.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(RouteDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(RouteDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(RouteDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Opens the share panel for share_url with the route title, a fixed description and a fixed
     * icon, offering four targets. On Android 6.0 and later both storage permissions are requested
     * first, and the panel opens only once they are granted.
     */
    private void share() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onGranted() {
                    UMWeb web = new UMWeb(share_url);
                    web.setTitle(title);
                    web.setDescription("点击查看详情");
                    web.setThumb(new UMImage(RouteDetailActivity.this, R.mipmap.share_icon));
                    new ShareAction(RouteDetailActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA
                            .WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                            .setCallback(umShareListener).open();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    // Without the permissions, the panel is not opened and only a toast is shown.
                    if (deniedPermission != null) {
                        Toast.makeText(RouteDetailActivity.this, "拒绝权限无法实现分享功能", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            UMWeb web = new UMWeb(share_url);
            web.setTitle(title);
            web.setDescription("点击查看详情");
            web.setThumb(new UMImage(this, R.mipmap.share_icon));
            new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA
                    .WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).setCallback(umShareListener).open();
        }
    }

    @Override
    public void onBackPressed() {
        // Same result code as the back icon, so the caller sees one value for either way out.
        setResult(1);
        finish();
    }

    /**
     * Methods here are called from the page's JavaScript. Such calls arrive off the UI thread,
     * which is why the scroll below is posted to the scroll view.
     */
    public class JsInterface {
        @JavascriptInterface
        public void cancelDialog() {
            // Called by the page to close the dialog opened in onCreate.
            mDialog.dismiss();
        }

        @JavascriptInterface
        public void scrollToMaodian(final float height) {
            // Converts the page's dp offset to pixels with Utils.dip2px. The scroll then places
            // that point of the WebView 68 dp below the top of the scroll view.
            final int distance = Utils.dip2px(RouteDetailActivity.this, height);
            GradationScrollView.post(new Runnable() {
                @Override
                public void run() {
                    GradationScrollView.scrollTo(0, webviewDetail.getTop() + distance - Utils.dip2px
                            (RouteDetailActivity.this, 68));
                }
            });
        }
    }

    private void collect() {
        // The flag is flipped before the request, and the new value is sent as favorite 1 or 0.
        // The icon and label change only after a result of 1.
        isFavorite = !isFavorite;
        if (isFavorite) {
            favorite = 1;
        } else {
            favorite = 0;
        }
        OkHttpUtils.post().url("https://203.0.113.1/api/favor_line")
                .headers(getHeader(sp.getString("token", "")))
                .addParams("line_id", line_id)
                .addParams("favorite", favorite + "").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(RouteDetailActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("收藏/取消收藏：", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("result") == 1) {
                                if (isFavorite) {
                                    drawableTop = getResources().getDrawable(R.mipmap.shoucang);
                                    tvRouteCollect.setText("已收藏");
                                } else {
                                    drawableTop = getResources().getDrawable(R.mipmap.shoucang1);
                                    tvRouteCollect.setText("未收藏");
                                }
                                // 这一步必须要做,否则不会显示.
                                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                                tvRouteCollect.setCompoundDrawables(null, drawableTop, null, null);
                            } else if (obj.getInt("result") == 105) {
                                Toast.makeText(RouteDetailActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RouteDetailActivity.this, LoginActivity.class);
                                startActivityForResult(intent, 8);
                                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share library so share targets can report back to
        // umShareListener.
        UMShareAPI.get(RouteDetailActivity.this).onActivityResult(requestCode, resultCode, data);
        // Only a login result of 1 on request 8 triggers the reload.
        if (requestCode == 8 && resultCode == 1) {
            resetData();
        }
    }

    /**
     * Re-requests the detail after login and refreshes only the favorite flag, icon and label.
     * Banner, text and dates keep their first values, so dateList is not filled a second time.
     */
    private void resetData() {
        OkHttpUtils.post().url("https://203.0.113.1/api/get_line_detail")
                .headers(getHeader(sp.getString("token", "")))
                .addParams("line_id", line_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(RouteDetailActivity.this, "请求失败，检查网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Logger.json(response);
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getInt("result") == 1) {
                        favorite = obj.getJSONObject("data").getInt("favorite");
                        if (favorite == 0) {
                            isFavorite = false;
                            drawableTop = getResources().getDrawable(R.mipmap.shoucang1);
                            tvRouteCollect.setText("未收藏");
                        } else {
                            isFavorite = true;
                            drawableTop = getResources().getDrawable(R.mipmap.shoucang);
                            tvRouteCollect.setText("已收藏");
                        }
                        // 这一步必须要做,否则不会显示.
                        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                        tvRouteCollect.setCompoundDrawables(null, drawableTop, null, null);
                    } else {
                        Toast.makeText(RouteDetailActivity.this, obj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                    // Dismisses the loading dialog after a parsed reply, whichever result code it
                    // carries.
                    mDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
