/*
 * Checks that PaletteHelper.applyPalette sets a layout's background to the swatch colour for the
 * requested PaletteColorType. It does this under Robolectric with striped bitmaps whose swatches
 * are first read directly from Palette. The apply helper turns the asynchronous call into a plain
 * return value: it waits for the AsyncTask pool to finish one more task, then runs the main
 * looper. The tests cover direct picks, every type, fallback order across families, and cases that
 * leave the background alone.
 */
package com.nornedex.iggy.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.graphics.Palette;
import android.widget.LinearLayout;

import com.nornedex.iggy.library.enums.PaletteColorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class PaletteHelperTest {

    // One colour per swatch: saturated ones for the vibrant family, greyish ones for the muted family.
    private static final int VIBRANT = 0xFFFF0000;
    private static final int LIGHT_VIBRANT = 0xFFFF8080;
    private static final int DARK_VIBRANT = 0xFF800000;
    private static final int MUTED = 0xFF9F6060;
    private static final int LIGHT_MUTED = 0xFFC0A0A0;
    private static final int DARK_MUTED = 0xFF503030;

    /**
     * Sentinel background that apply maps to null; it differs from every swatch colour above, so
     * null always means "not set".
     */
    private static final int UNCHANGED = Color.BLUE;

    /** A bitmap of equal vertical stripes, one per colour. */
    private static Bitmap stripes(int... colors) {
        // Each stripe is 10 pixels wide, so six colours give a 60×40 bitmap.
        int width = 10 * colors.length, height = 40;
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // i % width is the column and /10 the stripe index; in a 20-wide bitmap pixel 25 is
            // column 5, which is stripe 0.
            pixels[i] = colors[(i % width) / 10];
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Runs applyPalette, waits for the background palette task, then runs its posted result. */
    private static Integer apply(Bitmap bitmap, PaletteColorType type) throws InterruptedException {
        LinearLayout layout = new LinearLayout(RuntimeEnvironment.getApplication());
        layout.setBackgroundColor(UNCHANGED);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Taken before the call so that tasks finished earlier do not count as this one.
        long before = pool.getCompletedTaskCount();
        PaletteHelper.applyPalette(bitmap, type, layout);
        // The 10-second cap keeps a stuck task from hanging the test; a timeout shows up as a
        // failed assertion instead.
        long deadline = System.currentTimeMillis() + 10_000;
        while (pool.getCompletedTaskCount() == before && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
        }
        // The background is only set once the main looper runs what was posted to it, so without
        // this the colour would still be UNCHANGED.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast holds because setBackgroundColor gave the layout a ColorDrawable.
        int color = ((ColorDrawable) layout.getBackground()).getColor();
        return color == UNCHANGED ? null : color;
    }

    @Test
    public void applyPaletteSetsTheRequestedSwatchAsBackground() throws InterruptedException {
        Bitmap bitmap = stripes(VIBRANT, MUTED);
        // The expected colour comes from Palette itself rather than from the stripe constant,
        // since swatch RGB values are quantised and may differ from the input.
        Palette.Swatch vibrant = Palette.from(bitmap).generate().getVibrantSwatch();
        assertNotNull(vibrant);

        assertEquals(Integer.valueOf(vibrant.getRgb()), apply(bitmap, PaletteColorType.VIBRANT));
    }

    @Test
    public void eachTypePicksItsOwnSwatchWhenAllArePresent() throws InterruptedException {
        Bitmap bitmap = stripes(VIBRANT, LIGHT_VIBRANT, DARK_VIBRANT, MUTED, LIGHT_MUTED, DARK_MUTED);
        Palette palette = Palette.from(bitmap).generate();
        Palette.Swatch[] swatches = {
                palette.getVibrantSwatch(), palette.getLightVibrantSwatch(), palette.getDarkVibrantSwatch(),
                palette.getMutedSwatch(), palette.getLightMutedSwatch(), palette.getDarkMutedSwatch()};
        PaletteColorType[] types = {
                PaletteColorType.VIBRANT, PaletteColorType.LIGHT_VIBRANT, PaletteColorType.DARK_VIBRANT,
                PaletteColorType.MUTED, PaletteColorType.LIGHT_MUTED, PaletteColorType.DARK_MUTED};

        for (int i = 0; i < types.length; i++) {
            // The type name is the assertion message, so a failure shows which type broke.
            assertNotNull(types[i].name(), swatches[i]);
            assertEquals(types[i].name(), Integer.valueOf(swatches[i].getRgb()), apply(bitmap, types[i]));
        }
    }

    @Test
    public void aMissingSwatchFallsBackWithinItsFamilyThenToTheOther() throws InterruptedException {
        // Only dark vibrant and light muted are present.
        Bitmap bitmap = stripes(DARK_VIBRANT, LIGHT_MUTED);
        Palette palette = Palette.from(bitmap).generate();
        assertNull(palette.getVibrantSwatch());
        assertNull(palette.getLightVibrantSwatch());
        assertNull(palette.getMutedSwatch());
        assertNull(palette.getDarkMutedSwatch());
        Integer darkVibrant = palette.getDarkVibrantSwatch().getRgb();
        Integer lightMuted = palette.getLightMutedSwatch().getRgb();

        // The rest of the requested family comes before the other family.
        assertEquals(darkVibrant, apply(bitmap, PaletteColorType.LIGHT_VIBRANT));
        assertEquals(lightMuted, apply(bitmap, PaletteColorType.DARK_MUTED));

        // With no muted swatch at all, a muted type ends in the vibrant family.
        assertEquals(darkVibrant, apply(stripes(DARK_VIBRANT), PaletteColorType.MUTED));
    }

    @Test
    public void nullTypeOrNoSwatchLeavesTheBackgroundUnchanged() throws InterruptedException {
        assertNull(apply(stripes(VIBRANT), null));
        // Pure white and black stripes are expected to yield no usable swatch, so nothing is
        // applied.
        assertNull(apply(stripes(Color.WHITE, Color.BLACK), PaletteColorType.VIBRANT));
    }
}
