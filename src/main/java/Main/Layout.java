/*
 * Shared static layout values: a small plain system font, margins of 19 and 15 pixels, a gap, and
 * fixed pixel columns and rows. negativeMargin is -15, read from marginY at class init.
 */
package Main;

import javax.microedition.lcdui.Font;

public final class Layout {

    static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    static int marginX = 20 - 1;
    static int marginY = 16 - 1;

    static int negativeMargin = -marginY;
    static int gapSize = 8;

    static int leftColumn = 220;
    static int topRow = 115;
    static int rowHeight = 82;

    static int rightColumn = 205;
    static int smallOffset = 52 - 2;
    static int wideColumn = 272;
    static int midRow = 164;
    static int farColumn = 277;
    static int lowRow = 191;

    static int edgeColumn = 275;
    static int edgeRow = 175;
}
