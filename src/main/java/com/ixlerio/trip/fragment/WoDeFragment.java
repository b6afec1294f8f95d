/*
 * Shows the user's profile page: it inflates the layout, binds the views through ButterKnife and
 * reads the private SharedPreferences file "trip", which holds the token and the guanjia values.
 * initMyMessage, called from onLoad and setMyMessage, sends a GET with token and device headers.
 * On result 1 it fills the avatar, name and guanjia line; on result 105 it opens LoginActivity for
 * a result. onViewClicked routes each row to its activity, gates the guanjia and password rows on
 * stored values, and clears the stored login after confirmation. onCreateView must run first,
 * since it sets sp and the bound views the rest uses.
 */
package com.ixlerio.trip.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.ixlerio.trip.MainActivity;
import com.ixlerio.trip.R;
import com.ixlerio.trip.myview.CircleImageView;
import com.ixlerio.trip.ui.ChangLvActivity;
import com.ixlerio.trip.ui.LoginActivity;
import com.ixlerio.trip.ui.ModifyPasswordActivity;
import com.ixlerio.trip.ui.MyCollectionActivity;
import com.ixlerio.trip.ui.MyGuanjiaActivity;
import com.ixlerio.trip.ui.MyMessageActivity;
import com.ixlerio.trip.ui.MyOrderActivity;
import com.ixlerio.trip.util.Constants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class WoDeFragment extends LazzyFragment {
    View view;
    /**
     * Holds the binding made in onCreateView; released in onDestroyView.
     */
    Unbinder unbinder;

    private Intent intent;
    private SharedPreferences sp;

    @BindView(R.id.iv_wode_headImg)
    CircleImageView ivHeadImg;
    @BindView(R.id.tv_username)
    TextView tvUsername;
    @BindView(R.id.tv_myGuanjia)
    TextView tvMyGuanjia;
    @BindView(R.id.tv_loginState)
    TextView tvLoginState;

    public TextView tvXiugaiPassword;
    private Map<String, String> headerMap;
    private Boolean isFirst = true;
    private Boolean isLogin = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wo_de, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Every preference read and the logout write in this class go through this one file.
        sp = getActivity().getSharedPreferences("trip", Context.MODE_PRIVATE);
        tvXiugaiPassword = view.findViewById(R.id.tv_xiugaiPassword);
        return view;
    }


    //获取个人信息
    private void initMyMessage() {
        // A new header map is built on each call; when no token is stored, the User-Token header
        // is sent as an empty string.
        headerMap = new HashMap<String,String>();
        headerMap.put("User-Token",sp.getString("token",""));
        headerMap.put("Os","android");
        headerMap.put("Device-Id",MainActivity.imei);
        headerMap.put("Screen",MainActivity.screenSize);

        OkHttpUtils.get().url(Constants.MYMESSAGE)
                .headers(headerMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The reply can arrive after onDestroyView; returning here keeps the
                        // callback away from views that unbind has set to null.
                        if (getView()==null) return;
                        Toast.makeText(getActivity(),"请求失败，检查网络",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView()==null) return;
                        Log.e("我的信息",response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only codes 1 and 105 are handled; any other result code, or a
                            // missing "result" key that throws, leaves the views unchanged.
                            if (obj.getInt("result")==1) {
                                JSONObject data = obj.getJSONObject("data");
                                data.getString("phone_num");
                                String head_img = data.getString("head_img");
                                String real_name = data.getString("real_name");
                                // If my_mavin is missing or not an object this throws before the
                                // Glide call, so neither the avatar nor the name is updated.
                                JSONObject myGuanjia = data.getJSONObject("my_mavin");

                                String myGuanjiaName = myGuanjia.getString("names");
                                String myGuanjiaPart = myGuanjia.getString("dep_name");
                                Glide.with(getActivity()).load(head_img).into(ivHeadImg);
                                tvUsername.setText(real_name);
                                // Part comes before name, with one space, the same layout onStart
                                // uses; for dep_name "B" and names "A" the text is "B A".
                                tvMyGuanjia.setText(myGuanjiaPart+" "+myGuanjiaName);
                                isFirst = false;
                                isLogin=true;
                            }else if(obj.getInt("result")==105){
                                // Started through the activity, so the result with request code 1
                                // goes to the activity's onActivityResult, not to this fragment.
                                getActivity().startActivityForResult(new Intent(getActivity(),LoginActivity.class),1);
                                getActivity().overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
    @Override
    public void onStart() {
        super.onStart();
        // Shows the stored guanjia values each time the fragment starts; with neither stored the
        // text is a single space, and a later successful reply overwrites it.
        tvMyGuanjia.setText(sp.getString("guanjiaPart","") + " "+sp.getString("guanjiaName",""));
    }

    @OnClick({R.id.iv_wode_headImg, R.id.tv_username, R.id.tv_myOrder, R.id.tv_myCollect, R.id.tv_changLvZiLiao,
            R.id.tv_myGuanjia, R.id.tv_xiugaiPassword, R.id.tv_loginState})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_wode_headImg:
            // The avatar and the user name share this case, so both open MyMessageActivity.
            case R.id.tv_username:      //登录成功之后，进入个人页面
                intent = new Intent(getActivity(),MyMessageActivity.class);
                getActivity().startActivityForResult(intent,1);
                getActivity().overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
                break;
            case R.id.tv_myOrder:      //我的订单
                intent = new Intent(getActivity(),MyOrderActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
                break;
            case R.id.tv_myCollect:     //我的收藏
                intent = new Intent(getActivity(),MyCollectionActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
                break;
            case R.id.tv_changLvZiLiao:      //常旅客资料
                intent = new Intent(getActivity(),ChangLvActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
                break;
            case R.id.tv_myGuanjia:      //我的管家
                // Defaults to -1 when never stored, which never matches the blocking status of 1.
                int zhuanjiaStatus = sp.getInt("zhuanjiaStatus", -1);
                // Switching is blocked only when a name is stored and the status is 1; name "A"
                // with status 0, or an empty name with status 1, both open MyGuanjiaActivity.
                if (!"".equals(sp.getString("guanjiaName",""))&&zhuanjiaStatus==1){
                    Toast.makeText(getActivity(),"专家已固定，暂时无法切换",Toast.LENGTH_SHORT).show();

                }else {
                    intent = new Intent(getActivity(),MyGuanjiaActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
                }

                break;
            case R.id.tv_xiugaiPassword:       //修改密码
                // Defaults to 0, so without a stored value of 1 this row does nothing.
                int model_number = sp.getInt("model_number", 0);
                if (model_number==1){
                    intent = new Intent(getActivity(),ModifyPasswordActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
                }
                break;
            case R.id.tv_loginState:  //移除登录状态
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("确定要退出么?");
                builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously, so the cleared token and guanjia values are
                        // stored before the tab switch below runs.
                        sp.edit()
                                .putBoolean("isLogin",false)
                                .putString("token","")
                                .putString("guanjiaName","")
                                .putString("guanjiaPart","")
                                .putString("guanjiaPhone","")
                                .putInt("guanjiaId",0)
                                .commit();
                        // Uses MainActivity's static pager and radio group: it jumps to the first
                        // page without animation and checks the first button so the tab bar
                        // matches.
                        MainActivity.vp.setCurrentItem(0,false);
                        ((RadioButton)MainActivity.rg.getChildAt(0)).setChecked(true);
                    }
                });
                // The empty listener adds nothing; the dialog closes by itself when a button is
                // pressed.
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                break;
        }
    }

    //跳转到登录页面
    private void login() {
        intent = new Intent(getActivity(),LoginActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.right_slide_enter_anim,R.anim.left_slide_exit_anim);
    }

    /**
     * Shows the stored nick_name and avatars_url at once, then asks the server for the profile,
     * whose real_name and head_img replace them on success.
     */
    public void setMyMessage(){
        Log.e("setMyMessage","setMyMessage执行了");
        isLogin = true;
        tvUsername.setText(sp.getString("nick_name",""));
        Glide.with(getActivity()).load(sp.getString("avatars_url","")).into(ivHeadImg);
        initMyMessage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the bound fields back to null; a new unbinder is made on each onCreateView, so each
        // one is released only once.
        unbinder.unbind();
    }



    @Override
    protected void onLoad() {
        Log.e("状态", isLogin +""+isFirst);
        initMyMessage();
    }

}
