/*
 * Creates Roboto typefaces from font files at the root of the app's assets; each call builds a new
 * Typeface, so callers should keep and reuse one. loadRobotoBoldAlt reads the same file as
 * loadRobotoBold.
 */
package com.es.CEdev.utils;

import android.content.Context;
import android.graphics.Typeface;

public abstract class RobotoFonts {

	public static Typeface loadRobotoRegular(Context context) {
			return Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
	}
	public static Typeface loadRobotoMedium(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
	}
	public static Typeface loadRobotoBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
	}

	public static Typeface loadRobotoBoldAlt(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
	}
}
