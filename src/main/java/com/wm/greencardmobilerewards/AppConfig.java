package com.wm.greencardmobilerewards;

import com.wm.greencardmobilerewards.dto.SearchType;
import com.wm.greencardmobilerewards.dto.State;

import java.util.ArrayList;

/**
 * Lists loaded once from the service and shared with StatePicker, which shows them.
 */
public class AppConfig {

	public static ArrayList<SearchType> typeList;

	public static ArrayList<State> stateList;
}
