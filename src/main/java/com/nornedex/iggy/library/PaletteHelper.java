/*
 * Extracts a color palette from a bitmap in the background and paints a LinearLayout's background
 * with one swatch color, chosen by preference. applyPalette starts the asynchronous generation,
 * and its callback hands the finished Palette to setPaletteEffect. setPaletteEffect asks
 * getBackgroundColor for a color and leaves the layout untouched when that returns -1. No state is
 * shared between calls; each call carries its own bitmap, preference and layout through the
 * listener.
 */
package com.nornedex.iggy.library;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.widget.LinearLayout;

import com.nornedex.iggy.library.enums.PaletteColorType;

public class PaletteHelper {

    /**
     * Returns before the palette exists, so the layout is not yet recolored when this call
     * returns; the change happens later, when the library delivers its result to the listener.
     */
    public static void applyPalette(final Bitmap bitmap, final PaletteColorType paletteColorType, final LinearLayout bgLinearLayout) {
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // Runs once generation finishes, using the final parameters captured by the
                // listener, so the layout recolored is the one passed to applyPalette.
                setPaletteEffect(palette, paletteColorType, bgLinearLayout);
            }
        });
    }

    private static void setPaletteEffect(Palette palette, PaletteColorType paletteColorType, LinearLayout bgLinearLayout) {
        int backgroundColor = getBackgroundColor(palette, paletteColorType);

        // -1 means either no swatch was found or no type was given; skipping the call keeps
        // whatever background the layout already had.
        if (backgroundColor != -1) {
            bgLinearLayout.setBackgroundColor(backgroundColor);
        }
    }

    // Returns the first available swatch color, starting with the requested type; -1 if none is available
    private static int getBackgroundColor(Palette palette, PaletteColorType paletteColorType) {
        int backgroundColor = -1;

        // Each getter is given 0 as its default, so a 0 below means that swatch was not found in
        // the bitmap. All six are read up front so every case can fall back across them.
        int vibrantColor = palette.getVibrantColor(0);
        int lightVibrantColor = palette.getLightVibrantColor(0);
        int darkVibrantColor = palette.getDarkVibrantColor(0);

        int mutedColor = palette.getMutedColor(0);
        int lightMutedColor = palette.getLightMutedColor(0);
        int darkMutedColor = palette.getDarkMutedColor(0);

        // A null type skips the switch and returns -1, so the layout keeps its background.
        if (paletteColorType != null) {
            switch (paletteColorType) {
                // Each case tries the requested swatch first, then the other two of the same
                // family, then the other family's normal, light and dark swatches. For example,
                // VIBRANT with no vibrant or light-vibrant swatch but a dark-vibrant one yields
                // dark-vibrant; with no vibrant-family swatch at all it moves on to muted.
                case VIBRANT:
                    if(vibrantColor != 0) {
                        backgroundColor = vibrantColor;
                    } else if (lightVibrantColor != 0) {
                        backgroundColor = lightVibrantColor;
                    } else if (darkVibrantColor != 0) {
                        backgroundColor = darkVibrantColor;
                    } else if (mutedColor != 0) {
                        backgroundColor = mutedColor;
                    } else if (lightMutedColor != 0) {
                        backgroundColor = lightMutedColor;
                    } else if (darkMutedColor != 0) {
                        backgroundColor = darkMutedColor;
                    }
                    break;
                case LIGHT_VIBRANT:
                    if(lightVibrantColor != 0) {
                        backgroundColor = lightVibrantColor;
                    } else if (vibrantColor != 0) {
                        backgroundColor = vibrantColor;
                    } else if (darkVibrantColor != 0) {
                        backgroundColor = darkVibrantColor;
                    } else if (mutedColor != 0) {
                        backgroundColor = mutedColor;
                    } else if (lightMutedColor != 0) {
                        backgroundColor = lightMutedColor;
                    } else if (darkMutedColor != 0) {
                        backgroundColor = darkMutedColor;
                    }
                    break;
                case DARK_VIBRANT:
                    if(darkVibrantColor != 0) {
                        backgroundColor = darkVibrantColor;
                    } else if (vibrantColor != 0) {
                        backgroundColor = vibrantColor;
                    } else if (lightVibrantColor != 0) {
                        backgroundColor = lightVibrantColor;
                    } else if (mutedColor != 0) {
                        backgroundColor = mutedColor;
                    } else if (lightMutedColor != 0) {
                        backgroundColor = lightMutedColor;
                    } else if (darkMutedColor != 0) {
                        backgroundColor = darkMutedColor;
                    }
                    break;
                // The muted cases mirror the vibrant ones: their own family is exhausted before
                // any vibrant swatch is tried. For example, DARK_MUTED with only a light-muted and
                // a vibrant swatch picks light-muted.
                case MUTED:
                    if(mutedColor != 0) {
                        backgroundColor = mutedColor;
                    } else if (lightMutedColor != 0) {
                        backgroundColor = lightMutedColor;
                    } else if (darkMutedColor != 0) {
                        backgroundColor = darkMutedColor;
                    } else if (vibrantColor != 0) {
                        backgroundColor = vibrantColor;
                    } else if (lightVibrantColor != 0) {
                        backgroundColor = lightVibrantColor;
                    } else if (darkVibrantColor != 0) {
                        backgroundColor = darkVibrantColor;
                    }
                    break;
                case LIGHT_MUTED:
                    if(lightMutedColor != 0) {
                        backgroundColor = lightMutedColor;
                    } else if (mutedColor != 0) {
                        backgroundColor = mutedColor;
                    } else if (darkMutedColor != 0) {
                        backgroundColor = darkMutedColor;
                    } else if (vibrantColor != 0) {
                        backgroundColor = vibrantColor;
                    } else if (lightVibrantColor != 0) {
                        backgroundColor = lightVibrantColor;
                    } else if (darkVibrantColor != 0) {
                        backgroundColor = darkVibrantColor;
                    }
                    break;
                case DARK_MUTED:
                    if(darkMutedColor != 0) {
                        backgroundColor = darkMutedColor;
                    } else if (mutedColor != 0) {
                        backgroundColor = mutedColor;
                    } else if (lightMutedColor != 0) {
                        backgroundColor = lightMutedColor;
                    } else if (vibrantColor != 0) {
                        backgroundColor = vibrantColor;
                    } else if (lightVibrantColor != 0) {
                        backgroundColor = lightVibrantColor;
                    } else if (darkVibrantColor != 0) {
                        backgroundColor = darkVibrantColor;
                    }
                    break;
            }
        }

        // Stays -1 only when all six swatches are 0, whatever type was requested.
        return backgroundColor;
    }
}
