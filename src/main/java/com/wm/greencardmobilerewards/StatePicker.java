/*
 * An Android screen shown as a sliding bottom panel that lets the user pick one state or one
 * search type from a wheel, or several search types from a checklist, and returns the choice to
 * the caller as an activity result. onCreate reads the intent extras to choose the list from
 * AppConfig and the mode. onStart slides the panel in and dims the background when the slide ends.
 * Done, Cancel and Back all go through setRetrun, which puts the choice into the launching intent,
 * sets the result, slides the panel out and finishes when that animation ends. The wheel adapter,
 * the checklist adapter and setRetrun all read the same list fields, which only onCreate sets.
 */
package com.wm.greencardmobilerewards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wm.greencardmobilerewards.dto.SearchType;
import com.wm.greencardmobilerewards.dto.State;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class StatePicker extends Activity {

	/**
	 * Single-choice view; setRetrun reads its current item index as the position of the chosen
	 * entry.
	 */
	WheelView wheel;
	ArrayList<State> stateList;
	ArrayList<SearchType> searchTypeList;
	RelativeLayout relativeLayout;
	LinearLayout pickerLayout;
	/**
	 * Set from the MULTI_CHOICE extra; in this mode the checklist, not the wheel, holds the
	 * selection.
	 */
	boolean isMultichoice;
	ListView listView;
	/**
	 * Starting wheel index; nothing in this class assigns it, so the wheel starts at the int
	 * default of 0.
	 */
	int selected;
	/**
	 * Intent extra key the caller sets to true to get the checklist instead of the wheel.
	 */
	public static final String MULTI_CHOICE="multi_choice";
	/**
	 * Maps row position to the SearchType checked on that row. Keying by position makes a second
	 * tap on a row remove it, and values() yields each pick once. HashMap keeps no order, so the
	 * returned list need not follow row order.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, SearchType> checkedTypes = new HashMap<Integer, SearchType>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_state_picker);
		relativeLayout=(RelativeLayout) findViewById(R.id.rootLayout);
		pickerLayout=(LinearLayout) findViewById(R.id.picker_layout);
		// The "type" extra picks the source list. Only one of stateList and searchTypeList is set, and
		// the other methods tell the mode apart by which one is non-null.
		boolean isCat=getIntent().getBooleanExtra("type", false);
		if(isCat){
			((TextView)findViewById(R.id.title)).setText("Select Type");
			searchTypeList=AppConfig.typeList;	
		}else{
			
			stateList=AppConfig.stateList;	
		}
			
		// If the chosen list is absent from AppConfig, the picker closes at once with result code
		// RESULT_CANCELED.
		if(stateList==null && searchTypeList==null){
			setRetrun(RESULT_CANCELED);
			return;
		}
		isMultichoice=getIntent().getBooleanExtra(MULTI_CHOICE, false);
		listView=(ListView) findViewById(R.id.list);
		wheel=(WheelView) findViewById(R.id.state);
		// In multi-choice mode the checklist is shown and the wheel gets no adapter here.
		if(isMultichoice){
			listView.setVisibility(View.VISIBLE);
			wheel.setVisibleItems(8);
			listView.setAdapter(new MultiChoiceAdapter(getApplicationContext(), 0, searchTypeList));
		}else{
			listView.setVisibility(View.GONE);
			wheel.setVisibleItems(0);
			wheel.setVisibleItems(5);
			wheel.setViewAdapter(new CityAdapter(this));
			// Wrapped so that an exception from the wheel is printed instead of ending onCreate.
			try{
				wheel.setCurrentItem(selected);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		((Button)findViewById(R.id.button_done)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setRetrun(RESULT_OK);
			}
		});
		((Button)findViewById(R.id.button_cancle)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				setRetrun(RESULT_CANCELED);
			}
		});
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// The panel becomes visible when the slide starts. The background turns to 0xBF000000,
		// black at alpha 191 of 255 (about 75%), only after the slide ends, so the dim follows the
		// panel.
		Animation animation=AnimationUtils.loadAnimation(this, R.anim.slide_up_dialog);
		pickerLayout.startAnimation(animation);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				pickerLayout.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				relativeLayout.setBackgroundColor(0xBF000000);
				
			}
		});
	}
	
	/**
	 * Extras go into the activity's own launching intent, which is passed to setResult. finish()
	 * runs only from onAnimationEnd, so the activity stays open for the length of slide_out_down.
	 */
	private void setRetrun(int resultCode){
		Intent intent = getIntent();
		// Only RESULT_OK attaches a choice; a cancel returns the intent without new extras.
		if (resultCode == RESULT_OK)
			try {
				// State mode is checked first because stateList is non-null only in that mode.
				if(stateList!=null){
					State selectdState = stateList.get(wheel.getCurrentItem());
					intent.putExtra("state", selectdState);
				
				} else if(isMultichoice && searchTypeList!=null){
					Type type=new TypeToken<ArrayList<State>>(){}.getType();
					ArrayList<SearchType> types=new ArrayList<SearchType>(checkedTypes.values());
					intent.putExtra("data", new Gson().toJson(types, type));
					
				}else if(searchTypeList!=null){
					SearchType selectdType=searchTypeList.get(wheel.getCurrentItem());
					intent.putExtra("type", selectdType);
				}
			} catch (Exception e) {
			}
		setResult(resultCode, intent);
		Animation animation=AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
		// The panel is set GONE at once while the attached slide-out plays; its listener clears
		// the dim at the start and finishes the activity at the end.
		pickerLayout.setAnimation(animation);
		pickerLayout.setVisibility(View.GONE);
		animation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				relativeLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				finish();
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setRetrun(RESULT_CANCELED);
	}
	/**
	 * Wheel adapter over whichever list onCreate set, drawn with layout R.layout.t; the count is 0
	 * when both lists are null.
	 */
	private class CityAdapter extends AbstractWheelTextAdapter {
		
		protected CityAdapter(Context context) {
			// The text view id is supplied afterwards through setItemTextResource rather than in
			// the constructor.
			super(context, R.layout.t, AbstractWheelTextAdapter.NO_RESOURCE);
			setItemTextResource(R.id.text);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {			
			
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		public int getItemsCount() {
			int count=0;
			if(stateList!=null){
				count=stateList.size();
			}else if(searchTypeList!=null)
				count=searchTypeList.size();
			return count;
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			// State rows show the public StateName field, type rows getTypeName().
			return stateList!=null?stateList.get(index).StateName:searchTypeList.get(index).getTypeName();
		}
	}
	
	/**
	 * Checked rows are kept in checkedTypes, keyed by row position. A tap toggles the entry and redraws the
	 * list.
	 */
	private class MultiChoiceAdapter extends ArrayAdapter<SearchType>{
		ArrayList<SearchType> typeList;
		public MultiChoiceAdapter(Context context, int resource,
				ArrayList<SearchType> objects) {
			super(context, resource, objects);
			// Clearing the shared map makes each new adapter start with no rows checked.
			this.typeList=objects;
			checkedTypes.clear();
		}
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Recycled rows are reused, so every field of the row is set again below.
			if(view==null){
				view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.multichoice_item, parent, false);
			}
			((TextView)view.findViewById(R.id.text)).setText(typeList.get(position).getTypeName());
			ImageView imageView=(ImageView) view.findViewById(R.id.check);
			if(checkedTypes.containsKey(position)){
				imageView.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the check image's space in the row layout.
				imageView.setVisibility(View.INVISIBLE);
			}
			// The listener is replaced on each bind and captures this row's position, so a
			// recycled view toggles the entry for the row it now shows.
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(checkedTypes.containsKey(position))
						checkedTypes.remove(position);
					else{
						checkedTypes.put(position, typeList.get(position));
					}
					// Redraws the rows so each check image matches checkedTypes again.
					notifyDataSetChanged();
				}
			});
			return view;
		}
	}
}
