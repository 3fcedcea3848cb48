package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wm.greencardmobilerewards.dto.DealDeatilDto;
import com.wm.greencardmobilerewards.gen.GCSession;
import com.wm.greencardmobilerewards.gen.HttpGetRequest;
import com.wm.greencardmobilerewards.gen.RequestQueue;
import com.wm.greencardmobilerewards.gen.Response;
import com.wm.greencardmobilerewards.gen.ResponseListener;
import com.wm.greencardmobilerewards.gen.WMUtility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Card screen, three ways in: with no payment it only saves the card; SUBCRIBE pays the Green
 * Card Plus membership, with an optional promo code; DEALPURCHASE pays for one deal. A refused
 * payment is shown by the request's error dialog and the screen stays.
 */
@SuppressLint("ValidFragment")
public class AddCard extends BaseFragment implements ResponseListener<Response> {

	public enum Payment {
		SUBCRIBE, DEALPURCHASE
	}

	private static final int RQ_SUBSCRIBE = 1, RQ_BUY_DEAL = 2;
	private Payment payment;
	private String amount;
	private DealDeatilDto deal;
	private EditText etCardNumber, etExpiry, etCvv, etPromoCode;

	public AddCard() {
	}

	public AddCard(Payment payment, String amount) {
		this.payment = payment;
		this.amount = amount;
	}

	public AddCard(Payment payment, DealDeatilDto deal) {
		this.payment = payment;
		this.deal = deal;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.add_card, container, false);
		initActionBar();
		etCardNumber = (EditText) view.findViewById(R.id.et_card_number);
		etExpiry = (EditText) view.findViewById(R.id.et_expiry);
		etCvv = (EditText) view.findViewById(R.id.et_cvv);
		etPromoCode = (EditText) view.findViewById(R.id.et_promo_code);
		TextView tvAmount = (TextView) view.findViewById(R.id.tv_amount);
		TextView btnPay = (TextView) view.findViewById(R.id.btn_pay);

		if (payment == Payment.SUBCRIBE) {
			// Home opens this with no amount; the last amount the service gave is used then.
			if (amount != null && !amount.isEmpty())
				GCSession.setSubscriptionAmount(getActivity(), amount);
			tvAmount.setText("Amount: $" + GCSession.getSubscriptionAmount(getActivity()));
		} else if (payment == Payment.DEALPURCHASE) {
			tvAmount.setText("Amount: $" + deal.getDealValue());
		} else {
			tvAmount.setVisibility(View.GONE);
			btnPay.setText("Save Card");
		}
		if (payment != Payment.SUBCRIBE)
			view.findViewById(R.id.layout_promo).setVisibility(View.GONE);

		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					WMUtility.getInstance().hideSoftKeyboard(getActivity());
				} catch (Exception e) {
					e.printStackTrace();
				}
				submit();
			}
		});
		return view;
	}

	private void initActionBar() {
		ActionBar mActionbar = getActivity().getActionBar();
		mActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
		mActionbar.setDisplayShowHomeEnabled(false);
		mActionbar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(getActivity()).inflate(
				R.layout.custom_action_bar, null);
		TextView tv_action = (TextView) mCustomView.findViewById(R.id.tv_action);
		tv_action.setText(payment == Payment.SUBCRIBE ? AppConstants.TITLE_GREEN_CARD_PLUS
				: payment == Payment.DEALPURCHASE ? "Buy Deal" : "Add Card");
		ImageView iv_back = (ImageView) mCustomView.findViewById(R.id.iv_action_back);
		iv_back.setBackgroundResource(R.drawable.back_arrow);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.popFragments(true);
			}
		});
		mActionbar.setDisplayShowCustomEnabled(true);
		mActionbar.setCustomView(mCustomView, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void submit() {
		String number = etCardNumber.getText().toString().trim();
		String expiry = etExpiry.getText().toString().trim();
		String cvv = etCvv.getText().toString().trim();
		if (number.isEmpty()) {
			WMUtility.getInstance().showToast(getActivity(), "Enter card number");
		} else if (expiry.isEmpty()) {
			WMUtility.getInstance().showToast(getActivity(), "Enter expiry date");
		} else if (cvv.isEmpty()) {
			WMUtility.getInstance().showToast(getActivity(), "Enter CVV");
		} else if (payment == null) {
			// Account reads the number back from before the first ':'.
			GCSession.saveCard(getActivity(), number + ":" + expiry);
			WMUtility.getInstance().showToast(getActivity(), "Card saved");
			mActivity.popFragments(true);
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("UserId", "" + GCSession.getUserId(getActivity())));
			String call;
			int requestCode;
			if (payment == Payment.SUBCRIBE) {
				call = "Subscribe/";
				requestCode = RQ_SUBSCRIBE;
				params.add(new BasicNameValuePair("Amount", GCSession.getSubscriptionAmount(getActivity())));
				params.add(new BasicNameValuePair("PromoCode", etPromoCode.getText().toString().trim()));
			} else {
				call = "BuyDeal/";
				requestCode = RQ_BUY_DEAL;
				params.add(new BasicNameValuePair("DealId", deal.getDealId()));
				params.add(new BasicNameValuePair("IsHotDeal", "" + deal.isHotDeal()));
			}
			params.add(new BasicNameValuePair("CardNumber", number));
			params.add(new BasicNameValuePair("ExpiryDate", expiry));
			params.add(new BasicNameValuePair("Cvv", cvv));
			new RequestQueue(getActivity(), this).addRequest(
					new HttpGetRequest(AppConstants.getWSRL(call), params), requestCode);
		}
	}

	@Override
	public void onSuccess(Response response) {
		if (!response.isOK())
			return;
		if (response.requestCode == RQ_SUBSCRIBE) {
			Account.updateActivation(false, true, true);
			WMUtility.showOkDialog(getActivity(), "Your Green Card Plus membership is active.",
					AppConstants.TITLE_GREEN_CARD_PLUS);
		} else if (response.requestCode == RQ_BUY_DEAL) {
			DealPurchase.setPurchase();
			WMUtility.getInstance().showToast(getActivity(), "Deal purchased");
		}
		mActivity.popFragments(true);
	}

	@Override
	public void onFailure(Response response) {
	}

	@Override
	public void onCancel(int rqCode) {
	}
}
