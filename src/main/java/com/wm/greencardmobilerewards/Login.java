/*
 * Signs a user in with email and password. Input is checked locally, then a Login request is
 * posted with the device token, and the reply is handled in onSuccess. On success the profile,
 * user id, remember-me choice, city and state are saved to the session. The first-login flag is
 * set from whether the user has app info, and it controls the review prompt on Home. The dashboard
 * then opens and the sign-in screens close. The underlined forgot link opens ForgotPassword.
 */
package com.wm.greencardmobilerewards;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wm.greencardmobilerewards.dto.UserDto;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpPostRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;
import com.wm.greencardmobilerewards.gen.WMUtility;

public class Login extends Activity implements View.OnClickListener, ResponseListener<Response> {
	private Button btn_login_cancel, btn_login_sign_in;
	private CheckBox saveLoginCheckBox;
	private EditText et_login_email, et_login_password;
	private TextView tv_forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		ActionBar mActionbar = getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar,
				null);
		TextView tv_action = (TextView) mCustomView.findViewById(R.id.tv_action);

		tv_action.setText("Sign In");
		ImageView iv_back = (ImageView) mCustomView.findViewById(R.id.iv_action_back);
		ImageView iv_location = (ImageView) mCustomView.findViewById(R.id.iv_location);
		getActionBar().setBackgroundDrawable(
				getResources().getDrawable( R.drawable.buttongredientbg));
		ImageView iv_profile = (ImageView) mCustomView.findViewById(R.id.iv_profile);
		iv_profile.setImageResource(R.drawable.navigationbar_logo);
		iv_back.setImageResource(0);
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		// findId must run after setContentView, because it looks its views up in that layout.
		findId();
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			WMUtility.getInstance().hideSoftKeyboard(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findId() {
		btn_login_sign_in = (Button) findViewById(R.id.btn_login_sign_in);
		btn_login_cancel = (Button) findViewById(R.id.btn_login_cancel);
		saveLoginCheckBox = (CheckBox) findViewById(R.id.saveLoginCheckBox);
		et_login_email = (EditText) findViewById(R.id.et_login_email);
		et_login_password = (EditText) findViewById(R.id.et_login_password);

		tv_forget = (TextView) findViewById(R.id.tv_forget);
		// ORing in the underline flag keeps the text view's existing paint flags.
		tv_forget.setPaintFlags(tv_forget.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv_forget.setOnClickListener(this);

		btn_login_sign_in.setOnClickListener(this);
		btn_login_cancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One listener serves the forgot link and both buttons, dispatching on the view id.
		switch (v.getId()) {
		case R.id.tv_forget:
			Intent forget = new Intent(this, ForgotPassword.class);
			startActivity(forget);
			break;
		case R.id.btn_login_cancel:
			finish();
			break;
		case R.id.btn_login_sign_in:
			doLogin();
			break;

		default:
			break;
		}
	}

	private void doLogin() {
		String email = et_login_email.getText().toString().trim();
		// The password is trimmed too, so a password made only of spaces counts as empty.
		String password = et_login_password.getText().toString().trim();
		// The email is checked before the password, and each failure shows a toast without sending
		// anything.
		if (email.isEmpty() || !WMUtility.getInstance().isValidEmail(email)) {
			WMUtility.getInstance().showToast(getApplicationContext(), "Enter valid email");
		} else {
			if (password.isEmpty()) {
				WMUtility.getInstance().showToast(getApplicationContext(),
						"Enter password");
			} else {
				UserDto dto = makeDTO(email, password);
				HttpPostRequest request = new HttpPostRequest(
						AppConstants.getWSRL("Login"), dto.toString());
				RequestQueue requestQueue = new RequestQueue(this, this);
				requestQueue.addRequest(request, 1);
			}
		}
	}

	private UserDto makeDTO(String email, String password) {
		UserDto dto = new UserDto();
		dto.RegisterdVia = UserDto.ACCOUNT_TYPE_GCARD;
		dto.UserEmailId = email;
		dto.Password = password;
		GCMConfig gcmConfig = new GCMConfig(this);
		// The login body also carries the device token read from GCMConfig.
		dto.setDeviceToken(gcmConfig.getToken());
		return dto;
	}

	@Override
	public void onSuccess(Response response) {
		// Only an OK reply to code 1 proceeds. The profile JSON is stored as received and also
		// parsed into UserDto for the separate session fields.
		if (response.requestCode == 1) {
			if (response.isOK()) {
				try {
					// save user profile
					GCSession.setUserProfile(this, response.getDataObject());
					UserDto dto = new Gson().fromJson(response.getDataObject(),
							UserDto.class);
					GCSession.setUserId(this, dto.UserId);
					// Remember-me takes the checkbox state at the time the reply arrives, not when
					// Sign In was pressed.
					GCSession.setRememberMe(getApplicationContext(),
							saveLoginCheckBox.isChecked());
					GCSession.setCityName(getApplicationContext(), dto.CityName);
					GCSession.setStateId(getApplicationContext(), dto.getStateId());
					// a user without app info has not submitted a review yet
					if(dto.UserAppInfo!=null && !dto.UserAppInfo.equals("")){
						GCSession.clearFirstLogin(this, false);
					}else{
						// True makes Home show the review prompt when the dashboard loads it.
						GCSession.clearFirstLogin(this, true);
					}
					
					WMUtility.getInstance().showToast(getApplicationContext(),
							"Welcome " + dto.UserFirstName);
					// LoginWith.activity is finished when set, so neither it nor this screen stays
					// beneath the dashboard.
					if (LoginWith.activity != null) {
						LoginWith.activity.finish();
					}
					Intent dashboard = new Intent(this, DashBoard.class);
					startActivity(dashboard);
					finish();
				} catch (Exception e) {
					// An exception here is printed and the user stays on Sign In, though session
					// values saved before the failure remain.
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onFailure(Response response) {

	}

	@Override
	public void onCancel(int rqCode) {

	}
}
