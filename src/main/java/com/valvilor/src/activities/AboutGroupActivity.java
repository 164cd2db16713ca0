package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.models.core.ValvilorList;
import com.valvilor.src.ui.fragments.groupdetails.AboutGroupFragment;

/**
 * Hosts AboutGroupFragment for the group passed in the "valvilorList" extra, under a white
 * toolbar.
 */
public class AboutGroupActivity extends AppCompatHockeyActivity implements AboutGroupFragment.AboutGroupFragmentListener {

    private AboutGroupFragment aboutGroupFragment;
    private ValvilorList mList;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Starts without the "valvilorList" extra, so mList is null in onCreate when launched this
     * way.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,AboutGroupActivity.class);
        context.startActivity(intent);
    }
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_with_title);
        ButterKnife.bind(this);
        mList = getIntent().getParcelableExtra("valvilorList");

        // The fragment is created only on a fresh start. After recreation the fragment manager
        // restores it, and adding it again would duplicate it. The class-name tag is how it is
        // found.
        if (savedInstanceState == null) {
            aboutGroupFragment = AboutGroupFragment.newInstance(mList);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_panel, aboutGroupFragment, AboutGroupFragment.class.getName())
                    .commit();
        } else {
            aboutGroupFragment = (AboutGroupFragment) getSupportFragmentManager().findFragmentByTag(AboutGroupFragment.class.getName());
        }
        setActionBar();
    }

    private void setActionBar(){
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setElevation(0);
        if (actionBar != null) {

            ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
            actionBar.setBackgroundDrawable(colorDrawable);
        }
    }

    /**
     * Empty: subscribe clicks from the fragment are ignored here.
     */
    @Override
    public void onSubscribeBtnClick() {

    }
}
