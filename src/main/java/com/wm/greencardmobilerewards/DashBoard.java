/*
 * Runs a tab bar whose tabs all share one content container, and lets each tab keep its own stack
 * of fragments, keyed by the tab's tag. Selecting a tab clears that tab's stack, restyles the tab
 * icons and pushes the tab's root fragment. Fragments then call pushFragments to open a screen and
 * popFragments to go back. Each of these edits the current tab's stack and then replaces the
 * container's fragment. The back key pops until only the root is left, and activity results go to
 * the fragment on top of the current stack.
 */
package com.wm.greencardmobilerewards;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

public class DashBoard extends FragmentActivity 
{
	/**
	 * Public; pushFragments reads its current index to pick the stack.
	 */
	public TabHost mTabHost;

	/**
	 * Keyed by tab tag. The keys must match AppConstants.TAB_NAMES exactly, because pushFragments
	 * looks up the stack by that array's entry for the current tab.
	 */
	private HashMap<String, Stack<Fragment>> mStacks;

	/**
	 * Tag of the last selected tab, set by the listener; popFragments, onBackPressed and
	 * onActivityResult pick their stack with it, so it must be set by a tab change before any of
	 * them runs.
	 */
	private String mCurrentTab;
	/**
	 * Index of the tab last styled as selected by changeTabIcon.
	 */
	int mCurrent = 0;
	/**
	 * Indexed by tab position in the same order as AppConstants.TAB_NAMES, and paired
	 * index-for-index with TAB_SELECTED_ICON.
	 */
	private final int[] TAB_ICON = { R.drawable.home, R.drawable.medical,
			R.drawable.retail, R.drawable.other, R.drawable.map,
			R.drawable.account };
	/**
	 * Filled in createTabView in the order the tabs are built, so entry i belongs to tab i, as
	 * does the matching entry in tabbg.
	 */
	private final List<ImageView> tabIcons = new ArrayList<ImageView>();
	private final List<View> tabbg = new ArrayList<View>();
	private final int[] TAB_SELECTED_ICON = { R.drawable.home_focus,
			R.drawable.medical_focus, R.drawable.retail_focus,
			R.drawable.other_focus, R.drawable.map_focus,
			R.drawable.account_focus };

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The tab stacks start empty on every create, so the screens that the system saved are
		// not restored: built again with no arguments, they would have no data to show.
		super.onCreate(null);
		setContentView(R.layout.dashborad);
		getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.buttongredientbg));
		mStacks = new HashMap<String, Stack<Fragment>>();
		mStacks.put("Home", new Stack<Fragment>());
		mStacks.put("Medical", new Stack<Fragment>());
		mStacks.put("Retial", new Stack<Fragment>());
		mStacks.put("Other", new Stack<Fragment>());
		mStacks.put("Map", new Stack<Fragment>());
		mStacks.put("Account", new Stack<Fragment>());
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// The listener is set before any tab is added, so the selection made while the tabs are
		// added also goes through it and loads a root fragment.
		mTabHost.setOnTabChangedListener(listener);
		mTabHost.setup();
		initializeTabs();
	}

	/**
	 * Builds one tab's indicator and appends its icon and root view to tabIcons and tabbg;
	 * changeTabIcon depends on these being appended once per tab, in tab order.
	 */
	private View createTabView(String tabName, int iconId) 
	{
		View tabView = LayoutInflater.from(this).inflate(R.layout.tabs_icon,null);
		ImageView iconView = (ImageView) tabView.findViewById(R.id.tab_icon);
		iconView.setImageDrawable(getResources().getDrawable(iconId));
		tabIcons.add(iconView);
		tabbg.add(tabView);
		return tabView;
	}

	public void initializeTabs() 
	{
		// TAB_NAMES may hold at most six names, or TAB_ICON[i] throws.
		final String[] TAB_NAMES = AppConstants.TAB_NAMES;
		for (int i = 0; i < TAB_NAMES.length; i++) 
		{
			TabHost.TabSpec tspec = mTabHost.newTabSpec(TAB_NAMES[i]);
			// Every tab returns the same realtabcontent view, so the TabHost never swaps content
			// itself; fragment transactions fill the shared container.
			tspec.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return findViewById(R.id.realtabcontent);
				}
			});
			tspec.setIndicator(createTabView(TAB_NAMES[i], TAB_ICON[i]));
			mTabHost.addTab(tspec);

		}
	}

	/**
	 * For example, with currentTab 2, tab 2 gets TAB_SELECTED_ICON[2] and is marked selected, and
	 * every other tab gets its plain TAB_ICON entry. Any exception, such as an index past the icon
	 * arrays, is printed and the loop stops.
	 */
	private void changeTabIcon(int currentTab) 
	{
		this.mCurrent = currentTab;
		try 
		{
			for (int i = 0; i < tabIcons.size(); i++)
			{
				if (i == currentTab) 
				{
					tabIcons.get(i).setImageResource(TAB_SELECTED_ICON[i]);
					tabbg.get(i).setSelected(true);
				} 
				else 
				{
					tabIcons.get(i).setImageResource(TAB_ICON[i]);
					tabbg.get(i).setSelected(false);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() 
	{
		public void onTabChanged(String tabId)
		{
			mCurrentTab = tabId;
			changeTabIcon(mTabHost.getCurrentTab());// change tab icon
			// Emptying the stack first means switching to a tab always restarts it at its root
			// screen, dropping any deeper screens it held.
			mStacks.get(tabId).removeAllElements();
			if (mStacks.get(tabId).size() == 0)
			{
				if (tabId.equals("Home")) 
				{
					// shouldAdd is true so the root becomes the bottom entry, which onBackPressed
					// treats as the last screen of the tab.
					pushFragments(tabId, new Home(), false, true);
				} 
				else if (tabId.equals("Medical")) 
				{
					pushFragments(tabId, new Retail(), false, true);
				} 
				else if (tabId.equals("Retial")) 
				{
					pushFragments(tabId, new Medical(), false, true);
				} 
				else if (tabId.equals("Other")) 
				{
					pushFragments(tabId, new Other(), false, true);
				} 
				else if (tabId.equals("Map")) 
				{
					pushFragments(tabId, new Map(), false, true);
				} 
				else if (tabId.equals("Account")) 
				{
					pushFragments(tabId, new Account(), false, true);
				}
			}
			else 
			{
				pushFragments(tabId, mStacks.get(tabId).lastElement(), false,false);
			}
		}
	};

	/**
	 * *
	 * 
	 * @param tag
	 * @param fragment
	 * @param shouldAnimate
	 * @param shouldAdd
	 *            :{@link Boolean} check if required to add to fragment stack
	 *            manager.
	 */
	public void pushFragments(String tag, Fragment fragment,boolean shouldAnimate, boolean shouldAdd)
	{
		if (shouldAdd)
		{
			// The stack is picked by the current tab index, not by the tag argument, so callers
			// may pass a null tag.
			mStacks.get(AppConstants.TAB_NAMES[mTabHost.getCurrentTab()]).push(fragment);
		}
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if (shouldAnimate) 
		{
			ft.setCustomAnimations(R.anim.open_next,R.anim.close_main);
		}
		// replace removes whatever fragment the shared container holds and shows this one.
		ft.replace(R.id.realtabcontent, fragment);
		ft.commit();
	}

	public void popFragments(boolean shouldAnimate)
	{
		// Needs at least two entries. It reads the one below the top before popping; e.g. [Home,
		// DealList, DealPurchase] shows DealList and leaves [Home, DealList].
		Fragment fragment = mStacks.get(mCurrentTab).elementAt(mStacks.get(mCurrentTab).size() - 2);
		mStacks.get(mCurrentTab).pop();
		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		if (shouldAnimate)
		{
			// Reverse pair of the animations pushFragments uses.
			ft.setCustomAnimations(R.anim.open_main, R.anim.close_next);
		}
		ft.replace(R.id.realtabcontent, fragment);
		ft.commit();
	}

	public void onBackPressed()
	{
		// One entry is the tab's root, so back falls through to the activity's default handling
		// instead of popping.
		if (mStacks.get(mCurrentTab).size() == 1) 
		{
			super.onBackPressed();
		} 
		else 
		{
			popFragments(true);// here add animation true
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		// With an empty stack the result is dropped.
		if (mStacks.get(mCurrentTab).size() != 0)
		{
			mStacks.get(mCurrentTab).lastElement().onActivityResult(requestCode, resultCode, data);
		}
    }
}
