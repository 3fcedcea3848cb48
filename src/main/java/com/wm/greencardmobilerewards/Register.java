/*
 * Sign-up screen that collects name, email and password and checks them on the device. It then
 * posts them to the Registeration service and, on success, opens Login and closes itself. doSignUp
 * stops at the first failing check and shows one toast for it, so no request is sent until every
 * check passes. The reply arrives in onSuccess under request code 1.
 */
package com.wm.greencardmobilerewards;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wm.greencardmobilerewards.dto.UserDto;
import com.wm.greencardmobilerewards.gen.HttpPostRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;
import com.wm.greencardmobilerewards.gen.WMUtility;

public class Register extends Activity implements View.OnClickListener, ResponseListener<Response>{

	private Button btn_sign_up,btn_cancel;
	private EditText etFName,etLName,etCPassword,etEmail,etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		setActionBar();
		findId();
	}

	private void setActionBar() {
		ActionBar mActionbar=getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		View  mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar, null);
		TextView tv_actionTitle=(TextView)mCustomView.findViewById(R.id.tv_action);
		tv_actionTitle.setText("Sign Up");
		ImageView iv_back=(ImageView)mCustomView.findViewById(R.id.iv_action_back);
		ImageView iv_location=(ImageView)mCustomView.findViewById(R.id.iv_location);
		iv_back.setImageResource(0);
		// Gives the bar the gradient background and puts the logo in the profile slot; the back
		// image is cleared and the location view is looked up but left unchanged.
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.buttongredientbg));
		ImageView iv_profile=(ImageView)mCustomView.findViewById(R.id.iv_profile);
		iv_profile.setImageResource(R.drawable.navigationbar_logo);
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	private void findId() {
		btn_sign_up=(Button)findViewById(R.id.btn_sign_up);
		btn_sign_up.setOnClickListener(this);
		btn_cancel=(Button)findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		etCPassword=(EditText)findViewById(R.id.et_password_confirm);
		etLName=(EditText) findViewById(R.id.et_Last_name);
		etFName=(EditText) findViewById(R.id.et_first_name);
		etEmail=(EditText) findViewById(R.id.et_email_Id);
		etPassword=(EditText) findViewById(R.id.et_password);

		// hide the keyboard when the background is touched
		RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.layout);
		// Returning false leaves the touch unconsumed so the layout still handles it; any
		// exception while hiding the keyboard is ignored.
		relativeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
					WMUtility.getInstance().hideSoftKeyboard(Register.this);	
				} catch (Exception e) {
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel closes the activity without sending anything.
		case R.id.btn_cancel:
			finish();

			break;
		case R.id.btn_sign_up:
			doSignUp();
			break;
		}     
	}
	/**
	 * Checks run in the order names, email, password length, confirmation, on trimmed text, so "
	 * abcd " counts as 4 characters and fails the 5-character minimum.
	 */
	private void doSignUp() {
		String fname=etFName.getText().toString().trim();
		String lname=etLName.getText().toString().trim();
		String email=etEmail.getText().toString().trim();
		String pwd=etPassword.getText().toString().trim();
		String cpwd=etCPassword.getText().toString().trim();
		if(fname.isEmpty() || lname.isEmpty())
		{
			WMUtility.getInstance().showToast(getApplicationContext(), "Enter name");
			return;
		}
		if(email.isEmpty() || !WMUtility.getInstance().isValidEmail(email))
		{
			WMUtility.getInstance().showToast(getApplicationContext(), "Enter valid email");
			return;
		}
		if(pwd.isEmpty() || pwd.length()<5)
		{
			WMUtility.getInstance().showToast(getApplicationContext(), "Enter valid Password (min 5 characters)");
			return;
		}
		// Both values are trimmed before comparing, so "abcde" and "abcde " count as a match.
		if(cpwd.isEmpty() || !pwd.equals(cpwd))
		{
			WMUtility.getInstance().showToast(getApplicationContext(), "Password should match");
			return;
		}
		UserDto dto=new UserDto(fname,lname,email,pwd);
		// The request body is the text from dto.toString(); a new RequestQueue on each tap
		// delivers the reply to this activity's callbacks under code 1.
		HttpPostRequest request=new HttpPostRequest(AppConstants.getWSRL("Registeration"), dto.toString());
		RequestQueue requestQueue=new RequestQueue(this, this);
		requestQueue.addRequest(request, 1);
	}

	@Override
	public void onSuccess(Response response) {
		// Only an OK reply for code 1 acts: it shows a toast, opens Login and finishes, so Back
		// does not return to this form.
		if(response.getRequestCode()==1 && response.isOK())
		{
			WMUtility.getInstance().showToast(getApplicationContext(), "Registration succesfully");
			Intent login=new Intent(this,Login.class);
			startActivity(login);
			finish();
		}
	}

	@Override
	public void onFailure(Response response) {
	}

	@Override
	public void onCancel(int rqCode) {
		
	}
}
