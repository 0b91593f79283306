/*
 * Fetches a dictionary by code behind a progress dialog, shows the entries' Text values in a
 * single-column string picker, and reports the picked entry's text and ItemCode to the listener.
 * On error the progress dialog closes and a toast shows the parsed error description. A null or
 * empty parsed list closes the progress dialog and shows nothing.
 */
package com.mm.advert.mine;

import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseActivity;
import com.mz.platform.common.DictionaryBean;
import com.mz.platform.common.DictionaryHelper;
import com.mz.platform.util.ToastUtils;
import com.mz.platform.util.http.ApiRequestHandler;
import com.mz.platform.widget.datapicker.DataPicker;

import java.util.List;

import org.json.JSONObject;

public class DictionaryPickerDialog {

	public static void showDictionaryPicker(final BaseActivity activity,String dictionaryCode,final DictionaryPickListener listener){
		activity.showProgressDialog(DictionaryHelper.getDictionary(activity, dictionaryCode, new ApiRequestHandler<JSONObject>(activity) {
			
			@Override
			public void onError(int statusCode, String responseString) {
				activity.closeProgressDialog();
				ToastUtils.show(activity, ApiHelper.parseErrorDesc(responseString));
			}
			
			@Override
			public void onSuccess(JSONObject response) {
				activity.closeProgressDialog();

				final List<DictionaryBean> list = DictionaryHelper.parseDictionaryBeanList(response.toString());
				if(list!=null &&list.size()!=0){
					// arr is filled in list order, so a picker index maps straight back to the
					// same DictionaryBean.
					String[] arr =new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						arr[i] = list.get(i).Text;
					}
					// Preselects the middle entry; for example, 5 entries give 5/2 = 2, the third
					// item.
					int selectedIndex = list.size()/2;
					DataPicker.showStringArrayPicker(activity,  arr, selectedIndex, null, -1, "", null, new DataPicker.SimplePickListener() {
						
						@Override
						public void onSimplePicked(int index1, String data1, int index2,
								String data2) {
						
							// data1 is the Text at index1, and the ItemCode is read from the list
							// at the same index.
							listener.onPicked(data1, list.get(index1).ItemCode);
							
						}
					});
				}
			}
		}),true);
	}
	
	
	/**
	 * Callback for showDictionaryPicker. It receives the displayed text and its ItemCode.
	 */
	public interface DictionaryPickListener{
		public void onPicked(String text,String itemCode);
	}
}
