/*
 * Runs the member's profile screen. It shows the city and card status, links to add a card, update
 * the profile and read about promo codes, and offers logout and subscription controls. When the
 * view is built it sends a subscription check. onSuccess parses the JSON reply into the static
 * subscription, which then sets the activation button text, the card label and the dialog that
 * button opens. Logout and deactivation replies also return to onSuccess, told apart by request
 * code. Each new view resets the shared subscription to null, and updateActivation can change it
 * from outside while it is non-null.
 */
package com.wm.greencardmobilerewards;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wm.greencardmobilerewards.dto.Subscription;
import com.wm.greencardmobilerewards.dto.UserDto;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;
import com.wm.greencardmobilerewards.gen.WMUtility;

public class Account extends BaseFragment implements ResponseListener<Response> {

	AlertDialog alert;
	private RequestQueue requestQueue;
	/**
	 * Static, so every instance shares it. It is null until a check reply is parsed, and while it
	 * is null a tap on the activation button only resends the check.
	 */
	private static Subscription subscription;
	private TextView tv_activate_subscription;
	/**
	 * Request codes that onSuccess uses to tell the check and deactivate replies apart. The logout
	 * request uses the literal 1 instead.
	 */
	private final static int RQ_CHECK_SUB = 123, RQ_DEACTIVATE_SUB = 124;
	Dialog dialog;
	private TextView cardLabel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_profile, container, false);
		// Used only for logout; checkActivation and deactivate each build their own queue with
		// this fragment as listener.
		requestQueue = new RequestQueue(getActivity(), this);
		subscription = null;
		ActionBar mActionbar = getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(getActivity()).inflate(
				R.layout.custom_action_bar, null);
		TextView tv_msg = (TextView) mCustomView.findViewById(R.id.tv_action);
		tv_msg.setText("My Profile");
		ImageView iv_back = (ImageView) mCustomView
				.findViewById(R.id.iv_action_back);
		ImageView iv_profile = (ImageView) mCustomView
				.findViewById(R.id.iv_profile);
		iv_profile.setImageResource(R.drawable.navigationbar_logo);

		String CityName = GCSession.getCityName(getActivity());

		TextView cityView = (TextView) view.findViewById(R.id.tv_my_city);
		// A null or empty stored city both show the placeholder text.
		if (CityName == null || CityName.isEmpty()) {
			CityName = "Not Available";
		}
		cityView.setText(CityName);

		cardLabel = (TextView) view.findViewById(R.id.tv_my_card);
		// At this point subscription was just set to null, so the label depends only on the stored
		// card and the saved card status.
		updateCardLabel();

		TextView how_use_promo_code = (TextView) view
				.findViewById(R.id.tv_usepromo);
		how_use_promo_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), HowToUsePromo.class));

			}
		});

		iv_back.setBackgroundResource(R.drawable.back_arrow);
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((DashBoard) getActivity()).popFragments(true);
			}
		});

		// Sends the check with isLoad true, whereas the recheck after a deactivation passes false.
		checkActivation(true);
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT));

		TextView tv_update_profile = (TextView) view
				.findViewById(R.id.tv_update_profile);

		TextView tv_add_card = (TextView) view.findViewById(R.id.tv_add_card);

		tv_activate_subscription = (TextView) view
				.findViewById(R.id.tv_activate_subscription);

		// The subscription was reset above, so this leaves the layout's own text unless a reply
		// has already arrived.
		updateText();

		TextView btn_logout = (TextView) view.findViewById(R.id.tv_logout);
		btn_logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alert = new CustomDialog(getActivity());
				alert.setTitle("Logout");
				UserDto dto = GCSession.getUserProfile(getActivity());
				// A member registered here gets the logout wording; every other value gets the
				// facebook wording.
				alert.setMessage((dto.RegisterdVia == UserDto.ACCOUNT_TYPE_GCARD) ? "Are you sure you want to logout application ?"
						: "Disconnect from facebook");
				alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								logout();
							}

							private void logout() {

								// The user id is appended as a query parameter. Only an OK reply
								// with code 1 clears the session, opens the login screen and
								// finishes the activity.
								HttpGetRequest request = new HttpGetRequest(
										AppConstants.getWSRL("LogOut")
												+ "/?UserId="
												+ GCSession
														.getUserId(getActivity()));
								requestQueue.addRequest(request, 1);
							}
						});
				alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alert.cancel();

							}
						});
				alert.show();

			}
		});

		tv_add_card.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.pushFragments(null, new AddCard(), true, true);
			}
		});

		tv_update_profile.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mActivity.pushFragments(null, new UserProfile(), true, true);

			}
		});

		tv_activate_subscription.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The branches run in order, so a lifetime subscription wins over every other
				// flag. Example: IsSubscribed true and IsRecuringActive true fails the second test
				// and reaches showDeactivate. IsSubscribed true with recurring off shows the end
				// date. All flags false ends in showActivate.
				if (subscription == null) {
					checkActivation(true);
				} else if (subscription.IsLifeTimeSubscribed) {
					showInfo("Enjoy! You have Life Time Subscription!");
				} else if (subscription.IsSubscribed
						&& !subscription.IsRecuringActive) {
					// Only the text of EndDate before its first space is shown.
					showInfo("You have already subscribe! Enjoy till "
							+ subscription.EndDate.split(" ")[0]);
				} else if (subscription.IsRecuringActive) {
					showDeactivate();
				} else {
					showActivate();
				}
			}
		});
		return view;
	}

	private void updateCardLabel() {
		try {
			// The stored card string is split on ':' and its first part is taken as the card
			// number. Any exception here, as from a null stored card, is printed and leaves the
			// label as it was.
			String CardNumber = GCSession.getCard(mActivity).split("\\:")[0];
			String label = "Not Available";
			// Active non-lifetime subscribers and anyone with a card number get Protected, and
			// that status is also saved. Example: a lifetime subscriber with no stored card fails
			// this test and shows Protected only if a status was saved before.
			if ((subscription != null && !subscription.IsLifeTimeSubscribed
					&& subscription.IsSubscribed)
					|| (!TextUtils.isEmpty(CardNumber))) {
				label = "Protected";
				GCSession.setCardStatus(getActivity());
			} else if (GCSession.getCardStatus(getActivity())) {
				label = "Protected";
			}

			cardLabel.setText(label);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Errors while hiding the keyboard are printed so that teardown goes on.
			WMUtility.getInstance().hideSoftKeyboard(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * service call check for activation
	 */
	private void checkActivation(boolean isLoad) {
		// Builds a new queue on each call and passes isLoad through to it. The reply comes back to
		// onSuccess under RQ_CHECK_SUB.
		try {
			String data = "?UserId=" + GCSession.getUserId(getActivity());
			HttpGetRequest getRequest = new HttpGetRequest(
					AppConstants.getWSRL("CheckSubscription/") + data);
			RequestQueue requestQueue = new RequestQueue(getActivity(), this,
					isLoad);
			requestQueue.addRequest(getRequest, RQ_CHECK_SUB);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reached only from the activation button after the null case was ruled out. Yes opens AddCard
	 * in subscribe mode with the SubcriptionValue from the last check.
	 */
	private void showActivate() {
		alert = new CustomDialog(getActivity());
		alert.setTitle("Green Card Plus");
		alert.setMessage("Would you like to activate your Green Card Plus membership now?");
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.pushFragments(null, new AddCard(
								AddCard.Payment.SUBCRIBE,
								subscription.SubcriptionValue), true, true);
					}
				});
		alert.setButton(DialogInterface.BUTTON_NEGATIVE, "No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alert.cancel();

					}
				});
		alert.show();

	}

	/**
	 * A one-button dialog; OK only dismisses it.
	 */
	private void showInfo(String message) {
		alert = new CustomDialog(getActivity());
		alert.setTitle("Subscription");
		alert.setMessage(message);
		alert.setButton(DialogInterface.BUTTON_POSITIVE,
				"OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.show();

	}

	/**
	 * Deactivate sends the request, and Cancel only closes the dialog.
	 */
	private void showDeactivate() {
		alert = new CustomDialog(getActivity());
		alert.setTitle("Green Card Plus");
		alert.setMessage("Would you like to De-Activate your membership to Green Card Plus now?");

		alert.setButton(DialogInterface.BUTTON_POSITIVE,
				"Deactivate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deactivate();
					}
				});

		alert.setButton(DialogInterface.BUTTON_NEGATIVE,
				"Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alert.show();
	}

	/**
	 * Overwrites the three flags of the shared subscription. With none loaded the call does
	 * nothing, and the button text is not refreshed here; updateText runs again only on a reply.
	 */
	public static void updateActivation(boolean isLifeTime, boolean isActive,
			boolean isRencuringActive) {
		if (subscription != null) {
			subscription.IsSubscribed = isActive;
			subscription.IsRecuringActive = isRencuringActive;
			subscription.IsLifeTimeSubscribed = isLifeTime;
		}
	}

	protected void deactivate() {
		try {
			// Same user id query as the check, sent under RQ_DEACTIVATE_SUB with a queue built
			// without the isLoad flag.
			String data = "?UserId=" + GCSession.getUserId(getActivity());
			HttpGetRequest getRequest = new HttpGetRequest(
					AppConstants.getWSRL("DeactivateRecurring/") + data);
			RequestQueue requestQueue = new RequestQueue(getActivity(), this);
			requestQueue.addRequest(getRequest, RQ_DEACTIVATE_SUB);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown after a successful deactivation. It fills the deactivate_msg string with EndDate up to
	 * its first space, taken from the last check reply.
	 */
	private void askToPromoCode() {
		alert = new CustomDialog(getActivity());
		alert.setTitle("Green Card Plus");
		TextView textView = new TextView(getActivity());
		textView.setText(String.format(getActivity().getResources().getString(
				R.string.deactivate_msg), subscription.EndDate.split(" ")[0]));
		alert.setMessage(String.format(
				getActivity().getResources().getString(R.string.deactivate_msg),
				subscription.EndDate.split(" ")[0]));
		alert.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alert.show();
	}

	@Override
	public void onSuccess(Response response) {
		// Replies that are not OK are dropped, as are all failures and cancels, which have empty
		// handlers.
		if (response.isOK()) {
			try {
				if (response.requestCode == 1) {
					GCSession.clearSession(getActivity());
					startActivity(new Intent(mActivity, LoginWith.class));
					mActivity.finish();
				} else
				// check activation
				if (response.getRequestCode() == RQ_CHECK_SUB) {
					// The data object is parsed straight into a new Subscription that replaces the
					// shared one. The button text and card label are then both refreshed from it.
					subscription = new Gson().fromJson(
							response.getDataObject(), Subscription.class);
					updateText();
					updateCardLabel();
				} else // deactivate
				if (response.getRequestCode() == RQ_DEACTIVATE_SUB) {
					// A deactivate reply can come before any check reply, so an empty Subscription
					// is made to hold the flag. The button switches to the activate text at once,
					// and a recheck with isLoad false then loads the server's flags.
					if (subscription == null) {
						subscription = new Subscription();
					}
					subscription.IsRecuringActive = false;
					updateText();
					checkActivation(false);
					askToPromoCode();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Response response) {

	}

	/*
	 * update text of activation button
	 */
	private void updateText() {
		// With no check result, the button keeps whatever text it already had.
		if (subscription != null) {
			tv_activate_subscription
					.setText(subscription.IsRecuringActive ? "De-activate subscription"
							: "Activate Green Card Plus");
		}
	}

	@Override
	public void onCancel(int rqCode) {
		
	}
}
