/*
 * Holds shared constants for the ad library: integer codes for messages, load results and campaign
 * types, market names, user-attribute keys and values, and image resource paths. BRG_IMG builds
 * most paths from getLocaleValue. That method returns a folder prefix and a filename suffix chosen
 * from the device language, so localized images live in a language subfolder with the language
 * appended to the name. The paths are computed when BRG_IMG is first loaded. setIMGFilePATH must
 * be called to pick up a later locale change.
 */
package com.igaworks.adpopcorn.interfaces;

import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class APConstant
{

	/**
	 * Result codes for a banner image load; they sit in the 200 range, apart from the 100 and 300
	 * range codes below.
	 */
	public static final int BANNER_IMAGE_LOAD_SUCCESS = 201;
	public static final int BANNER_IMAGE_LOAD_FAIL = 202;
	
	public static final int SHOW_ERROR_DIALOG_INT = 103;
	
	
	/**
	 * Campaign type codes, numbered consecutively from 1 to 8.
	 */
	public static final int PAGE_TYPE = 1;
	
	public static final int REGISTER_TYPE = 2;
	
	public static final int WATCH_TYPE = 3;
	
	public static final int LIKE_TYPE = 4;
	
	public static final int FOLLOW_TYPE = 5;
	
	public static final int EXECUTE_TYPE = 6;
	
	public static final int INSTALL_TYPE = 7;
	
	public static final int SOCIAL_CPI_TYPE = 8;
	
	public static final int SHOW_ITEM_BOX = 50;
	
	public static final int SOCIAL_CPI_LIST_CLICK = 301;
	
	/**
	 * Campaign fetch results share the 100 range with SHOW_ERROR_DIALOG_INT (103), and all three
	 * are distinct.
	 */
	public static final int SUCCESS_TO_GET_CAMPAIGN_INT = 101;
	public static final int FAIL_TO_GET_CAMPAIGN_INT = 102;
	
	public static final String QA_TAG = "IGAW_QA";
	
	public static class BRG_IMG
	{
		/**
		 * Evaluated once, at class initialization, with getLocaleValue called twice per field.
		 * With an English locale this gives
		 * "com/igaworks/adpopcorn/res/en/event_join_bt_gray_en.png". With a Korean locale it gives
		 * "com/igaworks/adpopcorn/res/event_join_bt_gray.png".
		 */
		public static String EVENT_BEFORE_JOIN_BTN = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"event_join_bt_gray"+getLocaleValue().get(1)+".png";
		public static String EVENT_JOIN_BTN = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"event_join_bt"+getLocaleValue().get(1)+".png";
		public static String CPI_BEFORE_JOIN_BTN = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"cpi_event_join_bt_before"+getLocaleValue().get(1)+".png";
		public static String CPI_JOIN_BTN = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"cpi_event_join_bt"+getLocaleValue().get(1)+".png";
		public static String ITEM_NOTICE = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"cpc_item_notice"+getLocaleValue().get(1)+".png";
		public static String EVENT_CHECK_BTN = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"event_join_check_bt"+getLocaleValue().get(1)+".png";
		public static String CPI_EXECUTE_CHECK_BTN = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"cpi_action_check_bt"+getLocaleValue().get(1)+".png";
		public static String CPI_INSTALL_CHECK_BTN = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"cpi_install_check_bt"+getLocaleValue().get(1)+".png";
	
		public static String CS_LINK = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"cs_link"+getLocaleValue().get(1)+".png";
		public static String CS_LINK_LAND = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"cs_link_landscape"+getLocaleValue().get(1)+".png";
		
		public static String RWD_LOT_BTN = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"reward_lot_bt_landscape"+getLocaleValue().get(1)+".png";
		public static String RWD_CLOSE_BTN = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"reward_popup_close_bt_landscape"+getLocaleValue().get(1)+".png";
		public static String RWD_MORE_BTN = "com/igaworks/adpopcorn/res/"+getLocaleValue().get(0)+"reward_popup_more_bt_landscape"+getLocaleValue().get(1)+".png";
		
		/**
		 * These four paths have no locale part and are not reassigned by setIMGFilePATH.
		 */
		public static String ITEM_BG = "com/igaworks/adpopcorn/res/item_bg.png";
		public static String RWD_POPUP_BG_01 = "com/igaworks/adpopcorn/res/reward_popup_bg01_landscape.png";
		public static String RWD_POPUP_BG_02 = "com/igaworks/adpopcorn/res/reward_popup_bg02_landscape.png";
		public static String GIFT_BOX = "com/igaworks/adpopcorn/res/gift_box_landscape.png";
		
		/**
		 * Reads the locale once into a prefix and a postfix and rebuilds every locale-dependent
		 * path; the fields are non-final, so code that cached an old value keeps it.
		 */
		public static void setIMGFilePATH(){
	 		String os_prefix = getLocaleValue().get(0);
			String os_postfix = getLocaleValue().get(1);
	 		EVENT_BEFORE_JOIN_BTN = "com/igaworks/adpopcorn/res/"+os_prefix+"event_join_bt_gray"+os_postfix+".png";
			EVENT_JOIN_BTN = "com/igaworks/adpopcorn/res/"+os_prefix+"event_join_bt"+os_postfix+".png";
			CPI_BEFORE_JOIN_BTN = "com/igaworks/adpopcorn/res/"+os_prefix+"cpi_event_join_bt_before"+os_postfix+".png";
			CPI_JOIN_BTN = "com/igaworks/adpopcorn/res/"+os_prefix+"cpi_event_join_bt"+os_postfix+".png";
			ITEM_NOTICE = "com/igaworks/adpopcorn/res/"+os_prefix+"cpc_item_notice"+os_postfix+".png";
			EVENT_CHECK_BTN = "com/igaworks/adpopcorn/res/"+os_prefix+"event_join_check_bt"+os_postfix+".png";
			CPI_EXECUTE_CHECK_BTN = "com/igaworks/adpopcorn/res/"+os_prefix+"cpi_action_check_bt"+os_postfix+".png";
			CPI_INSTALL_CHECK_BTN = "com/igaworks/adpopcorn/res/"+os_prefix+"cpi_install_check_bt"+os_postfix+".png";
			CS_LINK = "com/igaworks/adpopcorn/res/"+os_prefix+"cs_link"+os_postfix+".png";
			CS_LINK_LAND = "com/igaworks/adpopcorn/res/"+os_prefix+"cs_link_landscape"+os_postfix+".png";
			RWD_LOT_BTN = "com/igaworks/adpopcorn/res/"+os_prefix+"reward_lot_bt_landscape"+os_postfix+".png";
			RWD_CLOSE_BTN = "com/igaworks/adpopcorn/res/"+os_prefix+"reward_popup_close_bt_landscape"+os_postfix+".png";
			RWD_MORE_BTN = "com/igaworks/adpopcorn/res/"+os_prefix+"reward_popup_more_bt_landscape"+os_postfix+".png";
 	 	}
		
		/**
		 * Always returns exactly two entries: index 0 is the folder prefix ending in "/", and
		 * index 1 is the filename suffix starting with "_". Both are empty for Korean or on error.
		 */
		public static ArrayList<String> getLocaleValue(){
			ArrayList<String> resultArrayList = new ArrayList<String>();
			String localLang = "";
			
			try {
				Locale locale = Locale.getDefault();
				// The checks below use contains rather than equals, and the order matters: the
				// first matching test decides the language.
				localLang = locale.getLanguage().toLowerCase();
				
				Log.d("APConstant", "1. Locale language : "+localLang);
				
				// Korean maps to an empty code, which selects the unlocalized default images.
				if(localLang.contains("ko")){ // 기본값
					localLang = "";
			    }else if(localLang.contains("en")){ // 영어
					localLang = "en";
			    }else if(localLang.contains("ja")){ // 일본어
					localLang = "ja";
			    }else if(localLang.contains("zh")){ // 중국어 (zh_cn, zh_tw)
			    	// For Chinese, only countries cn and tw are remapped; any other country leaves
			    	// "zh", which yields prefix "zh/" and suffix "_zh".
			    	String countryStr = locale.getCountry().toLowerCase();
			    	Log.d("APConstant", "Locale country : "+countryStr);
			    	if(countryStr.equals("cn")){
			    		localLang = "zh_cn";
			    	}else if(countryStr.equals("tw")){
			    		localLang = "zh_tw";
			    	}
			    }else{
			    	localLang = "en"; // 기타 언어 영어로 대응 
			    }
				
				Log.d("APConstant", "2. Locale language : "+localLang);
				
			} catch (Exception e) {
				// Any exception while reading the locale falls back to the default images.
				localLang = ""; // 에러 발생시 기본 이미지로 대체
			}
			
			// An empty code gives two empty strings. Every non-empty code produced above has at
			// least two characters, for example "en" gives "en/" and "_en".
			if(localLang != null && localLang.length() > 1){
				resultArrayList.add(0, localLang+"/");
				resultArrayList.add(1, "_"+localLang);
			}else{
				resultArrayList.add(0, "");
				resultArrayList.add(1, "");
			}
			
			return resultArrayList;
		}
	}
	
	/**
	 * Market identifier strings; like the classes below, these are inner classes that only group
	 * compile-time constants.
	 */
	public class MARKET{
		public static final String SKT = "tstore";
		public static final String KT = "olleh";
		public static final String GOOGLE = "google";
		public static final String UPLUS = "uplus";
		
	}
	
	public class VIEW{
		public static final int DISABLE_MORE_EVENT_BUTTON = 1;
	}
	 
	/**
	 * Key names for user attributes; Value holds the accepted strings for GENDER.
	 */
	public class Key{
		public final static String AGE = "age";
		public final static String GENDER = "gender";
	}
	
	public class Value{
		public final static String MALE= "male";
		public final static String FEMALE = "female";
	}

}
