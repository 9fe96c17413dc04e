/*
 * Static settings: a 320 by 240 screen, sound and demo flags, item limit.
 */
package Main;

public final class ScreenConfig {

    static int screenWidth = 320;
    static int screenHeight = 240;

    static boolean soundOn = true;
    static boolean demoMode = false;

    static int maxItems = 10;
}
