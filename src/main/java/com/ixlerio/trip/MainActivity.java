/*
 * Runs the app's main screen: a pager of four fragments whose page is chosen by a bottom radio
 * group, plus a one-shot location fix and a panel for contacting the user's assigned travel
 * expert. In onCreate it loads shared preferences, then starts two requests: one caches the
 * expert-lock flag and one fetches the category data that the pager pages need. Only a successful
 * category response creates the fragments and the pager adapter. Tapping the select button fetches
 * the expert's profile into the "trip" preferences, then shows a chooser dialog or a contact popup
 * depending on the returned status. Location results and login-related settings also pass through
 * the same preferences store.
 */
package com.ixlerio.trip;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ixlerio.trip.adapter.MainVPAdapter;
import com.ixlerio.trip.bean.TypeBean;
import com.ixlerio.trip.fragment.FenLeiFragment;
import com.ixlerio.trip.fragment.MuDiDiFragment;
import com.ixlerio.trip.fragment.ShouYeFragment;
import com.ixlerio.trip.fragment.WoDeFragment;
import com.ixlerio.trip.myview.MyViewPager;
import com.ixlerio.trip.ui.LoginActivity;
import com.ixlerio.trip.ui.MyGuanjiaActivity;
import com.ixlerio.trip.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own radio-group listener, which turns tab checks into pager page changes, and as its
 * own AMap location listener.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AMapLocationListener {
    /**
     * The pager and radio group are public static so that the static goToWoDe can reach them
     * without an instance; they stay null until onCreate has run.
     */
    public static MyViewPager vp;
    public static RadioGroup rg;
    @BindView(R.id.rb_main_shouye)
    RadioButton rb_shouye;
    @BindView(R.id.rb_main_femlei)
    RadioButton rb_fenlei;
    @BindView(R.id.rb_main_mudidi)
    RadioButton rb_mudidi;
    /**
     * Unlike the other radio buttons, this one is looked up by hand and kept static because
     * goToWoDe, a static method, checks it.
     */
    static RadioButton rb_wode;
    @BindView(R.id.btn_main_select)
    Button btn_select;
    private ShouYeFragment shouyeFragment;
    private WoDeFragment wodeFragment;
    private MainVPAdapter mainAdapter;
    /**
     * The order of entries is the page index: 0 home, 1 categories, 2 destinations, 3 the user's
     * own page. onCheckedChanged, goToWoDe and onActivityResult rely on these positions.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Stays null until location() first runs; after that the same client is reused for every later
     * fix.
     */
    public AMapLocationClient mLocationClient = null;
    private ImageView iv_guanjiaImg;
    private TextView tv_myGuanjia, tv_part, tv_guanjiaPhone;
    private LinearLayout ll_buttons, ll_changeGuanjia, ll_callPhone, ll_callQQ;
    /**
     * The "trip" preferences store: the login token, the cached expert profile and status, the
     * expert-lock flag, the current city and province, and model_number.
     */
    private SharedPreferences sp;
    private Intent intent;
    /**
     * These statics are filled once in onCreate from helpers that the base activity provides.
     */
    static public String imei;
    static public String header;
    static public String screenSize;
    /**
     * Only Select sets this to true. It tells the profile response in initTriper to open the
     * dialog or popup, rather than just refreshing the cache. A failed request and a dismissed
     * popup set it back to false.
     */
    private Boolean isShowGuanjia=false;
    private PopupWindow popupWindow;
    /**
     * Stays null until showPop first builds the popup; onRestart uses this to decide whether the
     * popup's text views exist.
     */
    private RelativeLayout layout;
    static public Dialog mDialog;
    private GoogleApiClient client;
    /**
     * Holds the "data" object from the most recent successful expert-profile response.
     */
    JSONObject data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The statics are assigned first because the callbacks and the static helpers below read
        // them.
        vp = findViewById(R.id.vp_main);
        rg = findViewById(R.id.rg_main);
        rb_wode = findViewById(R.id.rb_main_wode);
        imei = getImei();
        screenSize = getScreenSize();
        // The preferences must be opened before the two requests that follow, because both read
        // the saved token for their headers.
        sp = getSharedPreferences("trip", MODE_PRIVATE);
        initZhuanJiaConfig();
        initType();
        // From API 23 the location permissions must be granted at runtime, so location() runs only
        // from onGranted. Older versions grant them at install time and call it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRuntimePermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionListener() {
                @Override
                public void onGranted() {
                    location();
                }

                @Override
                public void onDenied(List<String> deniedPermission) {
                    if(deniedPermission!=null) {
                        Toast.makeText(MainActivity.this, "拒绝权限无法定位", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }else{
            location();
        }
        rg.setOnCheckedChangeListener(this);
        // setNoScroll is a method of the custom pager; with it set here, pages are changed from
        // the radio group.
        vp.setNoScroll(true);
        vp.setOffscreenPageLimit(4);
        // The client is built here but only connected in onStart, which runs after onCreate.
        client=new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Fetches the global configuration and caches its fixed_mavin value as zhuanjiaStatus. Until
     * that arrives, readers get their default of -1, which never equals 1, so the expert counts as
     * not locked.
     */
    private void initZhuanJiaConfig(){
        OkHttpUtils.get().url(Constants.MYZHUANJIACONFIG).headers(getHeader(sp.getString("token",""))).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MainActivity.this,"请求失败，检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("全局配置：",response.toString());
                try {
                    JSONObject obj=new JSONObject(response);
                    // A "result" of 1 means success; any other value shows the server's message. A
                    // malformed body is only logged.
                    if(obj.getInt("result")==1){
                        JSONObject data=obj.getJSONObject("data");
                        int zhuanjiaStatus=data.getInt("fixed_mavin");
                        sp.edit().putInt("zhuanjiaStatus",zhuanjiaStatus).commit();
                    }else{
                        Toast.makeText(MainActivity.this,obj.getString("message"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches the category data and builds the four pager fragments from it. The pager gets an
     * adapter only on success; after a failure it has no pages.
     */
    private void initType() {
        OkHttpUtils.get().url(Constants.MAINTYPE).headers(getHeader(sp.getString("token",""))).build().execute(new GenericsCallback<TypeBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MainActivity.this,"请求失败，检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(TypeBean response, int id) {
                // The response can arrive after the activity is torn down, and adding fragments to
                // a destroyed manager would fail, so the callback does nothing in that case.
                if (getSupportFragmentManager().isDestroyed()) return;
                Log.e("分类：",response.toString());
                // The three content pages each get the same category response plus the status-bar
                // flag. The user's page gets only the flag.
                if(response.getResult()==1){
                    shouyeFragment=new ShouYeFragment();
                    Bundle shouyeBundle=new Bundle();
                    shouyeBundle.putSerializable("type",response);
                    shouyeBundle.putBoolean("isHideStateBar",isHideStateBar);
                    shouyeFragment.setArguments(shouyeBundle);

                    FenLeiFragment feileiFragment=new FenLeiFragment();
                    Bundle fenleiBundle=new Bundle();
                    fenleiBundle.putSerializable("type",response);
                    fenleiBundle.putBoolean("isHideStateBar",isHideStateBar);
                    feileiFragment.setArguments(fenleiBundle);

                    MuDiDiFragment mudidiFragment=new MuDiDiFragment();
                    Bundle mudidiBundle=new Bundle();
                    mudidiBundle.putSerializable("type",response);
                    mudidiBundle.putBoolean("isHideStateBar",isHideStateBar);
                    mudidiFragment.setArguments(mudidiBundle);

                    wodeFragment=new WoDeFragment();
                    Bundle wodeBundle=new Bundle();
                    wodeBundle.putBoolean("isHideStateBar",isHideStateBar);
                    wodeFragment.setArguments(wodeBundle);

                    // The add order fixes the page indices that the radio mapping expects.
                    fragments.add(shouyeFragment);
                    fragments.add(feileiFragment);
                    fragments.add(mudidiFragment);
                    fragments.add(wodeFragment);
                    mainAdapter=new MainVPAdapter(getSupportFragmentManager(),fragments);
                    vp.setAdapter(mainAdapter);

                }else {
                    Toast.makeText(MainActivity.this,response.getMessage(),Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    /**
     * Fetches the assigned expert's profile, saves each field to preferences, and, when
     * isShowGuanjia is set, opens the matching UI.
     */
    private void initTriper(){
        // Unlike the other two requests, this one sends the raw token in a single "User-Token"
        // header instead of going through getHeader.
        OkHttpUtils.get().url(Constants.MYTRIPER).addHeader("User-Token",sp.getString("token","")).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                isShowGuanjia=false;
                Toast.makeText(MainActivity.this,"请求失败，检查网络",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("我的旅游专家",response);
                try {
                    JSONObject obj=new JSONObject(response);
                    if(obj.getInt("result")==1){
                        data=obj.getJSONObject("data");
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("guanjiaName", data.getString("names"));
                        editor.putString("guanjiaPhone",data.getString("phone_num"));
                        editor.putString("guanjiaPart", data.getString("dep_name"));
                        editor.putString("guanjiaQQ", data.getString("qq"));
                        editor.putString("guanjiaHeadImg", data.getString("head_img"));
                        // A status of 0 is later read as "no expert chosen yet".
                        editor.putInt("status",data.getInt("status"));
                        editor.commit();
                        // The freshly committed status picks the UI: 0 opens the chooser dialog,
                        // any other value opens the contact popup. Nothing opens if the activity
                        // is being destroyed.
                        if(isShowGuanjia && !getSupportFragmentManager().isDestroyed()){
                            if(sp.getInt("status",0)==0){
                                showDialog();
                            }else {
                                showPop();
                            }
                        }
                    }else if(obj.getInt("result")==105){
                        Toast.makeText(MainActivity.this,obj.getString("message"),Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        startActivity(intent);
                        MainActivity.this.overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * Starts a single high-accuracy location fix that includes an address. The client and its
     * options are set up only on the first call; each call restarts location.
     */
    private void location() {
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            // With one-shot mode on, a single result is delivered per start; onLocationChanged
            // also stops the client after a good fix.
            mLocationOption.setOnceLocation(true);
            mLocationOption.setMockEnable(false);
            mLocationClient.setLocationOption(mLocationOption);
        }
        mLocationClient.startLocation();

    }

    /**
     * Bound through ButterKnife. It marks the next profile response as user-requested, then
     * fetches the profile.
     */
    @OnClick(R.id.btn_main_select)
    public void Select() {
        isShowGuanjia=true;
        initTriper();
    }

    /**
     * Shows a dialog for users with no expert yet: "select" opens the expert screen, and the other
     * button only closes the dialog.
     */
    private void showDialog() {
        final Dialog dialog = new AlertDialog.Builder(this,R.style.dialog).create();
        final View popView = LayoutInflater.from(this).inflate(R.layout.dialog_select,null);
        dialog.setCancelable(true);
        // An AlertDialog sets up its own content when shown, so the custom view and window
        // attributes are applied after show() so they take effect.
        dialog.show();
        dialog.setContentView(popView);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d =m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog takes 80% of the display width; on a 1080-pixel-wide display that is
        // (int)(1080*0.8) = 864 pixels.
        p.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(p);

        popView.findViewById(R.id.dialog_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                intent = new Intent(MainActivity.this, MyGuanjiaActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);
            }
        });

        popView.findViewById(R.id.dialog_noselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Shows the expert contact popup just above the bottom tab bar. The first call builds it and
     * fills it through initViews; later calls only refresh the text and button layout from
     * preferences.
     */
    private void showPop() {
        if (popupWindow == null) {
            layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.popwindow_select, null);
            initViews(layout);
            popupWindow = new PopupWindow();
            popupWindow.setContentView(layout);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setFocusable(true);
            // A non-null background together with focusable lets the popup close when the user
            // touches outside it or presses back.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            tv_myGuanjia.setText("我的旅游专家：" + sp.getString("guanjiaName",""));
            tv_part.setText("营业部：" + sp.getString("guanjiaPart",""));
            tv_guanjiaPhone.setText("电话：" + sp.getString("guanjiaPhone",""));


            // Margins and visibility are reset to the three-button default first, so a button
            // hidden on an earlier showing comes back if the data has changed.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ll_buttons.getLayoutParams();
            params1.setMargins(30, 0, 30, 0);
            ll_buttons.setLayoutParams(params1);
            ll_callQQ.setVisibility(View.VISIBLE);
            ll_changeGuanjia.setVisibility(View.VISIBLE);

            // Both conditions true (no QQ id and the expert locked): only the phone button
            // remains, with 270 side margins. One true: 180 margins and one button hidden.
            // Neither: all three buttons with 30 margins.
            if ("".equals(sp.getString("guanjiaQQ","")) && sp.getInt("zhuanjiaStatus",-1) == 1) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_buttons.getLayoutParams();
                params.setMargins(270, 0, 270, 0);
                ll_buttons.setLayoutParams(params);
                ll_callQQ.setVisibility(View.GONE);
                ll_changeGuanjia.setVisibility(View.GONE);
            } else if ("".equals(sp.getString("guanjiaQQ","")) || sp.getInt("zhuanjiaStatus",-1) == 1) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_buttons.getLayoutParams();
                params.setMargins(180, 0, 180, 0);
                ll_buttons.setLayoutParams(params);
                // Inside this branch exactly one condition holds, so an empty QQ id hides the QQ
                // button; otherwise the lock must be on and the change button is hidden.
                if ("".equals(sp.getString("guanjiaQQ",""))) {
                    ll_callQQ.setVisibility(View.GONE);
                } else if (sp.getInt("zhuanjiaStatus",-1) == 1) {
                    ll_changeGuanjia.setVisibility(View.GONE);
                }
            }

        }
        // A y offset equal to the radio group's height places the popup's bottom edge just above
        // the tab bar rather than over it.
        popupWindow.showAtLocation(vp,Gravity.BOTTOM,0,rg.getHeight());
        // Closing the popup clears isShowGuanjia, so later profile refreshes from onRestart don't
        // reopen it.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isShowGuanjia=false;
            }
        });
    }

    /**
     * Binds the popup's views once, fills them from preferences, applies the same button layout
     * rules as showPop, and attaches the three click handlers.
     */
    private void initViews(RelativeLayout layout) {
        iv_guanjiaImg = layout.findViewById(R.id.iv_guanjiaImg);
        tv_myGuanjia = layout.findViewById(R.id.tv_myGuanjia);
        tv_part = layout.findViewById(R.id.tv_part);
        tv_guanjiaPhone = layout.findViewById(R.id.tv_guanjiaPhone);

        ll_buttons = layout.findViewById(R.id.ll_buttons);
        ll_changeGuanjia = layout.findViewById(R.id.ll_changeGuanjia);
        ll_callQQ = layout.findViewById(R.id.ll_callQQ);
        ll_callPhone = layout.findViewById(R.id.ll_callPhone);

        tv_myGuanjia.setText("我的旅游专家：" + sp.getString("guanjiaName",""));
        tv_part.setText("营业部：" + sp.getString("guanjiaPart",""));
        tv_guanjiaPhone.setText("电话：" + sp.getString("guanjiaPhone",""));

        // Same layout rules as the refresh branch in showPop, so the first showing and later
        // showings look the same for the same data.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ll_buttons.getLayoutParams();
        params1.setMargins(30, 0, 30, 0);
        ll_buttons.setLayoutParams(params1);
        ll_callQQ.setVisibility(View.VISIBLE);
        ll_changeGuanjia.setVisibility(View.VISIBLE);

        if ("".equals(sp.getString("guanjiaQQ","")) && sp.getInt("zhuanjiaStatus",-1) == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_buttons.getLayoutParams();
            params.setMargins(270, 0, 270, 0);
            ll_buttons.setLayoutParams(params);
            ll_callQQ.setVisibility(View.GONE);
            ll_changeGuanjia.setVisibility(View.GONE);
        } else if ("".equals(sp.getString("guanjiaQQ","")) || sp.getInt("zhuanjiaStatus",-1) == 1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_buttons.getLayoutParams();
            params.setMargins(180, 0, 180, 0);
            ll_buttons.setLayoutParams(params);
            if ("".equals(sp.getString("guanjiaQQ",""))) {
                ll_callQQ.setVisibility(View.GONE);
            } else if (sp.getInt("zhuanjiaStatus",-1) == 1) {
                ll_changeGuanjia.setVisibility(View.GONE);
            }
        }
        // Switching is refused only when a name is cached and the lock flag is 1; otherwise the
        // expert screen opens.
        ll_changeGuanjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int zhuanjiaStatus=sp.getInt("zhuanjiaStatus",-1);
                if(!"".equals(sp.getString("guanjiaName","")) && zhuanjiaStatus==1){
                    Toast.makeText(MainActivity.this,"专家已固定，暂时无法切换",Toast.LENGTH_SHORT).show();
                }else {
                    intent = new Intent(MainActivity.this, MyGuanjiaActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_slide_enter_anim, R.anim.left_slide_exit_anim);

                }
            }
        });
        // Opens a chat with the cached id through the messaging app's URI scheme. The installed
        // check comes first, so an empty id shows its message only when the app is present.
        ll_callQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isQQClientAvailable(MainActivity.this)) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + sp.getString("guanjiaQQ","");
                    if (!"".equals(sp.getString("guanjiaQQ",""))) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } else {
                        Toast.makeText(MainActivity.this, "暂无在线联系方式", Toast.LENGTH_SHORT) .show();
                    }
                }else{
                    Toast.makeText(MainActivity.this, "请先安装QQ", Toast.LENGTH_SHORT) .show();
                }

            }
        });
        // On API 23 and above the phone permission is requested before the dialer opens; older
        // versions open it directly.
        ll_callPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    requestRuntimePermission(new String[]{Manifest.permission.CALL_PHONE},new PermissionListener() {
                        @Override
                        public void onGranted() {
                            // ACTION_DIAL only fills in the cached number in the dialer; the user
                            // still has to place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sp.getString("guanjiaPhone","")));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermission) {
                            if(deniedPermission!=null){
                                Toast.makeText(MainActivity.this,"拒绝权限无法联系管家",Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sp.getString("guanjiaPhone","")));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }



            }
        });

    }

    /**
     * Walks every installed package and returns true at the first one matching the messaging app's
     * package name. It returns false if the list is null or has no match.
     */
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps each tab to its page index in the fragments list. The second argument is false, so the
     * page changes without an animated scroll.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_main_shouye:
                vp.setCurrentItem(0, false);
                break;
            case R.id.rb_main_femlei:
                vp.setCurrentItem(1, false);
                break;
            case R.id.rb_main_mudidi:
                vp.setCurrentItem(2, false);
                break;
            case R.id.rb_main_wode:
                vp.setCurrentItem(3, false);
                break;
            default:
                break;
        }
    }

    /**
     * The popup's text views exist only after it has been built. When they do, cached values are
     * shown at once and then a fresh profile fetch refreshes the cache. That fetch opens UI only
     * if isShowGuanjia is still set.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (layout != null) {
            tv_myGuanjia.setText("我的旅游专家：" + sp.getString("guanjiaName",""));
            tv_part.setText("营业部：" + sp.getString("guanjiaPart",""));
            tv_guanjiaPhone.setText("电话：" + sp.getString("guanjiaPhone",""));
            initTriper();
        }
    }
    /**
     * Jumps to the user's page from anywhere. Checking the radio button also runs
     * onCheckedChanged, which selects page 3 again.
     */
    static public void goToWoDe(){
        vp.setCurrentItem(3,false);
        rb_wode.setChecked(true);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //解析定位结果
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getLatitude();//获取纬度
                amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                amapLocation.getCity();//城市信息
                amapLocation.getDistrict();//城区信息
                amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                amapLocation.getAoiName();//获取当前定位点的AOI信息
                amapLocation.getBuildingId();//获取当前室内定位的建筑物Id
                amapLocation.getFloor();//获取当前室内定位的楼层
                // Only city and province are kept; the other getters above are read without
                // storing their values.
                sp.edit().putString("curCity",amapLocation.getCity())
                        .putString("curProvince",amapLocation.getProvince()).commit();
                // Stopping here ends the request once a fix has been saved.
                mLocationClient.stopLocation();
            } else {
                //定位失败时，可以通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A request code of 1 with a result code of 1 brings the user to their page and refreshes its
     * details. This relies on initType having created wodeFragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1&&resultCode==1){
            vp.setCurrentItem(3,false);
            rb_wode.setChecked(true);
            wodeFragment.setMyMessage();
            // model_number 2 or 3 hides the password-change view; any other value, including the
            // default 0, shows it.
            int model_number=sp.getInt("model_number",0);
            if(model_number==2||model_number==3){
                wodeFragment.tvXiugaiPassword.setVisibility(View.GONE);
            }else {
                wodeFragment.tvXiugaiPassword.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Builds the App Indexing action for the main page.
     */
    public Action getIndexApiAction() {
        // A new Action with the same name, URL and completed status is built on each call, so the
        // start call and the end call describe the same page.
        Thing object = new Thing.Builder()
                .setName("Main Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the indexing view starts, and in onStop the view is ended
        // before the client disconnects.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
