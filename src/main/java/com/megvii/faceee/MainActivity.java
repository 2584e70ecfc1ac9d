package com.megvii.faceee;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.megvii.faceee.fragment.HomeFragment;

import app.faceee.listener.MainTabCheckListener;
import app.main.SettingsFragment;

/**
 * The main screen of a registered device: the home tab (sign-in requests) and the settings tab.
 * Both tabs stay added; switching hides one and shows the other, so each hears onHiddenChanged.
 */
public class MainActivity extends AppCompatActivity {
    public HomeFragment homeFragment;
    public SettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homeFragment = new HomeFragment();
        settingsFragment = new SettingsFragment();
        // commitNow puts the home tab in place before the tab listener can switch away from it.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_faceee_content, homeFragment).commitNow();
        ((RadioGroup) findViewById(R.id.rg_faceee_tab)).setOnCheckedChangeListener(new MainTabCheckListener(this));
    }

    public void switchFragment(Fragment from, Fragment to) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(from);
        // A fragment not yet added is added on its first switch. Later switches only show it, so
        // its state is kept.
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(R.id.fl_faceee_content, to);
        }
        // commit is asynchronous, so the switch happens on a later pass of the main loop.
        transaction.commit();
    }
}
