/*
 * Keeps a static bitmask of the current user's permissions, rebuilt from AppConfig.loginBean by
 * refreshPermissionFlags. The mask must be refreshed after login data changes, or the mask and
 * dialog methods give stale answers. The two dialog methods check only the lowest missing bit
 * among those requested. They show a confirm dialog whose positive button opens the activity for
 * that step. notifyPermissionChanged fans a single-bit result out to the registered listeners.
 * PermissionListenerAdapter stores bind results in pendingResults under a subclass key. Other code
 * can then read that result with getPendingResult or remove it with consumePendingResult. All
 * state is held in static fields shared across the process.
 */
package com.mm.advert.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mm.advert.R;
import com.mm.advert.config.AppConfig;
import com.mz.platform.base.ApiHelper;
import com.mz.platform.base.BaseResponseBean;
import com.mz.platform.dialog.ConfirmDialog;
import com.mz.platform.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能权限控制业务
 * 权限位：1=手机绑定，2=手机认证，4=实名认证
 */

public class PermissionBusiness {
    
    /**
     * 权限结果监听器
     *
     */
    public interface PermissionListener {
	
	/**
	 * 绑定手机结果
	 * @param isSuc 是否成功
	 */
	public void onBindPhone(boolean isSuc);
	/**
	 * 认证手机结果
	 * @param isSuc 是否成功
	 */
	public void onAuthPhone(boolean isSuc);
	
	/**
	 * 实名认证结果
	 * @param isSuc 是否成功
	 */
	public void onAuthName(boolean isSuc);
    }
    
    /**
     * 权限结果通用监听器适配器
     */
    public abstract static class PermissionListenerAdapter implements PermissionListener{

	/**
	 * Stores true under the subclass's key. With the default null key, nothing is stored.
	 */
	@Override
	public void onBindPhone(boolean isSuc) {
	    
	    String key = getPermissionKey();
	    if(!TextUtils.isEmpty(key)){
		pendingResults.put(key, true);
	    }
	}

	@Override
	public void onAuthPhone(boolean isSuc) {
	    
	}

	@Override
	public void onAuthName(boolean isSuc) {

	}
	
	
        /**
         * 获取业务权限key
         * @return
         */
	public String getPermissionKey(){
	    // Subclasses override this to name the pending result they care about; returning null or
	    // "" disables storage.
	    return null;
	}
	
    }
    
    /**
     * 权限标记
     */
    private static int  permissionFlags = 0;
    
    /**
     * 权限监听者
     */
    private static List<PermissionListener> listeners = new ArrayList<PermissionBusiness.PermissionListener>();
    /**
     * 暂存权限结果的业务
     */
    private static Map<String,Boolean> pendingResults = new HashMap<String, Boolean>();
	
    /**
     * 过滤权限标记
     * 
     * @param permissionMask 要过滤的权限
     * @return 不具备的权限
     */
    public static int maskMissingPermissions(int permissionMask) {
	// Keeps only the requested bits not already granted; for example, a mask of 7 with flags 1
	// gives 7 & ~1 = 6, so phone verification and real-name are missing.
	int permissionLack = (permissionMask & ~permissionFlags);
	return permissionLack;
    }
    
    /**
     * 刷新权限标记
     */
    public static void refreshPermissionFlags() {
	// The flags are cleared first, so bits from an earlier login do not survive; with no loginBean
	// all stay 0 and every requested bit counts as missing.
	permissionFlags = 0;
	if (AppConfig.loginBean != null) {
		// A non-temporary account counts as having bound a phone (bit 1).
		if (AppConfig.loginBean != null && AppConfig.loginBean.IsTemp == false) {//正式用户
		    permissionFlags |= 1;
		}
		if (AppConfig.loginBean != null && AppConfig.loginBean.IsPhoneVerified) {// 手机验证
		    permissionFlags |= 2;
		}
		if (AppConfig.loginBean != null && AppConfig.loginBean.IdentityStatus == 1) {// 实名认证
		    permissionFlags |= 4;
		}
	}
	Logger.d("PermissionBusiness", "mSocPermission="+permissionFlags);
    }
    
    /**
     * 分发权限认证结果
     * @param permission 权限
     * @param grant 是否授权
     */
    public static void notifyPermissionChanged(int permission, boolean grant){
	
	if(listeners == null || listeners.isEmpty()){
	    return;
	}
	
	// Only the single bits 1, 2 and 4 dispatch; a combined value such as 3, or any other value,
	// reaches no listener.
	switch (permission) {
	case 1:// 手机绑定
	    // Callbacks must not call addListener or removeListener, since changing the ArrayList
	    // during this for-each throws ConcurrentModificationException.
	    for(PermissionListener listener : listeners){
		listener.onBindPhone(grant);
	    }
	    break;
        case 2:// 手机认证
 	    for(PermissionListener listener : listeners){
 		listener.onAuthPhone(grant);
 	    }
 	    break;
        case 4:// 实名认证
  	    for(PermissionListener listener : listeners){
  		listener.onAuthName(grant);
  	    }
  	    break;
	}
    }
    
    /**
     * 添加权限监听
     * @param listener
     */
    public static void addListener(PermissionListener listener){
	// Nulls are ignored, but duplicates are not, so a listener added twice is notified twice; each
	// removeListener call removes one occurrence.
	if(listener != null){
	    listeners.add(listener);
	}
    }
    
    /**
     * 移除权限监听
     * @param listener
     */
    public static void removeListener(PermissionListener listener){
	if(listeners != null && listener != null){
	    listeners.remove(listener);
	}
    }
    
    /**
     * 显示验证权限弹框
     * @param context
     * @param permissionMask 权限掩码
     * @return 是否弹出
     */
    public static boolean showVerifyDialog(final Context context,final int permissionMask){
	return showVerifyDialogWithIds(context, permissionMask);
    }
    
    /**
     * 显示验证权限弹框
     * @param context
     * @param permissionMask 权限掩码
     * @param messageIds 提示文字资源Id
     * @return 是否弹出
     */
    public static boolean showVerifyDialogWithIds(final Context context,final int permissionMask,final int... messageIds){
	
	// The checks run in bit order, and only the first missing bit is handled; for example, a lack
	// of 6 shows the phone-verification prompt.
	int permissionLack = maskMissingPermissions(permissionMask);
	int positiveTextId = R.string.immediate_verify;
	Class<?> activityClz = null;
	int msgId = 0;
	if((permissionLack & 1) != 0){//缺少立即绑定权限
	    // messageIds are positional: [0] for bind, [1] for phone verification, [2] for real-name.
	    // A missing, zero or negative id falls back to the default string.
	    if(messageIds != null && messageIds.length > 0){
		if(messageIds[0] > 0){
		    msgId = messageIds[0];
		}else{
		    msgId = R.string.grant_soc_permission_bind_phone_msg;
		}
	    }else{
		msgId = R.string.grant_soc_permission_bind_phone_msg;
	    }
	    // Only the bind prompt changes the positive button text; the other two keep
	    // immediate_verify.
	    positiveTextId = R.string.immediate_bind;
	    activityClz = PhoneBindStepOneActivity.class;
	}else if((permissionLack & 2) != 0){//缺少手机认证权限
	    if(messageIds != null && messageIds.length > 1){
		if(messageIds.length > 1 && messageIds[1] > 0){
		    msgId = messageIds[1];
		}else{
		    msgId = R.string.grant_soc_permission_auth_phone_msg;
		}
	    }else{
		msgId = R.string.grant_soc_permission_auth_phone_msg;
	    }
	    activityClz = PhoneAuthActivity.class;
	}else if((permissionLack & 4) != 0){//缺少实名认证权限
	    if(messageIds != null && messageIds.length > 2){
		if(messageIds.length > 2 && messageIds[2] > 0){
		    msgId = messageIds[2];
		}else{
		    msgId = R.string.grant_soc_permission_auth_name_msg;
		}
	    }else{
		msgId = R.string.grant_soc_permission_auth_name_msg;
	    }
	    activityClz = NameAuthActivity.class;
	}
	
	// Returns false when none of bits 1, 2 or 4 is both requested and missing, without showing
	// anything.
	if(activityClz == null){//不缺少上述权限的任意一种，不是被过滤就是缺少其他权限
	    return false;
	}else{
	    final ConfirmDialog dialog = new ConfirmDialog(context, msgId, R.string.tip);
	    
	    dialog.setNegativeButton(R.string.later_verify, new ConfirmDialog.ButtonListener() {
		
		@Override
		public void onClick() {
		    dialog.dismiss();
		}
	    });
	    
	    // The class is copied to a final local so the anonymous listener can capture it.
	    final Class<?> clz = activityClz;
	    dialog.setPositiveButton(positiveTextId, new ConfirmDialog.ButtonListener() {
		
		@Override
		public void onClick() {
		    dialog.dismiss();
		    
		    Intent intent = new Intent(context, clz);
		    // The extra carries the whole lack mask, not just the bit being handled, and only when
		    // isAuthCodeLogin is set.
		    if (AppConfig.isAuthCodeLogin) {
			intent.putExtra("permission", permissionLack);
		    }
		    context.startActivity(intent);
		    
		}
	    });
	    
	    dialog.show();
	    
	}
	

	// True only means a dialog was shown; which button the user chooses is not reported back.
	return true;
    }
    
    /**
     * 显示验证权限弹框
     * @param context
     * @param permissionMask 权限掩码
     * @param permissionMsgs 提示文字
     * @return 是否弹出
     */
    public static boolean showVerifyDialogWithMessages(final Context context,final int permissionMask,final String[] permissionMsgs){
	
	// Same flow as showVerifyDialogWithIds, but messages are passed as strings; a null or empty
	// entry uses the default resource string.
	int permissionLack = maskMissingPermissions(permissionMask);
	int positiveTextId = R.string.immediate_verify;
	Class<?> activityClz = null;
	String msg = null;
	if((permissionLack & 1) != 0){//缺少立即绑定权限
	    if(permissionMsgs != null && permissionMsgs.length > 0 && !TextUtils.isEmpty(permissionMsgs[0])){
		    msg = permissionMsgs[0];
		 }else{
		     msg = context.getString(R.string.grant_soc_permission_bind_phone_msg);
		}
	    positiveTextId = R.string.immediate_bind;
	    activityClz = PhoneBindStepOneActivity.class;
	}else if((permissionLack & 2) != 0){//缺少手机认证权限
	    if(permissionMsgs != null && permissionMsgs.length > 1){
		if(permissionMsgs.length > 1 && !TextUtils.isEmpty(permissionMsgs[1])){
		    msg = permissionMsgs[1];
		}else{
		    msg = context.getString(R.string.grant_soc_permission_auth_phone_msg);
		}
	    }else{
		msg = context.getString(R.string.grant_soc_permission_auth_phone_msg);
	    }
	    activityClz = PhoneAuthActivity.class;
	}else if((permissionLack & 4) != 0){//缺少实名认证权限
	    if(permissionMsgs != null && permissionMsgs.length > 2){
		if(permissionMsgs.length > 2 && !TextUtils.isEmpty(permissionMsgs[2])){
		    msg = permissionMsgs[2];
		}else{
		    msg = context.getString(R.string.grant_soc_permission_auth_name_msg);
		}
	    }else{
		msg = context.getString(R.string.grant_soc_permission_auth_name_msg);
	    }
	    activityClz = NameAuthActivity.class;
	}
	
	if(activityClz == null){//不缺少上述权限的任意一种，不是被过滤就是缺少其他权限
	    return false;
	}else{
	    final ConfirmDialog dialog = new ConfirmDialog(context, msg, R.string.tip);
	    
	    dialog.setNegativeButton(R.string.later_verify, new ConfirmDialog.ButtonListener() {
		
		@Override
		public void onClick() {
		    dialog.dismiss();
		}
	    });
	    
	    final Class<?> clz = activityClz;
	    dialog.setPositiveButton(positiveTextId, new ConfirmDialog.ButtonListener() {
		
		@Override
		public void onClick() {
		    dialog.dismiss();
		    
		    Intent intent = new Intent(context, clz);
		    if (AppConfig.isAuthCodeLogin) {
			intent.putExtra("permission", permissionLack);
		    }
		    context.startActivity(intent);
		    
		}
	    });
	    
	    dialog.show();
	    
	}
	

	return true;
    }
    
    
    /**
     * 获取权限的最终验证结果，并清除
     * @param permission 权限类型key
     * @return 是否获得
     */
    public static boolean consumePendingResult(String permission){
	// Reads the stored result and removes it in the same step.
	return getPendingResult(permission,true);
    }
    
    /**
     * 获取权限的最终验证结果
     * @param permission 权限类型key
     * @param isClear 是否清除
     * @return 是否获得
     */
    public static boolean getPendingResult(String permission,boolean isClear){
	
	// Returns false for an empty key or a key with no stored result.
	boolean result = false;
	if(!TextUtils.isEmpty(permission) && pendingResults.containsKey(permission)){
	    // The containsKey check ensures a value exists before the Boolean is unboxed.
	    result = isClear? pendingResults.remove(permission) : pendingResults.get(permission);
	}
	
	return result;
    }
    
    /**
     * 清除业务最终结果
     * @param permissionKey 业务权限key
     */
    public static void clearPendingResult(String permissionKey){
	if(!TextUtils.isEmpty(permissionKey) && pendingResults.containsKey(permissionKey)){
	     pendingResults.remove(permissionKey);
	}
    }
    
    /**
     * 是否临时账号
     * @return
     */
    public static boolean isTempUser() {
	// A null loginBean counts as not temporary.
	return AppConfig.loginBean != null ? AppConfig.loginBean.IsTemp : false;
    }
    
    /**
     * 解析缺少的权限键
     * @param responseText 服务器返回
     * @return 权限键bean
     */
    public static PermissionLackBean parseLackPermission(String responseText){
	
	// The lack bean is parsed from the response's Desc field, not Data; it stays null if
	// responseText is null, parseResponse returns null, or Gson fails.
	PermissionLackBean result = null;
	if(responseText != null){
	    BaseResponseBean typeRoot = ApiHelper.parseResponse(responseText);
	    if (typeRoot != null) {
	        String desc = typeRoot.Desc;
	        try {
	       	 Gson gson = new Gson();
	       	 result = gson.fromJson(desc, new TypeToken<PermissionLackBean>(){}.getType());
	        } catch (Exception e) {
	       	 e.printStackTrace();
	        }
	    }
	}
	
	return result;
    }
}
