/*
 * Lets the user pick one of the cities fetched from the server and stores the choice in
 * ConfigStore under "choose_city". On creation it first fills the location and chosen-city labels
 * from ConfigStore. It then posts the city list request behind a progress dialog and fills the
 * grid on success. The refresh icon asks ApiHelper for a new location, passing the activity's
 * Handler, and spins until a reply arrives with the message code that handleLocationMessage
 * checks.
 */
package com.mz.platform.common.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.ApiUrls;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.ConfigStore;
import com.mz.platform.util.ResourceUtils;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.util.http.RequestManager;
import com.mz.platform.util.view.OnClick;
import com.mz.platform.util.view.ViewInject;
import com.mz.platform.widget.AdapterGirdView;

import java.util.List;

import org.json.JSONObject;

public class CityChooseNewActivity extends BaseActivity {

	@ViewInject(R.id.choosed_city_name)
	private TextView mChoosedCity;

	@ViewInject(R.id.current_loc)
	private TextView mCurrentLoc;

	@ViewInject(R.id.opened_citys)
	private AdapterGirdView mCitys;

	@ViewInject(R.id.refresh_loc)
	private ImageView mRefreshLoc;

	private Animation refreshAnimation;

	/**
	 * Routes location replies from ApiHelper.requestLocation to handleLocationMessage.
	 */
	private Handler handler;

	private OpenedCityAdapter cityAdapter;

	@Override
	public void addViewIntoContent() {
		addView(R.layout.activity_city_choose_new);
		setTitle(R.string.choose_city_title);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleLocationMessage(msg);
			}
		};
		registerNetworkReceiver();
	}

	/**
	 * An item with an empty CityName is ignored and the activity stays open. Otherwise the
	 * activity finishes with RESULT_OK and no result data, so the caller reads the choice from
	 * ConfigStore.
	 */
	private void saveChosenCity(int position, CityBean item) {
		ConfigStore cs = ConfigStore.getInstance(this);
		if (!TextUtils.isEmpty(item.CityName)) {
			cs.putString("choose_city", item.CityName);
			setResult(RESULT_OK, null);
			finish();
		}
	}

	private void handleLocationMessage(Message msg) {
		if (msg.what == 10910) {
			// Clearing the animation and nulling the field lets the refresh icon start a new
			// request.
			if (refreshAnimation != null) {
				mRefreshLoc.clearAnimation();
				refreshAnimation = null;
			}
			// A null or empty location text means locating failed.
			if (msg.obj == null || TextUtils.isEmpty(msg.obj.toString())) {
				showLocationFailDialog();
			} else {
				mCurrentLoc.setText(ResourceUtils.getFormattedString(
						R.string.current_loc_tip, msg.obj.toString()));
			}
		}
	}

	private void parseCityList(String json) {
		BaseResponseBean<List<CityBean>> temp = null;
		try {
			temp = new Gson().fromJson(
					json,
					new TypeToken<BaseResponseBean<List<CityBean>>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A parse failure, missing Data or an empty list leaves the grid without an adapter and
		// shows no message.
		final List<CityBean> cities = temp == null || temp.Data == null ? null
				: temp.Data;
		if (cities != null && cities.size() > 0) {
			cityAdapter = new OpenedCityAdapter(this, cities);
			mCitys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					saveChosenCity(position, cities.get(position));
				}
			});
			mCitys.setAdapter(cityAdapter);
		}

	}

	private void registerNetworkReceiver() {
		registerResumeCallback();
		applyStatusBarStyle();
	}

	private void applyStatusBarStyle() {
		showProgressDialog(
				RequestManager.getInstance(this).post(
						ApiUrls.OPENED_CITY_LIST,
						new ApiRequestHandler<JSONObject>(this) {

							@Override
							public void onError(int code, String message) {
								closeProgressDialog();
								ToastUtils.show(CityChooseNewActivity.this,
										ApiHelper.parseErrorDesc(message));
							}

							@Override
							public void onSuccess(JSONObject response) {
								closeProgressDialog();
								parseCityList(response.toString());
							}
						}), true);
	}

	private void registerResumeCallback() {
		ConfigStore cs = ConfigStore.getInstance(this);

		String currentCity = cs.getString("city", "");
		if (TextUtils.isEmpty(currentCity)) {
			mCurrentLoc.setText(R.string.location_fail);
		} else {
			mCurrentLoc.setText(ResourceUtils.getFormattedString(
					R.string.current_loc_tip, currentCity));
		}

		// The chosen label uses the saved choice first, then the located city, then unknown_city.
		String chooseCity = cs.getString("choose_city", "");
		if (TextUtils.isEmpty(chooseCity)) {
			if (TextUtils.isEmpty(currentCity)) {
				mChoosedCity.setText(R.string.unknown_city);
			} else {
				mChoosedCity.setText(currentCity);
			}
		} else {
			mChoosedCity.setText(chooseCity);
		}
	}

	private void showLocationFailDialog() {
		final ConfirmDialog dialog = new ConfirmDialog(this,
				R.string.search_merchant_loc_fail, 0);
		dialog.setPositiveButton(R.string.i_know, new ConfirmDialog.ButtonListener() {

			@Override
			public void onClick() {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@OnClick({ R.id.left_view, R.id.refresh_loc })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_view:
			finish();
			break;
		case R.id.refresh_loc:
			// refreshAnimation is non-null while a request is pending, so taps during a refresh do
			// nothing.
			if (refreshAnimation == null) {
				mRefreshLoc.clearAnimation();
				ApiHelper.requestLocation(this, handler);
				refreshAnimation = AnimationUtils.loadAnimation(this,
						R.anim.location_rotation);
				refreshAnimation.setInterpolator(new LinearInterpolator());
				mRefreshLoc.startAnimation(refreshAnimation);
			}
			break;
		default:
			break;

		}

	}
}
