/*
 * Names the six palette swatches a caller can request as the preferred background color.
 */
package com.nornedex.iggy.library.enums;

public enum PaletteColorType {
    VIBRANT, LIGHT_VIBRANT, DARK_VIBRANT, MUTED, LIGHT_MUTED, DARK_MUTED
}
