/*
 * Stateless static helpers for views and activities: display measures read from DisplayMetrics,
 * resource ids found by name through Resources.getIdentifier, bitmaps drawn onto new ARGB_8888
 * canvases, and remote images shown through the shared Universal Image Loader instance. The
 * displayImage overloads differ only in whether an ImageOption is given, which getOptions turns
 * into DisplayImageOptions, and whether a loading listener is passed on. Without an ImageOption
 * the loader's own default options apply.
 */
package com.application.xeropan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.RankDTO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Static helpers for screen sizes, resources looked up by name, bitmaps and image loading.
 */
public class UiUtils {

    /**
     * How displayImage shows a remote image.
     */
    public enum ImageOption {
        RECTANGLE, SQUARE, ROUNDED_SQUARE, CHAT_IMAGE, MEMORY_GAME
    }

    private static final int ROUNDED_CORNER_DP = 8;
    private static final int FADE_IN_MS = 500;

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Read from the resources' display metrics; getRealScreenHeight gives the full display height
     * including the system bars.
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The full height of the display, including the system bars.
     */
    public static int getRealScreenHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getSystemBottomNavBarHeight(Activity activity) {
        // Looks up the platform's own dimen by name in the android package; 0 when the platform
        // defines none. The value is the bar's size, whether or not it is on screen.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * True when the navigation bar takes room on screen, that is when the usable height is less
     * than the real height.
     */
    public static boolean getSystemBottomNavBarVisibility(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        // For example a real height of 1920 and a usable height of 1794 gives true; equal heights
        // give false.
        return real.heightPixels > usable.heightPixels;
    }

    public static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Each bucket is picked by the highest threshold reached: density 2.625 gives xhdpi, and
        // anything below 1.0, such as 0.75, gives ldpi.
        if (density >= 4.0f) return "xxxhdpi";
        if (density >= 3.0f) return "xxhdpi";
        if (density >= 2.0f) return "xhdpi";
        if (density >= 1.5f) return "hdpi";
        if (density >= 1.0f) return "mdpi";
        return "ldpi";
    }

    public static float convertDpToPixel(float dp, Context context) {
        // No rounding: 8 dp at density 2.0 gives 16.0 pixels, and callers that need an int cast it
        // themselves.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The id of the named resource of the given type, 0 when there is none.
     */
    public static int getResourceId(Context context, String name, String type, String packageName) {
        // A null name gives 0 without a lookup; getIdentifier also returns 0 for an unknown name,
        // so callers need to check for 0 in both cases.
        if (name == null) return 0;
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static int getStringResName(Context context, String name) {
        return getResourceId(context, name, "string", context.getPackageName());
    }

    public static int getDrawableResName(Context context, String name) {
        return getResourceId(context, name, "drawable", context.getPackageName());
    }

    public static int getRawResName(Context context, String name) {
        return getResourceId(context, name, "raw", context.getPackageName());
    }

    /**
     * The badge drawable of a rank, named after its medal and level (e.g. badge_gold_master).
     */
    public static int getUserBadgeRes(Context context, RankDTO rankDTO) {
        // A null rank gives 0, the same value as a badge name with no matching drawable.
        if (rankDTO == null) return 0;
        return getDrawableResName(context, "badge_" + rankDTO.getMedal() + "_" + rankDTO.getLevel());
    }

    public static Bitmap getScaledDrawable(Resources resources, int drawableId, int dimenId) {
        // The dimension is read as a float in pixels, already converted for the screen density.
        return getScaledDrawable(resources, drawableId, resources.getDimension(dimenId));
    }

    /**
     * Draws the drawable into a bitmap whose longer side is size pixels, keeping its proportions.
     */
    public static Bitmap getScaledDrawable(Resources resources, int drawableId, float size) {
        Drawable drawable = resources.getDrawable(drawableId);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a plain colour, is treated as a square of the
        // target size.
        if (width <= 0 || height <= 0) {
            width = height = Math.max(1, Math.round(size));
        }
        // The longer side sets the scale: a 100x50 drawable with size 40 gives scale 0.4 and a
        // 40x20 bitmap.
        float scale = size / Math.max(width, height);
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, targetWidth, targetHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A new bitmap that fits in maxWidth x maxHeight with the source's proportions. The source is
     * left untouched, so the caller may recycle it.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio keeps both sides within bounds: 800x600 into 400x400 gives scale 0.5
        // and 400x300, and a 200x100 source is enlarged to 400x200.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Bitmap filtering smooths the pixels when the source is resized.
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * The bitmap cropped to the largest centred circle.
     */
    public static Bitmap getCircularBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle is drawn first as the mask; with SRC_IN set afterwards, the bitmap only lands
        // where the circle is opaque, so swapping these steps would lose the crop.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the square crop: a 300x200 source gives size 200, left 50 and top 0.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static Bitmap getBitmapFromView(View view) {
        // At least 1x1, because createBitmap rejects a zero size; a view that has not been laid
        // out gives a blank 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A mutated copy of the drawable drawn without colour.
     */
    public static Drawable convertToGrayscale(Drawable drawable) {
        // Saturation 0 maps every colour to its luminance.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        // mutate keeps the filter from reaching other drawables loaded from the same resource,
        // which share their state until mutated.
        Drawable result = drawable.mutate();
        result.setColorFilter(new ColorMatrixColorFilter(matrix));
        return result;
    }

    public static boolean isPackageExisted(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * False when the user has turned animations off in the developer settings.
     */
    public static boolean isAnimationEnabled(Context context) {
        // A missing setting counts as 1.0; only a scale of exactly 0 counts as off, so any slowed
        // or sped-up scale still counts as on.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0f;
    }

    /**
     * Whether the screen point (x, y) lies within the view's bounds on screen.
     */
    public static boolean isPointInsideView(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Both edges are inclusive, and x and y must be screen coordinates such as
        // MotionEvent.getRawX, not coordinates local to a view.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /**
     * Sets the given margins of the view; a null margin is left as it is.
     */
    public static void setMargin(View view, Integer top, Integer left, Integer right, Integer bottom) {
        // Views whose layout params carry no margins are left unchanged without any error.
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (top != null) params.topMargin = top;
        if (left != null) params.leftMargin = left;
        if (right != null) params.rightMargin = right;
        if (bottom != null) params.bottomMargin = bottom;
        // Setting the params again makes the view lay itself out with the new margins.
        view.setLayoutParams(params);
    }

    /**
     * Shows the first stars filled and the rest empty. With animate, the filled stars pop in one
     * after the other (when animations are on).
     */
    public static void setupStars(Context context, ImageView star1, ImageView star2, ImageView star3, int stars, boolean animate) {
        ImageView[] views = {star1, star2, star3};
        for (int i = 0; i < views.length; i++) {
            // With stars 2 the first two are filled and the third empty; 0 or less leaves all
            // empty, and more than 3 fills all.
            boolean filled = i < stars;
            views[i].setImageResource(filled ? R.drawable.star : R.drawable.star2);
            if (filled && animate && isAnimationEnabled(context)) {
                views[i].setScaleX(0f);
                views[i].setScaleY(0f);
                // Each star waits 200 ms more than the one before, so the third starts at 400 ms;
                // scaling to 0 first keeps it hidden until its turn.
                views[i].animate().scaleX(1f).scaleY(1f).setStartDelay(i * 200L).setDuration(300).start();
            }
        }
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void displayImage(String url, ImageView imageView, ImageOption option) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(imageView.getContext(), option));
    }

    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, imageView, listener);
    }

    public static void displayImage(String url, ImageView imageView, ImageLoadingListener listener, ImageOption option) {
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(imageView.getContext(), option), listener);
    }

    private static DisplayImageOptions getOptions(Context context, ImageOption option) {
        // Shared by every option: disk caching, EXIF rotation, sampled decoding and RGB_565, which
        // has no alpha and uses half the memory of ARGB_8888.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565);
        switch (option) {
            case ROUNDED_SQUARE:
                // Rounded corners need transparency, so this option goes back to ARGB_8888; the 8
                // dp radius is converted to pixels for the screen.
                builder.bitmapConfig(Bitmap.Config.ARGB_8888)
                        .displayer(new RoundedBitmapDisplayer((int) convertDpToPixel(ROUNDED_CORNER_DP, context)));
                break;
            case CHAT_IMAGE:
            case MEMORY_GAME:
                // Shown again and again in one screen, so kept in memory and shown at once.
                builder.cacheInMemory(true).displayer(new SimpleBitmapDisplayer());
                break;
            case RECTANGLE:
            case SQUARE:
            default:
                // RECTANGLE and SQUARE fade in over 500 ms and are not kept in the memory cache.
                builder.displayer(new FadeInBitmapDisplayer(FADE_IN_MS));
                break;
        }
        return builder.build();
    }
}
