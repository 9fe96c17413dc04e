package Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScoreBoard {

    int slotHeight;

    int slotWidth;

    int bonusX;

    int cardY;

    int bonusY;

    int cardX;

    int slotX;

    int slotY;

    Token listHead;

    Token listTail;

    Token firstToken;

    Token lastToken;

    ChainNode headNode;

    ChainNode tailNode;

    int tokenCount;

    int maxCount;

    int countRange;

    int dragCount;

    int selectedIndex; // currently selected token

    int minIndex;

    int animTick;

    int offsetX; // X offset for drawing token numbers

    int offsetY; // Y offset for drawing token numbers

    int frameLimit;

    int scoreValue;

    int answerValue;

    int displayScore; // displayed score

    int wrongCount;

    boolean isPaused;

    boolean isLocked;

    boolean isFinished;

    Image digitImage; // token image

    Image bonusImage;

    Image cardImage;

    Image cardBackImage;

    Image digitsSheet; // digit graphics for drawing scores

    Image slotImage;

    byte animStep; // animation step

    Token headToken;

    int touchX;

    int touchY;

    int hitCount;

    int spareSlot;

    int nodeCount; // length of chain

    int panelWidth;

    int panelHeight;

    int scrollOffset; // scroll of the review list

    int clipOffset; // clip of a digit at the review list's top

    public ScoreBoard() {
        slotWidth = 0;
        slotHeight = 0;
        bonusX = 0;
        bonusY = 0;
        cardX = 0;
        cardY = 0;
        slotX = 0;
        slotY = 0;
        maxCount = 1;
        countRange = 0;
        selectedIndex = 0;
        minIndex = 2;
        animTick = 0;
        frameLimit = 7;
        scoreValue = 0;
        answerValue = 0;
        displayScore = 0;
        wrongCount = 0;
        isPaused = false;
        isLocked = false;
        isFinished = false;
        headToken = null;
        listHead = null;
        listTail = null;
        lastToken = null;
        headNode = null;
        tailNode = null;
        nodeCount = 0;
        touchX = 0;
        touchY = 0;
        hitCount = 0;
        spareSlot = 0;
        panelWidth = ScreenConfig.screenWidth / 2;
        panelHeight = -slotHeight;

        digitsSheet = Utils.loadImage("/num01.png");
        tokenCount = dragCount = 0;
    }

    public final void paintCounter(Graphics g) {
        int dx = digitsSheet.getWidth() / 10;
        int h = digitsSheet.getHeight();
        int bx = slotWidth;
        int by = slotHeight;

        Token token = listHead;

        while (token != null) {
            int x = token.x;
            int y = token.y;
            if (GameMID.gameScreen.mode == 0) {
                if (token.kind == 0) {
                    bx = slotWidth;
                    by = slotHeight;
                    offsetX = slotWidth / 3;
                    offsetY = slotHeight - ((slotHeight / 10) << 2);
                } else {
                    if (token.kind == 1) {
                        bx = bonusX;
                        by = bonusY;
                        offsetX = slotWidth - slotWidth / 7 * 5;
                        offsetY = 50;
                    } else {
                        if (token.kind == 2) {
                            bx = cardX;
                            by = cardY;
                            offsetX = 11;
                            offsetY = 15;
                        } else {
                            if (token.kind == 3) {
                                bx = slotX;
                                by = slotY;
                                offsetX = 40;
                                offsetY = 5;
                            }
                        }
                    }
                }
            }
            if (token.visible) {
                if (!token.flipped) {
                    g.setClip(x, y, bx, by);
                    if (GameMID.gameScreen.mode == 0) {
                        if (token.kind == 0) {
                            g.drawImage(digitImage, x, y - by * (token.frame / 6 % 2), 0);
                        } else {
                            if (token.kind == 1) {
                                g.drawImage(bonusImage, x, y - by * (token.frame / 6 % 2), 0);
                            } else {
                                if (token.kind == 2) {
                                    g.drawImage(cardImage, x, y - by * (token.frame / 6 % 2), 0);
                                } else {
                                    if (token.kind == 3) {
                                        g.drawImage(cardBackImage, x, y - by * (token.frame / 6 % 2), 0);
                                    }
                                }
                            }
                        }
                    } else {
                        g.drawImage(digitImage, x, y - by * (token.frame / 6 % 2), 0);
                    }

                } else { //flipped
                    g.setClip(x, y, bx, by);
                    if (GameMID.gameScreen.mode == 0) {
                        if (token.kind == 0) {
                            g.drawImage(digitImage,
                                    x,
                                    y - (by << 1),
                                    0);
                        } else {
                            if (token.kind == 1) {
                                g.drawImage(bonusImage,
                                        x,
                                        y - (by << 1),
                                        0);
                            } else {
                                if (token.kind == 2) {
                                    g.drawImage(cardImage,
                                            x,
                                            y - (by << 1),
                                            0);
                                } else {
                                    if (token.kind == 3) {
                                        g.drawImage(cardBackImage,
                                                x,
                                                y - (by << 1),
                                                0);
                                    }
                                }
                            }
                        }
                    } else {
                        g.drawImage(digitImage,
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

    public final void paintResult(Graphics g) {

        int dx = digitsSheet.getWidth() / 10;
        int h = digitsSheet.getHeight();
        int dWidth = slotWidth;
        int dy = slotHeight;

        int cx = (ScreenConfig.screenWidth - dWidth) / 2;
        int cy = (ScreenConfig.screenHeight - dy) / 2 - dy / 3;

        g.setClip(cx, cy, dWidth, dy);

        if (GameMID.gameScreen.state == 8) {
            if (GameMID.gameScreen.mode != 0) {
                if (GameMID.gameScreen.progress / GameMID.gameScreen.roundSize * 100.0f >= 50.0f) {
                    g.drawImage(digitImage, cx, cy, 0);
                } else {
                    g.drawImage(digitImage, cx, cy - dy * 2, 0);
                }
            } else {
                if (GameMID.gameScreen.progress == GameMID.gameScreen.roundSize) {
                    g.drawImage(digitImage, cx, cy, 0);
                } else {
                    g.drawImage(digitImage, cx, cy - dy * 2, 0);
                }
            }
        }
        if (GameMID.gameScreen.state == 16) {
            if (!GameMID.gameScreen.wordsVisible) {
                g.drawImage(digitImage, cx, cy, 0);
            } else {
                g.drawImage(digitImage, cx, cy - dy * 2, 0);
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

        tokenCount = dragCount = 0;
        Token token;

        wrongCount = 0;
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
