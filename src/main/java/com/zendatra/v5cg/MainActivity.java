/*
 * Hosts the main screen. Four bottom buttons switch between fragments shown one at a time in a
 * single frame container, and a login bar replaces the tab bar while the user is not logged in.
 * onCreate binds the views, builds the button list in the order that matches showFragment's
 * indexes 0 to 3, and opens the find tab. showFragment, goFindFragment and goWorksFragment each
 * hide every created fragment, then add or show one within a single transaction. The type field,
 * set only by the go methods, decides whether the find button shows the find or the works
 * fragment.
 */
package com.zendatra.v5cg;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zendatra.v5cg.activity.LoginActivity;
import com.zendatra.v5cg.activity.RegistActivity;
import com.zendatra.v5cg.fragment.FindFragment;
import com.zendatra.v5cg.fragment.HomeFragment;
import com.zendatra.v5cg.fragment.MessageFragment;
import com.zendatra.v5cg.fragment.MineFragment;
import com.zendatra.v5cg.fragment.PersionFragment;
import com.zendatra.v5cg.fragment.WorksFragment;
import com.zendatra.v5cg.utils.AppUpdate;
import com.zendatra.v5cg.utils.GiveGradeManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener{

	/**
	 * Set in onCreate to the most recently created activity, so code outside it can call its
	 * public methods.
	 */
	public static MainActivity instance;
	private FragmentManager fm;
	private HomeFragment homeFragment;
	private MessageFragment messageFragment;
	private FindFragment findFragment;
	private MineFragment mineFragment;
	
	private PersionFragment persionFragment;
	private WorksFragment worksFragment;
	
	private Button mainBut;
	private Button messageBut;
	private Button findBut;
	private Button mineBut;
	private LinearLayout tabBar;
	private LinearLayout loginBar;
	private Button loginBut;
	private Button registBut;
	
	/**
	 * Which fragment the find button opens; only goFindFragment and goWorksFragment change it.
	 */
	private int type=Type_FindFragment;
	/**
	 * Bottom buttons in the order main, find, message, mine; a button's list index is the position
	 * updateTextColor compares against.
	 */
	private List<Button> tv_bottomTexts;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance=this;
		
		mainBut=(Button)findViewById(R.id.activity_main_button_main);
		mainBut.setOnClickListener(this);
		findBut=(Button)findViewById(R.id.activity_main_button_find);
		findBut.setOnClickListener(this);
		messageBut=(Button)findViewById(R.id.activity_main_button_message);
		messageBut.setOnClickListener(this);
		mineBut=(Button)findViewById(R.id.activity_main_button_mine);
		mineBut.setOnClickListener(this);
		tabBar=(LinearLayout)findViewById(R.id.activity_main_linear_bar);
		loginBar=(LinearLayout)findViewById(R.id.activity_main_linear_login_bar);
		loginBut=(Button)findViewById(R.id.activity_main_linear_button_login);
		loginBut.setOnClickListener(this);
		registBut=(Button)findViewById(R.id.activity_main_linear_button_regist);
		registBut.setOnClickListener(this);
		
		fm = getFragmentManager();
		tv_bottomTexts = new ArrayList<Button>();
		tv_bottomTexts.add(mainBut);
		tv_bottomTexts.add(findBut);
		tv_bottomTexts.add(messageBut);
		tv_bottomTexts.add(mineBut);
		
		// Opens on the find tab with button 1 highlighted, which agrees with type still being
		// Type_FindFragment.
		showFragment(1);
		GiveGradeManager.instance().autoShowGiveGrade(this);
		AppUpdate.instance().autoCheckUpdate(this);
	}
	
	/**
	 * Indexes 4 (works) and 5 (persionFragment) have no button of their own, so the find button at
	 * list index 1 is highlighted for them; for example, showFragment(5) colors button 1, hides
	 * everything, then adds or shows persionFragment. An index outside 0 to 5 matches no case,
	 * leaving every fragment hidden and no button selected.
	 */
	public void showFragment(int index){
		if(index==4||index==5) {
			updateTextColor(1);	
		}else{
			updateTextColor(index);
		}
		FragmentTransaction ft = fm.beginTransaction();
		// Hiding first keeps only one fragment visible; hiding the one about to be shown does no
		// harm, because the later show in the same transaction wins.
		hideFragments(ft);
		switch (index) {
	        case 0:
	        	// Each fragment is created once, on first request, and added to the frame; later
	        	// requests reuse that instance instead of adding a duplicate.
	        	if (homeFragment != null) {
					ft.show(homeFragment);
					} else {
						homeFragment = new HomeFragment();
						ft.add(R.id.activity_main_frame_content, homeFragment);
					}
	        	break;
	        case 1:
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
	        case 4:
	        	if (worksFragment != null) {
					ft.show(worksFragment);
				}else {
					worksFragment= new WorksFragment();
					ft.add(R.id.activity_main_frame_content, worksFragment);
				}
	        	break;
	        case 5:
	        	if (persionFragment != null) {
					ft.show(persionFragment);
				}else {
					persionFragment= new PersionFragment();
					ft.add(R.id.activity_main_frame_content, persionFragment);
				}
	        	break;
		}
		ft.commit();
	}
	
	/**
	 * Hides every fragment created so far; a null field means that fragment was never added, so it
	 * is skipped.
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
			if (worksFragment != null) {
				ft.hide(worksFragment);
			}
			if (persionFragment != null) {
				ft.hide(persionFragment);
			}
	}
	
	/**
	 * Selects the button whose list index equals position and resets all others; setSelected also
	 * drives any selected-state drawables. A position of 4 or 5 would select nothing, which is why
	 * showFragment maps them to 1.
	 */
	private void updateTextColor(int position) { 
			for (int i = 0; i < tv_bottomTexts.size(); i++) {
				Button button = tv_bottomTexts.get(i);
				if (position == i) {
					button.setTextColor(0xff4396fe);

					button.setSelected(true);
				} else {
					button.setTextColor(0xff626f7e);
					button.setSelected(false);
				}
			}
	}
	
	@Override
	protected void onResume() {
		// Checked on every resume rather than only in onCreate, so a login state that changed
		// while this activity was paused shows up when it returns.
		if(AppConfig.isLogin)
		{
			loginBar.setVisibility(View.GONE);
			tabBar.setVisibility(View.VISIBLE);
		}else{
			loginBar.setVisibility(View.VISIBLE);
			tabBar.setVisibility(View.GONE);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_main_button_main:
			showFragment(0);
			break;
		case R.id.activity_main_button_find:
			// The find button reopens whichever of the find or works fragments the go methods last
			// chose.
			if(type==Type_FindFragment)
			{
				showFragment(1);
			}else{
				showFragment(4);
			}
			break;
		case R.id.activity_main_button_message:
			showFragment(2);
			break;
		case R.id.activity_main_button_mine:
			showFragment(3);
			break;
		case R.id.activity_main_linear_button_login:
			startActivity(new Intent(this,LoginActivity.class));
			break;
		case R.id.activity_main_linear_button_regist:
			startActivity(new Intent(this,RegistActivity.class));
			break;
		}
	}
	/**
	 * Values for type; the starting value of 0 means the find button shows FindFragment until
	 * goWorksFragment runs.
	 */
	private static int Type_FindFragment=0;
	private static int Type_WorksFragment=1;
	/**
	 * Remembers the choice in type for later find-button taps. Hides the other fragments as
	 * showFragment does, and highlights the find button alone.
	 */
	public void goFindFragment(){
		type=Type_FindFragment;
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragments(transaction);
		if(findFragment==null)
		{
			findFragment=new FindFragment();
			transaction.add(R.id.activity_main_frame_content, findFragment);
		}
		// show runs even right after add; it undoes the hide on an existing instance and leaves a
		// new one visible.
		transaction.show(findFragment);
		updateTextColor(1);
		transaction.commit();
	}
	
	/**
	 * Same steps as goFindFragment, but it records Type_WorksFragment so later find-button taps
	 * open WorksFragment; the find button stays highlighted because works has no button of its
	 * own.
	 */
	public void goWorksFragment(){
		type=Type_WorksFragment;
		FragmentTransaction transaction = fm.beginTransaction();
		hideFragments(transaction);
		if(worksFragment==null)
		{
			worksFragment=new WorksFragment();
			transaction.add(R.id.activity_main_frame_content, worksFragment);
		}
		transaction.show(worksFragment);
		updateTextColor(1);
		transaction.commit();
	}
	
	@Override
	public void onBackPressed() {
		// Replaces the default back action with a confirmation dialog; the cancel button only
		// closes it, and only the confirm button calls finish.
		new AlertDialog.Builder(this)
        .setTitle("退出提示")
        .setMessage("确定退出?")
        .setCancelable(true)
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();;
			}
		})
        .show();
	}	
}
