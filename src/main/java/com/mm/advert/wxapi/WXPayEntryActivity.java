/*
 * Receives WeChat payment results. It builds its own WeChat API in onCreate and passes each
 * launching intent to it. For pay responses, onResp sends the result code back to the payment
 * selection screen and closes itself. The API field set in onCreate is reused by onNewIntent.
 */
package com.mm.advert.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.advert.R;
import com.mm.advert.payment.ActivityPaymentSelectMain;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
 
	    private IWXAPI wxApi;
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.wxpay_entry_activity);

	        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
	        wxApi.handleIntent(getIntent(), this);
	    }

	    @Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			setIntent(intent);
			// Relies on wxApi from onCreate, which runs before any onNewIntent on the same
			// instance.
			wxApi.handleIntent(intent, this);
		}
	    
	    @Override
	    public void onReq(BaseReq req) {
	    }

	    @Override
	    public void onResp(BaseResp resp) {
	        // 5: WeChat pay response
	        if(resp.getType() == 5){
	        	// Codes 0 and -1 through -5 all take the same path: the payment screen starts with
	        	// the code under ERRCODE, and CLEAR_TOP returns to an existing instance in the
	        	// task by closing the activities above it instead of stacking a new one.
	        	switch (resp.errCode) {
	            case -1:
	            {
		           	startActivity(new Intent(this, ActivityPaymentSelectMain.class)
		           					.putExtra( "ERRCODE", resp.errCode)
		                          .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		        	finish();
		        	break;
	            }
	            case -2:
	            {
	            	startActivity(new Intent(this, ActivityPaymentSelectMain.class)
							.putExtra( "ERRCODE", resp.errCode)
		                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	            	finish();
	            	break;
	            }
	            case -3:
	            {
	            	startActivity(new Intent(this, ActivityPaymentSelectMain.class)
							.putExtra( "ERRCODE", resp.errCode)
		                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	            	finish();
	            	break;
	            }
	            case -4:
	            {
	            	startActivity(new Intent(this, ActivityPaymentSelectMain.class)
							.putExtra( "ERRCODE", resp.errCode)
		                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	            	finish();
	            	break;
	            }
	            case -5:
	            {
	            	startActivity(new Intent(this, ActivityPaymentSelectMain.class)
							.putExtra( "ERRCODE", resp.errCode)
		                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	            	finish();
	            	break;
	            }
	            case 0:
	            {
	            	startActivity(new Intent(this, ActivityPaymentSelectMain.class)
							.putExtra( "ERRCODE", resp.errCode)
		                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	            	finish();
	            	break;
	            }
	            // Unlisted codes, like responses of any type other than 5, leave this activity
	            // open with its layout showing.
	            default:
	                break;
	        	}
	        }
	    }
}
