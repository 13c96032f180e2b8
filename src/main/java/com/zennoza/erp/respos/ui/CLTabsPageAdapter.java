/*
 * Pager adapter whose pages are built from a list of tab entries. Each entry holds the tab's text,
 * a fragment class and its arguments. addTab and removeAllTabs change the list and notify the
 * pager. getItem instantiates a fresh fragment by class name, and getPageTitle supplies the text
 * the linked TabLayout shows. Switching floors means removeAllTabs followed by one addTab per
 * section.
 */
package com.zennoza.erp.respos.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

/**
 * One fragment page per tab. The tab strip is rebuilt from getPageTitle by
 * TabLayout.setupWithViewPager/setTabsFromPagerAdapter, so each tab's text is kept here. The pages
 * are made anew whenever the tabs change, as another floor brings other sections.
 */
public class CLTabsPageAdapter extends FragmentStatePagerAdapter {

	/**
	 * Page title, fragment class and fragment arguments of one tab.
	 */
	static final class CLTabInfo {
		final CharSequence	sTitle;
		/**
		 * Instantiated by name, so the class must be a Fragment with a public no-argument
		 * constructor.
		 */
		final Class<?>		clClass;
		final Bundle		clArgs;

		CLTabInfo(CharSequence sTitle, Class<?> clClass, Bundle clArgs) {
			this.sTitle		= sTitle;
			this.clClass	= clClass;
			this.clArgs		= clArgs;
		}//CLTabInfo
	}//CLTabInfo

	private Context					m_clContext	= null;
	private ArrayList<CLTabInfo>	m_alTabs	= new ArrayList<CLTabInfo>();

	/**
	 * The callers set this adapter on the pager and link the tab strip to it themselves.
	 */
	public CLTabsPageAdapter(FragmentManager clFragmentManager, Context clContext, ViewPager clViewPager, TabLayout clTabLayout) {
		super(clFragmentManager);
		m_clContext = clContext;
	}//CLTabsPageAdapter

	/**
	 * Adds a page of class clClass with arguments clArgs, titled with the tab's text.
	 */
	public void addTab(TabLayout.Tab clTab, Class<?> clClass, Bundle clArgs) {
		// The text is copied because TabLayout resets the tabs it removes
		m_alTabs.add(new CLTabInfo(clTab.getText(), clClass, clArgs));
		// Each call notifies the pager, so adding n tabs rebuilds the pages n times.
		notifyDataSetChanged();
	}//addTab

	/**
	 * Creates a new fragment for the page; callers read its arguments.
	 */
	@Override
	public Fragment getItem(int iPosition) {
		CLTabInfo clTabInfo = m_alTabs.get(iPosition);
		// The same arguments Bundle is passed to every instance created for this tab, so changes a
		// fragment makes to it carry over to later instances.
		return Fragment.instantiate(m_clContext, clTabInfo.clClass.getName(), clTabInfo.clArgs);
	}//getItem

	/**
	 * Drops every tab, before the tabs of another floor are added.
	 */
	public void removeAllTabs() {
		// The pager then sees a count of 0 and, through POSITION_NONE, removes every existing
		// page.
		m_alTabs.clear();
		notifyDataSetChanged();
	}//removeAllTabs

	@Override
	public int getItemPosition(Object clObject) {
		// Marks every existing page as gone on each change, so the pager recreates all of them.
		// Otherwise a page kept at a reused position would still show the previous floor's
		// section.
		return POSITION_NONE;
	}//getItemPosition

	@Override
	public int getCount() {
		return m_alTabs.size();
	}//getCount

	@Override
	public CharSequence getPageTitle(int iPosition) {
		// Throws for a position outside the list, the same as getItem does.
		return m_alTabs.get(iPosition).sTitle;
	}//getPageTitle
}//CLTabsPageAdapter
