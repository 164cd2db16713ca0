package com.valvilor.src.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.utils.ActivityRouter;

public class AgeRestrictionActivity extends AppCompatHockeyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_age_restriction);

        setActionBar();
        setUIActions();
    }

    /**
     * Requires the theme to supply an action bar, because the result of getSupportActionBar() is
     * used without a check.
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#45a0c4"));
        String title = getString(R.string.activity_title_age_restriction);
        actionBar.setBackgroundDrawable(colorDrawable);
        // Custom view only, so the default title and home icon are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_centered);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        ((TextView)actionBar.getCustomView().findViewById(R.id.title)).setText(title);
        final View customView = actionBar.getCustomView();
        // White words read at under 3:1 on this light blue; dark ones at over 5:1.
        int words = getResources().getColor(R.color.primary_grey_text_color);
        ((TextView) customView.findViewById(R.id.title)).setTextColor(words);
        ((TextView) customView.findViewById(R.id.actionbar_back_text)).setTextColor(words);
        customView.findViewById(R.id.actionbar_done_button).setVisibility(View.GONE);
        // The back arrow finishes this screen and then logs out.
        customView.findViewById(R.id.actionbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                returnToHome();
            }
        });
    }

    private void setUIActions() {
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToHome();
            }
        });
    }

    private void returnToHome() {
        ActivityRouter.logout(this);
    }

    /**
     * Logout runs before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        returnToHome();
        super.onBackPressed();
    }
}
