package com.valvilor.src.ui.fragments;

import android.support.annotation.IdRes;
import android.widget.RadioGroup;

import com.valvilor.src.R;

class FragmentExploreFilter$2 implements RadioGroup.OnCheckedChangeListener {
    final FragmentExploreFilter this$0;

    /**
     * this is an anonymous class implementation of the interface RadioGroup.OnCheckedChangeListener
     */
    FragmentExploreFilter$2(FragmentExploreFilter fragmentExploreFilter) {
        this.this$0 = fragmentExploreFilter;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        if(checkedId == R.id.name_radio_button) {
            this.this$0.nameButton.setSelected(true);
            this.this$0.distanceButton.setSelected(false);
        } else {
            this.this$0.nameButton.setSelected(false);
            this.this$0.distanceButton.setSelected(true);
        }
    }
}
