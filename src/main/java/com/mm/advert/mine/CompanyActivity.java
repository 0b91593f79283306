/*
 * A company information screen whose click handler routes four views. Back finishes the screen.
 * The phone item opens a dial dialog for the customer number resource. The website item opens the
 * company URL resource through ACTION_VIEW. The intro item opens WebViewActivity with a digest key
 * as its web-type extra.
 */
package com.mm.advert.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mm.advert.R;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.WebViewActivity;
import com.mz.platform.common.webview.DigestKeys;
import com.mz.platform.util.PhoneDialer;
import com.mz.platform.util.view.OnClick;

public class CompanyActivity extends BaseActivity{

	@OnClick({ R.id.left_view, R.id.call_one, R.id.company_web, R.id.company_intro })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.call_one:
			PhoneDialer.showDialDialog(this, getString(R.string.customer_telephone_number), -1);
			break;
		case R.id.company_web:
			// An implicit ACTION_VIEW intent with a parsed URL lets the system choose an app, such
			// as a browser, to show the site.
			Intent loginIntent = new Intent(Intent.ACTION_VIEW);
			loginIntent.setData(Uri.parse(getString(R.string.company_website)));
			startActivity(loginIntent);
			break;
		case R.id.company_intro:
			Intent aboutIntent = new Intent(this, WebViewActivity.class);
			aboutIntent.putExtra(WebViewActivity.WEB_TYPE_KEY, DigestKeys.digestKey34);
			startActivity(aboutIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_company);
		setTitle(R.string.about_company);
	}

}
