/*
 * Connects the policy screen's layout to its activity. bind looks up the accept button and the web
 * view by id, stores them into the activity's fields and sends accept-button clicks to
 * onAcceptSISPolicyButton; unbind clears both fields.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class SISPolicyActivity$$ViewBinder<T extends SISPolicyActivity> implements ButterKnife.ViewBinder<T>
{
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails with the given description when the id is absent from the layout,
        // so both views must exist in it.
        view = (View)finder.findRequiredView(source, R.id.accept_sis_policy_button, "field \'acceptPolicyButton\' and method \'onAcceptSISPolicyButton\'");
        target.acceptPolicyButton = (Button)finder.castView(view, R.id.accept_sis_policy_button, "field \'acceptPolicyButton\'");
        // A debouncing listener suppresses rapid repeat clicks, which makes a double tap less
        // likely to enqueue two accept requests.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View p0)
            {
                target.onAcceptSISPolicyButton();
            }
        });
        view = (View)finder.findRequiredView(source, R.id.sis_policy_content_web_view, "field \'policyContentWebView\'");
        target.policyContentWebView = (WebView)finder.castView(view, R.id.sis_policy_content_web_view, "field \'policyContentWebView\'");
    }
    
    public void unbind(T target)
    {
        target.acceptPolicyButton = null;
        target.policyContentWebView = null;
    }
}
