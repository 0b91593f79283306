/*
 * Collects unrelated UI helpers. They measure a string's encoded byte length and build size and
 * colour spans. Two factories create share-panel logos whose click opens TrendsForwardActivity
 * with forwarding extras. Others format a user-agent string and a price, show or hide the soft
 * keyboard, and enlarge a view's touch area. The logo factories depend on ResourceUtils having
 * been initialised, since they read the label and bitmap through it.
 */
package com.mz.platform.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.TouchDelegate;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.sharesdk.onekeyshare.CustomerLogo;

import com.mm.advert.R;
import com.mm.advert.watch.circle.trends.TrendsForwardActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ViewUtils2 {
	
	/**
	 * Returns 0 for null or empty input. Strings of 100 chars or more are encoded in 100-char
	 * slices, extended by one char where a surrogate pair would be split, and the byte counts
	 * summed. For example, 250 chars become slices 0-100, 100-200 and
	 * 200-250.
	 */
	public static long getByteLength(String s, String encoding) throws UnsupportedEncodingException {
		if(TextUtils.isEmpty(s))
			return 0;
		
		long result = 0;
		int size = 100;
		int count = s.length();
		
		// Strings under 100 characters are encoded in one call.
		if(count < size) {
			byte[] bytes = s.getBytes(encoding);
			result = bytes.length;
		}
		else {
			for(int i = 0; i < count; ) {
				int end = i+size >= count ? count : i+size;
				// A slice ending on a high surrogate is extended by one, so the pair is encoded as
				// one character rather than as two separate halves.
				if(end < count && Character.isHighSurrogate(s.charAt(end - 1)))
					end++;
				String itemStr = safeSubstring(s, i, end);

				result += itemStr.getBytes(encoding).length;
				i = end;
			}
		}
		return result;
	}
	
	public static String safeSubstring(String s, int start, int end) {
		s = new String(s.substring(start, end));
		return s;
	}
	
	/**
	 * 返回设置了AbsoluteSizeSpan的SpannableString
	 * @param string 字符串
	 * @param start 起始点
	 * @param end 结束点
	 * @param sizeValue AbsoluteSizeSpan的size参数
	 * @return
	 */
	public static SpannableString sizedSpan(String string, int start, int end, int sizeValue) {
		SpannableString sp = new SpannableString(string);
		// dip=true makes sizeValue a size in dp; INCLUSIVE_INCLUSIVE extends the span to text
		// later inserted at either edge.
		sp.setSpan(new AbsoluteSizeSpan(sizeValue, true), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		return sp;
	}
	
	/**
	 * 返回设置了AbsoluteSizeSpan和ForegroundColorSpan的SpannableString
	 * @param string 字符串
	 * @param start 起始点
	 * @param end 结束点
	 * @param sizeValue AbsoluteSizeSpan的size参数
	 * @param colorValue ForegroundColorSpan的color参数
	 * @return
	 */
	public static SpannableString coloredSizedSpan(String string, int start, int end, int sizeValue, String colorValue) {
		SpannableString sp = new SpannableString(string);
		sp.setSpan(new AbsoluteSizeSpan(sizeValue, true), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		// Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
		// missing '#', so only an empty or null colour is skipped safely.
		if(!TextUtils.isEmpty(colorValue))
			sp.setSpan(new ForegroundColorSpan(Color.parseColor(colorValue)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				
		return sp;
	}

	/***
	 * 创建消息转发logo
	 * @param msgCode 转发消息ID
	 * @param context 上下文
	 * @param isFirstForward 是否首次转发
	 * @return
	 */
	public static CustomerLogo createForwardMessageLogo(final long msgCode,
			final Context context, final boolean isFirstForward) {
		CustomerLogo logo = new CustomerLogo();   
		// Both logo factories use the same label and bitmap and differ only in the extras they
		// pass to TrendsForwardActivity.
		logo.label = ResourceUtils.getStringById(R.string.circlr_forward);   
		logo.logo = ResourceUtils.getBitmap(R.drawable.circle_forward);   
		logo.listener = new View.OnClickListener() {                                
			@Override                                                      
			public void onClick(View v) {             
				Intent intent = new Intent(context,TrendsForwardActivity.class);
				intent.putExtra("tag_forward_msg_code", msgCode);
				intent.putExtra("tag_is_first_forward", isFirstForward);                                                    
				context.startActivity(intent);
			}                                                           
		};
		return logo;
	}
	
	/***
	 * 创建商品转发logo
	 * @param goodsCode 被转发的商品ID
	 * @param goodsType 被转发的商品类型
	 * @param context 上下文
	 * @return
	 */
	public static CustomerLogo createForwardGoodsLogo(final long goodsCode, 
			final int goodsType, final Context context) {
		CustomerLogo logo = new CustomerLogo();   
		logo.label = ResourceUtils.getStringById(R.string.circlr_forward);   
		logo.logo = ResourceUtils.getBitmap(R.drawable.circle_forward);   
		logo.listener = new View.OnClickListener() {                                
			@Override                                                      
			public void onClick(View v) {                                      
				Intent it = new Intent(context,TrendsForwardActivity.class);
				// The goods factory sets tag_forward_type to 1, which the message factory never
				// sets.
				it.putExtra("tag_forward_type", 1);
				it.putExtra("tag_forward_goods_code", goodsCode);
				it.putExtra("tag_forward_goods_type", goodsType);
				context.startActivity(it);
			}                                                           
		}; 
		return logo;
	}
    public static String getUserAgent() {
    	// Release "9", brand "X" and model "Y" give "Android_9_X Y", which URL-encodes to
    	// "Android_9_X+Y"; null is returned if encoding fails.
    	String system =  String.format("Android_%s_%s", Build.VERSION.RELEASE,Build.BRAND+" "+Build.MODEL);
		try {
			system = URLEncoder.encode(system,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			system = null;
		}
        return system;
    }
	
    public static String formatPrice(double price,long diamond){
    	StringBuffer buffer = new StringBuffer();

    	// Any non-zero price, even a negative one, adds the ￥ part, but the " + " separator below
    	// needs price > 0. For example, price 0 with diamond 5 gives just "5" followed by the
    	// silver label.
    	if(Math.abs(price)>0){
    		buffer.append("￥");
    		buffer.append(NumberFormatter.format(price, 2, false));
    	}
    	
    	if(diamond>0) {
    		if(price>0)
    			buffer.append(" + ");
    		buffer.append(diamond);
    		buffer.append(ResourceUtils.getStringById(R.string.silver));
    	}
    	return buffer.toString();
    }
    
    public static void hideSoftInput(Context context) {
    	// context must be an Activity, or the cast throws ClassCastException; if the decor view
    	// does not exist yet, nothing happens.
    	View view = ((Activity)context).getWindow().peekDecorView();
	    if (view != null) {
	        InputMethodManager inputmanger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    }
    }
    
	public static void hideSoftInputFromWindow(Context context,IBinder windowToken) {
		InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(windowToken, 0);
	}
	
	public static void showSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	}
    
    public static void expandTouchArea(final View v, final int extendSpacePx ){
    	final View parentView = (View) v.getParent();
    	// Posting defers the work until after the parent's pending layout, so getHitRect returns
    	// real bounds; the parent must be a View or the cast throws.
    	parentView.post(new Runnable() {
    	    
    	    @Override
    	    public void run() {
    	        Rect bound = new Rect();
    	        v.setEnabled(true);
    	        // Extending a hit rect of (10,10,50,50) by 20 gives (-10,-10,70,70).
    	        v.getHitRect(bound);
    	        bound.top -= extendSpacePx;    // increase top hit area
    	        bound.bottom += extendSpacePx; // increase bottom hit area
    	        bound.left -= extendSpacePx;   // increase left hit area
    	        bound.right += extendSpacePx;  // increase right hit area
    	        // A view holds only one TouchDelegate, so expanding two children of the same
    	        // parent leaves only the last one enlarged.
    	        TouchDelegate touchDelegate = new TouchDelegate(bound, v);
    	        if (View.class.isInstance(v.getParent())) {
    	            ((View) v.getParent()).setTouchDelegate(touchDelegate);
    	        }
    	    }
    	});
    }
}
