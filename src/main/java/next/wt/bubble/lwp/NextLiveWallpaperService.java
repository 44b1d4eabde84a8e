/*
 * Runs a live wallpaper that draws an optional background image, a set of moving bubbles and
 * short-lived touch particles onto the wallpaper surface. The engine reads every setting from one
 * shared-preferences file. It then picks a bubble bitmap: either a bundled drawable chosen by
 * color and size, or a custom or bundled image passed through Next_Utils and rescaled for the
 * screen density. It rebuilds the bubble list by direction. On each visibility change a new
 * NextRenderer is created, and it calls back into render, which clears the canvas, draws the
 * background, moves and draws particles, then draws and resets every bubble. The background, the
 * bubble list and frame drawing share mHolderLock, while particle images, the active particle list
 * and the recycle pool share the lock on mParticleList.
 */
package next.wt.bubble.lwp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class NextLiveWallpaperService extends WallpaperService {
	/**
	 * Name of the preferences file that the engine opens in onSurfaceCreated and unregisters from
	 * in onSurfaceDestroyed; both lookups must use this same name for the listener to be removed.
	 */
	public static final String SHARED_PREFS_NAME = "wallpapersettingsprefs";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public Engine onCreateEngine() {
		// Every call builds a fresh engine, so each engine keeps its own bubble list, particle
		// lists and renderer.
		return new MyEngine();
	}

	/**
	 * Maps a color name and a size name to one bubble drawable, both compared without regard to
	 * case. For each named color, "large", "medium" and "small" pick image 1, 2 and 3, any other
	 * size picks image 4, and "mixedsize" picks one of the four at random with equal chance; so
	 * ("Blue", "medium") gives blue_bubble_2. A color other than white, blue, green, pink, purple,
	 * yellow or mixcolor, such as "allltype", is handed to getAllBubbleID, which also picks the
	 * color at random. Both arguments are dereferenced, so neither may be null.
	 */
	public int getResourceIdForBubble(String bubblecolor,
			String bubbleSize) {

		int id = 0;
		// Drawn on every call even when a fixed size leaves it unused; with "mixedsize", values 0
		// to 2 select images 1 to 3 and 3 selects image 4.
		int ran = new Random().nextInt(4);

		if (bubblecolor.equalsIgnoreCase("white")) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.white_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.white_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.white_bubble_3;
				} else {
					return id = R.drawable.white_bubble_4;
				}

			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.white_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.white_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.white_bubble_3;

			} else {
				id = R.drawable.white_bubble_4;
			}

		} else if (bubblecolor.equalsIgnoreCase("blue")) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.blue_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.blue_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.blue_bubble_3;
				} else {
					return id = R.drawable.blue_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.blue_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.blue_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.blue_bubble_3;

			} else {

				id = R.drawable.blue_bubble_4;
			}

		} else if (bubblecolor.equalsIgnoreCase("green")) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.green_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.green_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.green_bubble_3;
				} else {
					return id = R.drawable.green_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.green_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.green_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.green_bubble_3;

			} else {

				id = R.drawable.green_bubble_4;
			}

		} else if (bubblecolor.equalsIgnoreCase("pink")) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.pink_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.pink_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.pink_bubble_3;
				} else {
					return id = R.drawable.pink_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.pink_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.pink_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.pink_bubble_3;

			} else {

				id = R.drawable.pink_bubble_4;
			}

		} else if (bubblecolor.equalsIgnoreCase("purple")) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.purple_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.purple_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.purple_bubble_3;
				} else {
					return id = R.drawable.purple_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.purple_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.purple_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.purple_bubble_3;

			} else {

				id = R.drawable.purple_bubble_4;
			}

		} else if (bubblecolor.equalsIgnoreCase("yellow")) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.yellow_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.yellow_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.yellow_bubble_3;
				} else {
					return id = R.drawable.yellow_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.yellow_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.yellow_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.yellow_bubble_3;

			} else {

				id = R.drawable.yellow_bubble_4;
			}

		} else if (bubblecolor.equalsIgnoreCase("mixcolor")) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.mix_color_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.mix_color_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.mix_color_bubble_3;
				} else {
					return id = R.drawable.mix_color_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.mix_color_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.mix_color_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.mix_color_bubble_3;

			} else {

				id = R.drawable.mix_color_bubble_4;
			}

		} else {
			// Any unrecognized color lands here, so repeated calls may return different colors.
			id = getAllBubbleID(bubbleSize);
		}
		return id;
	}

	/**
	 * colorId 0 to 5 pick white, blue, green, pink, purple and yellow, and 6 picks mix_color, each
	 * with the same chance. Sizes map the same way as in getResourceIdForBubble.
	 */
	private int getAllBubbleID(String bubbleSize) {
		// One generator gives two draws: ran picks the image within a color only when the size is
		// "mixedsize", while colorId picks the color on every call.
		Random randomGenerator = new Random();

		int ran = randomGenerator.nextInt(4);

		int colorId = randomGenerator.nextInt(7);
		int id = 0;
		if (colorId == 0) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.white_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.white_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.white_bubble_3;
				} else {
					return id = R.drawable.white_bubble_4;
				}

			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.white_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.white_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.white_bubble_3;

			} else {
				id = R.drawable.white_bubble_4;
			}

		} else if (colorId == 1) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.blue_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.blue_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.blue_bubble_3;
				} else {
					return id = R.drawable.blue_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.blue_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.blue_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.blue_bubble_3;

			} else {

				id = R.drawable.blue_bubble_4;
			}

		} else if (colorId == 2) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.green_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.green_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.green_bubble_3;
				} else {
					return id = R.drawable.green_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.green_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.green_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.green_bubble_3;

			} else {

				id = R.drawable.green_bubble_4;
			}

		} else if (colorId == 3) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.pink_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.pink_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.pink_bubble_3;
				} else {
					return id = R.drawable.pink_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.pink_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.pink_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.pink_bubble_3;

			} else {

				id = R.drawable.pink_bubble_4;
			}

		} else if (colorId == 4) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.purple_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.purple_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.purple_bubble_3;
				} else {
					return id = R.drawable.purple_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.purple_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.purple_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.purple_bubble_3;

			} else {

				id = R.drawable.purple_bubble_4;
			}

		} else if (colorId == 5) {

			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.yellow_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.yellow_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.yellow_bubble_3;
				} else {
					return id = R.drawable.yellow_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.yellow_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.yellow_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.yellow_bubble_3;

			} else {

				id = R.drawable.yellow_bubble_4;
			}

		} else {
			if (bubbleSize.equalsIgnoreCase("mixedsize")) {
				if (ran == 0) {
					return id = R.drawable.mix_color_bubble_1;
				} else if (ran == 1) {
					return id = R.drawable.mix_color_bubble_2;
				} else if (ran == 2) {
					return id = R.drawable.mix_color_bubble_3;
				} else {
					return id = R.drawable.mix_color_bubble_4;
				}
			} else if (bubbleSize.equalsIgnoreCase("large")) {

				id = R.drawable.mix_color_bubble_1;

			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				id = R.drawable.mix_color_bubble_2;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				id = R.drawable.mix_color_bubble_3;

			} else {

				id = R.drawable.mix_color_bubble_4;
			}

		}
		return id;
	}

	/**
	 * Resizes a bubble bitmap by a factor chosen from the screen density bucket and the size name.
	 * Within each density the four sizes keep the ratio 1 : 0.7 : 0.55 : 0.45 of that density's
	 * "large" factor, which runs from .37 at low density through 1.0 at extra-high to 2.0 at the
	 * highest bucket. Names other than "large", "medium", "small" and "verysmall", including
	 * "mixedsize", get one of the four factors at random. A 200x200 bitmap with "medium" on a
	 * high-density screen becomes 105x105.
	 */
	public Bitmap getScaledCustomBitmap(Bitmap temp, String bubbleSize) {

		float scaleX;
		Bitmap result = null;

		// used to pick a size when none of the fixed sizes is selected
		int ran = new Random().nextInt(4);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int densityDpi = metrics.densityDpi;
		// Buckets without their own case, such as in-between densities, fall to default and use
		// the high-density factors.
		switch (densityDpi) {

		case DisplayMetrics.DENSITY_LOW:

			if (bubbleSize.equalsIgnoreCase("large")) {

				// Low-density row: .37 for large, then .259, .2035 and .1665, which are .37 times
				// 0.7, 0.55 and 0.45.
				scaleX = .370f;
			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				scaleX = .259f;

			} else if (bubbleSize.equalsIgnoreCase("small")) {
				scaleX = .2035f;
			} else if (bubbleSize.equalsIgnoreCase("verysmall")) {
				scaleX = .1665f;
			} else {

				if (ran == 0) {
					scaleX = .370f;
				} else if (ran == 1) {
					scaleX = .259f;
				} else if (ran == 2) {

					scaleX = .2035f;
				} else {
					scaleX = .1665f;
				}
			}

			break;

		case DisplayMetrics.DENSITY_MEDIUM:

			if (bubbleSize.equalsIgnoreCase("large")) {

				scaleX = .500f;
			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				scaleX = .350f;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				scaleX = .275f;
			} else if (bubbleSize.equalsIgnoreCase("verysmall")) {
				scaleX = .225f;
			} else {

				if (ran == 0) {
					scaleX = .500f;
				} else if (ran == 1) {
					scaleX = .350f;
				} else if (ran == 2) {
					scaleX = .275f;
				} else {
					scaleX = .225f;
				}
			}

			break;

		case DisplayMetrics.DENSITY_TV:

			if (bubbleSize.equalsIgnoreCase("large")) {

				scaleX = .660f;
			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				scaleX = .462f;

			}

			else if (bubbleSize.equalsIgnoreCase("small")) {

				scaleX = .363f;

			}

			else if (bubbleSize.equalsIgnoreCase("verysmall")) {

				scaleX = .297f;
			} else {

				if (ran == 0) {
					scaleX = .660f;
				} else if (ran == 1) {
					scaleX = .462f;
				} else if (ran == 2) {

					scaleX = .363f;
				} else {
					scaleX = .297f;
				}
			}

			break;

		case DisplayMetrics.DENSITY_HIGH:

			if (bubbleSize.equalsIgnoreCase("large")) {

				scaleX = .750f;
			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				scaleX = .525f;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				scaleX = .4125f;

			}

			else if (bubbleSize.equalsIgnoreCase("verysmall")) {

				scaleX = .3375f;
			} else {

				if (ran == 0) {
					scaleX = .750f;
				} else if (ran == 1) {
					scaleX = .525f;
				} else if (ran == 2) {

					scaleX = .4125f;
				} else {
					scaleX = .3375f;
				}
			}

			break;

		case DisplayMetrics.DENSITY_XHIGH:

			if (bubbleSize.equalsIgnoreCase("large")) {

				// At extra-high density "large" keeps the source size; the check after the switch
				// then returns the input bitmap itself.
				scaleX = 1.0f;
			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				scaleX = .7f;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				scaleX = .55f;

			}

			else if (bubbleSize.equalsIgnoreCase("verysmall")) {

				scaleX = .45f;
			} else {

				if (ran == 0) {
					scaleX = 1.0f;
				} else if (ran == 1) {
					scaleX = .7f;
				} else if (ran == 2) {

					scaleX = .55f;
				} else {
					scaleX = .45f;
				}
			}

			break;

		case DisplayMetrics.DENSITY_XXXHIGH:

			if (bubbleSize.equalsIgnoreCase("large")) {

				scaleX = 2.0f;
			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				scaleX = 1.4f;

			} else if (bubbleSize.equalsIgnoreCase("small")) {
				scaleX = 1.1f;

			} else if (bubbleSize.equalsIgnoreCase("verysmall")) {

				scaleX = 0.9f;
			} else {
				if (ran == 0) {
					scaleX = 2.0f;
				} else if (ran == 1) {
					scaleX = 1.4f;
				} else if (ran == 2) {

					scaleX = 1.1f;
				} else {
					scaleX = 0.9f;
				}
			}

			break;

		case DisplayMetrics.DENSITY_XXHIGH:

			if (bubbleSize.equalsIgnoreCase("large")) {

				scaleX = 1.5f;
			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				scaleX = 1.05f;

			} else if (bubbleSize.equalsIgnoreCase("small")) {
				scaleX = 0.825f;

			} else if (bubbleSize.equalsIgnoreCase("verysmall")) {
				scaleX = .675f;

			} else {
				if (ran == 0) {
					scaleX = 1.5f;
				} else if (ran == 1) {
					scaleX = 1.05f;
				} else if (ran == 2) {

					scaleX = 0.825f;
				} else {
					scaleX = .675f;
				}
			}

			break;

		default:

			// Same four factors as the DENSITY_HIGH case.
			if (bubbleSize.equalsIgnoreCase("large")) {

				scaleX = .750f;
			} else if (bubbleSize.equalsIgnoreCase("medium")) {

				scaleX = .525f;

			} else if (bubbleSize.equalsIgnoreCase("small")) {

				scaleX = .4125f;

			}

			else if (bubbleSize.equalsIgnoreCase("verysmall")) {

				scaleX = .3375f;
			} else {

				if (ran == 0) {
					scaleX = .750f;
				} else if (ran == 1) {
					scaleX = .525f;
				} else if (ran == 2) {

					scaleX = .4125f;
				} else {
					scaleX = .3375f;
				}
			}
			break;
		}
		// temp must not be null: its size is read before the try, so only failures inside the
		// scaling call turn into a null result.
		int width = temp.getWidth();
		int height = temp.getHeight();
		// A factor of exactly 1 hands back the same bitmap object rather than a scaled copy.
		if (scaleX == 1) {
			return temp;
		}
		try {
			// The int casts truncate toward zero, so a 150-pixel side at .4125 gives 61.875 and
			// becomes 61. Any exception from scaling, for example a side truncated to zero on a
			// tiny source, yields null, and addGeneratedSwimingObjects then stops adding bubbles.
			result = Bitmap.createScaledBitmap(temp, (int) (width * scaleX),
					(int) (height * scaleX), true);
		} catch (Exception e) {
			return null;
		}

		return result;

	}

	/**
	 * Engine that owns the drawing state for one wallpaper instance and serves as both the
	 * renderer's callback and the preferences listener. Settings arrive through
	 * onSharedPreferenceChanged and surface geometry through onSurfaceChanged. Frames are drawn
	 * only while canLockCanvas is true. onVisibilityChanged sets it after starting a renderer and
	 * clears it when the wallpaper is hidden.
	 */
	class MyEngine extends Engine implements NextRenderer.RendererCallback,
			SharedPreferences.OnSharedPreferenceChangeListener {

		static final int MIN_DISTANCE = 150;
		private float x1, x2;
		private final boolean DEBUG = false;
		private SurfaceHolder mSurfaceHolder;
		private final Object mHolderLock = new Object();
		private NextRenderer mRenderer;
		private ArrayList<NextBubbleParent> mSwimmingObjects = new ArrayList<NextBubbleParent>();
		private SharedPreferences mPrefs;
		boolean canLockCanvas = false;

		private int mSurfaceWidth;
		private int mSurfaceHeight;

		private Bitmap background;
		private boolean mDrawBackground;
		private boolean mInitDrawOffsetOnce = true;
		/**
		 * Frame rate given to each bubble at construction; changing it later does not affect
		 * bubbles already built.
		 */
		private int mObjectFps = 12;
		private Rect mDestinationBackgroundRect = new Rect();

		private Rect mSourceBackgroundRect = new Rect();
		/**
		 * Background choice read from "bgpref"; 1 to 10 select their own image and any other value
		 * selects the eleventh.
		 */
		private int bgNum = 1;

		/**
		 * Defaults used until onSharedPreferenceChanged overwrites them; direction, size and color
		 * are compared without regard to case.
		 */
		private String directionBubble = "bottom";

		private String sizeOfBubble = "mixedsize";
		private int numberOfBubbles = 5;
		private int bubbleSpeed = 8;
		private String bubbleColor = "white";

		/**
		 * File path of a user-chosen image read from "picuri"; when it is null, custom bubbles are
		 * made from the bundled panda drawable instead.
		 */
		private String savedUri = null;
		/**
		 * Last bubble bitmap prepared by addGeneratedSwimingObjects; in the fixed color and size
		 * paths this one bitmap is shared by every bubble added in that call.
		 */
		Bitmap bitmapBubble = null;
		/**
		 * Chooses between bundled per-color drawables (false) and an image prepared by Next_Utils
		 * (true); onSharedPreferenceChanged resets it from "custombubblechceckbox", defaulting to
		 * false.
		 */
		boolean customImageForBubble = true;

		/**
		 * Three particle images; each particle's color field indexes this array, so it must stay
		 * within 0 to 2.
		 */
		private Bitmap[] mImage = new Bitmap[3];
		/**
		 * Active particles drawn each frame, and the pool of particles that left the surface,
		 * reused by later touches; both lists are changed only while holding the lock on
		 * mParticleList.
		 */
		private ArrayList<Next_Particle> mParticleList = new ArrayList<Next_Particle>();
		private ArrayList<Next_Particle> mRecycleList = new ArrayList<Next_Particle>();

		/**
		 * Cap on active particles; once it is reached, touches only reuse pooled particles.
		 */
		private int maxParticles = 200;
		/**
		 * Particle set read from "particlepref"; 0 stops touches from adding particles, and
		 * loadParticle maps any value outside 1 to 5 to set 1.
		 */
		private int particleNum = 1;

		public MyEngine() {
			super();
			// With a count of zero these calls add nothing; the bubble list is filled when
			// onSurfaceCreated applies the stored settings.
			addGeneratedSwimingObjects("bubble_", 0, "white", "mixedsize");
			addGeneratedSwimingObjects("top_", 0, "white", "mixedsize");
			mPaint = new Paint();
		}

		private void doDraw(Canvas c) {

			// Each particle is moved, drawn and only then checked, so one that has just left the
			// surface is drawn once at its new position before it goes to the pool.
			synchronized (mParticleList) {
				for (int i = 0; i < mParticleList.size(); i++) {
					Next_Particle p = mParticleList.get(i);
					p.move();
					// The image is placed 10 pixels up and left of the particle's position.
					c.drawBitmap(mImage[p.color], p.x - 10, p.y - 10, mPaint);
					if (p.x < 0 || p.x > mSurfaceWidth || p.y < 0
							|| p.y > mSurfaceHeight) {
						// Removing at i shifts the next particle into slot i; the decrement makes
						// the loop visit it instead of skipping it.
						mRecycleList.add(mParticleList.remove(i));
						i--;
					}

				}
			}

		}

		private float offsetValueforNotWorkoing = 0;
		private float offsetIncreseDecrese = .1f;
		private Paint mPaint;

		/**
		 * Adds numberOfObjects bubbles of the given group ("bubble_", "top_", "left_" or "right_")
		 * to mSwimmingObjects; any other group name, or a count below 1, adds nothing. With
		 * bundled drawables each bubble gets its own looked-up image. With custom images, a random
		 * color ("allltype") or random size ("mixedsize") makes each bubble decode and prepare its
		 * own bitmap. Fixed settings prepare one bitmap and share it among all the bubbles in the
		 * loop at the end.
		 */
		private void addGeneratedSwimingObjects(String imgGroupName,
				int numberOfObjects, String bubblecolor, String bubbleSize) {

			if (numberOfObjects >= 1) {

				if (customImageForBubble == false) {
					NextBitmapManager mBitmapManager = NextBitmapManager
							.getInstance(NextLiveWallpaperService.this);

					for (int i = 1; i <= numberOfObjects; i++) {
						int id;

						// For "mixedsize" or a color without its own drawables, each iteration
						// draws again, so the bubbles from one call can differ.
						id = getResourceIdForBubble(bubblecolor, bubbleSize);
						if (id == 0)
							return;
						// Bitmaps come from the shared NextBitmapManager instance, looked up by
						// resource id.
						Bitmap temp = mBitmapManager.getBitmap(id);
						if (imgGroupName.equals("bubble_")) {
							mSwimmingObjects.add(new NextVerticalBubbles(temp,
									mObjectFps, 1, "bubble_"));
						} else if (imgGroupName.equals("top_")) {
							mSwimmingObjects.add(new NextTopBubbles(temp,
									mObjectFps, 1, "top_"));
						} else if (imgGroupName.equals("left_")) {
							mSwimmingObjects.add(new NextLeftBubbles(temp,
									mObjectFps, 1, "left_"));
						} else if (imgGroupName.equals("right_")) {
							mSwimmingObjects.add(new NextRightBubbles(temp,
									mObjectFps, 1, "left_"));
						}

					}
					// Returning here keeps this path out of the shared-bitmap loop at the end.
					return;

				} else {

					if (savedUri != null) {

						// A random color or a random size needs a separately decoded and prepared
						// bitmap for each bubble.
						if (bubblecolor.equalsIgnoreCase("allltype")
								|| bubbleSize.equalsIgnoreCase("mixedsize")) {

							for (int i = 1; i <= numberOfObjects; i++) {
								FileInputStream in = null;
								try {
									File f = new File(savedUri);
									in = new FileInputStream(f);
									bitmapBubble = BitmapFactory
											.decodeStream(in);
									if (bubblecolor
											.equalsIgnoreCase("allltype")) {
										// Seven equal choices: 0 to 5 give white, blue, green,
										// pink, purple and yellow, and 6 gives mixcolor.
										int ran = new Random().nextInt(7);

										if (ran == 0) {
											bitmapBubble = Next_Utils
													.getFinalBubbleToFloat(
															NextLiveWallpaperService.this,
															bitmapBubble,
															"white", bubbleSize);

										} else if (ran == 1) {
											bitmapBubble = Next_Utils
													.getFinalBubbleToFloat(
															NextLiveWallpaperService.this,
															bitmapBubble,
															"blue", bubbleSize);

										} else if (ran == 2) {
											bitmapBubble = Next_Utils
													.getFinalBubbleToFloat(
															NextLiveWallpaperService.this,
															bitmapBubble,
															"green", bubbleSize);

										} else if (ran == 3) {
											bitmapBubble = Next_Utils
													.getFinalBubbleToFloat(
															NextLiveWallpaperService.this,
															bitmapBubble,
															"pink", bubbleSize);

										} else if (ran == 4) {
											bitmapBubble = Next_Utils
													.getFinalBubbleToFloat(
															NextLiveWallpaperService.this,
															bitmapBubble,
															"purple",
															bubbleSize);

										} else if (ran == 5) {
											bitmapBubble = Next_Utils
													.getFinalBubbleToFloat(
															NextLiveWallpaperService.this,
															bitmapBubble,
															"yellow", bubbleSize);

										} else {
											bitmapBubble = Next_Utils
													.getFinalBubbleToFloat(
															NextLiveWallpaperService.this,
															bitmapBubble,
															"mixcolor",
															bubbleSize);

										}

									} else {

										bitmapBubble = Next_Utils
												.getFinalBubbleToFloat(
														NextLiveWallpaperService.this,
														bitmapBubble,
														bubblecolor, bubbleSize);
									}
									// With "mixedsize" this also picks a random scale, so each
									// bubble gets its own size.
									bitmapBubble = getScaledCustomBitmap(
											bitmapBubble, bubbleSize);
									// A failed scale ends the whole call; bubbles already added
									// stay, and the rest are not made.
									if (bitmapBubble == null)
										return;
									if (imgGroupName.equals("bubble_")) {
										mSwimmingObjects
												.add(new NextVerticalBubbles(
														bitmapBubble,
														mObjectFps, 1, "bubble_"));
									} else if (imgGroupName.equals("top_")) {
										mSwimmingObjects.add(new NextTopBubbles(
												bitmapBubble, mObjectFps, 1,
												"top_"));
									} else if (imgGroupName.equals("left_")) {
										mSwimmingObjects
												.add(new NextLeftBubbles(
														bitmapBubble,
														mObjectFps, 1, "left_"));
									} else if (imgGroupName.equals("right_")) {
										mSwimmingObjects
												.add(new NextRightBubbles(
														bitmapBubble,
														mObjectFps, 1, "left_"));
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									try {
										if (in != null) {
											in.close();
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// This path has already added its bubbles, so it skips the shared
							// loop.
							return;
						} else {
							FileInputStream in = null;
							try {
								File f = new File(savedUri);
								in = new FileInputStream(f);
								// With fixed color and size there is one decode and one scaled
								// bitmap, reused by every bubble in the loop at the end.
								bitmapBubble = BitmapFactory.decodeStream(in);
								bitmapBubble = Next_Utils.getFinalBubbleToFloat(
										NextLiveWallpaperService.this,
										bitmapBubble, bubblecolor, bubbleSize);
								bitmapBubble = getScaledCustomBitmap(
										bitmapBubble, bubbleSize);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								// A missing file adds nothing, not an earlier call's bitmap.
								bitmapBubble = null;
							} finally {
								try {
									if (in != null) {
										in.close();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}

					} else {
						if (bubblecolor.equalsIgnoreCase("allltype")
								|| bubbleSize.equalsIgnoreCase("mixedsize")) {

							bitmapBubble = BitmapFactory.decodeResource(
									NextLiveWallpaperService.this.getResources(),
									R.drawable.panda);
							for (int i = 1; i <= numberOfObjects; i++) {
								// Each bubble decodes the panda drawable anew, so
								// getFinalBubbleToFloat always works from the original image.
								bitmapBubble = BitmapFactory.decodeResource(
										NextLiveWallpaperService.this
												.getResources(),
										R.drawable.panda);
								if (bubblecolor.equalsIgnoreCase("allltype")) {
									int ran = new Random().nextInt(7);

									if (ran == 0) {
										bitmapBubble = Next_Utils
												.getFinalBubbleToFloat(
														NextLiveWallpaperService.this,
														bitmapBubble, "white",
														bubbleSize);

									} else if (ran == 1) {
										bitmapBubble = Next_Utils
												.getFinalBubbleToFloat(
														NextLiveWallpaperService.this,
														bitmapBubble, "blue",
														bubbleSize);

									} else if (ran == 2) {
										bitmapBubble = Next_Utils
												.getFinalBubbleToFloat(
														NextLiveWallpaperService.this,
														bitmapBubble, "green",
														bubbleSize);

									} else if (ran == 3) {
										bitmapBubble = Next_Utils
												.getFinalBubbleToFloat(
														NextLiveWallpaperService.this,
														bitmapBubble, "pink",
														bubbleSize);

									} else if (ran == 4) {
										bitmapBubble = Next_Utils
												.getFinalBubbleToFloat(
														NextLiveWallpaperService.this,
														bitmapBubble, "purple",
														bubbleSize);

									} else if (ran == 5) {
										bitmapBubble = Next_Utils
												.getFinalBubbleToFloat(
														NextLiveWallpaperService.this,
														bitmapBubble, "yellow",
														bubbleSize);
									} else {
										bitmapBubble = Next_Utils
												.getFinalBubbleToFloat(
														NextLiveWallpaperService.this,
														bitmapBubble, "mixcolor",
														bubbleSize);
									}
								} else {
									bitmapBubble = Next_Utils
											.getFinalBubbleToFloat(
													NextLiveWallpaperService.this,
													bitmapBubble, bubblecolor,
													bubbleSize);
								}

								bitmapBubble = getScaledCustomBitmap(
										bitmapBubble, bubbleSize);
								// As in the file path, a failed scale stops adding and keeps the
								// bubbles already added.
								if (bitmapBubble == null)
									return;
								if (imgGroupName.equals("bubble_")) {
									mSwimmingObjects
											.add(new NextVerticalBubbles(
													bitmapBubble, mObjectFps, 1,
													"bubble_"));
								} else if (imgGroupName.equals("top_")) {
									mSwimmingObjects.add(new NextTopBubbles(
											bitmapBubble, mObjectFps, 1, "top_"));
								} else if (imgGroupName.equals("left_")) {
									mSwimmingObjects.add(new NextLeftBubbles(
											bitmapBubble, mObjectFps, 1,
											"left_"));
								} else if (imgGroupName.equals("right_")) {
									mSwimmingObjects.add(new NextRightBubbles(
											bitmapBubble, mObjectFps, 1,
											"left_"));
								}
							}
							return;
						} else {

							// Fixed settings with no saved file: the panda drawable is prepared
							// once for the shared loop below.
							bitmapBubble = BitmapFactory.decodeResource(
									NextLiveWallpaperService.this.getResources(),
									R.drawable.panda);
							bitmapBubble = Next_Utils.getFinalBubbleToFloat(
									NextLiveWallpaperService.this,
									bitmapBubble, bubblecolor, bubbleSize);
							bitmapBubble = getScaledCustomBitmap(bitmapBubble,
									bubbleSize);
						}

					}
				}

				// a single prepared bitmap is shared by all objects
				for (int i = 1; i <= numberOfObjects; i++) {
					// Null here means the file was missing or scaling failed, and then no bubble
					// is added.
					if (bitmapBubble == null)
						return;
					if (imgGroupName.equals("bubble_")) {
						mSwimmingObjects.add(new NextVerticalBubbles(
								bitmapBubble, mObjectFps, 1, "bubble_"));
					} else if (imgGroupName.equals("top_")) {
						mSwimmingObjects.add(new NextTopBubbles(bitmapBubble,
								mObjectFps, 1, "top_"));
					} else if (imgGroupName.equals("left_")) {
						mSwimmingObjects.add(new NextLeftBubbles(bitmapBubble,
								mObjectFps, 1, "left_"));
					} else if (imgGroupName.equals("right_")) {
						mSwimmingObjects.add(new NextRightBubbles(bitmapBubble,
								mObjectFps, 1, "left_"));
					}

				}
			}

		}

		/**
		 * Builds a background bitmap sized to the current surface, so it gives a usable size only
		 * after onSurfaceChanged has stored a width and height; before that, both are 0. A new
		 * NextBitmapManagerBackground is created on every call.
		 */
		public Bitmap getBackgroundBitmap(int resId) {
			NextBitmapManagerBackground mBitmapManager = new NextBitmapManagerBackground(
					NextLiveWallpaperService.this);
			Log.e("sss", "canvas=" + mSurfaceWidth + " height=" + mSurfaceHeight);
			return mBitmapManager.getBitmapBg(resId, mSurfaceWidth,
					mSurfaceHeight);
		}

		/**
		 * Starts a fresh renderer each time the wallpaper becomes visible, and stops the running
		 * one when the wallpaper is hidden.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			if (visible) {

				// If the previous renderer is still shutting down, join waits for it to finish
				// before a new one is created.
				if (mRenderer != null && mRenderer.isStopping())
					try {
						mRenderer.join();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				Log.e("dddd", "thres is ruunin");

				// initThread clears canLockCanvas, and it is set true only after switchOn, so a
				// frame rendered in between skips locking and draws nothing.
				initThread();

				mRenderer.switchOn();
				canLockCanvas = true;

			} else {
				Log.e("dddd", "thres is off");
				if (mRenderer != null && mRenderer.isRunning()) {
					// Clearing canLockCanvas makes render skip the canvas even if a call is
					// already under way.
					mRenderer.switchOff();
				}
				canLockCanvas = false;
			}
			super.onVisibilityChanged(visible);
		}

		/**
		 * Replaces the renderer reference with a new NextRenderer that calls back into this
		 * engine; stopping the previous renderer is left to onVisibilityChanged.
		 */
		public void initThread() {
			mRenderer = null;
			canLockCanvas = false;
			mRenderer = new NextRenderer(this);
		}

		/**
		 * Stores the new holder and size, then reloads the background at the new size if it is
		 * enabled. It also resets every bubble into the area from 0 to width and 0 to height, and
		 * reloads the particle images.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			mSurfaceHolder = holder;
			mSurfaceWidth = width;
			mSurfaceHeight = height;
			if (mDrawBackground) {
				loadBackground(bgNum);
			}

			for (NextBubbleParent swimmingObject : mSwimmingObjects) {

				swimmingObject.resetSwimmingObject(0, mSurfaceWidth,
						mSurfaceHeight);
			}

			loadParticle(particleNum);
			Log.e("new particle", "new particle loaded=" + particleNum);
		}

		/**
		 * Loads three images for particleSet 1 to 5, and set 1 for any other value, including 0;
		 * for 0, onTouchEvent then adds no particles. The old images are dropped and collection is
		 * requested before the new ones load.
		 */
		private void loadParticle(int particleSet) {
			// doDraw draws these images under the same lock, so it never sees them half loaded.
			synchronized (mParticleList) {
				Log.e("new particle", "new particle loaded=" + particleSet);
				mImage[0] = null;
				mImage[1] = null;
				mImage[2] = null;
				System.gc();
				if (particleSet == 1) {
					mImage[0] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p11)).getBitmap();
					mImage[1] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p12)).getBitmap();
					mImage[2] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p13)).getBitmap();

				} else if (particleSet == 2) {
					mImage[0] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p21)).getBitmap();
					mImage[1] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p22)).getBitmap();
					mImage[2] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p23)).getBitmap();
				} else if (particleSet == 3) {
					mImage[0] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p31)).getBitmap();
					mImage[1] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p32)).getBitmap();
					mImage[2] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p33)).getBitmap();
				} else if (particleSet == 4) {
					mImage[0] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p41)).getBitmap();
					mImage[1] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p42)).getBitmap();
					mImage[2] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p43)).getBitmap();
				} else if (particleSet == 5) {
					mImage[0] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p51)).getBitmap();
					mImage[1] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p52)).getBitmap();
					mImage[2] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p53)).getBitmap();
				} else {
					mImage[0] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p11)).getBitmap();
					mImage[1] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p12)).getBitmap();
					mImage[2] = ((BitmapDrawable) getResources().getDrawable(
							R.drawable.p13)).getBitmap();
				}
			}
		}

		/**
		 * Picks wallpaper1 to wallpaper10 for bgnum 1 to 10, and wallpaper11 for any other value,
		 * each sized to the current surface. The old bitmap is dropped and collection is requested
		 * before the new one loads.
		 */
		private void loadBackground(int bgnum) {
			// render draws the background under this lock, so it never finds it cleared.
			synchronized (mHolderLock) {
				background = null;
				System.gc();

				if (bgnum == 1) {
					background = getBackgroundBitmap(R.drawable.wallpaper1);
				} else if (bgnum == 2) {
					background = getBackgroundBitmap(R.drawable.wallpaper2);
				} else if (bgnum == 3) {
					background = getBackgroundBitmap(R.drawable.wallpaper3);
				} else if (bgnum == 4) {
					background = getBackgroundBitmap(R.drawable.wallpaper4);
				} else if (bgnum == 5) {
					background = getBackgroundBitmap(R.drawable.wallpaper5);
				} else if (bgnum == 6) {
					background = getBackgroundBitmap(R.drawable.wallpaper6);
				} else if (bgnum == 7) {
					background = getBackgroundBitmap(R.drawable.wallpaper7);
				} else if (bgnum == 8) {
					background = getBackgroundBitmap(R.drawable.wallpaper8);
				} else if (bgnum == 9) {
					background = getBackgroundBitmap(R.drawable.wallpaper9);
				} else if (bgnum == 10) {
					background = getBackgroundBitmap(R.drawable.wallpaper10);
				} else {
					background = getBackgroundBitmap(R.drawable.wallpaper11);
				}

				// Uses the surface size as it is now, so this must run after onSurfaceChanged has
				// stored it.
				mDestinationBackgroundRect.set(0, 0, mSurfaceWidth, mSurfaceHeight);
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			mSurfaceHolder = holder;

			// Registers before applying the settings once, so the engine starts from the stored
			// values and later edits reach onSharedPreferenceChanged.
			mPrefs = NextLiveWallpaperService.this.getSharedPreferences(
					SHARED_PREFS_NAME, Activity.MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// A null key is enough because onSharedPreferenceChanged rereads every setting. The
			// holder is still in its creation callback here, so setBackgroundEnabled leaves
			// loading the background to onSurfaceChanged.
			onSharedPreferenceChanged(mPrefs, null);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// A null holder makes render return at once, so nothing is drawn to a destroyed
			// surface.
			mSurfaceHolder = null;
			NextLiveWallpaperService.this
					.getSharedPreferences(SHARED_PREFS_NAME, Activity.MODE_PRIVATE)
					.unregisterOnSharedPreferenceChangeListener(this);
		}

		/**
		 * Loads the background at once only when a surface exists and is past its creation
		 * callback; otherwise onSurfaceChanged loads it once the size is known. Passing false only
		 * stops drawing and keeps the current bitmap.
		 */
		public void setBackgroundEnabled(Boolean trueOrFalse) {
			mDrawBackground = trueOrFalse;

			if (mDrawBackground) {
				if (mSurfaceHolder != null && !mSurfaceHolder.isCreating()) {
					loadBackground(bgNum);
				}
			}
		}

		/**
		 * Draws one frame when the renderer calls in. The canvas is locked only while
		 * canLockCanvas is true, and a null canvas skips all drawing. The whole frame runs under
		 * mHolderLock, so it cannot overlap a background reload or a rebuild of the bubble list.
		 */
		@Override
		public void render() {
			if (mSurfaceHolder == null) {
				return;
			}

			synchronized (mHolderLock) {
				Canvas c = null;
				try {
					if (canLockCanvas) {
						c = mSurfaceHolder.lockCanvas();

					}
					if (c != null) {
						// Clearing to black first keeps earlier frames from showing through when
						// no background is drawn.
						c.drawRGB(0, 0, 0);

						if (mDrawBackground) {
							if (background != null
									&& background.isRecycled() == false) {
								// The source rectangle takes the bitmap's full height but only the
								// surface width from its left edge, and the destination is the
								// whole surface. A taller bitmap is therefore squeezed to fit: on
								// a 1080x1920 surface, a 1080x2400 bitmap is drawn from its
								// 1080x2400 region into 1080x1920.
								mSourceBackgroundRect.set(0, 0,
										mSurfaceWidth,
										background.getHeight());
								c.drawBitmap(background,
										mSourceBackgroundRect,
										mDestinationBackgroundRect, null);
							}
						}
						c.save();
						doDraw(c);
						// One timestamp for all bubbles keeps them in step within a frame.
						final long now = System.currentTimeMillis();
						for (NextBubbleParent swimmingObject : mSwimmingObjects) {

							swimmingObject.render(c, now);
							swimmingObject.resetSwimmingObjectIfNeeded(0,
									mSurfaceWidth, mSurfaceHeight);

						}
						c.restore();

					}
				} finally {
					// Posting in finally releases a locked canvas even if drawing throws.
					if (c != null && mSurfaceHolder != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		/**
		 * Rereads every setting, whatever key changed: background, particle set, bubble size,
		 * direction, color, count, speed, custom image path and flag. It then rebuilds the bubble
		 * list. "bgpref" and "particlepref" are stored as strings and parsed as integers, so a
		 * non-numeric stored value throws NumberFormatException. Count and speed keep their
		 * current values when absent.
		 */
		@Override
		public void onSharedPreferenceChanged(
				SharedPreferences sharedPreferences, String key) {
			bgNum = Integer.valueOf(sharedPreferences.getString("bgpref", "1"));
			// Background drawing is switched on at every change; nothing here switches it off.
			setBackgroundEnabled(true);

			particleNum = Integer.valueOf(sharedPreferences.getString(
					"particlepref", "1"));
			loadParticle(particleNum);

			sizeOfBubble = sharedPreferences.getString("bubblesize",
					"mixedsize");
			directionBubble = sharedPreferences.getString("floatingdirection",
					"bottom");

			bubbleColor = sharedPreferences.getString("bubblecolor", "white");
			numberOfBubbles = sharedPreferences.getInt("totalbubbles",
					numberOfBubbles);
			bubbleSpeed = sharedPreferences.getInt("velocitybubble",
					bubbleSpeed);
			savedUri = sharedPreferences.getString("picuri", null);
			customImageForBubble = sharedPreferences.getBoolean(
					"custombubblechceckbox", false);
			// Integer division: the default speed 8 gives 2, and any speed from 0 to 3 gives 0.
			// The field is static, so the value applies to all bubbles.
			NextBubbleParent.speedOfBubble = (bubbleSpeed) / 4;

			// Every branch assigns a fresh list rather than clearing the old one. The rebuild holds
			// the lock that render draws under, so no frame sees the list missing or half built.
			synchronized (mHolderLock) {
				if (directionBubble.equalsIgnoreCase("bottom")) {

					mSwimmingObjects = null;
					System.gc();
					mSwimmingObjects = new ArrayList<NextBubbleParent>();

					addGeneratedSwimingObjects("bubble_", numberOfBubbles,
							bubbleColor, sizeOfBubble);

				} else if (directionBubble.equalsIgnoreCase("top")) {

					mSwimmingObjects = null;
					System.gc();
					mSwimmingObjects = new ArrayList<NextBubbleParent>();

					addGeneratedSwimingObjects("top_", numberOfBubbles,
							bubbleColor, sizeOfBubble);
				} else if (directionBubble.equalsIgnoreCase("left")) {

					mSwimmingObjects = null;
					System.gc();
					mSwimmingObjects = new ArrayList<NextBubbleParent>();

					addGeneratedSwimingObjects("left_", numberOfBubbles,
							bubbleColor, sizeOfBubble);
				} else if (directionBubble.equalsIgnoreCase("right")) {

					mSwimmingObjects = null;
					System.gc();
					mSwimmingObjects = new ArrayList<NextBubbleParent>();

					addGeneratedSwimingObjects("right_", numberOfBubbles,
							bubbleColor, sizeOfBubble);
				} else {

					// Any direction other than the four named ones spreads the bubbles across
					// several groups.
					mSwimmingObjects = null;
					System.gc();
					mSwimmingObjects = new ArrayList<NextBubbleParent>();

					if (numberOfBubbles >= 4) {

						// With at least four bubbles, top, right and left each get a quarter,
						// rounded down, and the bottom group gets the rest: 10 bubbles give 4 from
						// the bottom and 2 in each other group.
						int temp = numberOfBubbles / 4;

						addGeneratedSwimingObjects("bubble_", numberOfBubbles - 3
								* temp, bubbleColor, sizeOfBubble);
						addGeneratedSwimingObjects("top_", temp, bubbleColor,
								sizeOfBubble);
						addGeneratedSwimingObjects("right_", temp, bubbleColor,
								sizeOfBubble);
						addGeneratedSwimingObjects("left_", temp, bubbleColor,
								sizeOfBubble);
					} else {

						// With fewer than four, the top gets half rounded down and the bottom the
						// rest: 3 gives 2 and 1, 1 gives a single bottom bubble, and 0 adds
						// nothing.
						int temp = numberOfBubbles / 2;

						addGeneratedSwimingObjects("bubble_", numberOfBubbles
								- temp, bubbleColor, sizeOfBubble);
						addGeneratedSwimingObjects("top_", temp, bubbleColor,
								sizeOfBubble);
					}

				}
			}

		}

		/**
		 * Every touch action, including moves, adds particles at the touch point; only ACTION_DOWN
		 * is passed on to the bubbles.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {

			// doDraw moves and recycles particles under this lock.
			synchronized (mParticleList) {
				if (particleNum != 0) {
					// reuse up to two recycled particles, create new ones for the rest
					int temp;
					// temp ends up as the smaller of 2 and the pool size; pooled particles are
					// reused first, and new ones make up the total of two.
					if (mRecycleList.size() > 1) {
						temp = 2;
					} else {
						temp = mRecycleList.size();
					}
					for (int i = 0; i < temp; i++) {
						Next_Particle re = mRecycleList.remove(0);
						re.init((int) event.getX(), (int) event.getY());
						mParticleList.add(re);
					}
					// The cap is checked after reuse, so with 200 or more active particles a touch
					// adds only pooled ones, possibly none. With one pooled particle and 50
					// active, one is reused and one is created.
					if (maxParticles > mParticleList.size()) {
						for (int i = 0; i < 2 - temp; i++) {
							mParticleList.add(new Next_Particle((int) event.getX(),
									(int) event.getY()));
						}
					}

				}
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only the down event reaches the bubbles, and its x position is kept in x1.
				for (NextBubbleParent swimmingObject : mSwimmingObjects) {

					swimmingObject.onTouchEvent(event, swimmingObject);

				}
				x1 = event.getX();

				break;
			}
			super.onTouchEvent(event);
		}

	}
}
