/*
 * A Toolbar that picks its back or close navigation icon from a string name. The constructor
 * zeroes the content insets and applies the toolbar_elevation dimension. It then reads a name from
 * the first CustomToolbar styleable attribute, keeping "back" when none is given, and maps it to a
 * drawable with resolveBackKeyResId. setDisplayHomeAsUpEnabled later shows that drawable. The name
 * and the resource id are separate fields, so a new name changes the icon only after
 * resolveBackKeyResId runs again.
 */
package com.meldatro.apps.customtimer.custom.toolbar;

import helper.ObjectUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import kotlin.jvm.internal.Intrinsics;

import com.meldatro.apps.customtimer.R;

import androidx.appcompat.content.res.AppCompatResources;

import org.jetbrains.annotations.NotNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class CustomToolbar extends Toolbar {
	public Context context;

	public boolean backEnabled;
	public String backButtonBackground;
	/**
	 * Starts as R.drawable.back to match the default name. It stays in step with
	 * backButtonBackground only through resolveBackKeyResId.
	 */
	public int backKeyResId;

	@Nullable
	public View.OnClickListener onBackClickListener;

	/**
	 * Not assigned in this class, so getBackIb and setOnBackClickListener can see null.
	 */
	public ImageButton backButton;

	public CustomToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The defaults are set before the attributes are read, so a layout without the attribute
		// ends with "back" and R.drawable.back.
		this.backEnabled = true;
		this.backButtonBackground = ToolbarIconNames.iconNames.getBackIcon();
		this.backKeyResId = R.drawable.back;

		Intrinsics.checkNotNull(context);
		this.context =  context;

		// Removes the start inset, including the one used when a navigation icon is shown, so the
		// icon sits at the toolbar's edge.
		setContentInsetsAbsolute(0,0);
		setContentInsetStartWithNavigation(0);

		// getDimension returns pixels as a float, and the cast truncates it: 4.5 px becomes 4.
		int elevation = (int) getResources().getDimension(R.dimen.toolbar_elevation);
		setElevation(elevation);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToolbar);
		Intrinsics.checkNotNullExpressionValue(a, "obtainStyledAttributes(...)");

		try {
			// Index 0 is the first attribute in the CustomToolbar styleable. When
			// ObjectUtils.isEmpty reports the value empty, the default name is kept.
			if (!ObjectUtils.isEmpty(a.getString(0))) {
				String background = a.getString(0);
				Intrinsics.checkNotNull(background);
				this.backButtonBackground = background;
			}
		} finally {
			// Recycled in finally, so the TypedArray is released even if reading throws.
			a.recycle();
		}

		// Runs after the attribute is read, so the id matches the name chosen in XML.
		resolveBackKeyResId(context);

	}

	public final void resolveBackKeyResId(Context context) {
		// Compares the name with each of the ten known names. An unknown name, such as
		// "gray_back", leaves backKeyResId at whatever it held before.
		if (Intrinsics.areEqual(this.backButtonBackground, ToolbarIconNames.iconNames.getBackIcon())) {
			this.backKeyResId = R.drawable.back;
		} else if (Intrinsics.areEqual(this.backButtonBackground, ToolbarIconNames.iconNames.getBlackBackIcon())) {
			this.backKeyResId = R.drawable.black_back;
		} else if (Intrinsics.areEqual(this.backButtonBackground, ToolbarIconNames.iconNames.getBlackBgWhiteBackIcon())) {
			this.backKeyResId = R.drawable.black_bg_white_back;
		} else if (Intrinsics.areEqual(this.backButtonBackground, ToolbarIconNames.iconNames.getBlackBgWhiteCloseIcon())) {
			this.backKeyResId = R.drawable.black_bg_white_close;
		} else if (Intrinsics.areEqual(this.backButtonBackground, ToolbarIconNames.iconNames.getBlackCloseIcon())) {
			this.backKeyResId = R.drawable.black_close;
		} else if (Intrinsics.areEqual(this.backButtonBackground, ToolbarIconNames.iconNames.getCloseIcon())) {
			this.backKeyResId = R.drawable.close;
		} else if (Intrinsics.areEqual(this.backButtonBackground, ToolbarIconNames.iconNames.getWhiteBackIcon())) {
			this.backKeyResId = R.drawable.white_back;
		} else if (Intrinsics.areEqual(this.backButtonBackground, ToolbarIconNames.iconNames.getWhiteBgBlackBackIcon())) {
			this.backKeyResId = R.drawable.white_bg_black_back;
		} else if (Intrinsics.areEqual(this.backButtonBackground, ToolbarIconNames.iconNames.getWhiteBgBlackCloseIcon())) {
			this.backKeyResId = R.drawable.white_bg_black_close;
		} else if (Intrinsics.areEqual(this.backButtonBackground, ToolbarIconNames.iconNames.getWhiteCloseIcon())) {
			this.backKeyResId = R.drawable.white_close;
		}
	}

	public final ImageButton getBackIb() {
		return this.backButton;
	}

	public final int getBackKeyResId() {
		return this.backKeyResId;
	}

	public final View.OnClickListener getOnBackClickListener() {
		return this.onBackClickListener;
	}

	public final void setBack(boolean backEnabled) {
		this.backEnabled = backEnabled;
	}

	/**
	 * Only stores the name. backKeyResId changes when resolveBackKeyResId is called afterwards.
	 */
	public final void setBackButtonBackground(@NotNull String backButtonBackground) {
		Intrinsics.checkNotNullParameter(backButtonBackground, "mBackButtonBackground");
		this.backButtonBackground = backButtonBackground;
	}

	public final void setBackKeyResId(int backKeyResId) {
		this.backKeyResId = backKeyResId;
	}

	/**
	 * Enabling sets the drawable for the current backKeyResId as the navigation icon. Disabling
	 * removes it by passing null.
	 */
	public final void setDisplayHomeAsUpEnabled(boolean enabled) {
		if (enabled) {
			Context context = this.getContext();
			TypedArray a = context.obtainStyledAttributes(null, new int[]{android.R.attr.homeAsUpIndicator}, android.R.attr.actionBarStyle, 0);
			Intrinsics.checkNotNullExpressionValue(a, "obtainStyledAttributes(...)");

			try {
				this.setNavigationIcon(AppCompatResources.getDrawable(this.getContext(), this.backKeyResId));
			} finally {
				a.recycle();
			}
		} else {
			this.setNavigationIcon(null);
		}
	}

	/**
	 * The listener is stored even while backButton is null, so getOnBackClickListener still
	 * returns it. It reaches a button only if backButton is already set when this runs.
	 */
	public final void setOnBackClickListener(@Nullable View.OnClickListener listener) {
		this.onBackClickListener = listener;
		View button = this.backButton;
		if (button != null) {
			button.setOnClickListener(listener);
		}
	}

	/**
	 * Holds the icon name constants. Its iconNames field is implicitly public static final and
	 * points at the single IconNameValues instance.
	 */
	@Retention(RetentionPolicy.RUNTIME)
    public @interface ToolbarIconNames {
        IconNameValues iconNames = IconNameValues.INSTANCE;

        final class IconNameValues {
            public static final IconNameValues INSTANCE = new IconNameValues();

            /**
             * These names are public static and not final. Reassigning one changes what the
             * getters return and what resolveBackKeyResId matches, for every toolbar.
             */
            public static String backIcon = "back";
            public static String closeIcon = "close";
            public static String blackBackIcon = "black_back";
            public static String whiteBackIcon = "white_back";

            public static String whiteBgBlackBackIcon = "white_bg_black_back";

            public static String blackBgWhiteBackIcon = "black_bg_white_back";
            public static String blackCloseIcon = "black_close";
            public static String whiteCloseIcon = "white_close";
            public static String whiteBgBlackCloseIcon = "white_bg_black_close";
            public static String blackBgWhiteCloseIcon = "black_bg_white_close";

            public final String getBackIcon() {
                return backIcon;
            }

            public final String getCloseIcon() {
                return closeIcon;
            }

            public final String getBlackBackIcon() {
                return blackBackIcon;
            }

            public final String getWhiteBackIcon() {
                return whiteBackIcon;
            }

            public final String getWhiteBgBlackBackIcon() {
                return whiteBgBlackBackIcon;
            }

            public final String getBlackBgWhiteBackIcon() {
                return blackBgWhiteBackIcon;
            }


            public final String getBlackCloseIcon() {
                return blackCloseIcon;
            }

            public final String getWhiteCloseIcon() {
                return whiteCloseIcon;
            }

            public final String getWhiteBgBlackCloseIcon() {
                return whiteBgBlackCloseIcon;
            }

            public final String getBlackBgWhiteCloseIcon() {
                return blackBgWhiteCloseIcon;
            }

        }
    }
}
