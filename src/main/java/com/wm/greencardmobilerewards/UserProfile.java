/*
 * An Android fragment that shows and edits the signed-in user's profile. On creation it fills the
 * form from the profile cached in GCSession, then requests ViewProfile (request code 2); that
 * reply fills the form again and loads the state and city lists. Picking a state stores it as
 * tempState and requests its cities (code 3); picking a city commits both through setCurrentCity.
 * The check mark in the custom action bar validates the password and posts the form to
 * UpdateProfile (code 1); on success the city name, state id and profile are saved back to
 * GCSession. onSuccess tells the three replies apart by request code and ignores replies that are
 * not OK.
 */
package com.wm.greencardmobilerewards;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wm.greencardmobilerewards.dto.City;
import com.wm.greencardmobilerewards.dto.State;
import com.wm.greencardmobilerewards.dto.UserDto;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.HttpPostRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;
import com.wm.greencardmobilerewards.gen.WMUtility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfile extends BaseFragment implements
		ResponseListener<Response> {

	private EditText etLName, etFName, etEmail, etPassword, etAge, etPhone,
			etStreetAddr, etZip;
	private TextView etState, etCity;
	/**
	 * Profile being edited; updateProfile rebuilds it, and onSuccess saves it to the session after
	 * a successful update.
	 */
	private UserDto dto;

	/**
	 * Delivers every reply to this fragment's onSuccess, onFailure or onCancel.
	 */
	private RequestQueue requestQueue;

	ArrayList<State> stateList;
	ArrayList<City> cityList;
	int selected = 0;
	boolean isEdiging;
	/**
	 * Kept so a row click can close the dialog it belongs to.
	 */
	AlertDialog cityAlertDialog, stateAlertDialog;
	/**
	 * State chosen in the dialog but not yet committed; getCity uses it to query cities, and
	 * setCurrentCity commits it.
	 */
	State tempState;
	/**
	 * Committed state; its StateId is stored in the session only after a successful update.
	 */
	State state;
	/**
	 * Chosen city; its CityId goes into the update request.
	 */
	City city;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		initActionBar();
		final View rootView = inflater.inflate(R.layout.user_profile,
				container, false);
		// Must exist before getInfo, which queues on it.
		requestQueue = new RequestQueue(getActivity(), this);
		findId(rootView);
		// Fills the form from the cache so something shows before the reply. cityList is still
		// null here, so the city part is skipped.
		init(GCSession.getUserProfile(getActivity()));
		getInfo();
		return rootView;

	}

	/** Get user information from server */
	private void getInfo() {
		HttpGetRequest request=new HttpGetRequest(
				AppConstants.getWSRL("ViewProfile") + "/?UserId="
						+ GCSession.getUserId(getActivity()));
		
		// Code 2 routes the reply to the profile branch of onSuccess.
		requestQueue.addRequest(request,2);
	}

	private void init(UserDto dto) {
		if (dto != null) {
			try {
				// An age of 0 is shown as an empty field.
				etAge.setText(dto.UserAge == 0 ? "" : dto.UserAge + "");
				etStreetAddr.setText(dto.StreetAddress);
				etZip.setText(dto.Zip);
				etPhone.setText(dto.Phone);
				etFName.setText(dto.UserFirstName);
				etLName.setText(dto.UserLastName);
				etEmail.setText(dto.UserEmailId);
				// For a Facebook member the password field is hidden, and updateProfile then
				// skips the password check. Otherwise the email is locked and the password is
				// shown.
				if (dto.RegisterdVia == UserDto.ACCOUNT_TYPE_FACEBOOK) {
					etPassword.setVisibility(View.GONE);
				} else {
					etEmail.setEnabled(false);
					etEmail.setAlpha((float) .7);
					etPassword.setText(dto.Password);
				}
				// City matching needs cityList, so it happens only once the ViewProfile reply has
				// loaded it. The first city whose CityId matches is used, and the state text comes
				// from that city's StateName; the state field itself is not set here.
				if (dto.CityId > 0 && cityList != null) {
					for (City city : cityList) {
						if (city.CityId == dto.CityId) {
							this.city = city;
							break;
						}
					}
					if (this.city != null) {
						etCity.setText(this.city.CityName);
						etState.setText(this.city.StateName);
						etCity.setTag(this.city);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** Finds the views and sets their listeners. */
	private void findId(View v) {

		etLName = (EditText) v.findViewById(R.id.et_Last_name);
		etFName = (EditText) v.findViewById(R.id.et_first_name);
		etEmail = (EditText) v.findViewById(R.id.et_email_Id);
		etPassword = (EditText) v.findViewById(R.id.et_password);
		etAge = (EditText) v.findViewById(R.id.et_age);
		etPhone = (EditText) v.findViewById(R.id.et_phone);
		etStreetAddr = (EditText) v.findViewById(R.id.et_streat_addr);
		etState = (TextView) v.findViewById(R.id.et_state);
		etCity = (TextView) v.findViewById(R.id.et_city);
		etZip = (EditText) v.findViewById(R.id.et_zip);

		/** Click on state and open dialog */
		etState.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showStateList();
			}
		});
		/** Click on city. open city list if already added */
		etCity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without loaded cities a tap calls getCity, which sends nothing unless a state
				// was picked first.
				if (cityList == null || cityList.isEmpty())
					getCity();
				else
					showCityList();
			}
		});
		((RelativeLayout) v.findViewById(R.id.layout))
				.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						try {
							WMUtility.getInstance().hideSoftKeyboard(
									getActivity());
						} catch (Exception e) {
						}
						// Returning false lets the touch go on to other handlers after the
						// keyboard is hidden.
						return false;
					}
				});

		etLName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView tv, int actionid,
							KeyEvent event) {
						boolean handled = false;
						// For accounts whose email field is locked, Next from the last name jumps
						// to the password. Otherwise handled stays false and the default focus
						// move applies.
						if (actionid == EditorInfo.IME_ACTION_NEXT) {
							if (!etEmail.isEnabled()) {
								etPassword.requestFocus();
								handled = true;
							}
						}
						return handled;
					}

				});

	}

	private void initActionBar() {

		ActionBar mActionbar = getActivity().getActionBar();
		// Replaces the standard title with a custom view holding a back arrow and a check mark
		// that saves.
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(getActivity()).inflate(
				R.layout.custom_action_bar, null);
		TextView tv_action = (TextView) mCustomView
				.findViewById(R.id.tv_action);

		ImageView iv_back = (ImageView) mCustomView
				.findViewById(R.id.iv_action_back);
		ImageView iv_save = (ImageView) mCustomView
				.findViewById(R.id.iv_profile);

		tv_action.setText("My Profile");
		iv_back.setBackgroundResource(R.drawable.back_arrow);
		iv_save.setImageResource(R.drawable.chk_mrk);
		iv_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					WMUtility.getInstance().hideSoftKeyboard(getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateProfile();
			}
		});
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					WMUtility.getInstance().hideSoftKeyboard(getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				mActivity.popFragments(true);
			}
		});

		mActionbar.setCustomView(mCustomView);
		mActionbar.setDisplayShowCustomEnabled(true);
	}

	private void updateProfile() {
		/** Check if password in valid */
		String pwd=etPassword.getText().toString().trim();
		// Applies only when the password field is shown; the trimmed length must be at least 5, so
		// "abcd" gets the toast and "abcde" passes.
		if (etPassword.getVisibility()==View.VISIBLE&&(pwd.isEmpty()||pwd.length()<5)) {
			WMUtility.getInstance().showToast(getActivity(),
					"Enter valid Password (min 5 characters)");
		} else {
			// Starting from the cached profile keeps fields this form does not edit; with no
			// cache, a fresh UserDto carries only UserId.
			dto = GCSession.getUserProfile(getActivity());
			if (dto == null) {
				dto = new UserDto();
				dto.UserId = GCSession.getUserId(getActivity());
			}
			// CityId changes only when a city object is known.
			if (city != null)
				dto.CityId = city.CityId;
			dto.State = etState.getText().toString().trim();
			dto.StreetAddress = etStreetAddr.getText().toString().trim();
			dto.Phone = etPhone.getText().toString().trim();
			dto.Zip = etZip.getText().toString().trim();
			// An empty or non-numeric age throws here and leaves UserAge as it was: "" keeps the
			// cached age or the UserDto default.
			try {
				dto.UserAge = Integer.valueOf(etAge.getText().toString().trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			dto.UserEmailId = etEmail.getText().toString().trim();
			dto.UserFirstName = etFName.getText().toString().trim();
			dto.UserLastName = etLName.getText().toString().trim();
			dto.Password = etPassword.getText().toString().trim();
			if (dto.Password == null)
				dto.Password = "";
			// The body is dto.toString(), the same string that onSuccess later stores as the
			// session profile.
			HttpPostRequest request=new HttpPostRequest	(AppConstants.getWSRL("UpdateProfile"),dto.toString());
			requestQueue.addRequest(request,1);
			
		}
	}

	@Override
	public void onSuccess(Response response) {
		if (response.requestCode == 1 && response.isOK()) {
			try {
				GCSession
						.setCityName(getActivity(), etCity.getText().toString()
								.trim());
				// state is set only when the user picked a state and then got a city on this
				// screen.
				if (state != null)
					GCSession.setStateId(getActivity(), state.StateId);
				GCSession.setUserProfile(getActivity(), dto.toString());
				WMUtility.showOkDialog(getActivity(),
						"Profile updated successfully", "Profile");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (response.requestCode == 2 && response.isOK()) {
			String reply = response.getReply();
			try {
				// Expected reply: an object with a Data array whose first element is the user,
				// plus StateList and CityList arrays.
				JSONObject object = new JSONObject(reply);
				UserDto dto = new Gson().fromJson(object.getJSONArray("Data")
						.getJSONObject(0).toString(), UserDto.class);

				// If StateList or CityList is missing, the exception is caught here, so the form
				// is still filled from Data; a missing StateList also skips CityList.
				try {
					JSONArray array = object.getJSONArray("StateList");
					if (array != null) {
						Type type = new TypeToken<ArrayList<State>>() {
						}.getType();
						this.stateList = new Gson().fromJson(array.toString(),
								type);

					}
					array = object.getJSONArray("CityList");
					if (array != null) {
						Type type = new TypeToken<ArrayList<City>>() {
						}.getType();
						this.cityList = new Gson().fromJson(array.toString(),
								type);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after cityList is set so that init can match the user's CityId.
				init(dto);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (response.requestCode == 3 && response.isOK()) {
			try {
				Type type = new TypeToken<ArrayList<City>>() {
				}.getType();
				// The first city is committed at once and the list is then shown, so picking a
				// state sets its first city even if the city dialog is cancelled.
				this.cityList = new Gson().fromJson(response.getData(),
						type);
				if(cityList!=null&&cityList.size()>0){
					setCurrentCity(cityList.get(0));
					showCityList();
				}
					
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Response response) {//Do nothing...
		
	}

	@Override
	public void onCancel(int rqCode) {//Do nothing
		
	}

	private void showStateList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("Select State");
		// The rows handle their own clicks and close the dialog, so the builder gets no item
		// listener.
		builder.setAdapter(new StateAdapter(), null);
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		stateAlertDialog = builder.create();
		stateAlertDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		stateAlertDialog.show();
	}

	private void showCityList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				android.R.style.Theme_Holo_Light_Dialog);
		// Title is built from the current state text, e.g. "Texas" gives "Texas's cities".
		builder.setTitle(etState.getText().toString() + "'s cities");
		builder.setAdapter(new Cityadapter(), null);
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		cityAlertDialog = builder.create();
		cityAlertDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		cityAlertDialog.show();
	}

	/**
	 * Commits the provisional tempState as the chosen state together with the city. If tempState
	 * is null, the city is one of the cities loaded with the profile, and the state stays as it is.
	 */
	private void setCurrentCity(City city) {
		try {
			if (tempState != null) {
				this.state = tempState;
				etState.setText(this.state.StateName);
			}
			this.city = city;
			etCity.setTag(city);
			etCity.setText(city.CityName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog uses only getCount and getView; getItem returns null and every id is 0.
	 */
	class StateAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return stateList == null ? 0 : stateList.size();
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.listitem, null);
			}
			((TextView) view).setText(stateList.get(position).StateName);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Picking a state changes no field yet; the form updates when the code 3 city
					// reply arrives.
					tempState = stateList.get(position);
					if (stateAlertDialog != null)
						stateAlertDialog.cancel();
					getCity();
				}
			});
			return view;
		}
	}

	class Cityadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return cityList == null ? 0 : cityList.size();
		}

		@Override
		public Object getItem(int index) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.listitem, null);
			}
			((TextView) view).setText(cityList.get(position).CityName);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cityAlertDialog != null)
						cityAlertDialog.cancel();
					// Also commits tempState, if one is pending, as the chosen state.
					setCurrentCity(cityList.get(position));
				}
			});
			return view;
		}
	}

	/**
	 * Does nothing without tempState; otherwise queries cities by its StateId under request code
	 * 3.
	 */
	protected void getCity() {
		if (tempState != null) {
			HttpGetRequest request=new HttpGetRequest(
					AppConstants.getWSRL("City") + "/?StateId=" + tempState.StateId);
			
			requestQueue.addRequest(request,3);
		}
	}
}
