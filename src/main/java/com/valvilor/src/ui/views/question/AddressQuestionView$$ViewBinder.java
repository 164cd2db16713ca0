/*
 * Connects an AddressQuestionView to its six address fields after the base binder has wired the
 * collapsible title, container and labels. bind finds each id in the inflated hierarchy, casts it
 * to the field's type and stores it in the target's package-visible field; a missing id fails with
 * the quoted field description. unbind lets the base clear its fields, then drops each address
 * field reference.
 */
package com.valvilor.src.ui.views.question;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.valvilor.src.R;

public class AddressQuestionView$$ViewBinder<T extends AddressQuestionView> extends CollapsibleView$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.address_line1, "field 'addressLine1'");
        target.addressLine1 = finder.castView(view, R.id.address_line1, "field 'addressLine1'");
        view = finder.findRequiredView(source, R.id.address_line2, "field 'addressLine2'");
        target.addressLine2 = finder.castView(view, R.id.address_line2, "field 'addressLine2'");
        view = finder.findRequiredView(source, R.id.city, "field 'city'");
        target.city = finder.castView(view, R.id.city, "field 'city'");
        view = finder.findRequiredView(source, R.id.state, "field 'state'");
        target.state = finder.castView(view, R.id.state, "field 'state'");
        view = finder.findRequiredView(source, R.id.zip_code, "field 'zipCode'");
        target.zipCode = finder.castView(view, R.id.zip_code, "field 'zipCode'");
        view = finder.findRequiredView(source, R.id.country, "field 'country'");
        target.country = finder.castView(view, R.id.country, "field 'country'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.addressLine1 = null;
        target.addressLine2 = null;
        target.city = null;
        target.state = null;
        target.zipCode = null;
        target.country = null;
    }
}
