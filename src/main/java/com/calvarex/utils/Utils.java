/*
 * Holds static helpers for a 5x5 tile puzzle. Twenty pairs of fixed grids give each level's target
 * pattern and starting layout, read through two level-indexed lookups, and getTileResource turns a
 * grid value into the matching square drawable. The rest is shared UI support kept in static
 * fields: a single reusable centred toast whose previous instance is cancelled before each new
 * one, a cached custom typeface, and ad-banner setup that sizes itself from display metrics read
 * once. All state is static and filled on first use, so the first Activity or Context passed in
 * decides the cached metrics and typeface.
 */
package com.calvarex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.dorvotia.rubicon.R;

import java.util.HashSet;
import java.util.Random;

public class Utils {
	/**
	 * Tile colour codes; these numbers are the values stored in the level grids and the cases
	 * switched on by getTileResource.
	 */
	public final static int BLUE = 0;
	public final static int RED = 1;
	public final static int GREEN = 2;
	public final static int YELLOW = 3;
	/**
	 * Count of defined levels, matching cases 0 to 19 in both lookups; any other index falls to
	 * the blank default grid.
	 */
	public final static int LEVELS = 20;
	public static final String PUB_ID = "YOUR_ADMOB_PUBLISHER_ID";

	/**
	 * One shared Random for all callers, created when the class loads.
	 */
	public static Random r = new Random();

	/**
	 * Last toast shown, kept so the next showToast or closeToast can cancel it.
	 */
	private static Toast lastToast;
	private static TextView toastTextView;
	private static Typeface typeFace;
	private static String[] messages;

	/* Arrays defining each level's:
	 * Target: the design for the level, with 0, 1, 2, 3 being tiles.
	 *         0 represents a "blue" piece, 1 represents a "red" piece,
	 *         2 represents a "green" piece, and 3 represents a "yellow" piece.
	 * Start: the initial configuration of the tiles when the level is started.
	 */
	private static final int [][] levelTarget0 = {
		{0,0,1,0,0},
		{0,0,1,0,0},
		{0,1,1,1,0},
		{0,0,1,0,0},
		{0,0,1,0,0}
	};
	/**
	 * Level 0 starts almost solved: rows 0 to 3 equal the target, and only the bottom row differs
	 * ({0,0,0,0,1} against {0,0,1,0,0}), with seven red tiles in both grids.
	 */
	private static final int [][] levelStart0 = {
		{0,0,1,0,0},
		{0,0,1,0,0},
		{0,1,1,1,0},
		{0,0,1,0,0},
		{0,0,0,0,1}
	};

	private static final int [][] levelTarget1 = {
		{0,0,1,0,0},
		{0,0,1,0,0},
		{1,1,1,1,1},
		{0,0,1,0,0},
		{0,0,1,0,0}
	};
	private static final int [][] levelStart1 = {
		{1,0,1,0,1},
		{0,0,0,1,0},
		{0,1,0,0,0},
		{0,0,0,1,0},
		{1,0,0,1,1}
	};

	private static final int [][] levelTarget2 = {
		{0,0,0,0,0},
		{0,1,0,1,0},
		{0,0,2,0,0},
		{0,1,0,1,0},
		{0,0,0,0,0}
	};
	private static final int [][] levelStart2 = {
		{0,1,0,0,1},
		{0,0,0,0,0},
		{0,0,1,0,0},
		{2,0,0,0,0},
		{0,0,0,1,0}
	};

	private static final int [][] levelTarget3 = {
		{0,0,0,0,0},
		{0,1,1,1,0},
		{0,1,2,1,0},
		{0,1,1,1,0},
		{0,0,0,0,0}
	};
	private static final int [][] levelStart3 = {
		{1,1,0,0,0},
		{0,0,0,1,0},
		{0,1,0,0,1},
		{2,0,0,0,0},
		{0,1,0,1,1}
	};

	private static final int [][] levelTarget4 = {
		{1,0,0,0,1},
		{0,0,0,0,0},
		{0,0,2,0,0},
		{0,0,0,0,0},
		{1,0,0,0,1}
	};
	private static final int [][] levelStart4 = {
		{0,0,0,0,0},
		{2,0,1,0,0},
		{0,0,0,0,0},
		{0,0,1,0,1},
		{0,0,0,1,0}
	};

	private static final int [][] levelTarget5 = {
		{2,0,0,0,2},
		{0,0,1,0,0},
		{0,1,2,1,0},
		{0,0,1,0,0},
		{2,0,0,0,2}
	};
	private static final int [][] levelStart5 = {
		{0,0,1,2,1},
		{2,0,2,0,0},
		{0,1,0,0,0},
		{0,2,0,1,0},
		{0,0,2,0,0}
	};

	private static final int [][] levelTarget6 = {
		{1,0,0,0,1},
		{0,2,0,2,0},
		{0,0,1,0,0},
		{0,2,0,2,0},
		{1,0,0,0,1}
	};
	private static final int [][] levelStart6 = {
		{0,0,0,2,1},
		{0,2,1,0,1},
		{0,0,2,0,0},
		{0,1,0,0,0},
		{0,0,0,1,2}
	};

	private static final int [][] levelTarget7 = {
		{0,0,0,0,0},
		{2,2,0,1,1},
		{0,2,3,1,0},
		{2,2,0,1,1},
		{0,0,0,0,0}
	};
	private static final int [][] levelStart7 = {
		{0,0,0,1,0},
		{0,2,2,0,2},
		{3,0,0,0,0},
		{2,1,0,0,1},
		{0,2,1,1,0}
	};

	private static final int [][] levelTarget8 = {
		{0,0,0,0,0},
		{2,2,0,3,3},
		{3,3,0,1,1},
		{1,1,0,2,2},
		{0,0,0,0,0}
	};
	private static final int [][] levelStart8 = {
		{0,0,1,0,0},
		{0,0,3,0,0},
		{1,1,2,2,2},
		{3,1,0,3,0},
		{0,0,2,3,0}
	};

	private static final int [][] levelTarget9 = {
		{0,0,2,0,0},
		{0,2,1,2,0},
		{2,1,3,1,2},
		{0,2,1,2,0},
		{0,0,2,0,0}
	};
	private static final int [][] levelStart9 = {
		{0,0,3,0,2},
		{1,0,2,0,2},
		{0,2,2,1,2},
		{0,1,2,0,2},
		{1,0,0,0,0}
	};

	private static final int [][] levelTarget10 = {
		{0,0,0,1,3},
		{0,1,1,1,1},
		{0,2,3,1,0},
		{2,2,2,2,0},
		{3,2,0,0,0}
	};
	private static final int [][] levelStart10 = {
		{0,2,1,0,3},
		{3,3,1,2,1},
		{0,0,1,0,0},
		{0,0,2,2,1},
		{2,2,0,1,0}
	};

	private static final int [][] levelTarget11 = {
		{1,0,3,0,1},
		{0,2,0,2,0},
		{3,0,3,0,3},
		{0,2,0,2,0},
		{1,0,3,0,1}
	};
	private static final int [][] levelStart11 = {
		{3,0,1,0,3},
		{2,0,0,0,0},
		{2,3,0,0,2},
		{1,1,0,1,3},
		{2,0,3,0,0}
	};

	private static final int [][] levelTarget12 = {
		{1,0,2,0,3},
		{1,0,2,0,3},
		{1,0,2,0,3},
		{1,0,2,0,3},
		{1,0,2,0,3}
	};
	private static final int [][] levelStart12 = {
		{0,0,3,0,1},
		{0,0,3,1,2},
		{1,1,2,1,2},
		{0,0,3,0,3},
		{2,2,3,0,0}
	};

	private static final int [][] levelTarget13 = {
		{1,1,2,1,1},
		{1,0,2,0,1},
		{2,2,3,2,2},
		{1,0,2,0,1},
		{1,1,2,1,1}
	};
	private static final int [][] levelStart13 = {
		{1,0,1,2,1},
		{1,1,3,0,2},
		{1,1,2,1,2},
		{2,1,1,2,1},
		{0,2,2,1,0}
	};

	private static final int [][] levelTarget14 = {
		{3,2,2,2,3},
		{0,1,1,2,0},
		{0,1,3,2,0},
		{0,1,2,2,0},
		{3,1,1,1,3}
	};
	private static final int [][] levelStart14 = {
		{0,2,2,3,0},
		{1,0,1,1,2},
		{0,3,1,2,3},
		{1,2,3,0,2},
		{3,1,1,2,0}
	};

	private static final int [][] levelTarget15 = {
		{1,1,0,2,1},
		{2,2,0,2,1},
		{0,0,1,0,0},
		{1,2,0,2,2},
		{1,2,0,1,1}
	};
	private static final int [][] levelStart15 = {
		{1,0,2,1,2},
		{1,1,1,0,0},
		{0,1,0,2,2},
		{2,1,2,2,2},
		{0,0,1,1,0}
	};

	private static final int [][] levelTarget16 = {
		{3,3,3,3,3},
		{0,0,0,0,3},
		{2,2,2,0,3},
		{0,0,2,0,3},
		{1,0,2,0,3}
	};
	private static final int [][] levelStart16 = {
		{3,3,3,0,0},
		{1,2,0,3,2},
		{0,0,2,3,0},
		{0,0,3,3,3},
		{3,2,0,2,0}
	};

	private static final int [][] levelTarget17 = {
		{0,0,3,2,1},
		{0,3,2,1,2},
		{3,2,1,2,3},
		{2,1,2,3,0},
		{1,2,3,0,0}
	};
	private static final int [][] levelStart17 = {
		{2,0,2,0,1},
		{3,0,3,2,3},
		{1,1,1,0,2},
		{2,3,2,3,2},
		{0,3,2,1,0}
	};

	private static final int [][] levelTarget18 = {
		{1,2,2,2,2},
		{1,3,0,3,2},
		{1,0,3,0,2},
		{1,3,0,3,2},
		{1,1,1,1,2}
	};
	private static final int [][] levelStart18 = {
		{3,1,2,2,1},
		{3,3,1,3,0},
		{0,1,1,2,0},
		{1,2,1,2,2},
		{2,3,2,1,0}
	};

	private static final int [][] levelTarget19 = {
		{0,0,0,0,2},
		{3,3,3,0,2},
		{3,1,0,0,2},
		{3,1,2,2,2},
		{3,1,1,1,1}
	};
	private static final int [][] levelStart19 = {
		{2,3,2,0,2},
		{3,2,1,0,3},
		{1,1,0,1,3},
		{0,3,1,2,2},
		{1,0,0,3,0}
	};

	/**
	 * Returns the shared static array itself, not a copy, so any write into it changes that
	 * level's target for every later call. For example, level 3 gives levelTarget3, while 20 or -1
	 * give a new 5x5 grid of zeros, which is all blue.
	 */
	public static int[][] getLevelTargetData(final int level) {
		int[][] levelTarget;
		switch(level) {
			case 0:  levelTarget = levelTarget0; break;
			case 1:  levelTarget = levelTarget1; break;
			case 2:  levelTarget = levelTarget2; break;
			case 3:  levelTarget = levelTarget3; break;
			case 4:  levelTarget = levelTarget4; break;
			case 5:  levelTarget = levelTarget5; break;
			case 6:  levelTarget = levelTarget6; break;
			case 7:  levelTarget = levelTarget7; break;
			case 8:  levelTarget = levelTarget8; break;
			case 9:  levelTarget = levelTarget9; break;
			case 10: levelTarget = levelTarget10; break;
			case 11: levelTarget = levelTarget11; break;
			case 12: levelTarget = levelTarget12; break;
			case 13: levelTarget = levelTarget13; break;
			case 14: levelTarget = levelTarget14; break;
			case 15: levelTarget = levelTarget15; break;
			case 16: levelTarget = levelTarget16; break;
			case 17: levelTarget = levelTarget17; break;
			case 18: levelTarget = levelTarget18; break;
			case 19: levelTarget = levelTarget19; break;
			default:
				levelTarget = new int[5][5];
		}
		return levelTarget;
	}
	/**
	 * Same indexing as getLevelTargetData, but for the starting layout; it also returns the stored
	 * array directly, and out-of-range levels get a fresh all-zero 5x5 grid.
	 */
	public static int[][] getLevelInitData(final int level) {
		int[][] levelStart;
		switch (level) {
			case 0	: levelStart = levelStart0; break;
			case 1	: levelStart = levelStart1; break;
			case 2	: levelStart = levelStart2; break;
			case 3	: levelStart = levelStart3; break;
			case 4	: levelStart = levelStart4; break;
			case 5	: levelStart = levelStart5; break;
			case 6	: levelStart = levelStart6; break;
			case 7	: levelStart = levelStart7; break;
			case 8	: levelStart = levelStart8; break;
			case 9	: levelStart = levelStart9; break;
			case 10	: levelStart = levelStart10; break;
			case 11	: levelStart = levelStart11; break;
			case 12	: levelStart = levelStart12; break;
			case 13	: levelStart = levelStart13; break;
			case 14	: levelStart = levelStart14; break;
			case 15	: levelStart = levelStart15; break;
			case 16	: levelStart = levelStart16; break;
			case 17	: levelStart = levelStart17; break;
			case 18	: levelStart = levelStart18; break;
			case 19	: levelStart = levelStart19; break;
			default:
				levelStart = new int[5][5];
		}
		return levelStart;
	}

	/**
	 * One TextView is built on the first call and reused for every later toast; it and the toasts
	 * take the application's context, so no finished Activity is kept.
	 */
	public static void showToast(final android.app.Activity parent, final String message, final int bkgResourceId, final int duration) {
		// Built only once; later calls just change its text, so the style set here applies to
		// every toast.
		if (toastTextView == null) {
			toastTextView = new TextView(parent.getApplicationContext());
			toastTextView.setBackgroundColor(Color.GRAY);
			toastTextView.setTextColor(Color.RED);
			toastTextView.setPadding(10, 10, 10, 10);

			toastTextView.setGravity(Gravity.CENTER);
			toastTextView.setTextSize(40);
			toastTextView.setTypeface(null, Typeface.BOLD);
		}

		// Because one view is shared, an older toast still on screen would show this new text
		// until it is cancelled just below.
		toastTextView.setText(message);
		// Cancelling first keeps toasts from queuing, so rapid calls show only the latest message.
		if (lastToast != null) {
		    lastToast.cancel();
		}
		
		
		Toast toastView = new Toast(parent.getApplicationContext());
		toastView.setView(toastTextView);
		// duration goes straight to Toast, so it should be Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		toastView.setDuration(duration);
		toastView.setGravity(Gravity.CENTER, 0, 0);
		toastView.show();
		
		lastToast = toastView;
	}
	
	/**
	 * Hides the current toast but keeps the reference, so the next showToast cancels it again
	 * before showing its own.
	 */
	public static void closeToast() {
	    if (lastToast != null) {
            lastToast.cancel();
        }
	}

	/**
	 * Maps a grid value to its square drawable; values outside 0 to 3 give 0, which Android never
	 * uses as a resource id, so callers should treat it as no image.
	 */
	public static int getTileResource(final int tileType) {
		switch (tileType) {
		case BLUE:
			return R.drawable.bluesquare;
		case RED:
			return R.drawable.redsquare;
		case GREEN:
			return R.drawable.greensquare;
		case YELLOW:
			return R.drawable.yellowsquare;
		default:
			return 0;
		}
	}


	/**
	 * Set after the first read of display metrics; the metrics are never read again, so a later
	 * rotation or another activity's display is not reflected.
	 */
	private static boolean metricInit = false;
	private static final DisplayMetrics metrics = new DisplayMetrics();

	/**
	 * Picks the largest banner that fits the cached screen width in pixels. Below Honeycomb the
	 * result is BANNER. Otherwise, with IAB_LEADERBOARD 728 and IAB_BANNER 468 wide, a 720-pixel
	 * screen fails the first test and passes the second, giving IAB_BANNER, while a 1080-pixel
	 * screen gives IAB_LEADERBOARD and a 400-pixel one BANNER.
	 */
	public static AdSize getPrefferedAdSize(Activity activity) {
		if (!metricInit) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			display.getMetrics(metrics);
			metricInit = true;
		}
		int width = 0;
		AdSize prefferedSize = AdSize.BANNER;
		// Build.VERSION.SDK is a string, so it is parsed before comparing with the Honeycomb
		// version code, 11.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB) {
			prefferedSize = AdSize.BANNER;
		} else {
			width = metrics.widthPixels;
			if (width >= AdSize.IAB_LEADERBOARD.getWidth())
				prefferedSize =  AdSize.IAB_LEADERBOARD;
			else
			if (width >= AdSize.IAB_BANNER.getWidth())
				prefferedSize =  AdSize.IAB_BANNER;
			else
				prefferedSize = AdSize.BANNER;
		}
		return prefferedSize;
	}

	/**
	 * Adds a BANNER-size ad view to the activity's adLayout and starts loading it. Returns null,
	 * creating nothing, when that layout is not found in the current content view, so callers must
	 * check the result.
	 */
	public static AdView initAdView(Activity activity) {
		LinearLayout layout = (LinearLayout)activity.findViewById(bla.score.board.R.id.adLayout);
		if (layout == null)
			return null;
		// The size here is fixed at BANNER and does not come from getPrefferedAdSize.
		AdView adView = new AdView(activity, AdSize.BANNER, PUB_ID);
		layout.addView(adView);
		// Initiate a generic request to load it with an ad
		AdRequest request = new AdRequest();
		// Registered test devices and the emulator receive test ads rather than live ones.
		request.addTestDevice("826E3B77A45C5ED7CC7DA2209860B906");
		
		request.addTestDevice("6C9F40AB4E8E79BD75F66699C2A1DFA1");
		request.addTestDevice("B764372E144118E00DB46D9487296666");
		request.addTestDevice(AdRequest.TEST_EMULATOR);
		
		request.addTestDevice("AE563AB9AC835A1AE6034091A53CDAEC");
		request.addTestDevice("961990C2C391194DF58DDF1D28DE9189");
		
		request.addTestDevice("5E8F0C3672303CA4F45EE3C88B64B453");
		
		// Loading starts only after the view is attached to the layout and the request has all its
		// test devices.
		adView.loadAd(request);
		return adView;
	}

	/**
	 * Six keyword strings, filled once in the static block below when the class loads.
	 */
	private final static HashSet<String> keywords = new HashSet<String>();
	
	static {
		keywords.add("game");
		keywords.add("fun");
		keywords.add("logic");
		keywords.add("workout");
		keywords.add("social");
		keywords.add("puzzle");
	}
	
	/**
	 * Loads the font asset on the first call and returns the same Typeface after that; the context
	 * is read only on that first call, so later calls ignore it.
	 */
	public static Typeface getTypeface(Context context) {
		if (typeFace == null) {
			typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/Molot.otf");
		}
		return typeFace;
	}
	
}
