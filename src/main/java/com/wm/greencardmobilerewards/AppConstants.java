/*
 * Holds the app's fixed prompt texts and tab names, and builds the web-service and image URLs from
 * base constants. Each public URL builder passes its base through withServer, which swaps in the
 * gc.server host when that property is set. It then appends either the image name or, for service
 * calls, the Service1.svc/ segment and the method path.
 */
package com.wm.greencardmobilerewards;

public class AppConstants {
	
	
	
	public static final String MEMBERSHIP_TITLE="Would you like to activate your Green Card Plus Membership now?";
	public static final String MEMBERSHIP_LATER_TITLE="You can activate your Green Card Plus membership anytime by clicking the account tab at the top right of your screen";
	public static final String REVIEW_TITLE="Welcome to The Green Card! The mobile application helping you save money on your everyday marijuana purchases.";
	
	
	private static final String IMAGE_URL = "http://media.rewards.example/";
	private static final String COUPONIMAGE_URL = "http://media.rewards.example/Upload_images/";
	private static final String PURCHASEIMAGE_URL = "http://media.rewards.example/Upload_images/";
	private static final String STOREIMAGE_URL = "http://media.rewards.example/Upload_images/";
	private static final String WS_URL = "http://api.rewards.example/";
	public static final String TITLE_GREEN_CARD_PLUS = "Green Card Plus";
	
	
	public static String getStore(String imageName){
		return withServer(STOREIMAGE_URL)+imageName;
	}
	
	public static String getCoupon(String imageName){
		return withServer(COUPONIMAGE_URL)+imageName;
	}
	
	public static String getDeals(String imageName){
		return withServer(PURCHASEIMAGE_URL)+imageName;
	}
	
	
	/**
	 * Callers add the query string themselves, so the path GetCouponList ends up as
	 * Service1.svc/GetCouponList followed by whatever the caller appends.
	 */
	public static String getWSRL(String path){
		return withServer(WS_URL)+"Service1.svc/"+path;
	}

	/**
	 * The system property gc.server, when set (for example "http://127.0.0.1:8089/"), takes the
	 * place of the host in the service and image URLs above.
	 */
	private static String withServer(String url){
		// The regex consumes the scheme, the host and the slash after it, so paths such as
		// Upload_images/ are kept. The property value should therefore end with a slash, and
		// replaceFirst reads any $ or backslash in it as replacement syntax.
		String server = System.getProperty("gc.server");
		return server == null ? url : url.replaceFirst("^http://[^/]+/", server);
	}
	
	public static final String TAB_HOME="Home";
	
	public static final String TAB_RETIAL="Retial";
	
	public static final String TAB_MEDICAL="Medical";
	
	public static final String TAB_OTHER="Other";
	
	public static final String TAB_MAP="Map";
	
	public static final String TAB_ACCOUNT="Account";
	
	/**
	 * Five names in display order; TAB_ACCOUNT is not among them.
	 */
	public static final String[] TAB_NAMES = {TAB_HOME,TAB_RETIAL,TAB_MEDICAL,TAB_OTHER,TAB_MAP};

}
