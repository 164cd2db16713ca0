/*
 * Turns abstract color types into theme colors and applies them to Android views: text, hints,
 * links, backgrounds, compound drawables, image sources, floating buttons, and the cursor and
 * selection handles of edit fields. Most methods first resolve a type through getColor, which
 * reads the current colors from the ColorsPicker singleton, so skins follow whatever that
 * singleton holds at call time. Others take raw color ints directly. State-dependent looks are
 * built as ColorStateLists, whose first matching state set wins, so the catch-all empty set always
 * comes last. Background tinting of arbitrary views goes through compatibleSetBackgroundTintList.
 * Drawables are wrapped and mutated before tinting.
 */
package com.valvilor.src.utils;

import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionMenu;
import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.ui.views.skinable.SkinableImageView;

import java.lang.reflect.Field;

/**
 * Util class for applying Skins (different colors to views)
 */
public class SkinUtil {
	/**
	 * Color type codes passed as colorType arguments; only HEADER and BADGE get their own color in
	 * getColor, every other code resolves to the primary app color.
	 */
	public final static int HEADER = 0;
	public final static int HEADER_PRIMARY_TEXT = 1;
	public final static int HEADER_SECONDARY_TEXT = 2;
	public final static int PRIMARY = 3;
	public final static int SECONDARY = 4;
	public final static int TERTIARY = 5;
	public final static int BADGE = 6;
	public final static int DROPDOWN = 7;

	public static void applyBackgroundTheme(View view, final int colorType) {
		int color = getColor(colorType);
		view.setBackgroundColor(color);
	}

	public static void applyBackgroundTintTheme(View view, final int colorType) {
		int color = getColor(colorType);
		compatibleSetBackgroundTintList(view, ColorStateList.valueOf(color));
	}

	/**
	 * Helper method for set theme color on EditText element
	 *
	 * @param editText if it is EditText element
	 */
	public static void applyEditTextBackgroundTintTheme(View editText, final int colorType, final int normalColor) {
		int color = getColor(colorType);

		// Order matters: focused, then pressed, then the empty set that matches any state, so an
		// unfocused, unpressed field gets normalColor.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_focused },
				new int[] { android.R.attr.state_pressed },
				new int[0]
		};

		// normalColor is used as a raw color int, not resolved through getColor.
		int[] colors = new int[] {
				color, color, normalColor
		};

		ColorStateList myList = new ColorStateList(states, colors);
		compatibleSetBackgroundTintList(editText, myList);
	}

	public static void applyTextColorTheme(TextView textView, final int colorType) {
		int color = getColor(colorType);
		textView.setTextColor(color);
	}

	public static void applyTextDrawablesTheme(AppCompatTextView textView, final int colorType) {
		// The array holds four slots, left, top, right, bottom; empty slots stay null and are
		// passed back unchanged.
		Drawable[] drawables = textView.getCompoundDrawables();
		for (int i = 0; i < drawables.length; i++) {
			Drawable drawable = drawables[i];

			if (drawable != null) {
				drawables[i] = applyDrawableTint(drawable, colorType);
			}
		}
		// The tinted wrappers are new objects, so they must be set back on the view for the tint
		// to show.
		textView.setCompoundDrawablesWithIntrinsicBounds(
				drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	public static void applyLinkColorTheme(TextView textView, final int colorType) {
		int color = getColor(colorType);
		textView.setLinkTextColor(color);
	}

	public static void applyHintColorTheme(EditText editText, final int colorType) {
		int color = getColor(colorType);
		editText.setHintTextColor(color);
	}

	public static void applyHighlightColorTheme(TextInputLayout textInputLayout, final int colorType) {
		int color = getColor(colorType);
		// Writes TextInputLayout's private focused-label color by reflection; any Throwable is
		// swallowed, so if the field is missing the call just has no effect.
		try {
			Field f = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
			f.setAccessible(true);
			f.set(textInputLayout, ColorStateList.valueOf(color));
		} catch (Throwable e) {
		}
	}

	public static void applyClansFABTheme(com.github.clans.fab.FloatingActionButton clansFab, final int colorType) {
		int color = getColor(colorType);
		// Normal, pressed and ripple get the same color, so pressing shows no color change.
		clansFab.setColorNormal(color);
		clansFab.setColorPressed(color);
		clansFab.setColorRipple(color);
	}

	public static void applyCompoundButtonTheme(CompoundButton compoundButton, final int colorType) {
		int color = getColor(colorType);
		CompoundButtonCompat.setButtonTintList(compoundButton, ColorStateList.valueOf(color));
	}

	public static void applyCompoundButtonTheme(CompoundButton compoundButton, final int colorNormal, final int colorSelected) {
		// Checked buttons take colorSelected; every other state falls through to colorNormal. Both
		// are raw colors.
		int[][] states = {
				new int[] { android.R.attr.state_checked },
				new int[] {}
		};

		int[] colors = new int[] {
				colorSelected, colorNormal
		};

		ColorStateList colorStateList = new ColorStateList(states, colors);
		CompoundButtonCompat.setButtonTintList(compoundButton, colorStateList);
	}

	public static void applyFABTheme(android.support.design.widget.FloatingActionButton fab, final int colorType) {
		int color = getColor(colorType);
		// Below Lollipop this method changes nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			fab.setBackgroundTintList(ColorStateList.valueOf(color));
		}
	}

	public static void applyFAMTheme(FloatingActionMenu fam, final int colorTypeMenuNormal) {
		int colorMenuNormal = getColor(colorTypeMenuNormal);
		// Change menu button color
		fam.setMenuButtonColorNormal(colorMenuNormal);
		fam.setMenuButtonColorPressed(colorMenuNormal);
	}

	public static void applyNormalSrcTintTheme(ImageView imageView, final int normalTint) {
		int color = getColor(normalTint);
		int colorDisabled = imageView.getContext().getResources().getColor(R.color.disabled_color);
		// A negative attribute means "state absent", so the first row matches disabled views,
		// which take the disabled_color resource; all others get the theme color.
		int[][] states = new int[][] {
				new int[] { -android.R.attr.state_enabled},       // disabled
				new int[] {},                                     // enabled
		};

		int[] colors = new int[] {
				colorDisabled,
				color,
		};

		// Wrapping and mutating gives the view its own drawable state, so the tint does not spread
		// to other users of the same image resource.
		Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
		ColorStateList colorStateList = new ColorStateList(states, colors);
		DrawableCompat.setTintList(drawable.mutate(), colorStateList);
		imageView.setImageDrawable(drawable);
	}

    public static void applyCursorTintTheme(EditText editText, final int editTextColor) {
		int color = getColor(editTextColor);
		// Reads the cursor resource id from TextView, then replaces the private editor's cursor
		// drawable array by reflection; any failure leaves the default cursor in place.
		try {
			int mCursorDrawableRes;
			Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
			f.setAccessible(true);
			mCursorDrawableRes = f.getInt(editText);

			Field fEditor = TextView.class.getDeclaredField("mEditor");
			fEditor.setAccessible(true);
			Object editor = fEditor.get(editText);
			f = editor.getClass().getDeclaredField("mCursorDrawable");
			f.setAccessible(true);
			// Two separate getDrawable calls give two distinct instances, so each array entry
			// carries its own color filter.
			Drawable[] drawables = {
					ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes),
					ContextCompat.getDrawable(editText.getContext(), mCursorDrawableRes),
			};
			// SRC_IN keeps the cursor's shape and alpha but replaces its pixels with the theme
			// color.
			drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
			f.set(editor, drawables);
		} catch (Throwable ignored) {

		}
	}

	public static void applyAnchorTintTheme(EditText editText, final int srcTint) {
		int color = getColor(srcTint);
		// Loads the center, left and right selection-handle drawables from TextView's resource ids
		// and stores tinted copies in the editor's fields; a reflection failure aborts the
		// remaining steps silently.
		try {
			Field fEditor = TextView.class.getDeclaredField("mEditor");
			fEditor.setAccessible(true);
			Object editor = fEditor.get(editText);

			Field myCursorDrawableResourceHandle = TextView.class.getDeclaredField("mTextSelectHandleRes");
			Field myCursorDrawableResourceHandleLeft = TextView.class.getDeclaredField("mTextSelectHandleLeftRes");
			Field myCursorDrawableResourceHandleRight = TextView.class.getDeclaredField("mTextSelectHandleRightRes");

			myCursorDrawableResourceHandle.setAccessible(true);
			myCursorDrawableResourceHandleLeft.setAccessible(true);
			myCursorDrawableResourceHandleRight.setAccessible(true);

			int mySelectHandleCenterRes = myCursorDrawableResourceHandle.getInt(editText);
			int mySelectHandleLeftRes = myCursorDrawableResourceHandleLeft.getInt(editText);
			int mySelectHandleRightRes = myCursorDrawableResourceHandleRight.getInt(editText);

			Field fieldSelectHandleCenter = editor.getClass().getDeclaredField("mSelectHandleCenter");
			Field fieldSelectHandleLeft = editor.getClass().getDeclaredField("mSelectHandleLeft");
			Field fieldSelectHandleRight = editor.getClass().getDeclaredField("mSelectHandleRight");

			fieldSelectHandleLeft.setAccessible(true);
			fieldSelectHandleRight.setAccessible(true);
			fieldSelectHandleCenter.setAccessible(true);

			Drawable handleLeft = ContextCompat.getDrawable(editText.getContext(), mySelectHandleLeftRes);
			Drawable handleRight = ContextCompat.getDrawable(editText.getContext(), mySelectHandleRightRes);
			Drawable handleCenter = ContextCompat.getDrawable(editText.getContext(), mySelectHandleCenterRes);
			// MULTIPLY scales each channel by the color, so white parts of a handle become the
			// theme color and dark parts stay dark. One filter object is shared by all three
			// handles.
			ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
			handleLeft.setColorFilter(filter);
			handleRight.setColorFilter(filter);
			handleCenter.setColorFilter(filter);

			fieldSelectHandleLeft.set(editor, handleLeft);
			fieldSelectHandleRight.set(editor, handleRight);
			fieldSelectHandleCenter.set(editor, handleCenter);
		} catch (Exception e) {
		}
	}

	public static void applySrcTintTheme(ImageView imageView, final int srcTint) {
		int color = getColor(srcTint);
		Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
		ColorStateList colorStateList = ColorStateList.valueOf(color);
		DrawableCompat.setTintList(drawable.mutate(), colorStateList);
		imageView.setImageDrawable(drawable);
	}

	public static void applyTabIndicatorTint(View view, final int color){
		// Takes a raw color, not a color type. Checked or selected views get that color; all
		// others get 0, which is fully transparent, hiding the indicator.
		ColorStateList stateList = new ColorStateList(
				new int[][] {
						new int[]{android.R.attr.state_checked},
						new int[]{android.R.attr.state_selected},
						new int[]{},
				},
				new int[] {
						color,
						color,
						0
				}
		);
		compatibleSetBackgroundTintList(view, stateList);
	}

	public static void applyTabImageTint(SkinableImageView imageView, final int color){
		int colorTab = getColor(color);
		// Checked or selected tabs use the theme color for the given type; other tabs fall back to
		// the activity_home_tab_text_color resource.
		ColorStateList stateList = new ColorStateList(
				new int[][] {
						new int[]{android.R.attr.state_checked},
						new int[]{android.R.attr.state_selected},
						new int[]{},
				},
				new int[] {
						colorTab,
						colorTab,
						imageView.getContext().getResources().getColor(R.color.activity_home_tab_text_color)
				}
		);
		Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
		DrawableCompat.setTintList(drawable.mutate(), stateList);
		imageView.setImageDrawable(drawable);
	}

	public static void applyActivateableTextDrawableSkin(TextView textView, final int activatedColor, final int normalColor) {
		// activatedColor is a color type resolved through getColor, while normalColor is a raw
		// color int; activated drawables take the first, everything else the second.
		ColorStateList tintList = new ColorStateList(
				new int[][]{
						new int[]{android.R.attr.state_activated},
						new int[]{}
				},
				new int[]{
						getColor(activatedColor),
						normalColor
				}
		);

		Drawable[] drawables = textView.getCompoundDrawables();
		for (int i = 0; i < drawables.length; i++) {
			Drawable drawable = drawables[i];

			if (drawable != null) {
				drawable = DrawableCompat.wrap(drawable);
				DrawableCompat.setTintList(drawable.mutate(), tintList);
				drawables[i] = drawable;
			}
		}
		textView.setCompoundDrawablesWithIntrinsicBounds(
				drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	public static void applyActivableTextColorTheme(TextView textView, final int normalTextColor, final int selectedColor){
		// Uses the selected state, not activated, despite the method name. Both arguments are raw
		// colors.
		int[][] states = new int[][] {
				new int[] {android.R.attr.state_selected},
				new int[] {},
		};

		int[] colors = new int[] {
				selectedColor,
				normalTextColor
		};
		ColorStateList colorStateList = new ColorStateList(states, colors);
		textView.setTextColor(colorStateList);
	}

	public static void applyActivateableBackgroundTintSkin(View view, final int initialColor, final int activatedColor) {
		// Activated and selected views both take activatedColor; the rest get initialColor.
		ColorStateList colorStateList = new ColorStateList(
				new int[][] {
						new int[]{android.R.attr.state_activated},
						new int[]{android.R.attr.state_selected},
						new int[]{},
				},
				new int[] {
						activatedColor,
						activatedColor,
						initialColor
				}
		);

		compatibleSetBackgroundTintList(view, colorStateList);
	}

	public static void applyDisabledBackgroundTintSkin(View view, final int colorDisabled, final int colorEnabled) {
		ColorStateList colorStateList = new ColorStateList(
				new int[][] {
						new int[]{-android.R.attr.state_enabled},
						new int[]{}
				},
				new int[] {
						colorDisabled,
						colorEnabled
				}
		);

		compatibleSetBackgroundTintList(view, colorStateList);
	}

	public static void compatibleSetBackgroundTintList(View view, ColorStateList colorStateList) {
		// AppCompatButton keeps its own support tint, so it is tinted directly; other views get a
		// wrapped copy of their background.
		if (view instanceof AppCompatButton) {
			((AppCompatButton) view).setSupportBackgroundTintList(colorStateList);
		} else {
			// tint a wrapped copy of the background and restore the padding it resets
			int pL = view.getPaddingLeft();
			int pT = view.getPaddingTop();
			int pR = view.getPaddingRight();
			int pB = view.getPaddingBottom();
			// The background must be non-null for this path.
			Drawable d = DrawableCompat.wrap(view.getBackground()).mutate();
			DrawableCompat.setTintList(d, colorStateList);
			view.setBackgroundDrawable(d);
			view.setPadding(pL, pT, pR, pB);
		}
	}

	/**
	 * Returns a wrapped, mutated copy; the passed drawable is not the one tinted, so callers must
	 * use the return value.
	 */
	public static Drawable applyDrawableTint(Drawable element, final int colorType) {
		int color = getColor(colorType);
		Drawable changedElement = DrawableCompat.wrap(element).mutate();
		DrawableCompat.setTint(changedElement, color);
		return changedElement;
	}

	// Set image color to current theme color
	public static void applyImageViewTint(ImageView imageView, final int colorType) {
		int color = getColor(colorType);
		// The filter acts on the whole ImageView rather than on its drawable, and SRC_IN keeps
		// only the image's alpha.
		imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	public static ColorDrawable getColorDrawable(final int colorType){
		int color = getColor(colorType);
		return new ColorDrawable(color);
	}

	/**
	 * Get theme color for specific elements
	 *
	 * @param colorType element type to give color to
	 * @return theme color
	 */
	public static int getColor(final int colorType) {
		int color;
		// Example: BADGE (6) returns the badge color and HEADER (0) returns the header color.
		// PRIMARY (3), DROPDOWN (7) and any out-of-range value such as 42 all hit default and
		// return the primary app color.
		switch (colorType) {
			case BADGE:
				color = ColorsPicker.getInstance().getBadgeColor();
				break;
			case HEADER:
				color = ColorsPicker.getInstance().getHeaderColor();
				break;
			default:
				color = ColorsPicker.getInstance().getPrimaryAppColor();
				break;
		}

		return color;
	}
}
