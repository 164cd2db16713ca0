/*
 * Shows the logged-in user's school logo with a button that opens QuestionsActivity for the school
 * questionnaire. ButterKnife binds mLogo and the button click in onCreate, after setContentView
 * and before the logo is loaded. The action bar back button is the only view registered with this
 * class as its OnClickListener, and it just finishes.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Image;
import com.valvilor.src.models.core.School;
import com.valvilor.src.models.core.UserWrapper;
import com.valvilor.src.utils.AnalyticsHelper;
import com.squareup.picasso.Picasso;

public class PreQuestionnaireActivity extends HockeyActionBarActivity implements View.OnClickListener {

    @Bind(R.id.logo)
    ImageView mLogo;

    public static void start(Context context) {
        final Intent starter = new Intent(context, PreQuestionnaireActivity.class);

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pre_questionaire);
        ButterKnife.bind(this);
        setActionBar();

        final School school = UserWrapper.getLoggedUser().getSchool();
        final Image logo = school.getLogo();

        // With no logo object the image view keeps its layout visibility; only an empty URL hides
        // it.
        if(null != logo) {
            final String imageUrl = logo.getValidUrl();
            if(TextUtils.isEmpty(imageUrl)) {
                mLogo.setVisibility(View.GONE);
            } else {
                // Picasso loads the URL asynchronously, then scales it to the view's size and
                // center-crops it.
                Picasso.get()
                        .load(imageUrl)
                        .centerCrop()
                        .fit()
                        .into(mLogo);
            }
        }

        // This event fires on every onCreate, so it fires again when the activity is recreated.
        AnalyticsHelper.getInstance().trackEvent("Views School Question Instructions");
    }

    private void setActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        final String title = getString(R.string.activity_title_questionnaire);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(title);
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(this);
    }

    @OnClick(R.id.next_quest_btn)
    public void onSeeQuestionsClick() {
        Intent openQuestionsScreen = new Intent(this, QuestionsActivity.class);
        // The extra keys are literal strings rather than shared constants, so the compiler won't
        // catch a mismatch.
        openQuestionsScreen.putExtra("TYPE_INTENT_EXTRA", "school");
        openQuestionsScreen.putExtra("FROM_SIGN_UP_INTENT_EXTRA", true);
        // This screen is not finished here, so backing out of the questions returns to it.
        startActivity(openQuestionsScreen);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

}
