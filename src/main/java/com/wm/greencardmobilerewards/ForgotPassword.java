/*
 * Lets a user ask for a password reset by email. The submit button checks the typed address and
 * then sends it to the ForgetPassword service. When the service answers OK, its message is shown
 * in a dialog whose OK button closes the screen. Failed and cancelled requests end with nothing
 * shown.
 */
package com.wm.greencardmobilerewards;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;
import com.wm.greencardmobilerewards.gen.WMUtility;

public class ForgotPassword extends Activity implements View.OnClickListener, ResponseListener<Response>
{

	Button btn_forget_submit;
	EditText emailView;
	private CustomDialog alert;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.forget_password);
		ActionBar mActionbar =   getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
		TextView tv=(TextView)mCustomView.findViewById(R.id.tv_action);
		tv.setText("Forget Password");
		ImageView iv_back=(ImageView)mCustomView.findViewById(R.id.iv_action_back);
		ImageView iv_location=(ImageView)mCustomView.findViewById(R.id.iv_location);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.buttongredientbg));
		ImageView iv_profile=(ImageView)mCustomView.findViewById(R.id.iv_profile);
		iv_profile.setImageResource(R.drawable.navigationbar_logo);
		// Resource 0 clears the back arrow image, so this screen shows no back icon.
		iv_back.setImageResource(0);
        mActionbar.setDisplayShowCustomEnabled(true);
        mActionbar.setCustomView(mCustomView , new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT));
        
		// Must run after setContentView, since it looks views up in that layout.
		findID();

	}
	
	private void findID() 
	{
		btn_forget_submit = (Button)findViewById(R.id.btn_submit);
		btn_forget_submit.setOnClickListener(this);
		emailView = (EditText)findViewById(R.id.et_forget_email);
		
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		try 
		{
			// Hides the keyboard when the screen stops; any error from doing so is printed and
			// ignored.
			WMUtility.getInstance().hideSoftKeyboard(ForgotPassword.this);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_submit:
			
			doForgotPassword();
			
			break;

		default:
			break;
		}
	}
	private void doForgotPassword()
	{
		String email = emailView.getText().toString().trim();
		if (!email.isEmpty()  && WMUtility.getInstance().isValidEmail(email))
		{
			HttpGetRequest getRequest=new HttpGetRequest(AppConstants.getWSRL("ForgetPassword")+"/?EmailId="+Uri.encode(email));
			new RequestQueue(this, this).addRequest(getRequest, 1);
		}
		else 
		{
			WMUtility.showOkDialog(ForgotPassword.this, "Enter valid email", "Forgot password");
		}
	}
	
	@Override
	public void onSuccess(Response response)
	{
		// Only answers with request code 1, the reset request, are handled; a response that is not
		// OK shows nothing.
		if(response.requestCode==1)
		{
			if(response.isOK())
			{
				// The text shown comes from the response's error field, even though the response
				// is OK.
				showDialog(response.getError());
			}
		}
	}
	
	private void showDialog(String msg)
	{
		alert = new CustomDialog(ForgotPassword.this);
		alert.setTitle("Green Card");
		alert.setMessage(msg);
		// Back presses and outside taps cannot dismiss the dialog, so OK, which finishes the
		// activity, is the only way out.
		alert.setCancelable(false);
		alert.setButton(DialogInterface.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				ForgotPassword.this.finish();
			}
			
		});
		alert.show();
	}

	@Override
	public void onFailure(Response response){}

	@Override
	public void onCancel(int rqCode){}

}
