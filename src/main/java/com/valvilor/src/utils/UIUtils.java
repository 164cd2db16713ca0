/*
 * Static Android UI helpers that load remote images with Picasso, recolour bitmaps and drawables,
 * build round attendee views, show and hide the soft keyboard, and add coloured or clickable spans
 * to TextView text. The span helpers share one pattern: copy the view's text into a
 * SpannableString, attach ForegroundColorSpan and ClickSpan ranges, set the text back, and install
 * LinkMovementMethod so taps reach the spans. addLinks runs Linkify, then passes the result
 * through RichTextUtils.replaceAll with URLSpanConverter to swap each URLSpan for a ClickSpan
 * routed to a listener. Other helpers show toasts, snackbars and dialogs, tint menus and
 * drawables, and toggle collapsing-toolbar scrolling. The class has no fields, so calls share no
 * state except the app-wide singletons they read.
 */
package com.valvilor.src.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.ColorInt;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.PostTaggedUser;
import com.valvilor.src.services.HttpCodeFailureException;
import com.valvilor.src.ui.fragments.dialogs.CustomAlertDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

public class UIUtils {

    /**
     * Loads photoUrl into imageView through Picasso's shared instance. A null or empty URL returns
     * without touching the view, so it keeps whatever drawable it already shows. The context
     * argument is not read.
     */
    public static void loadHTTPImageUrl(Context context, ImageView imageView, String photoUrl)
    {
        if (!TextUtils.isEmpty(photoUrl)) {
            Uri uri = Uri.parse(photoUrl);
            if (uri != null) {
                Picasso.get()
                    .load(uri)
                    .into(imageView);
            }
        }
    }
    /**
     * Works like loadHTTPImageUrl, but MemoryPolicy.NO_CACHE makes Picasso skip its memory-cache
     * lookup, so a changed image at the same URL is fetched again instead of being reused from
     * memory.
     */
    public static void loadHTTPImageUrlWithoutCaching(Context context, ImageView imageView, String photoUrl)
    {
        if (!TextUtils.isEmpty(photoUrl)) {
            Uri uri = Uri.parse(photoUrl);
            if (uri != null) {
                 Picasso.get()
                    .load(uri)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(imageView);
            }
        }
    }
    /**
     * Starts a smooth scroll on the specified ListView. Once the scroll
     * becomes idle, the list is snapped to the position and the given
     * scroll listener is restored.
     *
     * @param view the ListView.
     * @param position the position of the item in the data for which this view
     * represents. This is the position relative to the set of available items
     * with header count included, not the position of the child element in
     * this ListView.
     * @param onScrollListener the listener set again once scrolling has finished.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void smoothScrollToPosition(final AbsListView view,final int position,final AbsListView.OnScrollListener onScrollListener) {
        View child = getChildAtPosition(view, position);
        // Child is not visible hence, smooth scroll
        if (null == child || child.getTop() != 0 && (child.getTop() <= 0 || view.canScrollVertically(1))) {
            // This temporary listener replaces any existing one for the whole scroll. On
            // SCROLL_STATE_IDLE it detaches itself, then a posted runnable calls setSelection to
            // snap the item to the top, and only after that restores onScrollListener.
            view.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                        if (scrollState == SCROLL_STATE_IDLE) {
                            view.setOnScrollListener(null);
                            // The no-argument Handler binds to the calling thread's Looper, so
                            // this method must run on a thread that has one, normally the UI
                            // thread. Posting defers the snap until the current scroll-state
                            // dispatch has finished.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setSelection(position);
                                    view.setOnScrollListener(onScrollListener);
                                }
                            });
                        }
                    }
                    @Override
                    public void onScroll(final AbsListView view, final int firstVisibleItem,final int visibleItemCount, final int totalItemCount) {
                    }
            });
            // Posted so that the scroll starts on a later loop message, after the idle listener
            // above is installed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.smoothScrollToPosition(position);
                }
            });
        }
    }

    /**
     * Gets the view of the item at the specified position if
     * available. This only returns visible elements. If you need
     * hidden views, you can use getAdapter().getView() instead
     *
     * <p>This method calculates the offset of the view by figuring out
     * the first visible element instead of using the indexing of this
     * view.</p>
     *
     * @param adapterView the container.
     * @param position the position you are looking for.
     * @return the view if available. <code>null</code> if the view represents
     * a hidden element or is invalid (-1).
     */
    @SuppressLint("ObsoleteSdkInt")

    public static View getChildAtPosition(AdapterView adapterView, int position) {
        // Converts an adapter position to a child index. For example, with first visible position
        // 10, position 12 gives index 2 and returns a child only if at least 3 are laid out.
        // Position 9, or an invalid -1, gives a negative index and returns null.
        final int index = position - adapterView.getFirstVisiblePosition();
        if (index >= 0 && index < adapterView.getChildCount()) {
            return adapterView.getChildAt(index);
        } else {
            return null;
        }
    }

    /**
     * Replaces each pixel whose full ARGB value, alpha included, equals sourceColor with
     * replaceColor. Pixels that neither match nor are fully transparent zero are printed to
     * standard output. The cost is one getPixel per pixel, so a 96×96 icon takes 9216 reads.
     */
    public static Bitmap maskBitmap(Context c,int drawable,int sourceColor, int replaceColor){
        Bitmap src = BitmapFactoryInstrumentation.decodeResource(c.getResources(), drawable);
        // decodeResource returns an immutable bitmap by default, so setPixel needs this mutable
        // copy.
        Bitmap dest = createMutableBitmap(src);
        for(int x = 0;x < dest.getWidth();x++)
        {
            for(int y = 0;y < dest.getHeight();y++)
            {
                if(dest.getPixel(x, y) == sourceColor){
                    int new_color = replaceColor;
                    dest.setPixel(x, y, new_color);
                }else if(dest.getPixel(x, y) != 0x00000000){
                    System.out.println("Other Pixels "+dest.getPixel(x, y));
                }
            }
        }
        return dest;
    }
    /**
     * Defaults to SRC_ATOP, which keeps each pixel's alpha and lays newColor over it. An opaque
     * newColor gives a solid silhouette of the icon, while a translucent one lets the original
     * colours show through.
     */
    public static Drawable changeDrawableColor(Context c,int drawable, int newColor) {
    	return changeDrawableColor(c, drawable,newColor, PorterDuff.Mode.SRC_ATOP);
    }
    /**
     * Decodes the resource as ARGB_8888 so its alpha channel survives. It then draws the bitmap
     * through a PorterDuffColorFilter onto a new bitmap of the same size and wraps the result in a
     * BitmapDrawable built with c's resources.
     */
    public static Drawable changeDrawableColor(Context c,int drawable, int newColor,PorterDuff.Mode PorterDuffMode) {
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    Bitmap mBitmap = BitmapFactoryInstrumentation.decodeResource(c.getResources(), drawable, options);
	    Bitmap mutableBitmap= Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.ARGB_8888);
	    android.graphics.Canvas canvas = new android.graphics.Canvas(mutableBitmap);
	    android.graphics.Paint paint = new android.graphics.Paint();
	    PorterDuffColorFilter filter = new PorterDuffColorFilter(newColor, PorterDuffMode);
	    paint.setColorFilter(filter);
	    canvas.drawBitmap(mBitmap, 0, 0, paint);
	    BitmapDrawable bitmapDrawable = new BitmapDrawable(c.getResources(), mutableBitmap);
	    // The decoded source can be recycled here because drawBitmap has already copied its pixels
	    // into mutableBitmap, and the returned drawable refers only to that copy.
	    mBitmap.recycle();
	    return bitmapDrawable;
    }
    /**
     * The resource must resolve to a BitmapDrawable, or the cast throws ClassCastException, for
     * example for a vector or shape drawable. SRC_IN replaces every colour channel with newColor
     * and keeps only the icon's alpha, so all original colour detail is lost.
     */
    public static Bitmap changeBitmapColor(Context c,int drawable, int newColor) {
    	BitmapDrawable bm = (BitmapDrawable) c.getResources().getDrawable(drawable);
    	Bitmap resultBitmap = 
    	    Bitmap.createBitmap(bm.getBitmap().getWidth(), bm.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas myCanvas = new Canvas(resultBitmap);
    	Paint pnt = new Paint();
    	pnt.setColorFilter(new PorterDuffColorFilter(newColor, PorterDuff.Mode.SRC_IN));
    	myCanvas.drawBitmap(bm.getBitmap(), 0f, 0f, pnt);
        
        return resultBitmap;
    }
    /**
     * Redraws the bitmap onto a new ARGB_8888 bitmap of the same size. A Paint at full alpha
     * copies the pixels unchanged, so the result is mutable whatever config the source had.
     */
    private static Bitmap createMutableBitmap(Bitmap bitmap)
    {
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(mutableBitmap);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setAlpha(255);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return mutableBitmap;
    }

    /**
     * Builds the "+N" bubble: a wrap-content RelativeLayout that holds an oval image filled with
     * the primary app colour and a white Roboto Light label. For example, remainingAttendeesNumber
     * 5 shows "+5".
     */
    public static RelativeLayout createRoundedPanelWithLabel(Context context, int remainingAttendeesNumber)
    {
        RelativeLayout attendeeNumberPhotoPanel = new RelativeLayout(context);
        RelativeLayout.LayoutParams attendeeNumberPhotoLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        attendeeNumberPhotoPanel.setLayoutParams(attendeeNumberPhotoLayout);

        // getRoundedImage sets its own photo size and a gray fill. Both are overridden below, with
        // the count-bubble dimensions and the primary colour.
        RoundedImageView attendeeNumberPhoto = getRoundedImage(context, false);

        int attendeePhotoWidth = (int) context.getResources().getDimension(R.dimen.event_attending_count_width);
        int attendeePhotoHeight = (int) context.getResources().getDimension(R.dimen.event_attending_count_height);
        int attendeePhotoRightMargin = (int) context.getResources().getDimension(R.dimen.event_attendee_photo_left_margin);

        LinearLayout.LayoutParams attendeePhotoLayout = new LinearLayout.LayoutParams(attendeePhotoWidth, attendeePhotoHeight);
        attendeePhotoLayout.setMargins(0, 0, attendeePhotoRightMargin, 0);
        attendeeNumberPhoto.setLayoutParams(attendeePhotoLayout);

        int primaryAppColor = ColorsPicker.getInstance().getPrimaryAppColor();
        ColorDrawable secondaryDrawable = new ColorDrawable(primaryAppColor);
        attendeeNumberPhoto.setImageDrawable(secondaryDrawable);


        attendeeNumberPhotoPanel.addView(attendeeNumberPhoto);

        //TextView containing text
        TextView attendeesNumberView = new TextView(context);
        attendeesNumberView.setTypeface(FontsFactory.getInstance().get(R.string.font_roboto_light));
        // The flag is OR'd into the current paint flags, so flags already set on the view are
        // kept.
        attendeesNumberView.setPaintFlags(attendeesNumberView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        // The fixed id lets findViewById locate the label inside the returned panel.
        attendeesNumberView.setId(R.id.event_attendees_number_photo_textview_id);
        attendeesNumberView.setText("+" + remainingAttendeesNumber);
        attendeesNumberView.setTextColor(context.getResources().getColor(android.R.color.white));
        RelativeLayout.LayoutParams attendeesNumberLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the label in the panel. Because it is added after the image, it is drawn on top
        // of it.
        attendeesNumberLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        attendeesNumberView.setLayoutParams(attendeesNumberLayout);
        attendeeNumberPhotoPanel.addView(attendeesNumberView);

        return attendeeNumberPhotoPanel;

    }

    /**
     * Returns an oval, centre-cropped image that shows darker_gray until real content is loaded.
     * It is sized by the event_attendee_photo dimensions, and event_attendee_photo_left_margin is
     * applied as its right margin. withBorder adds a white border of width 2.0.
     */
    public static RoundedImageView getRoundedImage(Context context, boolean withBorder)
    {
        RoundedImageView roundedImage = new RoundedImageView(context);
        roundedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if(withBorder)
        {
            roundedImage.setBorderWidth(2.0F);
            roundedImage.setBorderColor(Color.WHITE);
        }
        int defaultBackgroundColorId = context.getResources().getColor(android.R.color.darker_gray);
        ColorDrawable defaultDrawable = new ColorDrawable(defaultBackgroundColorId);
        roundedImage.setImageDrawable(defaultDrawable);

        roundedImage.setOval(true);

        int attendeePhotoWidth = (int) context.getResources().getDimension(R.dimen.event_attendee_photo_width);
        int attendeePhotoHeight = (int) context.getResources().getDimension(R.dimen.event_attendee_photo_height);
        int attendeePhotoRightMargin = (int) context.getResources().getDimension(R.dimen.event_attendee_photo_left_margin);

        LinearLayout.LayoutParams attendeePhotoLayout = new LinearLayout.LayoutParams(attendeePhotoWidth, attendeePhotoHeight);

        attendeePhotoLayout.setMargins(0, 0, attendeePhotoRightMargin, 0);
        roundedImage.setLayoutParams(attendeePhotoLayout);
        return roundedImage;
    }

    /**
     * Gives imageView a pressed look. ACTION_DOWN darkens it with a translucent black SRC_ATOP
     * filter, ACTION_UP runs function and then falls through to clear the filter, and
     * ACTION_CANCEL only clears it. Returning true consumes every event, so the view's own click
     * handling does not run while this listener is set. With a null function the listener returns
     * false and applies no tint.
     */
    public static View addClickEffect(ImageView imageView, final Runnable function)
    {
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (function == null) {
                    return false;
                }
                Log.d("image","on touch");
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        ImageView view = (ImageView) v;
                        view.setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        function.run();
                        // falls through to clear the pressed tint
                    case MotionEvent.ACTION_CANCEL: {
                        ImageView view = (ImageView) v;
                        view.clearColorFilter();
                        break;
                    }
                }
                return true;
            }
        });
        return imageView;
    }

    /**
     * Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for a
     * string it cannot parse.
     */
    public static Drawable newMaskedIcon(int maskLayout,int layerId,int maskLayerId,int resId,String maskColor) {
        return newMaskedIcon(maskLayout,layerId, maskLayerId, resId,Color.parseColor(maskColor));
    }
    /**
     * Loads the layer-list at maskLayout, puts icon resId in the layer with id layerId, and fills
     * the layer with id maskLayerId with a solid maskColor. Resources come from the application
     * singleton, so no Context is needed. The cast throws if maskLayout is not a LayerDrawable.
     */
    public static Drawable newMaskedIcon(int maskLayout,int layerId,int maskLayerId,int resId,int maskColor) {
        LayerDrawable layerDrawable = (LayerDrawable) ValvilorApplication.getInstance().getResources().getDrawable(maskLayout);
        Drawable icon = ValvilorApplication.getInstance().getResources().getDrawable(resId);
        layerDrawable.setDrawableByLayerId(layerId, icon);
        ColorDrawable colorReplace = new ColorDrawable(maskColor);
        layerDrawable.setDrawableByLayerId(maskLayerId, colorReplace);
        return layerDrawable;
    }

    /**
     * Showing posts a ShowImeRunnable to mSearchView, so the keyboard request runs after the
     * messages already queued for that view. Hiding asks InputMethodManager to close the keyboard
     * attached to the view's window.
     */
    public static void setImeVisibility(Activity activity,EditText mSearchView, boolean visible) {
		ShowImeRunnable mShowImeRunnable = new ShowImeRunnable(activity, mSearchView);
        if (visible) {
        	mSearchView.post(mShowImeRunnable);
        } else {
        	mSearchView.removeCallbacks(mShowImeRunnable);
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
        }
    }
	
	/**
	 * HIDE_NOT_ALWAYS closes the keyboard unless it was opened with SHOW_FORCED. The service is
	 * cast without a null check.
	 */
	public static void hideKeyboard(View view) {
	    InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Looks up a public showSoftInputUnchecked(int, ResultReceiver) on the runtime
	 * InputMethodManager class and invokes it with flags and a null receiver. If the lookup or the
	 * call throws, it falls back to the public showSoftInput(view, flags), which only acts when
	 * view is the focused input target.
	 */
	private static void showSoftInputUnchecked(View view,  InputMethodManager imm, int flags) {
		try {
		    Method method = imm.getClass().getMethod("showSoftInputUnchecked", int.class, ResultReceiver.class);
		    method.setAccessible(true);
		    method.invoke(imm, flags, null);
		} catch (Exception e) {
			imm.showSoftInput(view, flags);
		}
	}
	/**
	 * Shows the dialog through the support FragmentManager under the tag "Dialog", with the error
	 * title, the given message and an OK button.
	 */
	public static void showFailureDialog(AppCompatActivity activity, String message) {
		new CustomAlertDialog.Builder().setTitle(R.string.error_dialog_title).setMessage(message)
		.setPositiveButton(android.R.string.ok).build()
		.show(activity.getSupportFragmentManager(), "Dialog");
	}

    /**
     * Turns a URLSpan into an underlined ClickSpan that carries the same URL, position 0 and the
     * given listener.
     */
    public static class URLSpanConverter implements RichTextUtils.SpanConverter<URLSpan, ClickSpan> {
        @Override
        public ClickSpan convert(URLSpan span, ClickSpan.OnClickListener listener) {
            return new ClickSpan(span.getURL(), 0,listener,true);
        }
    }

    /**
     * Linkify.ALL turns web, email, phone and map matches into URLSpans and installs a link
     * movement method when it adds any. Each URLSpan is then replaced by a ClickSpan coloured with
     * the skin primary colour, and a tap calls EmbeddedBrowserActivity.start with the span's URL.
     * Any exception is caught and printed, so nothing is thrown to the caller.
     */
    public static void addLinks(Context context, TextView textView) {
        try {
            Linkify.addLinks(textView, Linkify.ALL);

            CharSequence text = textView.getText();
            if (text instanceof Spanned) {
                Spannable formattedContent = RichTextUtils.replaceAll((Spanned) text, URLSpan.class, new URLSpanConverter(), (s,position) -> EmbeddedBrowserActivity.start(context, "", s));
                textView.setText(formattedContent);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Highlights every case-insensitive match of queryText in text with a background colour. Each
     * new search starts one character past the previous match, so overlapping matches count. For
     * example, "Banana" with "an" marks 1–3 and 3–5, and "aaa" with "aa" marks 0–2 and 1–3. An
     * empty query sets the text with no spans, and a null tv does nothing.
     */
    public static void highlightText(TextView tv, String text, String queryText, @ColorInt int highlightColor) {
        if(tv != null) {
            Spannable wordToSpan = new SpannableString(text);
            if (!TextUtils.isEmpty(queryText)) {
                int ofe = text.toLowerCase().indexOf(queryText.toLowerCase(), 0);
                for (int ofs = 0; ofs < text.length() && ofe != -1; ofs = ofe + 1) {
                    ofe = text.toLowerCase().indexOf(queryText.toLowerCase(), ofs);
                    if (ofe == -1)
                        break;
                    else {
                        // set color here
                        wordToSpan.setSpan(new BackgroundColorSpan(highlightColor), ofe, ofe + queryText.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            tv.setText(wordToSpan, TextView.BufferType.SPANNABLE);
        }
    }

    /**
     * text is the tag to look for. It is matched against the view's current text, and every
     * whole-token match is coloured while the view's existing spans are kept.
     */
    public static void highlightHashtag(TextView tv, String text, @ColorInt int highlightColor) {
        if(tv != null) {
            Spannable wordToSpan = new SpannableString(tv.getText());
            // The text is quoted into the pattern and matched case-insensitively. The
            // lookahead requires whitespace, '#', or the end of the text after the match. So
            // highlighting "#fun" leaves the start of "#funny" uncoloured.
            Pattern p = Pattern.compile("(?<=|^)" + Pattern.quote(text) + "(?=\\s|#|$)", Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(tv.getText());
            while (m.find()) {
                int ofs = m.start();
                if (ofs == -1)
                    return;
                else {
                    // The end offset uses the length of the searched tag, not the length of the
                    // match.
                    int ofe = ofs + text.length();
                    // set color here
                    wordToSpan.setSpan(new ForegroundColorSpan(highlightColor), ofs, ofe,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The view is updated after each match, so when nothing matches its text and
                    // spans stay untouched.
                    tv.setText(wordToSpan);
                }
            }
        }
    }

    /**
     * Makes the first exact, case-sensitive occurrence of clickableText clickable, with an empty
     * URL and position 0. It also colours that range unless highlightColor is 0, so fully
     * transparent black cannot be requested. If the text is absent, the method returns before
     * touching the view at all.
     */
    public static void clickify(TextView view, final String clickableText, @ColorInt int highlightColor, final ClickSpan.OnClickListener listener) {
        CharSequence text = view.getText();
        String string = text.toString();
        ClickSpan span = new ClickSpan("",0, listener,false);
        int start = string.indexOf(clickableText);
        int end = start + clickableText.length();
        if (start == -1) return;
        // Text that is already Spannable is changed in place with no setText. Any other text is
        // copied into a SpannableString, which is then set back on the view.
        if (text instanceof Spannable) {
            ((Spannable) text).setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(highlightColor!=0){
                ((Spannable) text).setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            SpannableString s = SpannableString.valueOf(text);
            s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if(highlightColor!=0){
                s.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(s);
        }

        // LinkMovementMethod is what turns taps into ClickableSpan.onClick calls. It is set only
        // when the view has no such method yet, so an existing instance is kept.
        MovementMethod m = view.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * A ClickableSpan that hands its url and position index to a listener. A null listener makes
     * taps do nothing. updateDrawState does not call super, so ClickableSpan's default link colour
     * is skipped and only the underline setting applies. That is why the callers here add a
     * separate ForegroundColorSpan.
     */
    public static class ClickSpan extends ClickableSpan
    {
        private String url;
        private int position;
        private OnClickListener mListener;
        private boolean keepUnderLine;

        public ClickSpan(String url,int position,OnClickListener onClickListener,boolean keepUnderLine) {
            super();
            this.url = url;
            this.position = position;
            this.mListener = onClickListener;
            this.keepUnderLine = keepUnderLine;
        }

        /**
         * position is the mention index in highlightMentions and 0 for the other callers in this
         * class.
         */
        public interface OnClickListener {
            void onClick(String url,int position);
        }
        @Override
        public void onClick(View widget) {
            if(mListener!=null) {
                mListener.onClick(url, this.position);
            }
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(this.keepUnderLine);
        }
    }

    /**
     * A URLSpan that keeps its click behaviour but is drawn with no underline and no link colour,
     * because super.updateDrawState is not called.
     */
    public static class URLSpanNoUnderline extends URLSpan
    {
        public URLSpanNoUnderline(String url)
        {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Replaces each URLSpan on the same range with a URLSpanNoUnderline. The original flags are
     * replaced by SPAN_EXCLUSIVE_EXCLUSIVE. Because getSpans also returns subclasses, a second
     * call just replaces the spans again.
     */
    public static void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.getSpanFlags(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(s);
    }

    public static class RichTextUtils {

        /**
         * Copies original and swaps every span of sourceType for the converter's result on the
         * same range, with the same flags. It adds a ForegroundColorSpan in the skin PRIMARY
         * colour on each range. The spans array is taken before the loop, so the new spans are
         * never revisited.
         */
        public static <A extends CharacterStyle, B extends CharacterStyle> Spannable replaceAll(
                Spanned original,
                Class<A> sourceType,
                SpanConverter<A, B> converter,
                ClickSpan.OnClickListener listener) {

            SpannableString result = new SpannableString(original);
            A[] spans = result.getSpans(0, result.length(), sourceType);

            for(A span : spans) {
                // Start, end and flags are read before removeSpan, because after removal
                // getSpanStart and getSpanEnd return -1.
                int start = result.getSpanStart(span);
                int end = result.getSpanEnd(span);
                int flags = result.getSpanFlags(span);
                result.removeSpan(span);
                result.setSpan(converter.convert(span,listener), start, end, flags);
                result.setSpan(new ForegroundColorSpan(SkinUtil.getColor(SkinUtil.PRIMARY)), start, end, flags);
            }

            return result;
        }

        /**
         * Maps one span to its replacement. The listener is passed through so the new span can
         * report clicks.
         */
        public interface SpanConverter<A extends CharacterStyle, B extends CharacterStyle> {
            B convert(A span, ClickSpan.OnClickListener listener);
        }
    }

    /**
     * "0.00" always gives two decimals, at least one integer digit and no grouping, rounding
     * half-even: 1234.5 gives "1234.50" and 0.125 gives "0.12". A locale decimal comma becomes a
     * dot, so "3,10" turns into "3.10".
     */
    public static String formatPrice(double price){
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(price).replace(",",".");
    }

    /**
     * Tints each non-null compound drawable (start, top, end and bottom). mutate() gives the
     * drawable its own state, so the tint does not spread to other users of the same resource.
     */
    public static void setTextDrawableTintColor(TextView tv,int color)
    {
        Drawable[] drawables = tv.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            Drawable cur = drawables[i];
            if (cur != null) {
                DrawableCompat.setTint(DrawableCompat.wrap(cur).mutate(), color);
            }
        }
    }

    /**
     * The image view must already have a drawable set. mutate() keeps the tint from spreading to
     * shared copies.
     */
    public static void setDrawableTintColor(ImageView imageview,int color)
    {
        Drawable drawable = imageview.getDrawable();
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), color);
    }

    /**
     * Shows a short snackbar with background bgColor and the message centred in the design
     * library's snackbar_text view.
     */
    public static void showSnackBar(View rootView,String msg,int bgColor){
        Snackbar snackbar = Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(bgColor);

        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        snackbar.show();
    }

    public static void highlightMentions(TextView commentTextView,List<PostTaggedUser> mentionList,@ColorInt int highlightColor,ClickSpan.OnClickListener listener){
        if(commentTextView!=null && mentionList!=null && !mentionList.isEmpty())
        {
            Spannable spannableString = new SpannableString(commentTextView.getText());

            // Sorting changes the caller's list in place, and the index i passed to each ClickSpan
            // refers to this sorted order.
            Collections.sort(mentionList);
            int length = 0;
            for (int i = 0; i < mentionList.size(); i++)
            {
                PostTaggedUser mentionUser = mentionList.get(i);
                ClickSpan clickableSpan = new ClickSpan("",i, listener,false);
                if (mentionUser != null)
                {
                    // offset added by the names of the previous mentions
                    if (i == 0) {
                        length = 0;
                    } else {
                        length += (mentionList.get(i - 1).getFullName().length() + 1);
                    }
                    int start = length + mentionUser.getPosition();
                    int end = start + mentionUser.getFullName().length() + 1;
                    // A mention whose end would pass the view's current text length is logged and
                    // skipped, and later mentions are still processed.
                    if (commentTextView.length() >= end)
                    {
                        spannableString.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        commentTextView.setText(spannableString, TextView.BufferType.SPANNABLE);
                    } else {
                        Log.w("Mentions Sample", "Mention lost. [" +mentionUser +"]");
                    }

                    commentTextView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }
    }

    /**
     * Uses the system display density and truncates, so 10 dp at density 2.75 gives 27 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Maps an error to a toast. An UnknownHostException shows the no-internet text, an
     * SSLException the limited-connectivity text, and any other IOException the generic failure
     * text. Non-IO errors get the generic text, except HttpCodeFailureException, which shows
     * nothing here. The application context lets callers without an Activity use it.
     */
    public static void showErrorToast(Throwable exception)
    {
        if (exception instanceof IOException) {
            // there was a network-related error
            if(exception instanceof UnknownHostException){
                Toast.makeText(ValvilorApplication.getInstance(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            }
            else if (exception instanceof SSLException) {
                Toast.makeText(ValvilorApplication.getInstance(), R.string.network_limited_connectivity_error, Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(ValvilorApplication.getInstance(), R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
            }
        }
        else if(!(exception instanceof HttpCodeFailureException)) {
            Toast.makeText(ValvilorApplication.getInstance(), R.string.error_http_code_failure, Toast.LENGTH_SHORT).show();
        }
    }

    public static final Uri getUriToDrawable(Context context, int drawableId) {
        Uri imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                context.getResources().getResourcePackageName(drawableId)
                + '/' + context.getResources().getResourceTypeName(drawableId)
                + '/' + context.getResources().getResourceEntryName(drawableId));
        return imageUri;
    }

    /**
     * Finds the toolbar overflow button by the appcompat overflow content description after a
     * layout pass, then tints the first match. The listener keeps running on every global layout
     * until a match exists, and then removes itself.
     */
    public static void setOverflowButtonColor(final AppCompatActivity activity, final int color) {
        final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<>();
                decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                if (outViews.isEmpty()) {
                    return;
                }
                ImageView overflow=(ImageView) outViews.get(0);
                overflow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                removeOnGlobalLayoutListener(decorView, this);
            }
        });
    }

    /**
     * Removes the GlobalLayoutListener in a backward compatible way
     *
     * @param v The view the listener is attached to
     * @param listener The listener to remove
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("ObsoleteSdkInt")
    private static void removeOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // Before JELLY_BEAN only the older removeGlobalOnLayoutListener name exists. Both calls
        // remove the same listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Clearing the scroll flags stops the collapsing toolbar from moving, and removing the
     * CoordinatorLayout behaviour stops the app bar from tracking scrolled content. The casts
     * throw unless the views sit in an AppBarLayout and a CoordinatorLayout. setLayoutParams is
     * called again so each change takes effect.
     */
    public static void turnOffToolbarScrolling(CollapsingToolbarLayout collapsingToolbarLayout, AppBarLayout appbarLayout) {

        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams)collapsingToolbarLayout.getLayoutParams();
        toolbarLayoutParams.setScrollFlags(0);
        collapsingToolbarLayout.setLayoutParams(toolbarLayoutParams);

        //disable collapsing toolbar scroll
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbarLayout.getLayoutParams();
        params.setBehavior(null);
        appbarLayout.setLayoutParams(params);
    }

    /**
     * Undoes turnOffToolbarScrolling. SCROLL with EXIT_UNTIL_COLLAPSED lets the toolbar scroll
     * away until it reaches its collapsed height, and a new AppBarLayout.Behavior restores
     * coordination with the scrolling content.
     */
    public static void turnOnToolbarScrolling(CollapsingToolbarLayout collapsingToolbarLayout, AppBarLayout appbarLayout) {
        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams)collapsingToolbarLayout.getLayoutParams();
        toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        collapsingToolbarLayout.setLayoutParams(toolbarLayoutParams);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbarLayout.getLayoutParams();
        params.setBehavior(new AppBarLayout.Behavior());
        appbarLayout.setLayoutParams(params);
    }

    /**
     * Posted by setImeVisibility. When run, it requests the keyboard for mSearchView with flags 0
     * through showSoftInputUnchecked, and skips the request if no InputMethodManager is available.
     */
    private static class ShowImeRunnable implements Runnable {
        Activity activity;
        EditText mSearchView;

        private ShowImeRunnable(Activity activity,EditText searchView) {
            this.activity = activity;
            mSearchView = searchView;
        }

        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                showSoftInputUnchecked(mSearchView,imm, 0);
            }
        }
    }
}
