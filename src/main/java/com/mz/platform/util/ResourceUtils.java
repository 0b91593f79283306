/*
 * Gives static access to one Resources object that init must set before use. Most getters
 * dereference it directly and throw NullPointerException if called first. init also caches the
 * display density, while dpToPx and pxToSp read the live display metrics on each call.
 */
package com.mz.platform.util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * @Description: 系统资源访问工具
 * */
public class ResourceUtils {
	
	private static Resources resources = null;
	
	/**
	 * Stays 0 until init runs, so getDensity returns 0 before that.
	 */
	private static float density = 0;
	
	public static float getDensity() {
		return density;
	}
    
    public static int dpToPx(float dp) {
    	// Adding 0.5 before the int cast rounds positive results to the nearest pixel; with
    	// density 1.5 and dp 11, 16.5 + 0.5 gives 17.
    	return (int)(getDisplayMetrics().density * dp + 0.5f);
    }
    
    public static int getColor(int id) {
        return resources.getColor(id);
    }
	
    public static String getFormattedString(int id, Object... formatArgs) {
        return resources.getString(id, formatArgs);
    }
    
	/**
	 * 初始化，并记录设备像素密度
	 * @param resources  资源对象
	 */
	public static void init(Resources resources) {
	    ResourceUtils.resources = resources;
        // Copied once here, so this cached value is not refreshed if the display metrics change
        // later.
        density = resources.getDisplayMetrics().density;
	}
	
    public static int pxToSp(float px) {
        // Rounds the same way as dpToPx; px 25 with scaledDensity 2 gives 12.5 + 0.5, so 13.
        return (int)(px / getDisplayMetrics().scaledDensity+0.5f);
    }

    public static ColorStateList getColorStateList(int id) {
        return resources.getColorStateList(id);
    }
	
	public static Resources getResources(){
	    return resources;
	}
	
	public static float getDimension(int id){
	    return resources.getDimension(id);
	}
	
	public static DisplayMetrics getDisplayMetrics(){
        return resources.getDisplayMetrics();
	}
	
	public static int getScreenWidth(){
        return  getDisplayMetrics().widthPixels;
	}
	
	public static int getDimensionPixelOffset(int id){
        return resources.getDimensionPixelOffset(id);
	}
	
	public static int getScreenHeight(){
        return  getDisplayMetrics().heightPixels;
	}

    public static int getDimensionPixelSize(int id) {
        return resources.getDimensionPixelSize(id);
    }

	public static int getStatusBarHeight(){
		// Returned unchanged if any reflection step below throws.
		int height = 38; 
		try {
			// Reads the status_bar_height field of the platform's internal R.dimen class, turns
			// its value into an int resource id through toString and parseInt, and resolves that
			// id to pixels.
			Class<?>c =  Class.forName("com.android.internal.R$dimen");   
			Object obj = c.newInstance();  
			String id = c.getField("status_bar_height").get(obj).toString();  
            int sbar_id = Integer.parseInt(id);  
            height = getDimensionPixelSize(sbar_id);  
		}catch(Exception e){  
            e.printStackTrace();  
		}  
		return height;  
	}
	
    public static Drawable getDrawable(int id) {
        return resources.getDrawable(id);
    }
    public static int[] getIntArray(int id) {
        return resources.getIntArray(id);
    }
    public static String getStringById(int id){
        return resources.getString(id);
    }
    public static String[] getStringArray(int id){
        return resources.getStringArray(id);
    }
    public static CharSequence getText(int id){
        return resources.getText(id);
    }
    
    public static Bitmap getBitmap(int id){
    	return BitmapFactory.decodeResource(resources, id);
    }
}
