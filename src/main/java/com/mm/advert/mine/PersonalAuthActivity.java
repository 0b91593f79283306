/*
 * Shows the user's phone and real-name verification state, with entry points to the phone and name
 * verification screens. onResume recomputes both labels every time, so results from those screens
 * appear when the user returns.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.NumberFormatter;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;

/**
 * 身份认证
 *
 */
public class PersonalAuthActivity extends BaseActivity {
	
	@ViewInject(R.id.personal_phone)
	private TextView mTvPhone;
	@ViewInject(R.id.personal_name)
	private TextView mTvNameAuth;
	
	@OnClick({R.id.personal_phone_auth, R.id.personal_name_auth, R.id.left_view})
	private void onClick(View view){
		Intent intent = null;
		switch (view.getId()) {
		case R.id.personal_phone_auth:
			intent = new Intent(this,PhoneAuthActivity.class);
			startActivity(intent);
			break;
		case R.id.personal_name_auth:
			intent = new Intent(this,NameAuthActivity.class);
			startActivity(intent);
			break;
		case R.id.left_view:finish();break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_personal_auth);
		setTitle(R.string.mine_auth);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ConfigStore configStore = ConfigStore.getInstance(this);
		String userName = configStore.getString("userName", "");
		// The phone label is set only when the phone is verified and a stored "userName" exists;
		// the text shown is NumberFormatter.mask(userName, 4, 8).
		if(AppConfig.loginBean.IsPhoneVerified && !TextUtils.isEmpty(userName))
			mTvPhone.setText(NumberFormatter.mask(userName, 4, 8));
		
		// IdentityStatus 0 to 3 indexes the name_auth_status array; any other value leaves the
		// layout's text.
		if(AppConfig.loginBean.IdentityStatus >= 0 && AppConfig.loginBean.IdentityStatus <= 3)
			mTvNameAuth.setText(ResourceUtils.getStringArray(R.array.name_auth_status)[AppConfig.loginBean.IdentityStatus]);
	}
}
