/*
 * Runs the whole game on one canvas: the constructor starts a thread whose run loop never ends,
 * and each pass updates the screen held in the int field state, clears to white, draws a
 * background, calls paintScreen, draws the soft-key labels, sleeps and flushes. Key and pointer
 * callbacks only change fields such as state, menuIndex, difficulty, mode and the ScoreBoard in
 * stage. Most taps are turned into keyPressed calls with the codes a key would send, so touch and
 * keys share one path. During play (state 1) run spawns Token objects into the board list and
 * moves picked ones to the basket or the question mark. It then hands off to state 16 and state 8,
 * which score the round through updateStars and saveScores. Startup passes through states 21, 22,
 * 25 and 12, and most images stay null until loadImages runs in state 12.
 */
package Main;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Implements Runnable so the constructor can start the game loop on a thread of its own; run never
 * returns, so each instance drives exactly one loop that keeps reading the same fields the
 * platform callbacks write.
 */
public final class GameScreen extends GameCanvas implements Runnable {

    /**
     * Images fall into two groups. logoOne, logoTwo, soundIcon, menuBackground, loadBackground,
     * loadingImage and loadingText are loaded in the constructor, and every other image is loaded
     * by loadImages when loadFrame reaches 15. Until then the second group is null, which is why
     * drawing and hit tests leave out states 21, 22, 25 and 12.
     */
    private Image logoOne;
    private Image logoTwo;
    private Image loadBackground;
    private Image loadingImage;
    private Image loadingText;
    private Image backButton;
    private Image mainBackground;
    private Image arrowIcon;
    private Image menuText;
    private Image softKeyRight;
    private Image softKeyLeft;
    private Image volumeIcon;
    private Image menuBackground;
    private Image titleImage;
    private Image gameBackground;
    private Image gameBackground03;
    private Image gameBackground02;
    private Image gameFrame;
    private Image stageImage;
    private Image stageBox;
    private Image gameText;
    private Image steImage;
    private Image soundIcon;
    private Image baoImage;
    private Image bao02Image;
    private Image roleStar;
    private Image wordsImage;
    private Image woodenImage;
    private Image symbolImage;
    private Image wordBasketImage;
    private Image numberImage;
    Image basketImage;
    private Image headImage;
    /**
     * Read by run as well as painted: its width and height, together with questionX and questionY,
     * give the point a picked token is steered to in modes 1 to 3.
     */
    Image questionImage;
    private Image triangleImage;
    private Image exitImage;
    /**
     * Raw strings wrapped into textLines on entering state 4 (creditsText) or state 3 (helpText),
     * from either the main menu or the pause menu.
     */
    private String creditsText = TextInfo.aboutText;
    private String helpText = TextInfo.instructionsText;
    /**
     * Wrapped lines shown in state 3 or 4; replaced each time one of those states is entered, and
     * its size times the font height sets how far textScroll may go.
     */
    private Vector textLines = new Vector();
    /**
     * Pixel offset of the text block. It is kept between 0 and textLines.size() * font height -
     * textViewHeight, or pinned at 0 when the text fits, and is reset to 0 whenever new text is
     * wrapped.
     */
    private int textScroll = Layout.topRow;
    /**
     * Pixels added to or taken from textScroll on each frame while a scroll key is held in state 3
     * or 4.
     */
    private int textOffset = Layout.rowHeight;
    private int textGap = Layout.gapSize;
    /**
     * Height of the clip the text is drawn into; the same value is subtracted when computing the
     * largest textScroll, so changing one without the other would let the last lines scroll out of
     * reach or past the bottom.
     */
    private int textViewHeight = Layout.leftColumn;
    /**
     * Y at which the text clip and the first line start before textScroll is taken off.
     */
    private int textTop = Layout.rightColumn;
    private int screenWidth = ScreenConfig.screenWidth;
    private int screenHeight = ScreenConfig.screenHeight;
    private static Font textFont = Layout.smallFont;
    /**
     * Current screen. 21 and 22 fade the two logos, 25 asks about sound, 12 loads images, 0 is the
     * main menu, 13 picks difficulty and 14 picks the mode cell. 1 is play, 16 reveals the answer
     * or ends the round, 8 shows the result and 15 lists collected tokens. 11 is the pause menu, 2
     * the volume bar, 3 and 4 scrolled text, and 5 the exit image.
     */
    int state;
    /**
     * Number of block columns and rows the logo is cut into for the fade; grid is sized from them,
     * so both must be fixed before the constructor fills it.
     */
    private int gridCols = Layout.marginX;
    private int gridRows = Layout.marginY;
    /**
     * Per-block threshold. In states 21 and 22 a block stays covered by a white rectangle while
     * its value is above fadeLevel, so the logo appears block by block as fadeLevel rises and
     * vanishes in reverse as it falls.
     */
    private int[][] grid = new int[gridRows][gridCols];
    /**
     * Main-menu item, 1 to 5 with wraparound. Item 1 opens the difficulty picker, and any other
     * value is copied straight into state (2 volume, 3 helpText, 4 creditsText, 5 exit), so these
     * values must match those state numbers.
     */
    private int menuIndex = 1;
    /**
     * Pause-menu item 0 to 4, wrapping both ways; paintScreen uses it to place the two markers and
     * pointerPressed sets it before activating a tapped item.
     */
    private int optionIndex = 0;
    /**
     * Y of the single visible main-menu row; pointerPressed also centres its tap bands on it, two
     * item heights up and down.
     */
    private int menuY = Layout.farColumn;
    /**
     * Y of the title rows; the wordsImage message is drawn so that its bottom edge sits on it
     * (wordsY = buttonY - row height).
     */
    private int buttonY = Layout.edgeColumn;
    /**
     * Volume step, 0 to maxLevel. The music volume is set from it as level * 100 / maxLevel, so
     * with maxLevel 5 step 3 gives 60 and step 5 gives 100, and maxLevel also bounds how many bar
     * segments accept taps.
     */
    private int level = 0;
    private int maxLevel = 5;
    /**
     * Background music. Its volume is forced to 0 by the constructor and by hideNotify and
     * restored from level elsewhere; playback is started only when a game is launched from state
     * 14 and the player is not already started.
     */
    private MusicPlayer music;
    /**
     * Counts loadImages calls and also picks the loading animation row (loadFrame % 3). Only the
     * value 15 triggers the image load, so it must not step past 15 while state is 12.
     */
    private int loadFrame = 0;
    /**
     * Visible heights, in pixels, of the sliding left soft-key label and of the triangle drawn
     * under it in state 1. Both are set to one sprite row of softKeyLeft (a third of its height)
     * when a game starts, and run shrinks them after the intro.
     */
    private int panelOffset = 0;
    private int panelOffset2 = 0;
    /**
     * Answer to the current question in modes 1 to 3, chosen by pickNumbers; a picked token is
     * right only when its count equals it, and state 16 draws it in place of the question mark.
     */
    int targetNumber = 0;
    int mode = 0; // 0 = count, 1 = add, 2 = subtract, 3 = multiply
    /**
     * Difficulty 0 to 2, clamped without wraparound in state 13; it selects number ranges, round
     * size, fall speed, spawn interval, background, token kinds and the row of starCounts.
     */
    int difficulty = 0;
    /**
     * -1 means no time has been stored; the first pause after a start (key -6 in play or
     * hideNotify) stores the current time.
     */
    private long startTime;
    /**
     * Number of items a round is scored against: a random count by difficulty in mode 0 and 5 in
     * modes 1 to 3 (pickRoundSize). It is a float so that progress / roundSize gives a fraction
     * for the star bands.
     */
    float roundSize = 0.0F;
    /**
     * Right picks this round; the star count, the result message and the mode 0 basket number are
     * all taken from it.
     */
    float progress = 0.0F;
    /**
     * Wrong picks, plus each plain token that falls off the bottom in mode 0. In modes 1 to 3 the
     * round ends once progress + wrongCount reaches roundSize.
     */
    float wrongCount = 0.0F;
    /**
     * Time the picked token reached the question mark; state 16 waits 2500 ms from it before
     * asking the next question or showing the result.
     */
    long lastMoveTime = 0L;
    /**
     * Set on a wrong answer in modes 1 to 3 and cleared on a right one or a mode 0 catch; state 16
     * then shows wordsImage row 1 instead of row 4.
     */
    boolean wordsVisible = false;
    /**
     * Counts 0 to 12 and wraps while state is 8; the result creature uses blinkFrame / 6 % 2 as
     * its sprite row, so it alternates about every six frames.
     */
    private int blinkFrame = 0;
    /**
     * Best stars, 0 to 3, by difficulty (row) and mode (column). It is static so it outlives
     * screens; loadScores fills it from records 2 to 13, updateStars only raises cells, and
     * saveScores writes one cell back.
     */
    private static int[][] starCounts = {new int[4], new int[4], new int[4]};
    /**
     * Where the roundSize digits are drawn in mode 0; run resets both every frame from difficulty,
     * before paintScreen reads them.
     */
    private int hudX = Layout.wideColumn;
    private int hudY = Layout.midRow;
    /**
     * Board holding the falling token list, the chain of collected values, selection and movement
     * settings. Token and ChainNode are constructed with it as their first argument.
     */
    private ScoreBoard stage;
    /**
     * Set by scroll keys in states 3, 4 and 15 and cleared by any key release there; while one is
     * set, run scrolls by a fixed step each frame.
     */
    private boolean scrollUpHeld = false;
    private boolean scrollDownHeld = false;
    /**
     * Refreshed by run at the start of every pass: false in state 0, true in state 11, untouched
     * otherwise. Leaving the volume, text or exit screens therefore returns to whichever of the
     * two menus was shown last.
     */
    private boolean fromPause = false;
    /**
     * Cell chosen in state 14, laid out 2 by 2 as 0 1 over 2 3. Left and right step within 0..3
     * without wrapping, up and down swap rows, and on confirm the value becomes mode.
     */
    private int selectedSlot = 0;
    /**
     * Last pointer y. pointerDragged scrolls by the difference from it and then stores the new y,
     * so each move only scrolls by its own distance.
     */
    private int lastPointerY;
    /**
     * Frame counter for the soft-key intro in play, capped at 80; setting it to 0 replays the
     * intro from the label rising.
     */
    private int introFrame = 0;
    /**
     * Top-left of the question mark as last painted. paintScreen writes it every frame in play in
     * modes 1 to 3, and run steers picked tokens to it, so the target is wherever the previous
     * frame drew the mark.
     */
    int questionX;
    int questionY;
    /**
     * Mode 0 basket flash. flashing is set when a token lands, and paintScreen shows the second
     * basket row until flashFrame has counted 0 to 8, then clears both.
     */
    private int flashFrame = 0;
    boolean flashing = false;
    /**
     * Basket rectangle, recomputed by paintScreen every frame in play from basketImage; the mode 0
     * count and head image are placed relative to it.
     */
    private int basketX;
    private int basketY;
    private int basketWidth;
    private int basketHeight;
    /**
     * Operands of the current equation, written by pickNumbers and drawn either side of the
     * operator; being static, they are shared by every GameScreen.
     */
    private static int leftNumber = 0;
    private static int rightNumber = 0;
    /**
     * Previous target, compared in pickNumbers so that modes 1 to 3 redraw the target instead of
     * repeating it.
     */
    private static int lastTarget = 0;
    /**
     * Fade step, 0 to 15, for the logo states; run counts it up while fadingIn is true and down
     * once it has been held at 15.
     */
    private int fadeLevel = 1;
    private boolean fadingIn = true;
    /**
     * Store wrapper created on first use by loadScores or saveScores with the name GameData and
     * then reused; static, so one instance serves all screens.
     */
    private static SaveData saveData;
    /**
     * Record saveScores writes the current cell to: 2 + difficulty * 4 + mode, the same layout
     * loadScores reads.
     */
    private int recordId = 0;

    /**
     * Makes a full-screen canvas with key events delivered (super(false)), creates the board,
     * seeds the fade grid, loads only the images the startup states draw, starts the music muted
     * and selects state 21. The loop thread is started last, because its first pass reads state
     * and these images.
     */
    protected GameScreen(boolean flag) {
        super(false);
        this.setFullScreenMode(true);
        this.stage = new ScoreBoard();
        // random thresholds for the block-wise logo fade
        for (int col = this.gridCols - 1; col >= 0; --col) {
            for (int row = this.gridRows - 1; row >= 0; --row) {
                this.grid[row][col] = Utils.randomInt(0, 15);
            }
        }

        this.loadFrame = 0;
        this.logoOne = Utils.loadImage("/logo1.png");
        this.logoTwo = Utils.loadImage("/logo2.png");
        this.soundIcon = Utils.loadImage("/sound.png");
        this.menuBackground = Utils.loadImage("/menuback.png");
        this.loadBackground = Utils.loadImage("/loadback.png");
        this.loadingImage = Utils.loadImage("/loading.png");
        this.loadingText = Utils.loadImage("/loadstr.png");
        this.music = new MusicPlayer("/countthemfriends.mid");
        // Muted until the sound prompt in state 25 sets a level.
        this.music.setVolume(0);
        // First logo fade; run then moves on through 22, 25 and 12 to the main menu.
        this.state = 21;
        new Thread(this).start();
    }

    /**
     * Dispatches on state first and on key code second. Codes are grouped so that each action
     * accepts one negative code, one number key and two more codes. pointerPressed sends -6 for
     * the bottom-left corner, -7 for the bottom-right, -5 for a tap on an item and -3 or -4 for
     * side taps, so every touch action also runs through here. Unhandled codes do nothing.
     */
    protected final void keyPressed(int keyCode) {
        switch (this.state) {
            case 0:
            case 3:
            case 4:
            case 5:
                switch (keyCode) {
                    // Back from screens 3 to 5 returns to the pause menu when it was the last menu
                    // shown, otherwise to the main menu; in state 0 this code does nothing.
                    case -7:
                        switch (this.state) {
                            case 3:
                            case 4:
                            case 5:
                                if (!this.fromPause) {
                                    this.state = 0;
                                    return;
                                }

                                if (this.fromPause) {
                                    this.state = 11;
                                }
                                return;
                            default:
                                return;
                        }
                    // Only the exit screen (state 5) acts on this code, and it ends the MIDlet
                    // through notifyDestroyed.
                    case -6:
                        if (this.state == 5) {
                            GameMID.instance.notifyDestroyed();
                        }
                        return;
                    case -5:
                    case KEY_NUM5:
                    case 71:
                    case 103:
                        // Item 1 starts a new game: the difficulty picker opens with difficulty
                        // and selectedSlot reset and startTime marked unset. Any other item jumps
                        // to the state with the same number.
                        if (this.state == 0) {
                            if (this.menuIndex == 1) {
                                this.startTime = -1L;
                                this.difficulty = 0;
                                this.selectedSlot = 0;
                                this.state = 13;
                            } else {
                                this.state = this.menuIndex;
                            }

                            // The text screens need textLines rebuilt from the right string and
                            // scrolled to the top before the next frame paints them.
                            if (this.state != 13) {
                                if (this.state == 4) {
                                    this.textLines = Utils.wrapText(this.creditsText, textFont, this.textGap, " ");
                                    this.textScroll = 0;
                                    return;
                                }

                                if (this.state == 3) {
                                    this.textLines = Utils.wrapText(this.helpText, textFont, this.textGap, " ");
                                    this.textScroll = 0;
                                    return;
                                }
                            }
                        }
                        return;
                    case -4:
                    case KEY_NUM6:
                    case 72:
                    case 104:
                        // menuIndex cycles 1 to 5: stepping past 5 wraps to 1 here, and stepping
                        // below 1 (a few lines on) wraps to 5.
                        ++this.menuIndex;
                        if (this.menuIndex == 6) {
                            this.menuIndex = 1;
                        }
                        return;
                    case -3:
                    case KEY_NUM4:
                    case 70:
                    case 102:
                        --this.menuIndex;
                        if (this.menuIndex == 0) {
                            this.menuIndex = 5;
                        }
                        return;
                    case -2:
                    case KEY_NUM8:
                    case 66:
                    case 98:
                        // Scrolling only applies on the text screens. The flag stays set until
                        // keyReleased clears it, and run applies it once per frame.
                        if (this.state == 3 || this.state == 4) {
                            this.scrollDownHeld = true;
                        }
                        return;
                    case -1:
                    case KEY_NUM2:
                    case 84:
                    case 116:
                        if (this.state == 3 || this.state == 4) {
                            this.scrollUpHeld = true;
                        }
                        return;
                    default:
                        return;
                }
            case 1:
                switch (keyCode) {
                    // In mode 0 the player may end the round at will; run sees state 16 and scores
                    // at once.
                    case -7:
                        if (this.mode == 0) {
                            this.state = 16;
                        }
                        return;
                    case -6:
                        // The pause opens only while the left label is fully raised (panelOffset
                        // equal to one sprite row). Otherwise the press restarts the intro so the
                        // label slides back up, and a second press once it is up pauses. startTime
                        // is stamped only if no time is stored yet.
                        if (this.panelOffset >= this.softKeyLeft.getHeight() / 3) {
                            if (this.startTime == -1L) {
                                this.startTime = System.currentTimeMillis();
                            }

                            this.state = 11;
                            this.music.setVolume(100 * this.level / this.maxLevel);
                            return;
                        }

                        this.introFrame = 0;
                        return;
                    case -5:
                    case KEY_NUM5:
                    case 71:
                    case 103:
                        ScoreBoard board = this.stage;
                        // Looks for the token whose order equals selectedIndex. The walk stops as
                        // soon as selectedIndex is past the tail's order, so a selection beyond
                        // the list does nothing.
                        for (Token token = board.listHead; token != null && board.selectedIndex <= board.listTail.order; token = token.nextToken) {
                            if (board.selectedIndex == token.order) {
                                // Mode 0: a plain token (kind 0) counts. It starts flying to the
                                // basket, the selection moves to the next order, progress rises
                                // and its count is appended to the chain listed in state 15. Any
                                // other kind is only flipped to its third sprite row, with no
                                // change to the score.
                                if (GameMID.gameScreen.mode == 0) {
                                    board.displayScore = token.count;
                                    if (token.kind == 0) {
                                        token.visible = true;
                                        token.flipped = false;
                                        ++board.selectedIndex;
                                        ++GameMID.gameScreen.progress;
                                        GameMID.gameScreen.wordsVisible = false;
                                        // flipped was cleared just above, so the chain node is
                                        // always added on this path.
                                        if (!token.flipped) {
                                            new ChainNode(board, token.count);
                                        }

                                        ++board.nodeCount;
                                        return;
                                    }

                                    if (token.kind != 0) {
                                        token.flipped = true;
                                        return;
                                    }
                                } else if (GameMID.gameScreen.mode != 0 && !board.isFinished) {
                                    token.visible = true;
                                    board.displayScore = token.count;
                                    board.isFinished = true;
                                    ++board.wrongCount;
                                    // Wrong answer: the token flips, wrongCount rises and
                                    // wordsVisible selects the other message row for state 16. The
                                    // token still flies to the question mark because visible is
                                    // already set.
                                    if (token.count != GameMID.gameScreen.targetNumber) {
                                        token.flipped = true;
                                        ++GameMID.gameScreen.wrongCount;
                                        GameMID.gameScreen.wordsVisible = true;
                                        return;
                                    }

                                    // Right answer: progress rises, the count joins the chain and
                                    // nodeCount keeps the list screen's scroll bound in step with
                                    // it.
                                    token.flipped = false;
                                    ++GameMID.gameScreen.progress;
                                    if (!token.flipped) {
                                        new ChainNode(board, token.count);
                                    }

                                    ++board.nodeCount;
                                    GameMID.gameScreen.wordsVisible = false;
                                    return;
                                }
                            }
                        }
                        return;
                    case -4:
                    case KEY_NUM6:
                    case 72:
                    case 104:
                        // The direction groups pass 0 (-1 group), 1 (-2 group), 2 (-3 group) and 3
                        // (-4 group) to moveSelection; how the selection moves is decided by
                        // ScoreBoard.
                        this.stage.moveSelection(3);
                        return;
                    case -3:
                    case KEY_NUM4:
                    case 70:
                    case 102:
                        this.stage.moveSelection(2);
                        return;
                    case -2:
                    case KEY_NUM8:
                    case 66:
                    case 98:
                        this.stage.moveSelection(1);
                        return;
                    case -1:
                    case KEY_NUM2:
                    case 84:
                    case 116:
                        this.stage.moveSelection(0);
                        return;
                    default:
                        return;
                }
            case 2:
                switch (keyCode) {
                    // On the volume screen -7 is ignored. -6 and the select group leave it, for
                    // the pause menu or the main menu as fromPause says.
                    case -7:
                        return;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                    case 71:
                    case 103:
                        if (!this.fromPause) {
                            this.state = 0;
                            return;
                        }

                        if (this.fromPause) {
                            this.state = 11;
                        }
                        return;
                    case -4:
                    case KEY_NUM6:
                    case 72:
                    case 104:
                        // Raises or lowers the volume step, clamped to 0..maxLevel, and applies it
                        // at once: with maxLevel 5, step 4 sets volume 80.
                        ++this.level;
                        if (this.level > this.maxLevel) {
                            this.level = this.maxLevel;
                        }

                        this.music.setVolume(this.level * 100 / this.maxLevel);
                        return;
                    case -3:
                    case KEY_NUM4:
                    case 70:
                    case 102:
                        --this.level;
                        if (this.level < 0) {
                            this.level = 0;
                        }

                        this.music.setVolume(this.level * 100 / this.maxLevel);
                        return;
                    default:
                        return;
                }
            case 8:
            case 9:
                switch (keyCode) {
                    // Result screen: -7 opens the collected-token list (state 15), and -6 clears
                    // the board and returns to the difficulty picker.
                    case -7:
                        this.state = 15;
                        return;
                    case -6:
                        this.stage.resetBoard();
                        this.state = 13;
                        return;
                    default:
                        return;
                }
            case 11:
                switch (keyCode) {
                    // Resume play with the volume reapplied from level.
                    case -7:
                        this.state = 1;
                        this.music.setVolume(100 * this.level / this.maxLevel);
                        return;
                    case -6:
                    case -5:
                    case KEY_NUM5:
                    case 71:
                    case 103:
                        switch (this.optionIndex) {
                            // Restart: clears the counters, chooses a new round size and question
                            // and empties the board before play resumes, the same sequence as -6
                            // in state 15. pickRoundSize must run before the board is reset.
                            case 0:
                                this.progress = 0.0F;
                                this.wrongCount = 0.0F;
                                this.pickRoundSize();
                                this.resetProgress();
                                this.pickNumbers();
                                this.stage.resetBoard();
                                this.startTime = -1L;
                                this.state = 1;
                                this.music.setVolume(100 * this.level / this.maxLevel);
                                return;
                            // The other items open the difficulty picker, the volume bar or one of
                            // the two text screens; text screens get fresh lines scrolled to the
                            // top.
                            case 1:
                                this.state = 13;
                                break;
                            case 2:
                                this.state = 2;
                                break;
                            case 3:
                                this.state = 3;
                                this.textLines = Utils.wrapText(this.helpText, textFont, this.textGap, " ");
                                this.textScroll = 0;
                                break;
                            case 4:
                                this.state = 4;
                                this.textLines = Utils.wrapText(this.creditsText, textFont, this.textGap, " ");
                                this.textScroll = 0;
                                break;
                            default:
                                break;
                        }
                        return;
                    case -2:
                    case KEY_NUM8:
                    case 66:
                    case 98:
                        // optionIndex wraps: down from 4 goes to 0, and up from 0 goes to 4.
                        if (this.optionIndex == 4) {
                            this.optionIndex = 0;
                            return;
                        }

                        ++this.optionIndex;
                        return;
                    case -1:
                    case KEY_NUM2:
                    case 84:
                    case 116:
                        if (this.optionIndex == 0) {
                            this.optionIndex = 4;
                            return;
                        }

                        --this.optionIndex;
                        return;
                    default:
                        return;
                }
            case 13:
            case 14:
                switch (this.state) {
                    case 13:
                        switch (keyCode) {
                            case -7:
                                this.state = 0;
                                return;
                            case -6:
                            case -5:
                            case KEY_NUM5:
                            case 71:
                            case 103:
                                // Difficulties 0 and 1 get the same fall speed and step, and
                                // difficulty 2 falls faster. run reads both values every frame of
                                // play, so they must be set here before state 1.
                                if (this.difficulty == 0) {
                                    this.stage.fallSpeed = 2;
                                    this.stage.moveStep = 6;
                                } else if (this.difficulty == 1) {
                                    this.stage.fallSpeed = 2;
                                    this.stage.moveStep = 6;
                                } else {
                                    this.stage.fallSpeed = 3;
                                    this.stage.moveStep = 6;
                                }

                                this.state = 14;
                                return;
                            case -4:
                            case KEY_NUM6:
                            case 72:
                            case 104:
                                // Difficulty is clamped to 0..2 and does not wrap.
                                if (this.difficulty == 2) {
                                    this.difficulty = 2;
                                    return;
                                }

                                ++this.difficulty;
                                return;
                            case -3:
                            case KEY_NUM4:
                            case 70:
                            case 102:
                                if (this.difficulty == 0) {
                                    this.difficulty = 0;
                                    return;
                                }

                                --this.difficulty;
                                return;
                            default:
                                return;
                        }
                    case 14:
                        switch (keyCode) {
                            case -7:
                                this.state = 13;
                                return;
                            case -6:
                            case -5:
                            case KEY_NUM5:
                            case 71:
                            case 103:
                                // The confirmed cell index becomes mode, so the order of the cells
                                // must match the mode numbers. The round size is chosen first,
                                // then a question for modes 1 to 3, because pickNumbers reads mode
                                // and difficulty.
                                this.mode = this.selectedSlot;
                                this.pickRoundSize();
                                if (this.mode != 0) {
                                    this.pickNumbers();
                                }

                                // Board sprite sheets are reloaded for each game, and the earlier
                                // ones are dropped first. In mode 0 the higher difficulties add
                                // the extra token kinds, and each size is taken as one of three
                                // rows, matching how paintScreen crops them.
                                this.stage.resetBoard();
                                ScoreBoard board = this.stage;
                                if (board.tokenImage != null) {
                                    board.tokenImage = null;
                                }

                                if (board.loomaImage != null) {
                                    board.loomaImage = null;
                                }

                                if (board.kikiImage != null) {
                                    board.kikiImage = null;
                                }

                                if (board.momoImage != null) {
                                    board.momoImage = null;
                                }

                                if (GameMID.gameScreen.mode == 0) {
                                    if (GameMID.gameScreen.difficulty == 0) {
                                        board.tokenImage = Utils.loadImage("/beeyaa.png");
                                    } else if (GameMID.gameScreen.difficulty == 1) {
                                        board.tokenImage = Utils.loadImage("/beeyaa.png");
                                        board.loomaImage = Utils.loadImage("/looma.png");
                                        board.loomaWidth = board.loomaImage.getWidth();
                                        board.loomaHeight = board.loomaImage.getHeight() / 3;
                                    } else if (GameMID.gameScreen.difficulty == 2) {
                                        board.tokenImage = Utils.loadImage("/beeyaa.png");
                                        board.loomaImage = Utils.loadImage("/looma.png");
                                        board.kikiImage = Utils.loadImage("/kiki.png");
                                        board.momoImage = Utils.loadImage("/momo.png");
                                        board.loomaWidth = board.loomaImage.getWidth();
                                        board.loomaHeight = board.loomaImage.getHeight() / 3;
                                        board.kikiWidth = board.kikiImage.getWidth();
                                        board.kikiHeight = board.kikiImage.getHeight() / 3;
                                        board.momoWidth = board.momoImage.getWidth();
                                        board.momoHeight = board.momoImage.getHeight() / 3;
                                    }
                                } else if (GameMID.gameScreen.mode == 1) {
                                    board.tokenImage = Utils.loadImage("/looma.png");
                                } else if (GameMID.gameScreen.mode == 2) {
                                    board.tokenImage = Utils.loadImage("/kiki.png");
                                } else if (GameMID.gameScreen.mode == 3) {
                                    board.tokenImage = Utils.loadImage("/momo.png");
                                }

                                // slotWidth and slotHeight come from tokenImage, one row of three
                                // high, so every mode path above must set tokenImage. offsetX and
                                // offsetY place the count digits inside the sprite; in mode 0 with
                                // slotHeight 60 the digits sit 60 - (6 << 2) = 36 pixels down.
                                board.slotImage = Utils.loadImage("/circle.png");
                                board.slotWidth = board.tokenImage.getWidth();
                                board.slotHeight = board.tokenImage.getHeight() / 3;
                                if (GameMID.gameScreen.mode == 0) {
                                    board.offsetX = board.slotWidth / 3;
                                    board.offsetY = board.slotHeight - (board.slotHeight / 10 << 2);
                                } else if (GameMID.gameScreen.mode == 1) {
                                    board.offsetX = board.slotWidth / 3 + board.slotWidth / 20;
                                    board.offsetY = board.slotHeight - board.slotHeight / 3 - board.slotHeight / 20;
                                } else if (GameMID.gameScreen.mode == 2) {
                                    board.offsetX = board.slotWidth / 4 - board.slotWidth / 20;
                                    board.offsetY = board.slotHeight / 5 - board.slotHeight / 20;
                                } else if (GameMID.gameScreen.mode == 3) {
                                    board.offsetX = board.slotWidth - board.slotWidth / 2 + board.slotWidth / 20;
                                    board.offsetY = board.slotHeight / 5;
                                }

                                // Both labels start fully raised for the intro. Playback starts
                                // only if the player is not already in Player.STARTED, so a second
                                // game keeps the tune running, and the volume is reapplied either
                                // way.
                                this.progress = 0.0F;
                                this.wrongCount = 0.0F;
                                this.panelOffset = this.softKeyLeft.getHeight() / 3;
                                this.panelOffset2 = this.softKeyLeft.getHeight() / 3;
                                this.resetProgress();
                                if (this.music.player.getState() != Player.STARTED) {
                                    this.music.play();
                                }

                                this.music.setVolume(100 * this.level / this.maxLevel);
                                this.state = 1;
                                return;
                            case -4:
                            case KEY_NUM6:
                            case 72:
                            case 104:
                                // selectedSlot is clamped to 0..3 for left and right.
                                if (this.selectedSlot >= 3) {
                                    this.selectedSlot = 3;
                                    return;
                                }

                                ++this.selectedSlot;
                                return;
                            case -3:
                            case KEY_NUM4:
                            case 70:
                            case 102:
                                if (this.selectedSlot <= 0) {
                                    this.selectedSlot = 0;
                                    return;
                                }

                                --this.selectedSlot;
                                return;
                            case -2:
                            case KEY_NUM8:
                            case 66:
                            case 98:
                            case -1:
                            case KEY_NUM2:
                            case 84:
                            case 116:
                                // Up and down swap rows in the 2 by 2 grid: 0 with 2 and 1 with 3.
                                if (this.selectedSlot == 0) {
                                    this.selectedSlot = 2;
                                    return;
                                }

                                if (this.selectedSlot == 1) {
                                    this.selectedSlot = 3;
                                    return;
                                }

                                if (this.selectedSlot == 2) {
                                    this.selectedSlot = 0;
                                    return;
                                }

                                if (this.selectedSlot == 3) {
                                    this.selectedSlot = 1;
                                }
                                return;
                            default:
                                return;
                        }
                    default:
                        return;
                }
            case 15:
                switch (keyCode) {
                    case -7:
                        // Leaving the list resets its scroll so it opens at the top next time. -7
                        // goes back to the result screen, and -6 starts a new round the same way
                        // as restart in the pause menu.
                        this.stage.scrollOffset = 0;
                        this.state = 8;
                        return;
                    case -6:
                        this.stage.scrollOffset = 0;
                        this.progress = 0.0F;
                        this.wrongCount = 0.0F;
                        this.pickRoundSize();
                        this.resetProgress();
                        this.pickNumbers();
                        this.stage.resetBoard();
                        this.startTime = -1L;
                        this.state = 1;
                        this.music.setVolume(100 * this.level / this.maxLevel);
                        this.state = 1;
                        return;
                    case -2:
                    case KEY_NUM8:
                    case 66:
                    case 98:
                        this.scrollDownHeld = true;
                        return;
                    case -1:
                    case KEY_NUM2:
                    case 84:
                    case 116:
                        this.scrollUpHeld = true;
                        return;
                    default:
                        return;
                }
            case 25:
                switch (keyCode) {
                    case -7:
                        // Sound prompt: -7 mutes (step 0) and -6 sets step 3, volume 60; both
                        // continue to loading.
                        this.level = 0;
                        this.music.setVolume(this.level * 100 / this.maxLevel);
                        this.state = 12;
                        return;
                    case -6:
                        this.level = 3;
                        this.music.setVolume(this.level * 100 / this.maxLevel);
                        this.state = 12;
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Any key release on the text screens or the list stops both directions, so releasing one of
     * two held keys also stops the other.
     */
    protected final void keyReleased(int keyCode) {
        if (this.state == 3 || this.state == 4 || this.state == 15) {
            this.scrollUpHeld = false;
            this.scrollDownHeld = false;
        }
    }

    /**
     * Turns taps into the codes keyPressed already handles, using the same layout formulas
     * paintScreen draws with, so a change to one must be matched in the other. After the per-state
     * test, the corner soft-key areas are checked, and lastPointerY is recorded for dragging.
     */
    protected final void pointerPressed(int x, int y) {
        if (this.state == 0) {
            int width = this.menuText.getWidth();
            int itemHeight = this.menuText.getHeight() / 5;
            int menuX = (this.screenWidth - width) / 2;
            int menuY = this.menuY;
            // A tap left of the menu row (beyond a fifth of its width) steps back, a tap right of
            // it steps forward, and a tap on it selects. The vertical band runs two item heights
            // either side of menuY.
            if (x > 0 && x < menuX - width / 5 && y > menuY - itemHeight * 2 && y < menuY + itemHeight * 2) {
                this.keyPressed(-3);
            }

            if (x > menuX + width + width / 5 && x < this.screenWidth && y > menuY - itemHeight * 2 && y < menuY + itemHeight * 2) {
                this.keyPressed(-4);
            }

            int centerX = (this.screenWidth - width) / 2;
            if (x > centerX && x < centerX + width && y > menuY - (itemHeight << 1) && y < menuY + (itemHeight << 1)) {
                this.keyPressed(-5);
            }
        } else if (this.state == 2) {
            int segmentWidth = this.volumeIcon.getWidth() / 5;
            int barHeight = this.volumeIcon.getHeight() / 2;
            int barX = (this.screenWidth - this.volumeIcon.getWidth()) / 2;
            int barY = (this.screenHeight - barHeight) / 2;
            // A tap inside the bar sets the step from the segment hit: with segmentWidth 20, a tap
            // 45 pixels in gives 45 / 20 + 1 = 3, volume 60.
            if (x > barX && x < barX + this.maxLevel * segmentWidth && y > barY && y < barY + barHeight) {
                this.level = (x - barX) / segmentWidth + 1;
                this.music.setVolume(this.level * 100 / this.maxLevel);
            }

            int arrowWidth = this.arrowIcon.getWidth() / 2;
            int arrowHeight = this.arrowIcon.getHeight();
            int arrowX = barX - (arrowWidth << 1);
            int arrowY = barY + (this.volumeIcon.getHeight() / 2 - arrowHeight) / 2;
            // Taps up to the left arrow's right edge step down and taps beyond the right arrow
            // step up, each within two arrow heights of the arrows.
            if (x < arrowX + arrowWidth && y > arrowY - arrowHeight * 2 && y < arrowY + arrowHeight * 2) {
                this.keyPressed(-3);
            }

            if (x > arrowX + (this.volumeIcon.getWidth() + arrowWidth * 3) && y > arrowY - arrowHeight * 2 && y < arrowY + arrowHeight * 2) {
                this.keyPressed(-4);
            }
        } else if (this.state == 1) {
            // During play the board decides what a tap hits.
            this.stage.handleTouch(x, y);
        } else if (this.state == 11) {
            int width = this.gameText.getWidth();
            int itemHeight = this.gameText.getHeight() / 5;
            int itemX = (this.screenWidth - width) / 2;
            int itemY = (this.screenHeight - (itemHeight * 5 + (itemHeight / 2 << 2))) / 2;
            // Pause items are spaced 1.5 item heights apart, as painted; a tap both selects the
            // item and activates it in the same call.
            if (x > itemX && x < itemX + width && y > itemY - itemHeight / 2 && y < itemY + itemHeight + itemHeight / 2) {
                if (this.optionIndex != 0) {
                    this.optionIndex = 0;
                }

                if (this.optionIndex == 0) {
                    this.keyPressed(-5);
                }
            }

            itemY += itemHeight + itemHeight / 2;
            if (x > itemX && x < itemX + width && y > itemY - itemHeight / 2 && y < itemY + itemHeight + itemHeight / 2) {
                if (this.optionIndex != 1) {
                    this.optionIndex = 1;
                }

                if (this.optionIndex == 1) {
                    this.keyPressed(-5);
                }
            }

            itemY += itemHeight + itemHeight / 2;
            if (x > itemX && x < itemX + width && y > itemY - itemHeight / 2 && y < itemY + itemHeight + itemHeight / 2) {
                if (this.optionIndex != 2) {
                    this.optionIndex = 2;
                }

                if (this.optionIndex == 2) {
                    this.keyPressed(-5);
                }
            }

            itemY += itemHeight + itemHeight / 2;
            if (x > itemX && x < itemX + width && y > itemY - itemHeight / 2 && y < itemY + itemHeight + itemHeight / 2) {
                if (this.optionIndex != 3) {
                    this.optionIndex = 3;
                }

                if (this.optionIndex == 3) {
                    this.keyPressed(-5);
                }
            }

            itemY += itemHeight + itemHeight / 2;
            if (x > itemX && x < itemX + width && y > itemY - itemHeight / 2 && y < itemY + itemHeight + itemHeight / 2) {
                if (this.optionIndex != 4) {
                    this.optionIndex = 4;
                }

                if (this.optionIndex == 4) {
                    this.keyPressed(-5);
                }
            }
        } else if (this.state == 25) {
            // Sound prompt: the left half answers like -6 (sound on) and the right half like -7
            // (muted).
            if (x < this.screenWidth / 2) {
                this.keyPressed(-6);
            } else {
                this.keyPressed(-7);
            }
        } else if (this.state == 13) {
            int width = this.stageImage.getWidth();
            int cellHeight = this.stageImage.getHeight() / 7;
            int cellX = (this.screenWidth - width * 3) / 2;
            int cellY = (this.screenHeight - cellHeight) / 2;
            // Difficulty cells sit side by side. The first tap on a cell selects it, and a tap on
            // the cell already selected confirms it.
            if (x > cellX && x < cellX + width && y > cellY && y < cellY + cellHeight) {
                if (this.difficulty != 0) {
                    this.difficulty = 0;
                } else {
                    this.keyPressed(-5);
                }
            }

            cellX += width;
            if (x > cellX && x < cellX + width && y > cellY && y < cellY + cellHeight) {
                if (this.difficulty != 1) {
                    this.difficulty = 1;
                } else {
                    this.keyPressed(-5);
                }
            }

            cellX += width;
            if (x > cellX && x < cellX + width && y > cellY && y < cellY + cellHeight) {
                if (this.difficulty != 2) {
                    this.difficulty = 2;
                } else {
                    this.keyPressed(-5);
                }
            }
        } else if (this.state == 14) {
            int width = this.stageImage.getWidth();
            int cellHeight = this.stageImage.getHeight() / 7;
            int cellX = (this.screenWidth - (width << 1)) / 2;
            int cellY = (this.screenHeight - cellHeight) / 2 - cellHeight / 4;
            // The mode cells are checked in order 0, 1, 2, 3 by moving cellX right, then back left
            // and one row down, then right again.
            if (x > cellX && x < cellX + width && y > cellY && y < cellY + cellHeight) {
                if (this.selectedSlot != 0) {
                    this.selectedSlot = 0;
                } else {
                    this.keyPressed(-5);
                }
            }

            cellX += width;
            if (x > cellX && x < cellX + width && y > cellY && y < cellY + cellHeight) {
                if (this.selectedSlot != 1) {
                    this.selectedSlot = 1;
                } else {
                    this.keyPressed(-5);
                }
            }

            cellX -= width;
            cellY += cellHeight;
            if (x > cellX && x < cellX + width && y > cellY && y < cellY + cellHeight) {
                if (this.selectedSlot != 2) {
                    this.selectedSlot = 2;
                } else {
                    this.keyPressed(-5);
                }
            }

            cellX += width;
            if (x > cellX && x < cellX + width && y > cellY && y < cellY + cellHeight) {
                if (this.selectedSlot != 3) {
                    this.selectedSlot = 3;
                } else {
                    this.keyPressed(-5);
                }
            }
        }

        // soft key areas at the bottom corners
        if (this.state != 0 && this.state != 21 && this.state != 22 && this.state != 25 && this.state != 12) {
            // softKeyRight is null until loadImages, so the startup states must be left out here.
            // The left area sends -6 and the right area -7; both are one sprite row high and end a
            // third of a row above the bottom.
            int width = this.softKeyRight.getWidth();
            int keyHeight = this.softKeyRight.getHeight() / 3;
            int keyY = this.screenHeight - keyHeight - keyHeight / 3;
            if (x > 0 && x < width + width / 2 && y > keyY && y < keyY + keyHeight) {
                this.keyPressed(-6);
            }

            int rightX = this.screenWidth - width;
            if (x > rightX - width && x < rightX + width && y > keyY && y < keyY + keyHeight) {
                this.keyPressed(-7);
            }
        }

        // Stored last so that a drag following this press measures from it.
        this.lastPointerY = y;
    }

    /**
     * Drag scrolling. On the text screens only drags inside the centred back-button area scroll,
     * on the list screen drags anywhere scroll, and on the volume screen a drag sets the step like
     * a tap. Moving the finger up raises the offset and moves the content up.
     */
    protected final void pointerDragged(int x, int y) {
        if (this.state != 4 && this.state != 3) {
            if (this.state != 1) {
                if (this.state == 2) {
                    int segmentWidth = this.volumeIcon.getWidth() / 5;
                    int barHeight = this.volumeIcon.getHeight() / 2;
                    int barX = (this.screenWidth - this.volumeIcon.getWidth()) / 2;
                    int barY = (this.screenHeight - barHeight) / 2;
                    if (x > barX && x < barX + this.maxLevel * segmentWidth && y > barY && y < barY + barHeight) {
                        this.level = (x - barX) / segmentWidth + 1;
                        this.music.setVolume(this.level * 100 / this.maxLevel);
                        return;
                    }
                } else if (this.state == 15) {
                    // Worked bound: with screenWidth 240 and slotWidth 40 there are 6 cells per
                    // row, and 13 nodes give 13 / 6 + 1 = 3 rows. The offset therefore stops at 2
                    // slot heights, which lets the last row reach the top.
                    this.stage.scrollOffset -= y - this.lastPointerY;
                    this.lastPointerY = y;
                    if (this.stage.scrollOffset < 0) {
                        this.stage.scrollOffset = 0;
                    }

                    if (this.stage.scrollOffset > (this.stage.nodeCount / (this.screenWidth / this.stage.slotWidth) + 1) * this.stage.slotHeight - this.stage.slotHeight) {
                        this.stage.scrollOffset = (this.stage.nodeCount / (this.screenWidth / this.stage.slotWidth) + 1) * this.stage.slotHeight - this.stage.slotHeight;
                    }
                }
            }
        } else {
            int width = this.backButton.getWidth();
            int height = this.backButton.getHeight();
            int areaX = (this.screenWidth - width) / 2;
            int areaY = (this.screenHeight - height) / 2;
            // With 20 lines of a 12-pixel font and a 180-pixel view the largest offset is 240 -
            // 180 = 60; if the text fits, the offset is pinned to 0.
            if (x > areaX && x < areaX + width && y > areaY && y < areaY + height) {
                this.textScroll -= y - this.lastPointerY;
                this.lastPointerY = y;
                if (this.textScroll < 0) {
                    this.textScroll = 0;
                }

                if (this.textScroll > this.textLines.size() * textFont.getHeight() - this.textViewHeight) {
                    if (this.textLines.size() * textFont.getHeight() > this.textViewHeight) {
                        this.textScroll = this.textLines.size() * textFont.getHeight() - this.textViewHeight;
                        return;
                    }

                    this.textScroll = 0;
                }
            }
        }
    }

    /**
     * Ends a pick gesture in play. In mode 0 every token loses visible and flipped, so a token
     * flying to the basket drops back to falling; in modes 1 to 3 only tokens outside a fixed
     * pixel rectangle are reset. isFinished is cleared either way, which allows the next pick.
     */
    protected final void pointerReleased(int x, int y) {
        ScoreBoard board = this.stage;
        if (this.state == 1 && board.listHead != null) {
            for (Token token = board.listHead; token != null; token = token.nextToken) {
                if (GameMID.gameScreen.mode == 0 || token.x <= 20 || token.x >= 108 || token.y <= 137 || token.y >= 302) {
                    token.visible = false;
                    token.flipped = false;
                }

                board.isFinished = false;
            }
        }

        // The stored y is overwritten so that the next drag does not measure from this gesture;
        // pointerPressed sets it again.
        this.lastPointerY = -99;
    }

    /**
     * Game loop. Each pass first updates the current state (spawning and moving tokens, scrolling,
     * the logo fade, loading, blinking and round end), then draws the background, calls
     * paintScreen, draws the soft-key labels, sleeps, advances the play intro and flushes. Updates
     * come before drawing, so a state change made here is painted in the same pass.
     */
    public final void run() {
        while (true) {
            Graphics graphics = this.getGraphics();
            this.getKeyStates();
            // Records which menu was last shown, so the back codes in keyPressed can return to it.
            if (this.state == 0) {
                this.fromPause = false;
            } else if (this.state == 11) {
                this.fromPause = true;
            }

            if (this.state == 1) {
                ScoreBoard board = this.stage;
                if (GameMID.gameScreen.state == 1) {
                    // spawnTick counts frames up to 1000 and then wraps to 0; it is also reset
                    // after each spawn, so with spawnInterval 45 a wave starts every 45 frames.
                    if (board.spawnTick < 1000) {
                        ++board.spawnTick;
                    } else {
                        board.spawnTick = 0;
                    }
                }

                // spawn a new wave of falling tokens
                if (board.spawnTick >= board.spawnInterval) {
                    // Each wave starts one slot height above the screen so tokens slide in; each
                    // further token of the wave starts a sixth of a slot higher.
                    board.spawnY = -board.slotHeight;
                    // At most two tokens per wave: any draw above 1 becomes 2.
                    int spawnCount = Utils.randomInt(1, 3);
                    if (spawnCount > 1) {
                        spawnCount = 2;
                    }

                    // In modes 1 to 3 the counts stamped on new tokens rise through maxCount++,
                    // and are wound back to countRange once they are more than 3 past it, so they
                    // stay within four of countRange.
                    if (GameMID.gameScreen.mode != 0 && board.maxCount - board.countRange > 3) {
                        board.maxCount = board.countRange;
                    }

                    for (int n = 0; n < spawnCount; ++n) {
                        // Mode 0 picks each token's kind by difficulty: only kind 0 at difficulty
                        // 0, kind 0 or 1 at difficulty 1, and kind 0 or a redrawn non-zero kind at
                        // difficulty 2. The other modes keep whatever nextKind already holds.
                        if (GameMID.gameScreen.mode == 0) {
                            if (GameMID.gameScreen.difficulty != 0) {
                                if (GameMID.gameScreen.difficulty == 1) {
                                    board.nextKind = Utils.randomInt(0, 2);
                                    if (board.nextKind == 2) {
                                        board.nextKind = 1;
                                    } else {
                                        board.nextKind = 0;
                                    }
                                } else if (GameMID.gameScreen.difficulty == 2) {
                                    board.nextKind = Utils.randomInt(0, 2);
                                    if (board.nextKind == 2) {
                                        board.nextKind = Utils.randomInt(1, 3);
                                    } else {
                                        board.nextKind = 0;
                                    }
                                }
                            } else {
                                board.nextKind = 0;
                            }
                        }

                        int previousX = board.spawnX;
                        // maxCount++ gives each token the next count, and the steps below keep
                        // consecutive tokens apart. Example with slotWidth 40 and screen width
                        // 240: from spawnX 180 a step of 30 gives 210, past 200, so it drops to
                        // 170; 180 then lies inside 170..210, so it drops again to 130.
                        new Token(board, board.spawnX, board.spawnY, board.maxCount++, board.nextKind, Utils.randomInt(0, 0));
                        board.spawnX += Utils.randomInt(board.slotWidth / 2, board.slotWidth);
                        board.spawnY -= board.slotHeight / 6;
                        if (board.spawnX > ScreenConfig.screenWidth - board.slotWidth) {
                            board.spawnX -= board.slotWidth;
                        }

                        if (previousX >= board.spawnX && previousX <= board.spawnX + board.slotWidth) {
                            board.spawnX -= board.slotWidth;
                        } else if (board.spawnX - previousX < board.slotWidth / 3 && n >= 1) {
                            board.spawnX += board.slotWidth;
                            if (board.spawnX > ScreenConfig.screenWidth - board.slotWidth) {
                                board.spawnX -= board.slotWidth << 1;
                            }
                        }

                        // Mode 3 gets an extra nudge of a sixth of a slot when the new x still
                        // overlaps the previous token, and is pulled two slots left if it would
                        // then cross the right edge.
                        if (GameMID.gameScreen.mode == 3) {
                            if (board.spawnX < previousX + board.slotWidth && board.spawnX > previousX) {
                                board.spawnX += board.slotWidth / 6;
                            }

                            if (board.spawnX + board.slotWidth > ScreenConfig.screenWidth) {
                                board.spawnX -= board.slotWidth << 1;
                            }
                        }

                        // Frames until the next wave: 45 for difficulties 0 and 1, and 30 for
                        // difficulty 2.
                        if (GameMID.gameScreen.difficulty == 0) {
                            board.spawnInterval = 45;
                        } else if (GameMID.gameScreen.difficulty == 1) {
                            board.spawnInterval = 45;
                        } else if (GameMID.gameScreen.difficulty == 2) {
                            board.spawnInterval = 30;
                        }

                        board.spawnTick = 0;
                        // In mode 0, plain tokens are tallied in scoreValue as they spawn.
                        if (GameMID.gameScreen.mode == 0 && board.nextKind == 0) {
                            ++board.scoreValue;
                        }
                    }
                }

                // Walks the list with board.headToken as the cursor. Each token is handled in
                // exactly one way: a picked (visible) token moves to its target, an unpicked token
                // past the bottom is dropped, and any other token falls.
                board.headToken = board.listHead;
                while (board.headToken != null) {
                    if (board.headToken.visible) {
                        if (board.headToken.count != board.listHead.count) {
                            board.lastToken = board.headToken.prevToken;
                        }

                        if (GameMID.gameScreen.mode != 0) {
                            // move the picked token towards the question mark
                            if (board.headToken.x < GameMID.gameScreen.questionX + GameMID.gameScreen.questionImage.getWidth() / 2 - board.slotWidth / 2) {
                                board.headToken.x += board.moveStep;
                                board.reachedX = false;
                            } else if (board.headToken.x > GameMID.gameScreen.questionX + GameMID.gameScreen.questionImage.getWidth() / 2 - board.slotWidth / 2
                                    && board.headToken.x <= GameMID.gameScreen.questionX + GameMID.gameScreen.questionImage.getWidth() / 2 - board.slotWidth / 2 + 5) {
                                --board.headToken.x;
                                board.reachedX = false;
                            } else if (board.headToken.x > GameMID.gameScreen.questionX + GameMID.gameScreen.questionImage.getWidth() / 2 - board.slotWidth / 2 + 5) {
                                board.headToken.x -= board.moveStep;
                                board.reachedX = false;
                            } else {
                                board.reachedX = true;
                            }

                            // y only has to come within moveStep of the mark's centre line to
                            // count as arrived.
                            if (board.headToken.y < GameMID.gameScreen.questionY + GameMID.gameScreen.questionImage.getHeight() / 2 - board.slotHeight / 2 - board.moveStep) {
                                board.headToken.y += board.moveStep;
                                board.reachedY = false;
                            } else if (board.headToken.y <= GameMID.gameScreen.questionY + GameMID.gameScreen.questionImage.getHeight() / 2 - board.slotHeight / 2 + board.moveStep) {
                                board.reachedY = true;
                            } else {
                                board.headToken.y -= board.moveStep;
                                board.reachedY = false;
                            }
                        } else {
                            // move the picked token into the basket
                            if (board.headToken.x + board.slotWidth > GameMID.gameScreen.basketImage.getWidth() / 2 + GameMID.gameScreen.basketImage.getWidth()) {
                                board.headToken.x -= board.moveStep;
                                board.reachedX = false;
                            } else if (board.headToken.x + board.slotWidth < GameMID.gameScreen.basketImage.getWidth() / 2 + GameMID.gameScreen.basketImage.getWidth()
                                    && board.headToken.x + board.slotWidth > GameMID.gameScreen.basketImage.getWidth() / 2) {
                                ++board.headToken.x;
                                board.reachedX = false;
                            } else {
                                board.reachedX = true;
                            }

                            // The token drops by moveStep while it is above screenHeight -
                            // slotHeight + a seventh of a slot, and it counts as arrived once it
                            // is past an eighth; the println writes the threshold to standard
                            // output on each such step.
                            if (board.headToken.y < ScreenConfig.screenHeight - board.slotHeight + board.slotHeight / 7) {
                                System.out.println("Set.height - dokuyiH + dokuyiH / 8===="
                                        + (ScreenConfig.screenHeight - board.slotHeight + board.slotHeight / 8));
                                board.headToken.y += board.moveStep;
                            }

                            if (board.headToken.y > ScreenConfig.screenHeight - board.slotHeight + board.slotHeight / 8) {
                                board.reachedY = true;
                            } else {
                                board.reachedY = false;
                            }
                        }

                        // On arrival the pick is finished. In modes 1 to 3 play stops in state 16,
                        // timed from lastMoveTime; in mode 0 the basket flashes and play goes on
                        // unless progress has reached 99. The token is unlinked only when play
                        // goes on.
                        if (board.reachedX && board.reachedY) {
                            board.isFinished = false;
                            board.headToken.visible = false;
                            if (GameMID.gameScreen.mode != 0) {
                                GameMID.gameScreen.state = 16;
                                GameMID.gameScreen.lastMoveTime = System.currentTimeMillis();
                            } else {
                                if (GameMID.gameScreen.progress >= 99.0F) {
                                    GameMID.gameScreen.state = 16;
                                }

                                GameMID.gameScreen.flashing = true;
                            }

                            if (GameMID.gameScreen.state != 16) {
                                board.headToken.unlink();
                            }

                            System.gc();
                        }
                    } else if (board.headToken.y > ScreenConfig.screenHeight - board.slotHeight + board.slotHeight / 10) {
                        // token fell off the bottom
                        if (GameMID.gameScreen.mode == 0 && board.headToken.kind == 0) {
                            // A missed plain token in mode 0 counts as wrong; picked tokens never
                            // reach this branch because the visible case is tested first.
                            ++GameMID.gameScreen.wrongCount;
                        }

                        board.headToken.visible = false;
                        // A token is unlinked only when the list head has a successor, so a token
                        // alone in the list stays linked though hidden. If the selection sat on
                        // the head it moves to the next token's order, and moves once more when
                        // that token is already picked.
                        if (board.listHead.nextToken != null) {
                            if (board.selectedIndex == board.listHead.order) {
                                board.selectedIndex = board.listHead.nextToken.order;
                            }

                            if (board.listHead.nextToken.visible) {
                                ++board.selectedIndex;
                            }

                            board.headToken.unlink();
                            System.gc();
                        }
                    } else {
                        // Falling tokens step frame through 0 to 12 and wrap. Painting uses frame
                        // / 6 % 2 as the sprite row, so frames 0-5 and 12 show row 0 and frames
                        // 6-11 show row 1.
                        board.headToken.y += board.fallSpeed;
                        if (board.headToken.frame < 12) {
                            ++board.headToken.frame;
                        } else {
                            board.headToken.frame = 0;
                        }
                    }

                    board.headToken = board.headToken.nextToken;
                }
            } else if (this.state != 4 && this.state != 3) {
                // The list scrolls 3 pixels per frame while a key is held, within the same bound
                // pointerDragged uses.
                if (this.state == 15) {
                    if (this.scrollUpHeld) {
                        this.stage.scrollOffset -= 3;
                        if (this.stage.scrollOffset < 0) {
                            this.stage.scrollOffset = 0;
                        }
                    }

                    if (this.scrollDownHeld) {
                        this.stage.scrollOffset += 3;
                        if (this.stage.scrollOffset > (this.stage.nodeCount / (this.screenWidth / this.stage.slotWidth) + 1) * this.stage.slotHeight - this.stage.slotHeight) {
                            this.stage.scrollOffset = (this.stage.nodeCount / (this.screenWidth / this.stage.slotWidth) + 1) * this.stage.slotHeight - this.stage.slotHeight;
                        }
                    }
                }
            } else {
                // The text scrolls by textOffset per frame while a key is held, within the same
                // bound as dragging.
                if (this.scrollUpHeld) {
                    this.textScroll -= this.textOffset;
                    if (this.textScroll < 0) {
                        this.textScroll = 0;
                    }
                }

                if (this.scrollDownHeld) {
                    this.textScroll += this.textOffset;
                    if (this.textScroll > this.textLines.size() * textFont.getHeight() - this.textViewHeight) {
                        if (this.textLines.size() * textFont.getHeight() > this.textViewHeight) {
                            this.textScroll = this.textLines.size() * textFont.getHeight() - this.textViewHeight;
                        } else {
                            this.textScroll = 0;
                        }
                    }
                }
            }

            if (this.state == 21 || this.state == 22) {
                // The fade climbs from 1 to 15, holds 1200 ms at 15, then falls to 0, which ends
                // that logo. After the first logo the scores are loaded and the second logo
                // starts; after the second the sound prompt appears. fadeLevel is left at 0, so
                // the next fade starts by climbing.
                if (this.fadeLevel == 15) {
                    Utils.sleep(1200L);
                    this.fadingIn = false;
                } else if (this.fadeLevel == 0) {
                    this.fadingIn = true;
                }

                if (this.fadingIn) {
                    ++this.fadeLevel;
                } else {
                    --this.fadeLevel;
                }

                if (this.fadeLevel == 0) {
                    switch (this.state) {
                        case 21:
                            this.loadScores();
                            this.state = 22;
                            break;
                        case 22:
                            this.state = 25;
                            break;
                        default:
                            break;
                    }
                }
            }

            // Loading is stepped twice per pass, here and again after drawing, so the 15 steps
            // take about eight passes, each step sleeping 200 ms.
            if (this.state == 12) {
                this.loadImages();
            }

            // Drives the blinking creature on the result screen.
            if (this.state == 8) {
                if (this.blinkFrame < 12) {
                    ++this.blinkFrame;
                } else {
                    this.blinkFrame = 0;
                }
            }

            // Mode 0 is scored at once. Modes 1 to 3 keep the revealed answer up for 2500 ms, then
            // end the round when progress + wrongCount equals roundSize or when 5 picks have been
            // made; otherwise a new question is asked on a cleared board.
            if (this.state == 16) {
                if (this.mode == 0) {
                    this.updateStars();
                    this.saveScores();
                    this.state = 8;
                } else if (System.currentTimeMillis() - this.lastMoveTime > 2500L) {
                    if (this.progress + this.wrongCount == this.roundSize) {
                        this.updateStars();
                        this.saveScores();
                        this.state = 8;
                    } else if (this.stage.wrongCount == 5) {
                        this.updateStars();
                        this.saveScores();
                        this.state = 8;
                    } else {
                        this.pickNumbers();
                        this.stage.resetBoard();
                        this.state = 1;
                        this.lastMoveTime = -1L;
                    }
                }
            }

            // The clip is reset around the white clear because paintScreen and the label code
            // leave the clip of their last draw in place.
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            switch (this.state) {
                case 0:
                    graphics.drawImage(this.mainBackground, 0, 0, 0);
                    break;
                case 1:
                case 16:
                    // The background follows difficulty, and the mode 0 digit position is chosen
                    // to match it; the frame image is added only at difficulty 0 in mode 0.
                    if (this.difficulty == 0) {
                        graphics.drawImage(this.gameBackground, 0, 0, 0);
                        if (this.mode == 0) {
                            graphics.drawImage(this.gameFrame, 0, this.screenHeight - this.gameFrame.getHeight(), 0);
                        }

                        this.hudX = Layout.wideColumn;
                        this.hudY = Layout.midRow;
                        break;
                    }

                    if (this.difficulty == 1) {
                        graphics.drawImage(this.gameBackground03, 0, 0, 0);
                        this.hudX = Layout.farColumn;
                        this.hudY = Layout.lowRow;
                        break;
                    }

                    graphics.drawImage(this.gameBackground02, 0, 0, 0);
                    this.hudX = Layout.edgeColumn;
                    this.hudY = Layout.edgeRow;
                    break;
                case 12:
                    graphics.drawImage(this.loadBackground, 0, 0, 0);
                    break;
                case 13:
                case 14:
                case 25:
                    graphics.drawImage(this.menuBackground, 0, 0, 0);
                    break;
                default:
                    graphics.drawImage(this.menuBackground, 0, 0, 0);
                    // The back image is drawn under every remaining state except the volume bar,
                    // the list and the startup screens.
                    if (this.state != 2 && this.state != 15 && this.state != 21 && this.state != 22 && this.state != 25 && this.state != 12) {
                        graphics.drawImage(this.backButton, 0, 0, 0);
                    }
                    break;
            }

            this.paintScreen(graphics);
            if (this.state != 21 && this.state != 22 && this.state != 25 && this.state != 12) {
                // left soft key label
                int leftWidth = this.softKeyLeft.getWidth();
                // The labels are skipped on the startup screens because softKeyLeft and
                // softKeyRight are loaded only by loadImages.
                int leftHeight = this.softKeyLeft.getHeight() / 3;
                int leftX = leftWidth / 15;
                int leftY = this.screenHeight - leftHeight;
                switch (this.state) {
                    case 1: {
                        // The play label is softKeyLeft row 1 drawn so that its top is panelOffset
                        // above the bottom; as panelOffset falls to 0 it slides down out of view.
                        // Only then is the triangle drawn, placed the same way by panelOffset2.
                        int slideY = this.screenHeight - this.panelOffset;
                        graphics.setClip(leftX, slideY, leftWidth, leftHeight);
                        graphics.drawImage(this.softKeyLeft, leftX, slideY - leftHeight, 0);
                        if (this.panelOffset == 0) {
                            int triangleY = this.screenHeight - this.panelOffset2;
                            graphics.setClip(leftX + this.triangleImage.getWidth() / 3, triangleY, this.triangleImage.getWidth(), this.triangleImage.getHeight());
                            graphics.drawImage(this.triangleImage, leftX + this.triangleImage.getWidth() / 3, triangleY, 0);
                        }
                        break;
                    }
                    case 2:
                    case 5:
                    case 8:
                    case 13:
                    case 14:
                        // softKeyLeft rows: row 0 on these screens, row 2 on the list and row 1 in
                        // play.
                        graphics.setClip(leftX, leftY, leftWidth, leftHeight);
                        graphics.drawImage(this.softKeyLeft, leftX, leftY, 0);
                        break;
                    case 15:
                        graphics.setClip(leftX, leftY, leftWidth, leftHeight);
                        graphics.drawImage(this.softKeyLeft, leftX, leftY - leftHeight * 2, 0);
                        break;
                    default:
                        break;
                }

                // right soft key label
                int rightWidth = this.softKeyRight.getWidth();
                // softKeyRight has four label rows: row 3 in play (mode 0 only, the only mode
                // where -7 acts in play), row 1 on most screens and row 2 on the result screen.
                int rightHeight = this.softKeyRight.getHeight() / 4;
                int rightX = this.screenWidth - rightWidth - rightWidth / 15;
                int rightY = this.screenHeight - rightHeight;
                switch (this.state) {
                    case 1:
                        if (this.mode == 0) {
                            graphics.setClip(rightX, rightY, rightWidth, rightHeight);
                            graphics.drawImage(this.softKeyRight, rightX, rightY - rightHeight * 3, 0);
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 9:
                    case 11:
                    case 13:
                    case 14:
                    case 15:
                        graphics.setClip(rightX, rightY, rightWidth, rightHeight);
                        graphics.drawImage(this.softKeyRight, rightX, rightY - rightHeight, 0);
                        break;
                    case 8:
                        graphics.setClip(rightX, rightY, rightWidth, rightHeight);
                        graphics.drawImage(this.softKeyRight, rightX, rightY - rightHeight * 2, 0);
                        break;
                    default:
                        break;
                }
            }

            // Every state waits 30 ms per pass except state 9, which waits 1500 ms.
            if (this.state == 9) {
                Utils.sleep(1500L);
            } else if (this.state == 21 || this.state == 22) {
                Utils.sleep(30L);
            } else {
                Utils.sleep(30L);
            }

            // Intro timing with a 30-pixel label row: starting from state 14 the label is already
            // up and stays up until introFrame 40, then falls 2 pixels per frame to 0 by about
            // frame 55. After frame 79 the triangle falls 2 pixels per frame. After a reset of
            // introFrame the label first rises 2 pixels per frame.
            if (this.state == 1) {
                if (this.introFrame < 80) {
                    ++this.introFrame;
                }

                if (this.introFrame < 40) {
                    if (this.panelOffset < this.softKeyLeft.getHeight() / 3) {
                        this.panelOffset += 2;
                        if (this.panelOffset > this.softKeyLeft.getHeight() / 3) {
                            this.panelOffset = this.softKeyLeft.getHeight() / 3;
                        }
                    }
                } else if (this.introFrame >= 40 && this.panelOffset >= 0) {
                    this.panelOffset -= 2;
                    if (this.panelOffset <= 0) {
                        this.panelOffset = 0;
                    }
                }

                if (this.panelOffset <= 0 && this.panelOffset2 > 0 && this.introFrame > 79) {
                    this.panelOffset2 -= 2;
                }
            }

            // Second loading step of the pass, taken after the loading screen has been drawn.
            if (this.state == 12) {
                this.loadImages();
            }

            // Shows the off-screen buffer that everything above was drawn into.
            this.flushGraphics();
        }
    }

    /**
     * Draws the foreground of the current state over the background run has drawn. Most images are
     * sprite sheets: setClip selects a region and the sheet is drawn shifted so that the wanted
     * row or column falls inside it, and digits come from 10-column sheets the same way. Some
     * draws also update fields other code reads (questionX, questionY, basket geometry, flash and
     * animation counters), so play depends on this running every frame.
     */
    private void paintScreen(Graphics graphics) {
        switch (this.state) {
            case 0: {
                int menuY = this.menuY;
                int width = this.menuText.getWidth();
                int itemHeight = this.menuText.getHeight() / 5;
                int menuX = (this.screenWidth - width) / 2;
                graphics.setClip(menuX, menuY, width, itemHeight);
                // menuText has five rows; drawing it shifted up by menuIndex - 1 rows puts the
                // current item in the clip.
                graphics.drawImage(this.menuText, menuX, menuY - (this.menuIndex - 1) * itemHeight, 0);
                return;
            }
            case 1:
            case 16: {
                if (this.state == 1) {
                    int digitWidth = this.numberImage.getWidth() / 10;
                    int digitHeight = this.numberImage.getHeight();
                    int digitX = this.hudX;
                    int digitY = this.hudY;
                    if (this.mode == 0) {
                        // Two-digit values draw the tens column first and then move one digit
                        // right, while single digits are shifted half a digit to stay centred.
                        // Example: roundSize 12 draws column 1 and then column 2 beside it;
                        // roundSize 7 draws column 7 half a digit in.
                        if (this.roundSize > 9.0F) {
                            graphics.setClip(digitX, digitY, digitWidth, digitHeight);
                            graphics.drawImage(this.numberImage, digitX - (int) this.roundSize / 10 * digitWidth, digitY, 0);
                            digitX += digitWidth;
                        }

                        if (this.roundSize <= 9.0F) {
                            graphics.setClip(digitX + digitWidth / 2, digitY, digitWidth, digitHeight);
                            graphics.drawImage(this.numberImage, digitX - (int) this.roundSize % 10 * digitWidth + digitWidth / 2, digitY, 0);
                        } else {
                            graphics.setClip(digitX, digitY, digitWidth, digitHeight);
                            graphics.drawImage(this.numberImage, digitX - (int) this.roundSize % 10 * digitWidth, digitY, 0);
                        }
                    }

                    ScoreBoard board = this.stage;
                    int sheetDigitWidth = board.digitsSheet.getWidth() / 10;
                    int sheetDigitHeight = board.digitsSheet.getHeight();
                    int tokenWidth = board.slotWidth;
                    int tokenHeight = board.slotHeight;
                    for (Token token = board.listHead; token != null; token = token.nextToken) {
                        int tokenX = token.x;
                        int tokenY = token.y;
                        // In mode 0 each kind has its own sheet and size. offsetX and offsetY on
                        // the board are overwritten for each token, so after the loop they hold
                        // the values for the last token's kind.
                        if (GameMID.gameScreen.mode == 0) {
                            if (token.kind == 0) {
                                tokenWidth = board.slotWidth;
                                tokenHeight = board.slotHeight;
                                board.offsetX = board.slotWidth / 3;
                                board.offsetY = board.slotHeight - (board.slotHeight / 10 << 2);
                            } else if (token.kind == 1) {
                                tokenWidth = board.loomaWidth;
                                tokenHeight = board.loomaHeight;
                                board.offsetX = board.slotWidth - board.slotWidth / 7 * 5;
                                board.offsetY = 50;
                            } else if (token.kind == 2) {
                                tokenWidth = board.kikiWidth;
                                tokenHeight = board.kikiHeight;
                                board.offsetX = 11;
                                board.offsetY = 15;
                            } else if (token.kind == 3) {
                                tokenWidth = board.momoWidth;
                                tokenHeight = board.momoHeight;
                                board.offsetX = 40;
                                board.offsetY = 5;
                            }
                        }

                        // Unpicked tokens use row frame / 6 % 2 of their sheet, and flipped tokens
                        // use row 2.
                        if (!token.flipped) {
                            graphics.setClip(tokenX, tokenY, tokenWidth, tokenHeight);
                            if (GameMID.gameScreen.mode == 0) {
                                if (token.kind == 0) {
                                    graphics.drawImage(board.tokenImage, tokenX, tokenY - tokenHeight * (token.frame / 6 % 2), 0);
                                } else if (token.kind == 1) {
                                    graphics.drawImage(board.loomaImage, tokenX, tokenY - tokenHeight * (token.frame / 6 % 2), 0);
                                } else if (token.kind == 2) {
                                    graphics.drawImage(board.kikiImage, tokenX, tokenY - tokenHeight * (token.frame / 6 % 2), 0);
                                } else if (token.kind == 3) {
                                    graphics.drawImage(board.momoImage, tokenX, tokenY - tokenHeight * (token.frame / 6 % 2), 0);
                                }
                            } else {
                                graphics.drawImage(board.tokenImage, tokenX, tokenY - tokenHeight * (token.frame / 6 % 2), 0);
                            }
                        } else {
                            graphics.setClip(tokenX, tokenY, tokenWidth, tokenHeight);
                            if (GameMID.gameScreen.mode == 0 && token.kind != 0) {
                                if (token.kind == 1) {
                                    graphics.drawImage(board.loomaImage, tokenX, tokenY - (tokenHeight << 1), 0);
                                } else if (token.kind == 2) {
                                    graphics.drawImage(board.kikiImage, tokenX, tokenY - (tokenHeight << 1), 0);
                                } else if (token.kind == 3) {
                                    graphics.drawImage(board.momoImage, tokenX, tokenY - (tokenHeight << 1), 0);
                                }
                            } else {
                                graphics.drawImage(board.tokenImage, tokenX, tokenY - (tokenHeight << 1), 0);
                            }

                            // board.animStep is shared by every flipped token in mode 0. Each time
                            // it passes 20 it resets the frame of whichever token is being drawn,
                            // counting across tokens rather than per token.
                            if (GameMID.gameScreen.mode == 0) {
                                if (board.animStep > 20) {
                                    board.animStep = 0;
                                    token.frame = 0;
                                } else {
                                    ++board.animStep;
                                }
                            }
                        }

                        // The count digits are drawn only in modes 1 to 3, at the board offsets,
                        // with the same tens-then-ones shift as the HUD digits.
                        if (GameMID.gameScreen.mode != 0) {
                            if (token.count > 9) {
                                graphics.setClip(tokenX + board.offsetX, tokenY + board.offsetY, sheetDigitWidth, sheetDigitHeight);
                                graphics.drawImage(board.digitsSheet, tokenX - token.count / 10 * sheetDigitWidth + board.offsetX, tokenY + board.offsetY, 0);
                                tokenX += sheetDigitWidth;
                            }

                            if (token.count < 10) {
                                graphics.setClip(tokenX + board.offsetX + sheetDigitWidth / 2, tokenY + board.offsetY, sheetDigitWidth, sheetDigitHeight);
                                graphics.drawImage(board.digitsSheet, tokenX - token.count % 10 * sheetDigitWidth + board.offsetX + sheetDigitWidth / 2, tokenY + board.offsetY, 0);
                            } else {
                                graphics.setClip(tokenX + board.offsetX, tokenY + board.offsetY, sheetDigitWidth, sheetDigitHeight);
                                graphics.drawImage(board.digitsSheet, tokenX - token.count % 10 * sheetDigitWidth + board.offsetX, tokenY + board.offsetY, 0);
                            }
                        }

                        // selection corners around the current token
                        if (board.selectedIndex == token.order) {
                            // slotImage has two columns and four rows. The left corners come from
                            // column 0 and the right corners from column 1; the top corners use
                            // row 0 or 2 and the bottom corners row 1 or 3, alternating with frame
                            // / 6 % 2 so the corners blink.
                            int cornerWidth = board.slotImage.getWidth() / 2;
                            int cornerHeight = board.slotImage.getHeight() / 4;
                            int cornerX = token.x - cornerWidth / 2 - cornerWidth / 20;
                            int cornerY = token.y - cornerHeight / 4;
                            graphics.setClip(cornerX, cornerY, cornerWidth, cornerHeight);
                            graphics.drawImage(board.slotImage, cornerX, cornerY - (cornerHeight << 1) * (token.frame / 6 % 2), 0);
                            cornerX += tokenWidth - cornerWidth / 20;
                            graphics.setClip(cornerX, cornerY, cornerWidth, cornerHeight);
                            graphics.drawImage(board.slotImage, cornerX - cornerWidth, cornerY - (cornerHeight << 1) * (token.frame / 6 % 2), 0);
                            cornerX -= tokenWidth - cornerWidth / 20;
                            cornerY += tokenHeight - cornerHeight / 2;
                            graphics.setClip(cornerX, cornerY, cornerWidth, cornerHeight);
                            graphics.drawImage(board.slotImage, cornerX, cornerY - cornerHeight - (cornerHeight << 1) * (token.frame / 6 % 2), 0);
                            cornerX += tokenWidth - cornerWidth / 20;
                            graphics.setClip(cornerX, cornerY, cornerWidth, cornerHeight);
                            graphics.drawImage(board.slotImage, cornerX - cornerWidth, cornerY - cornerHeight - (cornerHeight << 1) * (token.frame / 6 % 2), 0);
                        }
                    }
                }

                // symbolImage holds six columns. The basket geometry is recomputed here every
                // frame, so the basket is placed half its width in, with its row extending an
                // eighth of a row below the screen edge.
                int symbolWidth = this.symbolImage.getWidth() / 6;
                int symbolHeight = this.symbolImage.getHeight();
                int woodHeight = this.woodenImage.getHeight();
                int woodWidth = this.woodenImage.getWidth();
                int woodY = this.screenHeight - woodHeight * 3;
                this.basketWidth = this.basketImage.getWidth();
                this.basketHeight = this.basketImage.getHeight() / 2;
                this.basketX = this.basketWidth / 2;
                this.basketY = this.screenHeight - this.basketHeight + this.basketHeight / 8;
                if (this.mode == 0) {
                    graphics.setClip(this.basketX, this.basketY, this.basketWidth, this.basketHeight);
                    // While flashing, the basket's second row is shown; flashFrame counts to 8 and
                    // the flash then ends on the following frame.
                    if (!this.flashing) {
                        graphics.drawImage(this.basketImage, this.basketX, this.basketY, 0);
                    } else {
                        graphics.drawImage(this.basketImage, this.basketX, this.basketY - this.basketHeight, 0);
                        if (this.flashFrame < 8) {
                            ++this.flashFrame;
                        } else {
                            this.flashing = false;
                            this.flashFrame = 0;
                        }
                    }
                } else {
                    graphics.setClip(0, woodY, woodWidth, woodHeight);
                    graphics.drawImage(this.woodenImage, 0, woodY, 0);
                }

                int digitWidth = this.numberImage.getWidth() / 10;
                int digitHeight = this.numberImage.getHeight();
                if (this.mode == 0) {
                    // The mode 0 count (progress) is drawn centred in the basket with the same
                    // digit rules, and the head image is placed to the right of the basket.
                    int countX = this.basketX + (this.basketWidth - digitWidth) / 2 - digitWidth / 2;
                    int countY = this.basketY + (this.basketHeight - digitHeight) / 2 + digitHeight / 2;
                    if ((int) this.progress > 9) {
                        graphics.setClip(countX, countY, digitWidth, digitHeight);
                        graphics.drawImage(this.numberImage, countX - (int) this.progress / 10 * digitWidth, countY, 0);
                        countX += digitWidth;
                    }

                    if ((int) this.progress <= 9) {
                        graphics.setClip(countX + digitWidth / 2, countY, digitWidth, digitHeight);
                        graphics.drawImage(this.numberImage, countX - (int) this.progress % 10 * digitWidth + digitWidth / 2, countY, 0);
                    } else {
                        graphics.setClip(countX, countY, digitWidth, digitHeight);
                        graphics.drawImage(this.numberImage, countX - (int) this.progress % 10 * digitWidth, countY, 0);
                    }

                    int headWidth = this.headImage.getWidth();
                    int headHeight = this.headImage.getHeight();
                    int headX = this.basketX + this.basketWidth;
                    int headY = this.basketY + (this.basketHeight - headHeight) / 2;
                    graphics.setClip(headX, headY, headWidth, headHeight);
                    graphics.drawImage(this.headImage, headX, headY, 0);
                } else if (this.mode == 1 || this.mode == 2 || this.mode == 3) {
                    // equation: left operator right = answer
                    int leftX = 0;
                    // Equation row on the wooden strip: leftNumber, the operator in column mode -
                    // 1 of symbolImage, rightNumber, column 4 at equalsX, and then either the
                    // answer (state 16) or the question mark (play).
                    int rowY = woodY + digitWidth / 5;
                    if (leftNumber > 9) {
                        graphics.setClip(0, rowY, digitWidth, digitHeight);
                        graphics.drawImage(this.numberImage, -leftNumber / 10 * digitWidth, rowY, 0);
                        leftX = digitWidth;
                    }

                    // A single-digit left number moves half a digit further right when the answer
                    // has two digits, unless the right number also has two digits and the answer
                    // is already showing.
                    if (leftNumber <= 9) {
                        if (this.targetNumber > 9) {
                            if (rightNumber <= 9) {
                                leftX += digitWidth / 2;
                            } else if (this.state != 16) {
                                leftX += digitWidth / 2;
                            }
                        }

                        graphics.setClip(leftX + digitWidth / 2, rowY, digitWidth, digitHeight);
                        graphics.drawImage(this.numberImage, leftX - leftNumber % 10 * digitWidth + digitWidth / 2, rowY, 0);
                    } else {
                        graphics.setClip(leftX, rowY, digitWidth, digitHeight);
                        graphics.drawImage(this.numberImage, leftX - leftNumber % 10 * digitWidth, rowY, 0);
                    }

                    int operatorX;
                    if (leftNumber > 9) {
                        operatorX = leftX + (digitWidth + digitWidth / 3);
                    } else {
                        operatorX = leftX + (digitWidth * 2 - digitWidth / 3);
                    }

                    graphics.setClip(operatorX, rowY, symbolWidth, symbolHeight);
                    graphics.setColor(0);
                    if (this.mode == 1) {
                        graphics.drawImage(this.symbolImage, operatorX, rowY, 0);
                    } else if (this.mode == 2) {
                        graphics.drawImage(this.symbolImage, operatorX - symbolWidth, rowY, 0);
                    } else if (this.mode == 3) {
                        graphics.drawImage(this.symbolImage, operatorX - symbolWidth * 2, rowY, 0);
                    }

                    int rightX = operatorX + (digitWidth - digitWidth / 3);
                    if (rightNumber > 9) {
                        graphics.setClip(rightX, rowY, digitWidth, digitHeight);
                        graphics.drawImage(this.numberImage, rightX - rightNumber / 10 * digitWidth, rowY, 0);
                        rightX += digitWidth;
                    }

                    if (rightNumber <= 9) {
                        graphics.setClip(rightX + digitWidth / 2, rowY, digitWidth, digitHeight);
                        graphics.drawImage(this.numberImage, rightX - rightNumber % 10 * digitWidth + digitWidth / 2, rowY, 0);
                    } else {
                        graphics.setClip(rightX, rowY, digitWidth, digitHeight);
                        graphics.drawImage(this.numberImage, rightX - rightNumber % 10 * digitWidth, rowY, 0);
                    }

                    int equalsX;
                    if (rightNumber > 9) {
                        equalsX = rightX + digitWidth;
                    } else {
                        equalsX = rightX + (digitWidth * 2 - digitWidth / 3);
                    }

                    graphics.setClip(equalsX, rowY, symbolWidth, symbolHeight);
                    graphics.drawImage(this.symbolImage, equalsX - symbolWidth * 4, rowY, 0);
                    if (this.state == 16) {
                        int answerX = equalsX + symbolWidth;
                        if (this.targetNumber > 9) {
                            graphics.setClip(answerX, rowY, digitWidth, digitHeight);
                            graphics.drawImage(this.numberImage, answerX - this.targetNumber / 10 * digitWidth, rowY, 0);
                            answerX += digitWidth;
                        }

                        if (this.targetNumber <= 9) {
                            graphics.setClip(answerX + digitWidth / 2, rowY, digitWidth, digitHeight);
                            graphics.drawImage(this.numberImage, answerX - this.targetNumber % 10 * digitWidth + digitWidth / 2, rowY, 0);
                        } else {
                            graphics.setClip(answerX, rowY, digitWidth, digitHeight);
                            graphics.drawImage(this.numberImage, answerX - this.targetNumber % 10 * digitWidth, rowY, 0);
                        }
                    } else {
                        // The question mark position is stored here, and run steers picked tokens
                        // to it on the next pass.
                        int markX = equalsX + (symbolWidth + symbolWidth / 2);
                        graphics.setClip(markX, rowY, this.questionImage.getWidth(), this.questionImage.getHeight());
                        graphics.drawImage(this.questionImage, markX, rowY, 0);
                        this.questionX = markX;
                        this.questionY = rowY;
                    }
                }

                // In modes 1 to 3 the board also paints through paintTokens during play, on top of
                // the equation.
                if (this.state == 1 && this.mode != 0) {
                    this.stage.paintTokens(graphics);
                }

                // The answer pause shows the board image and one message row (row 4, or row 1
                // after a wrong pick); it then lets the board paint its result and returns.
                if (this.state == 16) {
                    int boardWidth = this.wordBasketImage.getWidth();
                    int boardHeight = this.wordBasketImage.getHeight();
                    int boardX = (this.screenWidth - boardWidth) / 2;
                    int boardY = (this.screenHeight - boardHeight) / 2 + boardHeight / 2;
                    graphics.setClip(boardX, boardY, boardWidth, boardHeight);
                    graphics.drawImage(this.wordBasketImage, boardX, boardY, 0);
                    int wordsWidth = this.wordsImage.getWidth();
                    int wordsHeight = this.wordsImage.getHeight() / 6;
                    int wordsX = (this.screenWidth - wordsWidth) / 2;
                    int wordsY = this.buttonY - wordsHeight;
                    if (!this.wordsVisible) {
                        graphics.setClip(wordsX, wordsY, wordsWidth, wordsHeight);
                        graphics.drawImage(this.wordsImage, wordsX, wordsY - wordsHeight * 4, 0);
                    } else {
                        graphics.setClip(wordsX, wordsY, wordsWidth, wordsHeight);
                        graphics.drawImage(this.wordsImage, wordsX, wordsY - wordsHeight, 0);
                    }

                    this.stage.paintResult(graphics);
                    return;
                }
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 8:
            case 11:
            case 25: {
                // The title row index equals the state number; the sound prompt has no title.
                if (this.state != 25) {
                    int width = this.titleImage.getWidth();
                    int titleHeight = this.titleImage.getHeight() / 7;
                    int titleX = (this.screenWidth - width) / 2;
                    int titleY = this.buttonY;
                    graphics.setClip(titleX, titleY, width, titleHeight);
                    graphics.drawImage(this.titleImage, titleX, titleY - this.state * titleHeight, 0);
                }

                if (this.state == 11) {
                    int width = this.gameText.getWidth();
                    int itemHeight = this.gameText.getHeight() / 5;
                    int itemX = (this.screenWidth - width) / 2;
                    // The five pause items are centred as a block of 5 rows plus 4 half-row gaps.
                    // Example: with itemHeight 20 and screenHeight 320 the block is 140 high, so
                    // items start at y 90, 120, 150, 180 and 210.
                    int itemY = (this.screenHeight - (itemHeight * 5 + (itemHeight / 2 << 2))) / 2;
                    for (int item = 0; item < 5; item++) {
                        graphics.setClip(itemX, itemY, width, itemHeight);
                        graphics.drawImage(this.gameText, itemX, itemY - item * itemHeight, 0);
                        itemY += itemHeight + itemHeight / 2;
                    }

                    int markerWidth = this.steImage.getWidth();
                    int markerHeight = this.steImage.getHeight();
                    int markerX = itemX - markerWidth;
                    // The two markers sit just outside the item column, at the row of optionIndex,
                    // using the same spacing as the items.
                    int markerY = (this.screenHeight - (this.gameText.getHeight() / 5 * 5 + (this.gameText.getHeight() / 5 / 2 << 2))) / 2
                            + this.optionIndex * (this.gameText.getHeight() / 5 + this.gameText.getHeight() / 5 / 2);
                    graphics.setClip(markerX, markerY, markerWidth, markerHeight);
                    graphics.drawImage(this.steImage, markerX, markerY, 0);
                    int secondMarkerX = markerX + (this.gameText.getWidth() + markerWidth);
                    graphics.setClip(secondMarkerX, markerY, markerWidth, markerHeight);
                    graphics.drawImage(this.steImage, secondMarkerX, markerY, 0);
                }

                // Row 1 of volumeIcon is drawn in full as the empty bar, then row 0 is drawn
                // clipped to level segments: step 3 of a 100-pixel bar shows 60 lit pixels.
                if (this.state == 2) {
                    int width = this.volumeIcon.getWidth();
                    int barHeight = this.volumeIcon.getHeight() / 2;
                    int barX = (this.screenWidth - this.volumeIcon.getWidth()) / 2;
                    int barY = (this.screenHeight - barHeight) / 2;
                    graphics.setClip(barX, barY, width, barHeight);
                    graphics.drawImage(this.volumeIcon, barX, barY - barHeight, 0);
                    graphics.setClip(barX, barY, this.volumeIcon.getWidth() / 5 * this.level, barHeight);
                    graphics.drawImage(this.volumeIcon, barX, barY, 0);
                    int arrowWidth = this.arrowIcon.getWidth() / 2;
                    int arrowHeight = this.arrowIcon.getHeight();
                    int arrowX = barX - (arrowWidth << 1);
                    int arrowY = barY + (this.volumeIcon.getHeight() / 2 - arrowHeight) / 2;
                    graphics.setClip(arrowX, arrowY, arrowWidth, arrowHeight);
                    graphics.drawImage(this.arrowIcon, arrowX, arrowY, 0);
                    int rightArrowX = arrowX + (this.volumeIcon.getWidth() + arrowWidth * 3);
                    graphics.setClip(rightArrowX, arrowY, arrowWidth, arrowHeight);
                    graphics.drawImage(this.arrowIcon, rightArrowX - arrowWidth, arrowY, 0);
                    return;
                }

                if (this.state != 4 && this.state != 3) {
                    if (this.state == 5) {
                        int width = this.exitImage.getWidth();
                        int height = this.exitImage.getHeight();
                        int exitX = (this.screenWidth - width) / 2;
                        int exitY = this.buttonY + this.titleImage.getHeight() / 6;
                        graphics.setClip(exitX, exitY, width, height);
                        graphics.drawImage(this.exitImage, exitX, exitY, 0);
                        return;
                    }

                    if (this.state == 8) {
                        int wordsWidth = this.wordsImage.getWidth();
                        int wordsHeight = this.wordsImage.getHeight() / 6;
                        int wordsX = (this.screenWidth - wordsWidth) / 2;
                        int wordsY = this.buttonY - wordsHeight;
                        // In modes 1 to 3 the result uses progress as a percentage of roundSize,
                        // which with roundSize 5 is a multiple of 20. 5 right gives 100 and three
                        // stars; 4 or 3 give 80 or 60 and two stars; 2 or 1 give one star; 0 gives
                        // none. Stars are volumeIcon column 4, row 0 lit and row 1 unlit, with
                        // wordsImage row 2, 4, 0 or 1.
                        if (this.mode != 0) {
                            int boardWidth = this.wordBasketImage.getWidth();
                            int boardHeight = this.wordBasketImage.getHeight();
                            int boardX = (this.screenWidth - boardWidth) / 2;
                            int boardY = (this.screenHeight - boardHeight) / 2 + boardHeight / 2;
                            graphics.setClip(boardX, boardY, boardWidth, boardHeight);
                            graphics.drawImage(this.wordBasketImage, boardX, boardY, 0);
                            int starWidth = this.volumeIcon.getWidth() / 5;
                            int starHeight = this.volumeIcon.getHeight() / 2;
                            int starX = (this.screenWidth - starWidth) / 2 - starWidth;
                            int starY = (this.screenHeight - starHeight) / 2 + starHeight * 2;
                            if (this.progress / this.roundSize * 100.0F >= 96.0F) {
                                graphics.setClip(starX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, starX - starWidth * 4, starY, 0);
                                int secondX = starX + starWidth;
                                graphics.setClip(secondX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, secondX - starWidth * 4, starY, 0);
                                int thirdX = secondX + starWidth;
                                graphics.setClip(thirdX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, thirdX - starWidth * 4, starY, 0);
                                graphics.setClip(wordsX, wordsY, wordsWidth, wordsHeight);
                                graphics.drawImage(this.wordsImage, wordsX, wordsY - wordsHeight * 2, 0);
                            } else if (this.progress / this.roundSize * 100.0F >= 50.0F && this.progress / this.roundSize * 100.0F <= 95.0F) {
                                graphics.setClip(starX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, starX - starWidth * 4, starY, 0);
                                int secondX = starX + starWidth;
                                graphics.setClip(secondX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, secondX - starWidth * 4, starY, 0);
                                int thirdX = secondX + starWidth;
                                graphics.setClip(thirdX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, thirdX - starWidth * 4, starY - starHeight, 0);
                                graphics.setClip(wordsX, wordsY, wordsWidth, wordsHeight);
                                graphics.drawImage(this.wordsImage, wordsX, wordsY - wordsHeight * 4, 0);
                            } else if (this.progress / this.roundSize * 100.0F >= 20.0F && this.progress / this.roundSize * 100.0F <= 49.0F) {
                                graphics.setClip(starX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, starX - starWidth * 4, starY, 0);
                                int secondX = starX + starWidth;
                                graphics.setClip(secondX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, secondX - starWidth * 4, starY - starHeight, 0);
                                int thirdX = secondX + starWidth;
                                graphics.setClip(thirdX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, thirdX - starWidth * 4, starY - starHeight, 0);
                                graphics.setColor(255, 0, 0);
                                graphics.setClip(wordsX, wordsY, wordsWidth, wordsHeight);
                                graphics.drawImage(this.wordsImage, wordsX, wordsY, 0);
                            } else {
                                graphics.setClip(starX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, starX - starWidth * 4, starY - starHeight, 0);
                                int secondX = starX + starWidth;
                                graphics.setClip(secondX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, secondX - starWidth * 4, starY - starHeight, 0);
                                int thirdX = secondX + starWidth;
                                graphics.setClip(thirdX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, thirdX - starWidth * 4, starY - starHeight, 0);
                                graphics.setClip(wordsX, wordsY, wordsWidth, wordsHeight);
                                graphics.drawImage(this.wordsImage, wordsX, wordsY - wordsHeight, 0);
                            }

                            // At 50 percent or more baoImage is shown, otherwise bao02Image, each
                            // blinking between its two rows with blinkFrame.
                            if (this.progress / this.roundSize * 100.0F >= 50.0F) {
                                int baoWidth = this.baoImage.getWidth();
                                int baoHeight = this.baoImage.getHeight() / 2;
                                int baoX = (this.screenWidth - baoWidth) / 2;
                                int baoY = (this.screenHeight - baoHeight) / 2;
                                graphics.setClip(baoX, baoY, baoWidth, baoHeight);
                                graphics.drawImage(this.baoImage, baoX, baoY - baoHeight * (this.blinkFrame / 6 % 2), 0);
                            } else {
                                int baoWidth = this.bao02Image.getWidth();
                                int baoHeight = this.bao02Image.getHeight() / 2;
                                int baoX = (this.screenWidth - baoWidth) / 2;
                                int baoY = (this.screenHeight - baoHeight) / 2;
                                graphics.setClip(baoX, baoY, baoWidth, baoHeight);
                                graphics.drawImage(this.bao02Image, baoX, baoY - baoHeight * (this.blinkFrame / 6 % 2), 0);
                            }
                        } else {
                            // In mode 0 only an exact count earns stars: three stars and message
                            // row 4. More than roundSize shows no stars and row 3, and fewer shows
                            // no stars and row 5.
                            int boardWidth = this.wordBasketImage.getWidth();
                            int boardHeight = this.wordBasketImage.getHeight();
                            int boardX = (this.screenWidth - boardWidth) / 2;
                            int boardY = (this.screenHeight - boardHeight) / 2 + boardHeight / 2;
                            graphics.setClip(boardX, boardY, boardWidth, boardHeight);
                            graphics.drawImage(this.wordBasketImage, boardX, boardY, 0);
                            if (this.progress == this.roundSize) {
                                graphics.setClip(wordsX, wordsY, wordsWidth, wordsHeight);
                                graphics.drawImage(this.wordsImage, wordsX, wordsY - wordsHeight * 4, 0);
                                int starWidth = this.volumeIcon.getWidth() / 5;
                                int starHeight = this.volumeIcon.getHeight() / 2;
                                int starX = (this.screenWidth - starWidth) / 2 - starWidth;
                                int starY = (this.screenHeight - starHeight) / 2 + starHeight * 2;
                                graphics.setClip(starX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, starX - starWidth * 4, starY, 0);
                                int secondX = starX + starWidth;
                                graphics.setClip(secondX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, secondX - starWidth * 4, starY, 0);
                                int thirdX = secondX + starWidth;
                                graphics.setClip(thirdX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, thirdX - starWidth * 4, starY, 0);
                            } else if (this.progress > this.roundSize) {
                                int starWidth = this.volumeIcon.getWidth() / 5;
                                int starHeight = this.volumeIcon.getHeight() / 2;
                                int starX = (this.screenWidth - starWidth) / 2 - starWidth;
                                int starY = (this.screenHeight - starHeight) / 2 + starHeight * 2;
                                graphics.setClip(starX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, starX - starWidth * 4, starY - starHeight, 0);
                                int secondX = starX + starWidth;
                                graphics.setClip(secondX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, secondX - starWidth * 4, starY - starHeight, 0);
                                int thirdX = secondX + starWidth;
                                graphics.setClip(thirdX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, thirdX - starWidth * 4, starY - starHeight, 0);
                                graphics.setColor(255, 0, 0);
                                graphics.setClip(wordsX, wordsY, wordsWidth, wordsHeight);
                                graphics.drawImage(this.wordsImage, wordsX, wordsY - wordsHeight * 3, 0);
                            } else if (this.progress < this.roundSize) {
                                int starWidth = this.volumeIcon.getWidth() / 5;
                                int starHeight = this.volumeIcon.getHeight() / 2;
                                int starX = (this.screenWidth - starWidth) / 2 - starWidth;
                                int starY = (this.screenHeight - starHeight) / 2 + starHeight * 2;
                                graphics.setClip(starX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, starX - starWidth * 4, starY - starHeight, 0);
                                int secondX = starX + starWidth;
                                graphics.setClip(secondX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, secondX - starWidth * 4, starY - starHeight, 0);
                                int thirdX = secondX + starWidth;
                                graphics.setClip(thirdX, starY, starWidth, starHeight);
                                graphics.drawImage(this.volumeIcon, thirdX - starWidth * 4, starY - starHeight, 0);
                                graphics.setColor(255, 0, 0);
                                graphics.setClip(wordsX, wordsY, wordsWidth, wordsHeight);
                                graphics.drawImage(this.wordsImage, wordsX, wordsY - wordsHeight * 5, 0);
                            }

                            if (this.progress == this.roundSize) {
                                int baoWidth = this.baoImage.getWidth();
                                int baoHeight = this.baoImage.getHeight() / 2;
                                int baoX = (this.screenWidth - baoWidth) / 2;
                                int baoY = (this.screenHeight - baoHeight) / 2;
                                graphics.setClip(baoX, baoY, baoWidth, baoHeight);
                                graphics.drawImage(this.baoImage, baoX, baoY - baoHeight * (this.blinkFrame / 6 % 2), 0);
                            } else {
                                int baoWidth = this.bao02Image.getWidth();
                                int baoHeight = this.bao02Image.getHeight() / 2;
                                int baoX = (this.screenWidth - baoWidth) / 2;
                                int baoY = (this.screenHeight - baoHeight) / 2;
                                graphics.setClip(baoX, baoY, baoWidth, baoHeight);
                                graphics.drawImage(this.bao02Image, baoX, baoY - baoHeight * (this.blinkFrame / 6 % 2), 0);
                            }
                        }

                        this.stage.paintResult(graphics);
                        return;
                    }

                    // The sound prompt draws only the centred sound icon over the menu background.
                    if (this.state != 16 && this.state == 25) {
                        int iconX = (this.screenWidth - this.soundIcon.getWidth()) / 2;
                        int iconY = (this.screenHeight - this.soundIcon.getHeight()) / 2;
                        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        graphics.drawImage(this.soundIcon, iconX, iconY, 0);
                    }
                    break;
                }

                // Lines are drawn centred, one font height apart, starting textScroll above
                // textTop and clipped to the view; every line is drawn, and the clip hides those
                // outside it.
                graphics.setColor(0, 0, 0);
                int top = this.textTop;
                int lineHeight = textFont.getHeight();
                graphics.setClip(0, top, this.screenWidth, this.textViewHeight);
                graphics.setFont(textFont);
                int lineY = top - this.textScroll;
                for (int line = 0; line < this.textLines.size(); line++) {
                    graphics.drawString((String) this.textLines.elementAt(line),
                            (this.screenWidth - textFont.stringWidth((String) this.textLines.elementAt(line))) / 2, lineY, 0);
                    lineY += lineHeight;
                }
                return;
            }
            case 9:
                return;
            // The loading text is centred and the three-row loading sprite sits above it, with its
            // row advancing on each loadImages step.
            case 12: {
                int width = this.loadingText.getWidth();
                int height = this.loadingText.getHeight();
                int textX = (this.screenWidth - width) / 2;
                int textY = (this.screenHeight - height) / 2;
                graphics.setClip(textX, textY, width, height);
                graphics.drawImage(this.loadingText, textX, textY, 0);
                int iconWidth = this.loadingImage.getWidth();
                int iconHeight = this.loadingImage.getHeight() / 3;
                int iconX = (this.screenWidth - iconWidth) / 2;
                int iconY = textY - iconHeight;
                graphics.setClip(iconX, iconY, iconWidth, iconHeight);
                graphics.drawImage(this.loadingImage, iconX, iconY - iconHeight * (this.loadFrame % 3), 0);
                return;
            }
            // The difficulty cells are stageImage rows 0 to 2 side by side, with stageBox drawn 3
            // pixels in over the selected one.
            case 13: {
                int titleWidth = this.titleImage.getWidth();
                int titleHeight = this.titleImage.getHeight() / 7;
                int titleX = (this.screenWidth - titleWidth) / 2;
                int titleY = this.buttonY;
                graphics.setClip(titleX, titleY, titleWidth, titleHeight);
                graphics.drawImage(this.titleImage, titleX, titleY, 0);
                int cellWidth = this.stageImage.getWidth();
                int cellHeight = this.stageImage.getHeight() / 7;
                int cellX = (this.screenWidth - cellWidth * 3) / 2;
                int cellY = (this.screenHeight - cellHeight) / 2;
                int boxWidth = this.stageBox.getWidth();
                int boxHeight = this.stageBox.getHeight();
                graphics.setClip(cellX, cellY, cellWidth, cellHeight);
                graphics.drawImage(this.stageImage, cellX, cellY, 0);
                if (this.difficulty == 0) {
                    graphics.setClip(cellX + 3, cellY, boxWidth, boxHeight);
                    graphics.drawImage(this.stageBox, cellX + 3, cellY, 0);
                }

                int secondX = cellX + cellWidth;
                graphics.setClip(secondX, cellY, cellWidth, cellHeight);
                graphics.drawImage(this.stageImage, secondX, cellY - cellHeight, 0);
                if (this.difficulty == 1) {
                    graphics.setClip(secondX + 3, cellY, boxWidth, boxHeight);
                    graphics.drawImage(this.stageBox, secondX + 3, cellY, 0);
                }

                int thirdX = secondX + cellWidth;
                graphics.setClip(thirdX, cellY, cellWidth, cellHeight);
                graphics.drawImage(this.stageImage, thirdX, cellY - cellHeight * 2, 0);
                if (this.difficulty == 2) {
                    graphics.setClip(thirdX + 3, cellY, boxWidth, boxHeight);
                    graphics.drawImage(this.stageBox, thirdX + 3, cellY, 0);
                    return;
                }
                break;
            }
            // The mode cells are stageImage rows 3 to 6 in a 2 by 2 grid, each followed by a line
            // of starCounts stars for the current difficulty.
            case 14: {
                int titleWidth = this.titleImage.getWidth();
                int titleHeight = this.titleImage.getHeight() / 7;
                int titleX = (this.screenWidth - titleWidth) / 2;
                int titleY = this.buttonY - titleHeight / 2;
                graphics.setClip(titleX, titleY, titleWidth, titleHeight);
                graphics.drawImage(this.titleImage, titleX, titleY - titleHeight, 0);
                int cellWidth = this.stageImage.getWidth();
                int cellHeight = this.stageImage.getHeight() / 7;
                int cellX = (this.screenWidth - (cellWidth << 1)) / 2;
                int cellY = (this.screenHeight - cellHeight) / 2 - cellHeight / 4;
                int boxWidth = this.stageBox.getWidth();
                int boxHeight = this.stageBox.getHeight();
                int starWidth = this.roleStar.getWidth();
                int starHeight = this.roleStar.getHeight();
                graphics.setClip(cellX, cellY, cellWidth, cellHeight);
                graphics.drawImage(this.stageImage, cellX, cellY - cellHeight * 3, 0);
                if (this.selectedSlot == 0) {
                    graphics.setClip(cellX + 3, cellY, boxWidth, boxHeight);
                    graphics.drawImage(this.stageBox, cellX + 3, cellY, 0);
                }

                int starX = cellX + starWidth * 2 - starWidth / 10;
                int starY = cellY + starHeight * 4 + starHeight / 2 - starHeight / 10;
                // One roleStar per earned star, placed side by side under the cell.
                for (int star = 0; star < starCounts[this.difficulty][0]; star++) {
                    graphics.setClip(starX, starY, starWidth, starHeight);
                    graphics.drawImage(this.roleStar, starX, starY, 0);
                    starX += starWidth;
                }

                int secondX = cellX + cellWidth;
                graphics.setClip(secondX, cellY, cellWidth, cellHeight);
                graphics.drawImage(this.stageImage, secondX, cellY - cellHeight * 4, 0);
                if (this.selectedSlot == 1) {
                    graphics.setClip(secondX + 3, cellY, boxWidth, boxHeight);
                    graphics.drawImage(this.stageBox, secondX + 3, cellY, 0);
                }

                int secondStarX = secondX + starWidth * 2 - starWidth / 10;
                int secondStarY = cellY + starHeight * 4 + starHeight / 2;
                for (int star = 0; star < starCounts[this.difficulty][1]; star++) {
                    graphics.setClip(secondStarX, secondStarY, starWidth, starHeight);
                    graphics.drawImage(this.roleStar, secondStarX, secondStarY, 0);
                    secondStarX += starWidth;
                }

                int thirdX = secondX - cellWidth;
                int lowerY = cellY + cellHeight;
                graphics.setClip(thirdX, lowerY, cellWidth, cellHeight);
                graphics.drawImage(this.stageImage, thirdX, lowerY - cellHeight * 5, 0);
                if (this.selectedSlot == 2) {
                    graphics.setClip(thirdX + 3, lowerY, boxWidth, boxHeight);
                    graphics.drawImage(this.stageBox, thirdX + 3, lowerY, 0);
                }

                int thirdStarX = thirdX + starWidth * 2 - starWidth / 10;
                int thirdStarY = lowerY + starHeight * 4 + starHeight / 2 - starHeight / 10;
                for (int star = 0; star < starCounts[this.difficulty][2]; star++) {
                    graphics.setClip(thirdStarX, thirdStarY, starWidth, starHeight);
                    graphics.drawImage(this.roleStar, thirdStarX, thirdStarY, 0);
                    thirdStarX += starWidth;
                }

                int fourthX = thirdX + cellWidth;
                graphics.setClip(fourthX, lowerY, cellWidth, cellHeight);
                graphics.drawImage(this.stageImage, fourthX, lowerY - cellHeight * 6, 0);
                if (this.selectedSlot == 3) {
                    graphics.setClip(fourthX + 3, lowerY, boxWidth, boxHeight);
                    graphics.drawImage(this.stageBox, fourthX + 3, lowerY, 0);
                }

                int fourthStarX = fourthX + starWidth * 2 - starWidth / 10;
                int fourthStarY = lowerY + starHeight * 4 + starHeight / 2;
                for (int star = 0; star < starCounts[this.difficulty][3]; star++) {
                    graphics.setClip(fourthStarX, fourthStarY, starWidth, starHeight);
                    graphics.drawImage(this.roleStar, fourthStarX, fourthStarY, 0);
                    fourthStarX += starWidth;
                }
                return;
            }
            // Collected token values from the board's chain, drawn as a grid under the title and
            // scrolled by scrollOffset.
            case 15: {
                int titleWidth = this.titleImage.getWidth();
                int titleHeight = this.titleImage.getHeight() / 7;
                int titleX = (this.screenWidth - titleWidth) / 2;
                int titleY = this.buttonY;
                graphics.setClip(titleX, titleY, titleWidth, titleHeight);
                graphics.drawImage(this.titleImage, titleX, titleY - titleHeight * 6, 0);
                ScoreBoard board = this.stage;
                int digitWidth = board.digitsSheet.getWidth() / 10;
                int digitHeight = board.digitsSheet.getHeight();
                int cellWidth = board.slotWidth;
                int cellHeight = board.slotHeight;
                int cellX = 0;
                int listTop = Layout.rightColumn + cellHeight / 12;
                ChainNode node = board.headNode;
                int cellY = listTop - board.scrollOffset;
                // grid of collected tokens, clipped to the visible list area
                for (; node != null; node = node.next) {
                    // cellClipTop is 0 for a cell fully below the list top and negative for one
                    // partly above it. A cell 10 pixels above gives -10, so its clip starts at the
                    // list top with cellHeight - 10 rows; a cell wholly above gets -cellHeight and
                    // a zero-height clip.
                    if (cellY >= Layout.rightColumn + cellHeight / 12) {
                        board.cellClipTop = 0;
                    } else if (Layout.rightColumn + cellHeight / 12 - cellY < cellHeight) {
                        board.cellClipTop = cellY - (Layout.rightColumn + cellHeight / 12);
                    } else {
                        board.cellClipTop = -cellHeight;
                    }

                    // cellClipBottom is the part of the cell above the list bottom, which lies a
                    // quarter cell above the screen bottom, and 0 when the cell starts below it.
                    if (cellY > ScreenConfig.screenHeight - cellHeight / 4) {
                        board.cellClipBottom = 0;
                    } else if (ScreenConfig.screenHeight - cellHeight / 4 - cellY < cellHeight) {
                        board.cellClipBottom = ScreenConfig.screenHeight - cellHeight / 4 - cellY;
                    } else {
                        board.cellClipBottom = cellHeight;
                    }

                    // Only cells not wholly above the list are drawn, and the digits get their own
                    // clip computed the same way from cellY + offsetY.
                    if (cellY >= Layout.rightColumn + cellHeight / 12 - cellHeight) {
                        graphics.setClip(cellX, cellY - board.cellClipTop, cellWidth, board.cellClipTop + board.cellClipBottom);
                        graphics.drawImage(board.tokenImage, cellX, cellY, 0);
                        if (cellY + board.offsetY > Layout.rightColumn + cellHeight / 12) {
                            board.digitClipTop = 0;
                        } else if (Layout.rightColumn + cellHeight / 12 - (cellY + board.offsetY) < digitHeight) {
                            board.digitClipTop = cellY + board.offsetY - (Layout.rightColumn + cellHeight / 12);
                        } else {
                            board.digitClipTop = -digitHeight;
                        }

                        if (cellY + board.offsetY > ScreenConfig.screenHeight - cellHeight / 4) {
                            board.digitClipBottom = 0;
                        } else if (ScreenConfig.screenHeight - cellHeight / 4 - (cellY + board.offsetY) < digitHeight) {
                            board.digitClipBottom = ScreenConfig.screenHeight - cellHeight / 4 - (cellY + board.offsetY);
                        } else {
                            board.digitClipBottom = digitHeight;
                        }

                        // The tens digit moves cellX right by one digit, and the ones branch moves
                        // it back, so the grid step after this starts from the cell's own x.
                        if (GameMID.gameScreen.mode != 0) {
                            if (node.value > 9) {
                                graphics.setClip(cellX + board.offsetX, cellY + board.offsetY - board.digitClipTop, digitWidth, board.digitClipTop + board.digitClipBottom);
                                graphics.drawImage(board.digitsSheet, cellX - node.value / 10 * digitWidth + board.offsetX, cellY + board.offsetY, 0);
                                cellX += digitWidth;
                            }

                            if (node.value < 10) {
                                graphics.setClip(cellX + board.offsetX + digitWidth / 2, cellY + board.offsetY - board.digitClipTop, digitWidth, board.digitClipTop + board.digitClipBottom);
                                graphics.drawImage(board.digitsSheet, cellX - node.value % 10 * digitWidth + board.offsetX + digitWidth / 2, cellY + board.offsetY, 0);
                            } else {
                                graphics.setClip(cellX + board.offsetX, cellY + board.offsetY - board.digitClipTop, digitWidth, board.digitClipTop + board.digitClipBottom);
                                graphics.drawImage(board.digitsSheet, cellX - node.value % 10 * digitWidth + board.offsetX, cellY + board.offsetY, 0);
                                cellX -= digitWidth;
                            }
                        }
                    }

                    // Cells are spread across the width: with screenWidth 240 and cellWidth 50
                    // there are 4 per row, and the 40 leftover pixels shared over 3 gaps give a
                    // step of 63. x runs 0, 63, 126 and 189, and the next value, 252, wraps to a
                    // new row.
                    cellX += cellWidth + (ScreenConfig.screenWidth - ScreenConfig.screenWidth / cellWidth * cellWidth) / (ScreenConfig.screenWidth / cellWidth - 1);
                    board.digitClipBottom = digitHeight;
                    board.digitClipTop = 0;
                    board.cellClipBottom = cellHeight;
                    board.cellClipTop = 0;
                    if (cellX > ScreenConfig.screenWidth - cellWidth) {
                        cellX = 0;
                        cellY += cellHeight;
                    }

                    // Drawing stops once a row starts below the screen.
                    if (cellY > ScreenConfig.screenHeight) {
                        break;
                    }
                }
                return;
            }
            // The logo is drawn centred, then each grid block whose threshold is above fadeLevel
            // is covered with a white rectangle one pixel larger than the block, so rounding
            // leaves no gaps.
            case 21: {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                int logoX = (this.screenWidth - this.logoOne.getWidth()) / 2;
                int logoY = (this.screenHeight - this.logoOne.getHeight()) / 2;
                graphics.drawImage(this.logoOne, logoX, logoY, 0);
                for (int col = this.gridCols - 1; col >= 0; --col) {
                    for (int row = this.gridRows - 1; row >= 0; --row) {
                        if (this.grid[row][col] > this.fadeLevel) {
                            graphics.fillRect(logoX + col * this.logoOne.getWidth() / this.gridCols, logoY + row * this.logoOne.getHeight() / this.gridRows,
                                    this.logoOne.getWidth() / this.gridCols + 1, this.logoOne.getHeight() / this.gridRows + 1);
                        }
                    }
                }
                return;
            }
            case 22: {
                graphics.setColor(255, 255, 255);
                graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
                int logoX = (this.screenWidth - this.logoTwo.getWidth()) / 2;
                int logoY = (this.screenHeight - this.logoTwo.getHeight()) / 2;
                graphics.drawImage(this.logoTwo, logoX, logoY, 0);
                for (int col = this.gridCols - 1; col >= 0; --col) {
                    for (int row = this.gridRows - 1; row >= 0; --row) {
                        if (this.grid[row][col] > this.fadeLevel) {
                            graphics.fillRect(logoX + col * this.logoTwo.getWidth() / this.gridCols, logoY + row * this.logoTwo.getHeight() / this.gridRows,
                                    this.logoTwo.getWidth() / this.gridCols + 1, this.logoTwo.getHeight() / this.gridRows + 1);
                        }
                    }
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Chooses the next question from difficulty and mode. It draws a target and a left operand
     * from ranges set by difficulty, redraws the target in modes 1 to 3 while it equals
     * lastTarget, and then computes rightNumber so that the equation holds. mode and difficulty
     * must be set before the call. Modes 1 and 2 redraw leftNumber until the result is positive,
     * and mode 3 redraws both factors and replaces targetNumber by their product.
     */
    private void pickNumbers() {
        if (this.difficulty == 0) {
            this.targetNumber = Utils.randomInt(2, 5);
            leftNumber = Utils.randomInt(1, 5);
        } else if (this.difficulty == 1) {
            this.targetNumber = Utils.randomInt(6, 10);
            leftNumber = Utils.randomInt(1, 10);
        } else if (this.difficulty == 2) {
            this.targetNumber = Utils.randomInt(11, 20);
            leftNumber = Utils.randomInt(1, 20);
        }

        // avoid repeating the previous target
        while (true) {
            if (lastTarget != this.targetNumber) {
                lastTarget = this.targetNumber;
                break;
            }

            if (this.mode == 1) {
                if (this.difficulty == 0) {
                    this.targetNumber = Utils.randomInt(2, 5);
                    continue;
                }

                if (this.difficulty == 1) {
                    this.targetNumber = Utils.randomInt(6, 10);
                    continue;
                }

                if (this.difficulty == 2) {
                    this.targetNumber = Utils.randomInt(11, 20);
                }
                continue;
            }

            if (this.mode == 2) {
                if (this.difficulty == 0) {
                    this.targetNumber = Utils.randomInt(1, 5);
                    continue;
                }

                if (this.difficulty == 1) {
                    this.targetNumber = Utils.randomInt(6, 10);
                    continue;
                }

                if (this.difficulty == 2) {
                    this.targetNumber = Utils.randomInt(11, 20);
                }
                continue;
            }

            if (this.mode != 3) {
                break;
            }

            if (this.difficulty == 0) {
                this.targetNumber = Utils.randomInt(1, 5);
                continue;
            }

            if (this.difficulty == 1) {
                this.targetNumber = Utils.randomInt(6, 10);
                continue;
            }

            if (this.difficulty == 2) {
                this.targetNumber = Utils.randomInt(11, 20);
            }
        }

        if (this.mode != 0) {
            while (true) {
                if (this.mode == 1) {
                    // Example in mode 1: target 4 and left 5 give 4 - 5 <= 0, so left is redrawn,
                    // say to 3, and right becomes 1, giving 3 + 1 = 4.
                    if (this.targetNumber - leftNumber <= 0) {
                        if (this.difficulty == 0) {
                            leftNumber = Utils.randomInt(1, 4);
                            continue;
                        }

                        if (this.difficulty == 1) {
                            leftNumber = Utils.randomInt(1, 9);
                            continue;
                        }

                        if (this.difficulty == 2) {
                            leftNumber = Utils.randomInt(1, 19);
                        }
                        continue;
                    }

                    rightNumber = this.targetNumber - leftNumber;
                    return;
                }

                if (this.mode == 2) {
                    // Example in mode 2: target 3 and left 7 give right 4, so 7 - 4 = 3; a left
                    // operand not above the target is redrawn.
                    if (leftNumber - this.targetNumber <= 0) {
                        if (this.difficulty == 0) {
                            leftNumber = Utils.randomInt(2, 6);
                            continue;
                        }

                        if (this.difficulty == 1) {
                            leftNumber = Utils.randomInt(7, 11);
                            continue;
                        }

                        if (this.difficulty == 2) {
                            leftNumber = Utils.randomInt(12, 21);
                        }
                        continue;
                    }

                    rightNumber = leftNumber - this.targetNumber;
                    return;
                }

                if (this.mode == 3) {
                    // In mode 3 the target drawn above is replaced by the product here. Pairs
                    // whose product is above 25, above 50 or at least 100 (by difficulty) are
                    // redrawn.
                    if (this.difficulty == 0) {
                        leftNumber = Utils.randomInt(1, 5);
                        rightNumber = Utils.randomInt(1, 5);
                        if (leftNumber * rightNumber <= 25) {
                            this.targetNumber = leftNumber * rightNumber;
                            return;
                        }
                        continue;
                    }

                    if (this.difficulty == 1) {
                        leftNumber = Utils.randomInt(1, 5);
                        rightNumber = Utils.randomInt(5, 10);
                        if (leftNumber * rightNumber <= 50) {
                            this.targetNumber = leftNumber * rightNumber;
                            return;
                        }
                        continue;
                    }

                    if (this.difficulty == 2) {
                        leftNumber = Utils.randomInt(1, 10);
                        rightNumber = Utils.randomInt(1, 10);
                        if (leftNumber * rightNumber < 100) {
                            this.targetNumber = leftNumber * rightNumber;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets roundSize: in mode 0 a random value by difficulty (bounds 3 and 5, 6 and 8, or 9 and 12
     * as passed to Utils.randomInt), and 5 in modes 1 to 3. It must run after mode is set, and
     * before the round starts, since the HUD and scoring read it.
     */
    private void pickRoundSize() {
        if (this.mode == 0) {
            if (this.difficulty == 0) {
                this.roundSize = Utils.randomInt(3, 5);
                return;
            }

            if (this.difficulty == 1) {
                this.roundSize = Utils.randomInt(6, 8);
                return;
            }

            this.roundSize = Utils.randomInt(9, 12);
            return;
        }

        if (this.mode == 1) {
            this.roundSize = 5.0F;
            return;
        }

        if (this.mode == 2) {
            this.roundSize = 5.0F;
            return;
        }

        if (this.mode == 3) {
            this.roundSize = 5.0F;
        }
    }

    /**
     * Zeroes progress for modes 0 to 3; any other mode leaves it unchanged.
     */
    private void resetProgress() {
        if (this.mode == 0) {
            this.progress = 0.0F;
            return;
        }

        if (this.mode == 1) {
            this.progress = 0.0F;
            return;
        }

        if (this.mode == 2) {
            this.progress = 0.0F;
            return;
        }

        if (this.mode == 3) {
            this.progress = 0.0F;
        }
    }

    /**
     * Opens the GameData store. An empty store is given a false header and twelve zero values.
     * Otherwise, when record 1 exists, records 2 to 13 are read into starCounts row by row as
     * record 2 + difficulty * 4 + mode, so difficulty 1 mode 2 comes from record 8.
     */
    private void loadScores() {
        if (saveData == null) {
            saveData = new SaveData("GameData");
        }

        saveData.recordStore = saveData.open();
        if (!saveData.hasRecords()) {
            saveData.writeHeader(false);
            // The 3 by 4 loops write exactly as many values as loadScores later reads; their order
            // does not matter because all of them are 0.
            for (int row = starCounts.length - 1; row >= 0; --row) {
                for (int col = starCounts[row].length - 1; col >= 0; --col) {
                    saveData.writeInt(0);
                }
            }
            return;
        }

        if (saveData.hasRecord(1)) {
            starCounts[0][0] = saveData.readInt(2);
            starCounts[0][1] = saveData.readInt(3);
            starCounts[0][2] = saveData.readInt(4);
            starCounts[0][3] = saveData.readInt(5);
            starCounts[1][0] = saveData.readInt(6);
            starCounts[1][1] = saveData.readInt(7);
            starCounts[1][2] = saveData.readInt(8);
            starCounts[1][3] = saveData.readInt(9);
            starCounts[2][0] = saveData.readInt(10);
            starCounts[2][1] = saveData.readInt(11);
            starCounts[2][2] = saveData.readInt(12);
            starCounts[2][3] = saveData.readInt(13);
            this.repaint();
        }
    }

    /**
     * Saves after a round. If the store already has records, record 1 is overwritten with a true
     * flag and only the current cell is written to recordId as a 4-byte int. An empty store
     * instead gets a true header and all twelve cells, in the order loadScores reads them. Storage
     * errors are printed and the game continues.
     */
    private void saveScores() {
        if (saveData == null) {
            saveData = new SaveData("GameData");
        }

        saveData.recordStore = saveData.open();
        // records 2..13 hold the stars per difficulty and mode
        if (this.difficulty == 0) {
            if (this.mode == 0) {
                this.recordId = 2;
            } else if (this.mode == 1) {
                this.recordId = 3;
            } else if (this.mode == 2) {
                this.recordId = 4;
            } else if (this.mode == 3) {
                this.recordId = 5;
            }
        } else if (this.difficulty == 1) {
            if (this.mode == 0) {
                this.recordId = 6;
            } else if (this.mode == 1) {
                this.recordId = 7;
            } else if (this.mode == 2) {
                this.recordId = 8;
            } else if (this.mode == 3) {
                this.recordId = 9;
            }
        } else if (this.difficulty == 2) {
            if (this.mode == 0) {
                this.recordId = 10;
            } else if (this.mode == 1) {
                this.recordId = 11;
            } else if (this.mode == 2) {
                this.recordId = 12;
            } else if (this.mode == 3) {
                this.recordId = 13;
            }
        }

        if (saveData.hasRecords()) {
            this.repaint();
            SaveData data = saveData;
            // DataOutputStream.writeBoolean writes one byte, so record 1 holds a single byte after
            // this.
            ByteArrayOutputStream headerBytes = new ByteArrayOutputStream();
            DataOutputStream headerOut = new DataOutputStream(headerBytes);
            try {
                headerOut.writeBoolean(true);
                byte[] bytes = headerBytes.toByteArray();
                data.recordStore.setRecord(1, bytes, 0, bytes.length);
                headerOut.close();
                headerBytes.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (InvalidRecordIDException ex) {
                ex.printStackTrace();
            } catch (RecordStoreFullException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }

            // The value saved is the cell updateStars has just raised; run calls updateStars first
            // on every path into state 8.
            int stars = starCounts[this.difficulty][this.mode];
            int id = this.recordId;
            ByteArrayOutputStream starBytes = new ByteArrayOutputStream();
            DataOutputStream starOut = new DataOutputStream(starBytes);
            try {
                starOut.writeInt(stars);
                byte[] bytes = starBytes.toByteArray();
                data.recordStore.setRecord(id, bytes, 0, bytes.length);
                starOut.close();
                starBytes.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (RecordStoreNotOpenException ex) {
                ex.printStackTrace();
            } catch (InvalidRecordIDException ex) {
                ex.printStackTrace();
            } catch (RecordStoreFullException ex) {
                ex.printStackTrace();
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            }

            this.repaint();
            return;
        }

        saveData.writeHeader(true);
        saveData.writeInt(starCounts[0][0]);
        saveData.writeInt(starCounts[0][1]);
        saveData.writeInt(starCounts[0][2]);
        saveData.writeInt(starCounts[0][3]);
        saveData.writeInt(starCounts[1][0]);
        saveData.writeInt(starCounts[1][1]);
        saveData.writeInt(starCounts[1][2]);
        saveData.writeInt(starCounts[1][3]);
        saveData.writeInt(starCounts[2][0]);
        saveData.writeInt(starCounts[2][1]);
        saveData.writeInt(starCounts[2][2]);
        saveData.writeInt(starCounts[2][3]);
        this.repaint();
    }

    /**
     * Only ever raises a cell of starCounts, so each cell keeps the best result for its difficulty
     * and mode. Modes 1 to 3 use the same percentage bands as the result screen; mode 0 gives
     * three stars only for an exact count and otherwise leaves a non-negative cell as it was.
     */
    private void updateStars() {
        if (this.mode != 0) {
            if (this.progress / this.roundSize * 100.0F >= 96.0F) {
                if (starCounts[this.difficulty][this.mode] < 3) {
                    starCounts[this.difficulty][this.mode] = 3;
                }
            } else if (this.progress / this.roundSize * 100.0F >= 50.0F && this.progress / this.roundSize * 100.0F <= 95.0F) {
                if (starCounts[this.difficulty][this.mode] < 2) {
                    starCounts[this.difficulty][this.mode] = 2;
                }
            } else if (this.progress / this.roundSize * 100.0F >= 20.0F && this.progress / this.roundSize * 100.0F <= 49.0F) {
                if (starCounts[this.difficulty][this.mode] < 1) {
                    starCounts[this.difficulty][this.mode] = 1;
                }
            } else if (starCounts[this.difficulty][this.mode] < 0) {
                starCounts[this.difficulty][this.mode] = 0;
            }
        } else if (this.progress == this.roundSize) {
            if (starCounts[this.difficulty][this.mode] < 3) {
                starCounts[this.difficulty][this.mode] = 3;
            }
        } else if (starCounts[this.difficulty][this.mode] < 0) {
            starCounts[this.difficulty][this.mode] = 0;
        }
    }

    /**
     * One loading step per call. It bumps loadFrame, which also animates the loading sprite, and
     * sleeps 200 ms; on the 15th call it loads every image the menus and game use, starts spawnX
     * at the basket's width and opens the main menu.
     */
    private void loadImages() {
        ++this.loadFrame;
        Utils.sleep(200L);
        if (this.loadFrame == 15) {
            this.backButton = Utils.loadImage("/back.png");
            this.arrowIcon = Utils.loadImage("/arrow.png");
            this.mainBackground = Utils.loadImage("/mainback.png");
            this.softKeyLeft = Utils.loadImage("/softl.png");
            this.softKeyRight = Utils.loadImage("/softr.png");
            this.menuText = Utils.loadImage("/menustr.png");
            this.titleImage = Utils.loadImage("/title.png");
            this.volumeIcon = Utils.loadImage("/volume.png");
            this.gameBackground = Utils.loadImage("/gameback.png");
            this.gameBackground03 = Utils.loadImage("/gameback03.png");
            this.gameBackground02 = Utils.loadImage("/gameback02.png");
            this.gameFrame = Utils.loadImage("/gameframe02.png");
            this.numberImage = Utils.loadImage("/num02.png");
            this.stageImage = Utils.loadImage("/stage.png");
            this.stageBox = Utils.loadImage("/stagebox.png");
            this.gameText = Utils.loadImage("/gamestr.png");
            this.steImage = Utils.loadImage("/ste.png");
            this.baoImage = Utils.loadImage("/bao.png");
            this.roleStar = Utils.loadImage("/rolestar.png");
            this.basketImage = Utils.loadImage("/basket.png");
            this.wordsImage = Utils.loadImage("/words.png");
            this.woodenImage = Utils.loadImage("/wooden.png");
            this.symbolImage = Utils.loadImage("/symbol.png");
            this.wordBasketImage = Utils.loadImage("/wordbasket.png");
            this.bao02Image = Utils.loadImage("/bao02.png");
            this.headImage = Utils.loadImage("/head.png");
            this.questionImage = Utils.loadImage("/wenhao.png");
            this.triangleImage = Utils.loadImage("/triangle.png");
            this.exitImage = Utils.loadImage("/exit.png");
            this.stage.spawnX = this.basketImage.getWidth();
            this.state = 0;
        }
    }

    /**
     * Restores the volume from level when the canvas is shown again; the null check covers a call
     * made before the constructor has created the player.
     */
    protected final void showNotify() {
        if (this.music != null) {
            this.music.setVolume(this.level * 100 / this.maxLevel);
        }
    }

    /**
     * Mutes when hidden and, during play or the answer pause, switches to the pause menu, so
     * tokens stop moving because run moves them only in state 1; startTime is stamped if no time
     * is stored yet.
     */
    protected final void hideNotify() {
        this.music.setVolume(0);
        if (this.state == 1 || this.state == 16) {
            this.state = 11;
            if (this.startTime == -1L) {
                this.startTime = System.currentTimeMillis();
            }
        }
    }
}
