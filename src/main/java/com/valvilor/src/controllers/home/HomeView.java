/*
 * The host side of the home screen that tab controllers call back into, supplying the context, the
 * activity, the fragment manager and the fragment held at each tab index.
 */
package com.valvilor.src.controllers.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public interface HomeView {

    void setCurrentTab(int tabIndex);
    void clearTabHostForeground();

    Context getContext();

    FragmentManager getSupportFragmentManager();

    void addEvent();

    void addReminder();

    Intent getIntent();

    Fragment getFragmentById(int index);

    void setSearchActionBar();

    Activity getActivity();
}
