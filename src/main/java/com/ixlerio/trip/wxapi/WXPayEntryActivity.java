/*
 * Receives WeChat payment results: handleIntent runs on creation and on each new intent and passes
 * responses to onResp. For payment responses, onResp maps the error code to a message and shows it
 * as a toast. On success it records isPay, opens MyOrderActivity and then finishes; responses of
 * other types leave the activity open.
 */
package com.ixlerio.trip.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixlerio.trip.BaseActivity;
import com.ixlerio.trip.ui.MyOrderActivity;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "WXPayEntryActivity";
	
    private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return this result rather than
		// the one the activity was created with.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);	
		Log.d(TAG, "onPayFinish, errCode = " + resp.errStr);	
		
		// Only payment responses are handled; any other type gets no toast and does not finish the
		// activity.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
	        String result = "";
	        switch (resp.errCode) {
	        case BaseResp.ErrCode.ERR_BAN:
	        case BaseResp.ErrCode.ERR_UNSUPPORT:
	        case BaseResp.ErrCode.ERR_SENT_FAILED:
	        	result = "支付失败";
	        	break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "用户取消";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "用户取消";
				break;
			case BaseResp.ErrCode.ERR_COMM:
				result = "可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等";
				break;
			case BaseResp.ErrCode.ERR_OK:
				result = "支付成功";
				sp.edit().putBoolean("isPay", true).commit();
				break;
			default:
				result = "支付失败，未知原因";
				break;
			}
	        
	        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
	        
	        // Success is detected by comparing message text, so this string must stay identical to
	        // the one set for ERR_OK, or navigation to the order list stops.
	        if("支付成功".equals(result)){
	        	Intent intent = new Intent(this, MyOrderActivity.class);
	        	startActivity(intent);
	        }
	        finish();
		}
	}
}
