/*
 * Parses a JSON array into PhoneAuthBean objects with Gson; null, empty or malformed input yields
 * an empty list rather than null.
 */
package com.mm.advert.mine;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class PhoneAuthParser {

    
    /**
     * json会被解析成arrayList，解析失败时返回空列表
     * @param json
     * @return
     */
    public static ArrayList<PhoneAuthBean> parsePhoneAuthList( String json){
	ArrayList<PhoneAuthBean> result = new  ArrayList<PhoneAuthBean>();
	try {
	    Gson gson = new Gson();
	    ArrayList<PhoneAuthBean> parsed = gson.fromJson(json, new TypeToken<ArrayList<PhoneAuthBean>>() {
			}.getType());
	    if (parsed != null) {
		// The parsed list is returned as is; the pre-built empty list is used only on null or
		// failure.
		return parsed;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return result;
    }
}
