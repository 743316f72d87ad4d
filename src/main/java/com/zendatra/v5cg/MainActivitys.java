/*
 * Fragment host with the same tab switching as MainActivity, limited to the home, find, message
 * and mine fragments at indexes 0 to 3. showFragment colors the bottom buttons, hides each created
 * fragment, then shows the chosen one or lazily adds it, all in one transaction. onCreate only
 * sets up the fragment manager and the button list.
 */
package com.zendatra.v5cg;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendatra.v5cg.fragment.FindFragment;
import com.zendatra.v5cg.fragment.HomeFragment;
import com.zendatra.v5cg.fragment.MessageFragment;
import com.zendatra.v5cg.fragment.MineFragment;
import com.zendatra.v5cg.fragment.WorksFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivitys extends FragmentActivity{

	private FragmentManager fm;
	private HomeFragment homeFragment;
	private MessageFragment messageFragment;
	private FindFragment findFragment;
	private MineFragment mineFragment;
	private WorksFragment worksFragment;
	
	private Button mainBut;
	private Button messageBut;
	private Button findBut;
	private Button mineBut;
	private Button lastBut;
	private LinearLayout tabBar;
	private LinearLayout loginBar;
	private Button loginBut;
	private Button registBut;
	
	private int type=0;
	private List<Button> tv_bottomTexts;

	protected void onCreate(@Nullable Bundle arg0) {
		super.onCreate(arg0);
		fm = getFragmentManager();
		tv_bottomTexts = new ArrayList<Button>();
		tv_bottomTexts.add(mainBut);
		tv_bottomTexts.add(findBut);
		tv_bottomTexts.add(messageBut);
		tv_bottomTexts.add(mineBut);
	}
	
	/**
	 * Only indexes 0 to 3 have cases; any other index leaves every fragment hidden and every
	 * button in the unselected color.
	 */
	public void showFragment(int index){
		updateTextColor(index);
		FragmentTransaction ft = fm.beginTransaction();
		hideFragments(ft);
		switch (index) {
	        case 0:
	        	if (homeFragment != null) {
					ft.show(homeFragment);
					} else {
						homeFragment = new HomeFragment();
						ft.add(R.id.activity_main_frame_content, homeFragment);
					}
	        	break;
	        case 1:
	        	// As in MainActivity, a fragment is created and added on its first request and
	        	// only shown afterwards, so each is added once.
	        	if (findFragment != null) {
					ft.show(findFragment);
				}else {
					findFragment= new FindFragment();
					ft.add(R.id.activity_main_frame_content, findFragment);
				}
	        	break;
	        case 2:
	        	if (messageFragment != null) {
					ft.show(messageFragment);
				}else {
					messageFragment= new MessageFragment();
					ft.add(R.id.activity_main_frame_content, messageFragment);
				}
	        	break;
	        case 3:
	        	if (mineFragment != null) {
					ft.show(mineFragment);
				}else {
					mineFragment= new MineFragment();
					ft.add(R.id.activity_main_frame_content, mineFragment);
				}
	        	break;
		}
		ft.commit();
	}
	
	/**
	 * Hides each created fragment; a null field means that fragment was never added.
	 */
	public void hideFragments(FragmentTransaction ft) {
			if (homeFragment != null) {
				ft.hide(homeFragment);
			}
			if (messageFragment != null) {
				ft.hide(messageFragment);
			}
			if (findFragment != null) {
				ft.hide(findFragment);
			}
			if (mineFragment != null) {
				ft.hide(mineFragment);
			}
	}
	
	/**
	 * Buttons are TextViews, so each entry is read as one. The entry whose index equals position
	 * gets the selected color and all others the other color; unlike MainActivity, the selected
	 * state is not changed.
	 */
	private void updateTextColor(int position) { 
			for (int i = 0; i < tv_bottomTexts.size(); i++) {
				TextView text = tv_bottomTexts.get(i);
				if (position == i) {
					text.setTextColor(0xff4396fe);
				} else {
					text.setTextColor(0xff626f7e);
				}
			}
	}
	
}
