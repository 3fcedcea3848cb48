/*
 * Saves and reads the signed-in user's session values through WMPreferences under fixed keys, with
 * one static getter and setter per value and a default when nothing is stored. The profile is kept
 * as a JSON string and parsed into a UserDto on read. clearSession calls WMPreferences.clealAll,
 * closes any active Facebook session and cancels the app's notifications.
 */
package com.wm.greencardmobilerewards.gen;

import android.app.NotificationManager;
import android.content.Context;

import com.facebook.Session;
import com.google.gson.Gson;
import com.wm.greencardmobilerewards.dto.UserDto;

public class GCSession {

	/**
	 * These key strings are stored data: renaming one makes values saved under the old name
	 * unreachable.
	 */
	private static final String USER_ID="user_id", CARD_NO="card_no", USER_PROFILE="user_data", STATE_ID = "state_id", CARD_STATUS="card_status";
	private static final String CITY_NAME = "city_name", REMEMBER = "remember", PREV_USER_ID="user_id_prev";
	private static final String SUB_AMOUNT = "subscription_value";
	private static final String DEFAULT_SUB_AMOUNT="10";

	public static boolean isRememberMe(Context context){
		return WMPreferences.getPreferences(context, REMEMBER, false);
	}

	public static void setRememberMe(Context context, boolean remember){
		WMPreferences.setPreferences(context, REMEMBER, remember);
	}

	public static int getUserId(Context context){
		return WMPreferences.getPreferences(context, USER_ID, 0);
	}

	public static int getPrevUserId(Context context){
		return WMPreferences.getPreferences(context, PREV_USER_ID, 0);
	}

	public static void setUserId(Context context, int id){
		WMPreferences.setPreferences(context, USER_ID, id);
	}

	public static void setPrevUserId(Context context, int id){
		WMPreferences.setPreferences(context, PREV_USER_ID, id);
	}
	
	/**
	 * The string is stored unchecked. It must be JSON that Gson can map onto UserDto, or
	 * getUserProfile will fail when it reads it.
	 */
	public static void setUserProfile(Context context, String userProfile){
		WMPreferences.setPreferences(context, USER_PROFILE, userProfile);
	}

	public static UserDto getUserProfile(Context context){
		String json = WMPreferences.getPreferences(context, USER_PROFILE, "");
		// An empty value means nothing has been saved, so the method returns null and callers must
		// handle that.
		if(!json.isEmpty()){
			return new Gson().fromJson(json, UserDto.class);
		}
		return null;
	}

	public static void saveCard(Context context, String CardNo){
		WMPreferences.setPreferences(context, CARD_NO, CardNo);
	}

	public static String getCard(Context context){
		return WMPreferences.getPreferences(context, CARD_NO, "");
	}

	public static void setCityName(Context context, String city_name){
		WMPreferences.setPreferences(context, CITY_NAME, city_name);
	}

	public static String getCityName(Context context){
		return WMPreferences.getPreferences(context, CITY_NAME, "");
	}

	/**
	 * Only true is written; this class has no setter that stores false.
	 */
	public static void setCardStatus(Context context){
		WMPreferences.setPreferences(context, CARD_STATUS, true);
	}

	public static boolean getCardStatus(Context context){
		return WMPreferences.getPreferences(context, CARD_STATUS, false);
	}

	public static void setStateId(Context context, int state_id){
		WMPreferences.setPreferences(context, STATE_ID, state_id);
	}
	
	public static String getSubscriptionAmount(Context context){
		String returnValue = WMPreferences.getPreferences(context, SUB_AMOUNT, "");
		// A missing or empty value falls back to the default, so with nothing stored this returns
		// "10".
		if(returnValue==null || returnValue.isEmpty()){
			returnValue = DEFAULT_SUB_AMOUNT;
		}
		return returnValue;
	}

	public static void setSubscriptionAmount(Context context, String amount){
		WMPreferences.setPreferences(context, SUB_AMOUNT, amount);
	}


	public static int getStateid(Context context){
		return WMPreferences.getPreferences(context, STATE_ID, 0);
	}
	
	private final static String isfirstlogin="isFirst";

    public static boolean isFirstLogin(Context context)
    {
          // Defaults to true, so a device with no stored value counts as a first login until false
          // is written.
          return WMPreferences.getPreferences(context, isfirstlogin, true);
    }

    /**
     * Stores val as given, so passing true makes isFirstLogin return true again.
     */
    public static void clearFirstLogin(Context context,boolean val)
    {
    	  WMPreferences.setPreferences(context, isfirstlogin, val);
    }
    

	public static void clearSession(Context context){
		WMPreferences.clealAll(context);

		// Each cleanup step has its own try, so a Facebook session failure does not stop the
		// notification cleanup. If closing throws, clearing the active session is tried once more.
		try {
			Session session = Session.getActiveSession();
			if (session != null) {
			session.closeAndClearTokenInformation();
			}
			Session.setActiveSession(null);
		} catch (Exception e) {
			try {
				Session.setActiveSession(null);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		try {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		} catch (Exception e) {
		}
	}

}
