/*
 * Keeps the game's on-screen tokens and draws them and the round result. Tokens form a doubly
 * linked list whose ends, listHead and listTail, are edited directly by the Token constructor and
 * Token.unlink. paintTokens walks that list each frame, and outside mode 0 it draws each token's
 * count from digitsSheet. moveSelection and handleTouch move selectedIndex among token order
 * values. resetBoard empties the list before a new round, and paintResult draws a centred result
 * cell in states 8 and 16.
 */
package Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScoreBoard {

    /**
     * Box size of a kind-0 token, also used for every token outside mode 0, for touch hit boxes
     * and for the result cell; it starts at 0, so spawnY also comes out as 0.
     */
    int slotHeight;

    int slotWidth;

    int loomaWidth;

    int kikiHeight;

    int loomaHeight;

    int kikiWidth;

    int momoWidth;

    int momoHeight;

    /**
     * Ends of the token list; Token's constructor appends at listTail and unlink detaches, both
     * writing these fields.
     */
    Token listHead;

    Token listTail;

    Token firstToken;

    Token lastToken;

    ChainNode headNode;

    ChainNode tailNode;

    int spawnTick;

    int maxCount;

    int countRange;

    int spawnInterval;

    /**
     * Holds a Token.order value; moveSelection keeps it between the orders of listHead and
     * listTail.
     */
    int selectedIndex; // currently selected token

    int fallSpeed;

    int animTick;

    /**
     * paintTokens assigns these only in mode 0, but digits are drawn only in other modes and by
     * paintResult, so those draws use the last values set.
     */
    int offsetX; // X offset for drawing token numbers

    int offsetY; // Y offset for drawing token numbers

    int moveStep;

    int scoreValue;

    int nextKind;

    int displayScore; // displayed score

    int wrongCount;

    boolean reachedX;

    boolean reachedY;

    boolean isFinished;

    Image tokenImage;

    Image loomaImage;

    Image kikiImage;

    Image momoImage;

    Image digitsSheet; // digit graphics for drawing scores

    Image slotImage;

    /**
     * One counter shared by all flipped tokens: each paint of a flipped token in mode 0 advances
     * it, and past 20 it wraps to 0 and resets that token's frame.
     */
    byte animStep; // animation step

    Token headToken;

    int cellClipBottom;

    int cellClipTop;

    int digitClipBottom;

    int spareSlot;

    int nodeCount; // length of chain

    int spawnX;

    int spawnY;

    int scrollOffset; // scroll of the review list

    int digitClipTop; // clip of a digit at the review list's top

    public ScoreBoard() {
        slotWidth = 0;
        slotHeight = 0;
        loomaWidth = 0;
        loomaHeight = 0;
        kikiWidth = 0;
        kikiHeight = 0;
        momoWidth = 0;
        momoHeight = 0;
        maxCount = 1;
        countRange = 0;
        selectedIndex = 0;
        fallSpeed = 2;
        animTick = 0;
        moveStep = 7;
        scoreValue = 0;
        nextKind = 0;
        displayScore = 0;
        wrongCount = 0;
        reachedX = false;
        reachedY = false;
        isFinished = false;
        headToken = null;
        listHead = null;
        listTail = null;
        lastToken = null;
        headNode = null;
        tailNode = null;
        nodeCount = 0;
        cellClipBottom = 0;
        cellClipTop = 0;
        digitClipBottom = 0;
        spareSlot = 0;
        // Spawn point starts at the horizontal screen centre, e.g. 160 on a 320-wide screen.
        spawnX = ScreenConfig.screenWidth / 2;
        spawnY = -slotHeight;

        digitsSheet = Utils.loadImage("/num01.png");
        spawnTick = spawnInterval = 0;
    }

    public final void paintTokens(Graphics g) {
        // One digit cell: digit d is shown by clipping to a dx by h box and drawing the sheet
        // shifted left by d*dx, e.g. dx 12 and d 7 puts the sheet 84 px left.
        int dx = digitsSheet.getWidth() / 10;
        int h = digitsSheet.getHeight();
        int bx = slotWidth;
        int by = slotHeight;

        Token token = listHead;

        // Walks from listHead by nextToken; bx and by carry over between tokens, so outside mode 0
        // every token keeps the slot size.
        while (token != null) {
            int x = token.x;
            int y = token.y;
            // Picks box size and digit offsets per kind; for slotHeight 60, kind 0 gets offsetY 60
            // - (6 << 2) = 36, and kind 1 with slotWidth 70 gets offsetX 70 - 50 = 20, taken from
            // slotWidth rather than loomaWidth.
            if (GameMID.gameScreen.mode == 0) {
                if (token.kind == 0) {
                    bx = slotWidth;
                    by = slotHeight;
                    offsetX = slotWidth / 3;
                    offsetY = slotHeight - ((slotHeight / 10) << 2);
                } else {
                    if (token.kind == 1) {
                        bx = loomaWidth;
                        by = loomaHeight;
                        offsetX = slotWidth - slotWidth / 7 * 5;
                        offsetY = 50;
                    } else {
                        if (token.kind == 2) {
                            bx = kikiWidth;
                            by = kikiHeight;
                            offsetX = 11;
                            offsetY = 15;
                        } else {
                            if (token.kind == 3) {
                                bx = momoWidth;
                                by = momoHeight;
                                offsetX = 40;
                                offsetY = 5;
                            }
                        }
                    }
                }
            }
            if (token.visible) {
                // Sprite images stack frames vertically in rows of height by; frame / 6 % 2
                // alternates rows 0 and 1 every six frames, e.g. frame 7 gives row 1, frame 12 row
                // 0, while flipped tokens show row 2.
                if (!token.flipped) {
                    g.setClip(x, y, bx, by);
                    if (GameMID.gameScreen.mode == 0) {
                        if (token.kind == 0) {
                            g.drawImage(tokenImage, x, y - by * (token.frame / 6 % 2), 0);
                        } else {
                            if (token.kind == 1) {
                                g.drawImage(loomaImage, x, y - by * (token.frame / 6 % 2), 0);
                            } else {
                                if (token.kind == 2) {
                                    g.drawImage(kikiImage, x, y - by * (token.frame / 6 % 2), 0);
                                } else {
                                    if (token.kind == 3) {
                                        g.drawImage(momoImage, x, y - by * (token.frame / 6 % 2), 0);
                                    }
                                }
                            }
                        }
                    } else {
                        g.drawImage(tokenImage, x, y - by * (token.frame / 6 % 2), 0);
                    }

                } else { //flipped
                    g.setClip(x, y, bx, by);
                    if (GameMID.gameScreen.mode == 0) {
                        if (token.kind == 0) {
                            g.drawImage(tokenImage,
                                    x,
                                    y - (by << 1),
                                    0);
                        } else {
                            if (token.kind == 1) {
                                g.drawImage(loomaImage,
                                        x,
                                        y - (by << 1),
                                        0);
                            } else {
                                if (token.kind == 2) {
                                    g.drawImage(kikiImage,
                                            x,
                                            y - (by << 1),
                                            0);
                                } else {
                                    if (token.kind == 3) {
                                        g.drawImage(momoImage,
                                                x,
                                                y - (by << 1),
                                                0);
                                    }
                                }
                            }
                        }
                    } else {
                        g.drawImage(tokenImage,
                                x,
                                y - (by << 1),
                                0);
                    }

                    if (GameMID.gameScreen.mode == 0) {
                        if (animStep > 20) {
                            animStep = 0;
                            token.frame = 0;
                        } else {
                            animStep++;
                        }
                    }
                }
                // Handles counts of one or two digits: two digits draw the tens cell, then shift x
                // one cell right for the units; one digit is pushed half a cell right to centre
                // it.
                if (GameMID.gameScreen.mode != 0) {
                    if (token.count > 9) {
                        g.setClip(x + offsetX,
                                y + offsetY, dx, h);
                        g.drawImage(digitsSheet, x - (token.count / 10) * dx + offsetX, y + offsetY, 0);
                        x += dx;
                    }
                    if (token.count < 10) {
                        g.setClip(x + offsetX + dx / 2, y + offsetY, dx, h);
                        g.drawImage(digitsSheet, x - token.count % 10 * dx + offsetX + dx / 2, y + offsetY, 0);
                    } else {
                        g.setClip(x + offsetX, y + offsetY, dx, h);
                        g.drawImage(digitsSheet, x - token.count % 10 * dx + offsetX, y + offsetY, 0);
                    }
                }
            }
            token = token.nextToken;
        }
    }

    /**
     * Draws one result cell from tokenImage, centred: for an 80 by 60 slot on 320 by 240, cx = 120
     * and cy = 90 - 20 = 70, a third of a slot above centre.
     */
    public final void paintResult(Graphics g) {

        int dx = digitsSheet.getWidth() / 10;
        int h = digitsSheet.getHeight();
        int dWidth = slotWidth;
        int dy = slotHeight;

        int cx = (ScreenConfig.screenWidth - dWidth) / 2;
        int cy = (ScreenConfig.screenHeight - dy) / 2 - dy / 3;

        // This clip keeps one cell; drawing unshifted shows the top cell, drawing two slot heights
        // up shows row 2.
        g.setClip(cx, cy, dWidth, dy);

        // In state 8, outside mode 0 the top cell needs progress / roundSize * 100 to reach 50; in
        // mode 0 progress must equal roundSize exactly.
        if (GameMID.gameScreen.state == 8) {
            if (GameMID.gameScreen.mode != 0) {
                if (GameMID.gameScreen.progress / GameMID.gameScreen.roundSize * 100.0f >= 50.0f) {
                    g.drawImage(tokenImage, cx, cy, 0);
                } else {
                    g.drawImage(tokenImage, cx, cy - dy * 2, 0);
                }
            } else {
                if (GameMID.gameScreen.progress == GameMID.gameScreen.roundSize) {
                    g.drawImage(tokenImage, cx, cy, 0);
                } else {
                    g.drawImage(tokenImage, cx, cy - dy * 2, 0);
                }
            }
        }
        // State 16 picks the cell by wordsVisible, then draws displayScore with the same
        // tens-then-units layout as paintTokens.
        if (GameMID.gameScreen.state == 16) {
            if (!GameMID.gameScreen.wordsVisible) {
                g.drawImage(tokenImage, cx, cy, 0);
            } else {
                g.drawImage(tokenImage, cx, cy - dy * 2, 0);
            }

            if (displayScore > 9) {
                g.setClip(cx + offsetX, cy + offsetY,
                        dx, h);
                g.drawImage(digitsSheet, cx - displayScore / 10 * dx + offsetX, cy + offsetY, 0);
                cx += dx;
            }
            if (displayScore < 10) {
                g.setClip(cx + offsetX + dx / 2, cy + offsetY, dx, h);
                g.drawImage(digitsSheet, cx - displayScore % 10 * dx + offsetX + dx / 2, cy + offsetY, 0);
            } else {
                g.setClip(cx + offsetX, cy + offsetY, dx, h);
                g.drawImage(digitsSheet, cx - displayScore % 10 * dx + offsetX, cy + offsetY, 0);
            }
        }
    }

    /**
     * Directions 0 and 2 step up and 1 and 3 step down, clamped to the orders of listTail and
     * listHead, e.g. head 0, tail 3, index 3 stays 3; other values and a finished board change
     * nothing. Needs a non-empty list while not finished.
     */
    public final void moveSelection(int dir) {
        if (!isFinished) {
            if (dir == 0 || dir == 2) {
                if (selectedIndex >= listTail.order) {
                    selectedIndex = listTail.order;
                } else {
                    selectedIndex++;
                }
            }
            if (dir == 1 || dir == 3) {
                if (selectedIndex <= listHead.order) {
                    selectedIndex = listHead.order;
                } else {
                    selectedIndex--;
                }
            }
        }
    }

    public final void resetBoard() {
        Utils.randomInt(1, 3);

        spawnTick = spawnInterval = 0;
        Token token;

        wrongCount = 0;
        // Outside mode 0, maxCount comes from Utils.randomInt between targetNumber - 3 and
        // targetNumber; only difficulty 0 lifts a result below 1 to 1, and countRange copies it.
        if (GameMID.gameScreen.mode != 0) {
            if (GameMID.gameScreen.difficulty == 0) {
                maxCount = Utils.randomInt(GameMID.gameScreen.targetNumber - 3, GameMID.gameScreen.targetNumber);
                if (maxCount < 1) {
                    maxCount = 1;
                }
            } else if (GameMID.gameScreen.difficulty == 1) {
                maxCount = Utils.randomInt(GameMID.gameScreen.targetNumber - 3, GameMID.gameScreen.targetNumber);
            } else if (GameMID.gameScreen.difficulty == 2) {
                maxCount = Utils.randomInt(GameMID.gameScreen.targetNumber - 3, GameMID.gameScreen.targetNumber);
            }
            countRange = maxCount;

            selectedIndex = 0;
        } else {
            selectedIndex = 0;
            Utils.randomInt(0, 2);
            maxCount = 1;
        }

        // unlink on the head returns null, so the loop ends after one pass with listHead null and
        // listTail cleared; the remaining tokens are no longer reachable from the board.
        while (listHead != null) {
            token = listHead;
            listHead = token.unlink();

            if (listTail != null) {
                listTail = null;
            }
        }
        if (GameMID.gameScreen.state != 16) {
            headNode = tailNode = null;
            nodeCount = 0;
        }
        scoreValue = 0;
        System.gc();
    }

    /**
     * Hit-tests in list order against a slotWidth by slotHeight box with strict edges, whatever
     * the kind; the first hit selects its order and passes key code -5 to the game screen's
     * keyPressed.
     */
    public final void handleTouch(int x, int y) {
        if (listHead != null) {
            Token token = listHead;
            while (token != null) {
                if (x > token.x && x < token.x + slotWidth
                        && y > token.y && y < token.y + slotHeight) {
                    selectedIndex = token.order;
                    GameMID.gameScreen.keyPressed(-5);
                    break;
                }
                token = token.nextToken;
            }
        }
    }
}
