/*
 * Static helpers shared by the game: image loading that gives null on failure, a random int in an
 * inclusive range from one shared Random, a sleep that swallows interruption, and word wrapping to
 * the screen width from ScreenConfig.
 */
package Main;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Utils {

    private static Random random = new Random();

    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // a random int from min to max, both included
    static int randomInt(int min, int max) {
        // nextInt(n) gives 0 to n-1, so min 3 and max 5 give 0 to 2 and a result of 3 to 5.
        return min + random.nextInt(max - min + 1);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    // splits the text at the delimiter into lines that fit the screen less the gap on each side;
    // a '\n' ends a line
    static Vector wrapText(String text, Font font, int gap, String delimiter) {
        Vector lines = new Vector();
        // The shift doubles the gap: a 240 pixel screen with gap 5 allows lines of 230 pixels.
        int width = ScreenConfig.screenWidth - (gap << 1);
        String line = null;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(delimiter, start);
            if (end < 0) {
                end = text.length();
            }
            int newline = text.indexOf('\n', start);
            // A newline before the next delimiter cuts the word there and ends the line after it.
            boolean lineEnds = newline >= 0 && newline <= end;
            if (lineEnds) {
                end = newline;
            }
            String word = text.substring(start, end);
            // A word that would overflow sends the line built so far out first; a single word
            // wider than the line is still kept whole on a line of its own.
            if (line != null && font.stringWidth(line + delimiter + word) > width) {
                lines.addElement(line);
                line = null;
            }
            line = line == null ? word : line + delimiter + word;
            if (lineEnds) {
                lines.addElement(line);
                line = null;
            }
            // Skips the newline or the whole delimiter: "ab cd" with " " takes "ab" and then
            // starts again at index 3.
            start = end + (lineEnds ? 1 : delimiter.length());
        }
        if (line != null) {
            lines.addElement(line);
        }
        return lines;
    }
}
