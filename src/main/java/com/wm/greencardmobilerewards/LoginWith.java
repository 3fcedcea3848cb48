/*
 * Offers three ways in from one screen: the email login and sign-up entries open other activities,
 * while the Facebook button opens a fresh Facebook session that asks for the email permission.
 * Every session state change reaches the shared callback. Only after a button tap does it fetch
 * the Facebook user and post it as a UserDto to the Login web service under request code 1. A
 * successful reply is stored through GCSession and leads to DashBoard, closing this screen. The
 * UiLifecycleHelper must get every lifecycle and activity-result call so the Facebook session
 * follows the activity.
 */
package com.wm.greencardmobilerewards;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.google.gson.Gson;
import com.wm.greencardmobilerewards.dto.UserDto;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpPostRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;
import com.wm.greencardmobilerewards.gen.WMUtility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class LoginWith extends Activity implements View.OnClickListener,ResponseListener<Response>{
	
	/**
	 * Set by the Facebook button and cleared after one profile request, so session state changes
	 * not started by a tap send no registration.
	 */
	boolean isClicked;
	
	TextView tv_bgsg;
	private Button btn_login_with,btn_login_with_fb;
	TextView tv_sign_up;
	/**
	 * Public static handle assigned to the current instance in onCreate; nothing here clears it.
	 */
	public static Activity activity;
	
	private Session session;
	private UiLifecycleHelper lifecycleHelper;
	/**
	 * Saved to and restored from the instance-state bundle under PENDING_PUBLISH_KEY, so its value
	 * survives recreation of the activity.
	 */
	private boolean pendingPublishReauthorization = false;
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_with);
		activity = this;
		// findId must run before setBuyGreenSaveGreenText, since it binds tv_bgsg, which that
		// method writes to.
		findId();
		setBuyGreenSaveGreenText();
		getHashKey();

		// Any stored app session is cleared each time this screen is created; failures are
		// swallowed so the screen still opens.
		try{
			GCSession.clearSession(getApplicationContext());	
		}catch (Exception e) {
			
		}
		
		// The callback field is already set by its initializer when onCreate runs, so the helper
		// gets a non-null callback here.
		lifecycleHelper = new UiLifecycleHelper(this,callback);
		lifecycleHelper.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
	        pendingPublishReauthorization = 
	            savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
	    }
		
		
	}
	
	
	private void setBuyGreenSaveGreenText(){
		// Both spans color the word Green. In "Buy Green Save Green", indices 4 to 9 cover the
		// first "Green" (index 9 is the space and is excluded) and 15 to 20 cover the last one.
		Spannable wordtoSpan = new SpannableString("Buy Green Save Green");
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#a2ff00")),4,9,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#a2ff00")),15,20,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_bgsg.setText(wordtoSpan);  
	}
	
	private void findId(){
		btn_login_with = (Button)findViewById(R.id.btn_login);
		btn_login_with_fb = (Button)findViewById(R.id.btn_login_with_fb);
		tv_sign_up = (TextView)findViewById(R.id.tv_sign_up);
		tv_bgsg = (TextView)findViewById(R.id.text_ola);
		
		btn_login_with.setOnClickListener(this);
		btn_login_with_fb.setOnClickListener(this);
		tv_sign_up.setOnClickListener(this);
	}
	
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
	        lifecycleHelper.onSaveInstanceState(outState);
	    }
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // The result goes to both the helper and the active session, so the login begun in
	        // onClickFacebookLogin can finish and report through the callback.
	        lifecycleHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	            @Override
	            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	                Log.e("Activity", String.format("Error: %s", error.toString()));
	            }

	            @Override
	            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	                Log.i("Activity", "Success!");
	            }
	        });
	        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	    }
	 
	 /**
	  * Starts each Facebook login from scratch: any active session is closed and its token
	  * cleared, then a new session is built and made the active one.
	  */
	 public void onClickFacebookLogin() {

			session = Session.getActiveSession();

			try {
				if (session != null)
					session.closeAndClearTokenInformation();
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			session = new Session.Builder(this).build();

			Session.setActiveSession(session);

			// A new session that is neither opened nor closed is opened for read with only the
			// email permission, which the callback later reads. Otherwise openActiveSession opens
			// one with the same callback and allows the login UI.
			if (!session.isOpened() && !session.isClosed()) {
				Session.OpenRequest openRequest = new Session.OpenRequest(this);
				openRequest.setPermissions(Arrays.asList("email"));
				openRequest.setCallback(callback);
				session.openForRead(openRequest);
			} else {
				Session.openActiveSession(this, true, callback);
			}
	 }

    /**
     * Runs on every Facebook session state change. After logging the state, it acts only when the
     * session is open and the user tapped the Facebook button.
     */
    private final Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,Exception exception) {
			onSessionStateChange(session, state, exception);
			if(session.isOpened() && isClicked){
				Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
		            
		            @Override
		            public void onCompleted(GraphUser user, com.facebook.Response response) {

		                // A null user ends here without any web-service call.
		                if (user != null) {
		                	System.out.println(user.toString());
		                	String uemail = (String)user.getProperty("email");
		                	System.err.println(""+uemail);
		                	
		                	UserDto registerUser = new UserDto(user.getFirstName(), user.getLastName(),(String)user.getProperty("email"),null);
		                	registerUser.AppId = user.getId();
		                	// AppId carries the Facebook user id, and RegisterdVia is fixed at
		                	// ACCOUNT_TYPE_FACEBOOK for this login path.
		                	registerUser.setDeviceToken(new GCMConfig(LoginWith.this).getToken());
		                	
		                	registerUser.RegisterdVia = UserDto.ACCOUNT_TYPE_FACEBOOK;
		                	
		                	createUser(registerUser);
		                }
		            }
		        });
		        request.executeAsync();
		        
		        // Cleared right after queueing and before the profile reply arrives, so one tap
		        // yields at most one me request.
		        isClicked = false;
			}
		}
	};
     
	@Override
	protected void onResume() {
		  super.onResume();
		    lifecycleHelper.onResume();
		}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    lifecycleHelper.onPause();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    lifecycleHelper.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the Facebook button sets isClicked; the other two entries just open Login or
		// Register on top of this screen.
		switch (v.getId()) {
		case R.id.btn_login_with_fb:
			isClicked = true;
			onClickFacebookLogin();
			break;
		case R.id.btn_login:
			Intent login = new Intent(this,Login.class);
			startActivity(login);
			break;
		case R.id.tv_sign_up:
			Intent signUp = new Intent(this,Register.class);
			startActivity(signUp);
			break;

		default:
			break;
		}
		
	}
	/**
	 * Logs the Base64 of the SHA digest of the first signing certificate. Base64.DEFAULT
	 * appends a line break. If the package or algorithm is missing, nothing
	 * is logged.
	 */
	private void getHashKey(){
		PackageInfo info;
        try {
            info = getPackageManager().getPackageInfo("com.wm.greencardmobilerewards", PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures.length != 0) {
                Signature signature = signatures[0];
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("YOURHASH KEY:", hashKey);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        }
        catch (NoSuchAlgorithmException e) {
        }
	}
	
	
	/**
	 * Posts the user's string form to the Login endpoint. Request code 1 is the only code
	 * onSuccess acts on.
	 */
	private void createUser(UserDto registerUser){
		HttpPostRequest signUpRequest = new HttpPostRequest(AppConstants.getWSRL("Login"), 
				registerUser.toString());
		new RequestQueue(this, LoginWith.this).addRequest(signUpRequest, 1);
	}

	/**
	 * Only logs; states that are neither opened nor closed are ignored.
	 */
	private void onSessionStateChange(Session session, SessionState state,Exception exception) {
        if (state.isOpened()) {
            Log.i("..state open..", "Logged in...");
        } else if (state.isClosed()) {
            Log.i("..state close..", "Logged out...");
        }
    }

	@Override
	public void onSuccess(Response response) {
		// Ignores any code other than 1, and ignores non-OK responses.
		if (response.requestCode == 1){
			if (response.isOK ()) {
				try {

					// The raw profile data is stored first, then parsed into a UserDto for the id,
					// name, state and city saved below. A parse failure lands in the catch, and
					// the screen stays open with the profile already stored.
					GCSession.setUserProfile(this, response.getDataObject());
					UserDto user = new Gson().fromJson(response.getDataObject(),UserDto.class);
					GCSession.setUserId(this, user.UserId);
					GCSession.setRememberMe(getApplicationContext(), true);
					WMUtility.getInstance().showToast(getApplicationContext(),
					"Welcome " + user.UserFirstName);
					GCSession.setStateId(getApplicationContext(),user.getStateId());
					GCSession.setCityName(getApplicationContext(), user.CityName);
					
					// For First Time login
					if(user.UserAppInfo != null && !user.UserAppInfo.equals(""))
						GCSession.clearFirstLogin(this,false);
					else
						GCSession.clearFirstLogin(this,true);
					
					// finish removes this screen, so going back from DashBoard does not return
					// here.
					Intent dashboard = new Intent(this,DashBoard.class);
					startActivity(dashboard);
					finish();
					}
					catch (Exception e) {
					e.printStackTrace();
					}
		}
	}
	}

	/**
	 * Failures and cancels leave the screen as it is and show no message.
	 */
	@Override
	public void onFailure(Response response) {
		
	}

	@Override
	public void onCancel(int rqCode) {
		
	}

}
