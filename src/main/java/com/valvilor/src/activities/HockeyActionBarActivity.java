/*
 * Action-bar activity whose setTitle shows the title in a custom font and the skin's primary
 * colour.
 */
package com.valvilor.src.activities;

import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.valvilor.src.ui.views.customfont.TypefaceSpan;
import com.valvilor.src.utils.SkinUtil;

public class HockeyActionBarActivity extends AppCompatHockeyActivity {

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setTitle(CharSequence title) {
		// Both spans cover the whole text; if there is no support action bar the title is dropped
		// without error.
		SpannableString s = new SpannableString(title);
		s.setSpan(new TypefaceSpan(this, "Roboto-Medium.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(SkinUtil.getColor(SkinUtil.PRIMARY)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(s);
		}
	}
}
