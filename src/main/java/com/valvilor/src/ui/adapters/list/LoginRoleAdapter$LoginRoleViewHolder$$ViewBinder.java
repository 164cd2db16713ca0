/*
 * Binds the title view of a LoginRoleAdapter.LoginRoleViewHolder and routes its clicks to the
 * holder's onRoleClicked, clearing the field on unbind.
 */
package com.valvilor.src.ui.adapters.list;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class LoginRoleAdapter$LoginRoleViewHolder$$ViewBinder<T extends LoginRoleAdapter.LoginRoleViewHolder>
    implements ButterKnife.ViewBinder<T>
{

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source)
    {
        View view = (View)finder.findRequiredView(source, R.id.title, "field 'title' and method 'onRoleClicked'");
        target.title = (TextView)finder.castView(view, R.id.title, "field 'title'");
        // The debouncing listener drops clicks that arrive before the current one is done, so a
        // double tap calls onRoleClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View clicked)
            {
                target.onRoleClicked();
            }

        });
    }

    @Override
    public void unbind(T target)
    {
        target.title = null;
    }
}
