/*
 * Wires WelcomeActivity's views and click handlers from a layout source. bind looks up each id
 * through the Finder, casts the view to the field's widget type and stores it on the target. It
 * then attaches debounced click listeners that call the activity's handler methods. unbind clears
 * the stored view fields so the target stops holding them. Five field lookups are optional and may
 * leave their field null, while the next button and help text lookups are required and fail when
 * the view is missing.
 */
package com.valvilor.src.activities;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvilor.src.R;

public class WelcomeActivity$$ViewBinder<T extends WelcomeActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    // Optional lookup with no description, because a missing id is not an error here. The field
    // can end up null when the layout lacks this view, which is why the matching activity field is
    // @Nullable.
    View titleView = (View)finder.findOptionalView(source, R.id.title, null);
    target.titleView = ((TextView)finder.castView(titleView, R.id.title, "field 'titleView'"));
    View schoolLogoView = (View)finder.findOptionalView(source, R.id.school_logo_image_view, null);
    target.schoolLogoImageView = ((ImageView)finder.castView(schoolLogoView, R.id.school_logo_image_view, "field 'schoolLogoImageView'"));
    View schoolNameView = (View)finder.findOptionalView(source, R.id.school_name_text_view, null);
    target.schoolNameTextView = ((TextView)finder.castView(schoolNameView, R.id.school_name_text_view, "field 'schoolNameTextView'"));
    View welcomeMessageContentView = (View)finder.findOptionalView(source, R.id.welcome_message_content, null);
    target.welcomeMessageContentWebView = ((WebView)finder.castView(welcomeMessageContentView, R.id.welcome_message_content, "field 'welcomeMessageContentWebView'"));
    View welcomeMessageLoadingView = (View)finder.findOptionalView(source, R.id.welcome_message_loading, null);
    target.welcomeMessageLoading = ((ProgressBar)finder.castView(welcomeMessageLoadingView, R.id.welcome_message_loading, "field 'welcomeMessageLoading'"));
    // The description names both the field and the click method, so an error for a missing view
    // points at both users of this id.
    View nextView = (View)finder.findRequiredView(source, R.id.next, "field 'nextButton' and method 'onNextButtonClick'");
    target.nextButton = ((Button)finder.castView(nextView, R.id.next, "field 'nextButton'"));
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not navigate twice or start two loads.
    nextView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.onNextButtonClick();
      }
    });
    ((View)finder.findRequiredView(source, R.id.help_text, "method 'onHelpButtonClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View view)
      {
        target.onHelpButtonClick();
      }
    });
    View actionbarBackView = (View)finder.findOptionalView(source, R.id.actionbar_back_button, null);
    // The back button is looked up optionally, so this null check keeps layouts without it from
    // crashing when the listener is attached.
    if (actionbarBackView != null) {
      actionbarBackView.setOnClickListener(new DebouncingOnClickListener()
      {
        @Override
        public void doClick(View view)
        {
          target.onActionbarBackClick();
        }
      });
    }
  }
  
  @Override
  public void unbind(T target)
  {
    // Only the stored fields are cleared. Listeners stay on the views themselves, and the help and
    // back views never had fields.
    target.titleView = null;
    target.schoolLogoImageView = null;
    target.schoolNameTextView = null;
    target.welcomeMessageContentWebView = null;
    target.welcomeMessageLoading = null;
    target.nextButton = null;
  }
}
