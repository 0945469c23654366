/*
 * Runs a picture sliding-puzzle game on a full-screen MIDP canvas, driven as a state machine by a
 * thread of its own. The constructor starts run(), which, whenever frameDelay milliseconds have
 * passed, calls update (unless paused), repaints, and then starts or stops background music to
 * match soundOn. Key callbacks only set static boolean flags. update reads those flags for the
 * current screenState, and each handler calls releaseAllKeys so that one press acts once.
 * changeState swaps screens and reloads the images array for the new screen, so paint and update
 * index images by what that state loaded. Inside STATE_PLAY a second level, subState, chooses
 * between play, options, about and exit-confirm overlays, and board holds the puzzle.
 */
import java.io.InputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class PuzzleCanvas extends Canvas implements Runnable {

    /**
     * All layout is computed from these two values, which stay fixed at 240 by 320. This class
     * never updates them from getWidth or getHeight.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * While true, keyPressed and keyReleased ignore all input. setSubState(SUB_PLAY) clears it,
     * and nothing in this class sets it.
     */
    public static boolean newGame = false;
    private boolean soundOn = false;
    /**
     * Ranges over 0..2, cycled from the main menu as 0, 1, 2, 0. changeState(STATE_PLAY) turns it
     * into the first two SlidingPuzzle arguments: level 0 passes 2 and 3, level 1 passes 3 and 3,
     * level 2 passes 5 and 6. The main menu shows images[1 + level] as its indicator.
     */
    private int level = 0;
    public static Font font;

    /**
     * Values 0 to 6 are used for screenState, and values 7 to 10 for subState, which matters only
     * while screenState is STATE_PLAY. Both fields start at -1, so no case matches until
     * changeState or setSubState runs.
     */
    private static final byte STATE_START_SCENE = 0;
    private static final byte STATE_SPLASH = 1;
    private static final byte STATE_MAIN_MENU = 2;
    private static final byte STATE_PICK_IMAGE = 3;
    private static final byte STATE_HELP = 4;
    private static final byte STATE_EXIT = 5;
    private static final byte STATE_PLAY = 6;
    private static final byte SUB_PLAY = 7;
    private static final byte SUB_OPTIONS = 8;
    private static final byte SUB_ABOUT = 9;
    private static final byte SUB_EXIT = 10;
    private int screenState = -1;
    private int subState = -1;
    /**
     * Counts frames from run and wraps to 0 after passing 600. Every state or sub-state change
     * resets it.
     */
    public static int frameCount = 0;
    /**
     * Sets the minimum milliseconds between frames, so 50 allows at most 20 updates a second.
     */
    private static int frameDelay = 50;
    private pintu midlet = null;
    private Thread gameThread = null;

    /**
     * Each key flag is set by keyPressed and cleared by keyReleased or releaseAllKeys. anyKeyDown
     * is set by any press and cleared by any release, even while other keys are still held.
     */
    private static boolean leftSoftKey = false;
    private static boolean rightSoftKey = false;
    private static boolean centerKey = false;
    private static boolean upKey = false;
    private static boolean downKey = false;
    private static boolean leftKey = false;
    private static boolean rightKey = false;
    private static boolean starKey = false;
    private static boolean hashKey = false;
    private static boolean anyKeyDown = false;
    private static boolean zeroKey = false;
    private static boolean oneKey = false;
    private static boolean threeKey = false;
    private static boolean sevenKey = false;
    private static boolean nineKey = false;

    /**
     * playTrack compares the player state against this value to see whether the one-shot sound has
     * finished.
     */
    static final int PLAYER_STARTED_STATE = Player.STARTED;

    /**
     * On the image-picking screen, a true value replaces grid navigation with the yes/no overlay
     * drawn by drawConfirm.
     */
    private boolean confirmActive;
    /**
     * changeState replaces the array on every change, so the same index means a different picture
     * in each state. For example, images[4] is IMG4.png on the main menu but IMG5.png during play.
     */
    private Image[] images;
    /**
     * Holds the main-menu row, 0..5, wrapping at both ends.
     */
    private int cursor;
    /**
     * Maps a (row, column) cell of the 3x3 picture grid to the picture number passed as the third
     * SlidingPuzzle argument. For example, row 1, column 2 gives 5.
     */
    private int[][] cellIndex = {
        {0, 1, 2},
        {3, 4, 5},
        {6, 7, 8}
    };
    /**
     * Holds the selected grid cell, each value 0..2 with wrap-around. changeState never resets
     * them, so returning to the picking screen keeps the last choice.
     */
    private int column;
    private int row;
    /**
     * Caches the wrapped help text. changeState sets it to null so that drawIntro re-wraps the
     * text and resets scrollOffset. setSubState leaves it alone.
     */
    private String[] textLines;
    StartScene scene;
    /**
     * Holds the options-overlay row, 0..3: 0 resumes play, 1 toggles sound, 2 opens about, 3 opens
     * exit confirmation.
     */
    private int subCursor;
    /**
     * Sets how many lines drawIntro draws per page. adjustScroll compares GameUtils.lineCount
     * against it.
     */
    private int linesPerPage = 9;
    private int scrollOffset;
    private SlidingPuzzle board;
    /**
     * Used only by the start scene, first to time the message (30 frames) and then to hold the
     * finished progress bar for 15 frames.
     */
    private int counter;
    /**
     * hideNotify sets it, and only key 5 or fire in keyPressed clears it. While it is set, run
     * skips update and the music pass but still repaints, so paint can show the resume banner.
     */
    private boolean paused;
    /**
     * At most one player exists at a time. switchTrack and stopMusic close it and set it to null,
     * and playTrack or playSound build a new one only when it is null.
     */
    private Player mediaPlayer = null;
    private InputStream mediaStream = null;
    /**
     * Tracks 0 and 1 loop 0.mid and 1.mid. Track 2 plays one clip once and then switches to 3,
     * which playTrack has no case for, so nothing plays until another switchTrack.
     */
    private int currentTrack;
    private Image spareImage;
    /**
     * drawExitScreen loads these three images on first use, and updateExit drops them again.
     */
    private Image lastImage;
    private Image outImage;
    private Image exitSheet;
    /**
     * False shows the first exit page and true shows the second. Each page gives the soft keys a
     * different meaning in updateExit.
     */
    private boolean exitMode = false;

    public PuzzleCanvas(pintu midlet) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // The state and font are set before the thread starts, so the first update and paint
        // already find a screen to work on.
        changeState(STATE_START_SCENE);
        level = 0;
        gameThread = new Thread(this);
        gameThread.start();
    }

    protected void paint(Graphics g) {
        g.setFont(font);
        // Each case indexes images as changeState loaded them for the same state.
        switch (screenState) {
            case STATE_START_SCENE:
                scene.draw(g);
                break;
            case STATE_SPLASH:
                g.drawImage(images[0], 0, 0, 0);
                break;
            case STATE_MAIN_MENU:
                g.drawImage(images[6], 0, 0, 0);
                g.setColor(22, 63, 255);
                // The highlight bar starts at the top of the vertically centred menu image, with
                // rows 41 px apart and 39 px tall. For example, with a 246 px image the top is
                // (320-246)/2 = 37, so cursor 2 puts the bar at 119.
                g.fillRect(0, (screenHeight - images[0].getHeight()) / 2 + cursor * 41, screenWidth, 39);
                g.drawImage(images[0], 20, (screenHeight - images[0].getHeight()) / 2, 0);
                // The level and sound indicators are drawn 70 px from the right edge, at fixed
                // offsets of 68 and 148 below the menu top. IMG5 shows sound on and IMG4 shows
                // sound off.
                g.drawImage(images[1 + level], screenWidth - 70, (screenHeight - images[0].getHeight()) / 2 + 68, 0);
                if (soundOn) {
                    g.drawImage(images[5], screenWidth - 70, (screenHeight - images[0].getHeight()) / 2 + 148, 0);
                } else {
                    g.drawImage(images[4], screenWidth - 70, (screenHeight - images[0].getHeight()) / 2 + 148, 0);
                }
                break;
            case STATE_PICK_IMAGE:
                g.setColor(7, 29, 78);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(images[1], 0, 0, 0);
                g.drawImage(images[0], (screenWidth - images[0].getWidth()) / 2, screenHeight - images[0].getHeight() - 5, 0);
                g.setColor(255, 255, 255);
                // Grid cells are 80 px wide and 96 px tall, anchored where images[0] is drawn,
                // centred horizontally and 5 px above the bottom. The 70x95 frame starts 5 px left
                // of and above its cell, so column 1, row 2 frames from x = left + 75, y = top +
                // 187.
                g.drawRect((screenWidth - images[0].getWidth()) / 2 + column * 80 - 5, screenHeight - images[0].getHeight() - 5 + row * 96 - 5, 70, 95);
                if (confirmActive) {
                    drawConfirm(g);
                }
                break;
            case STATE_HELP:
                g.drawImage(images[0], 0, 0, 0);
                drawIntro(g);
                break;
            case STATE_EXIT:
                drawExitScreen(g);
                break;
            case STATE_PLAY:
                g.drawImage(images[0], 0, 0, 0);
                drawMenu(g);
                break;
        }
        // The clip is reset to the whole screen so that a clip left by the state's drawing cannot
        // cut off the pause banner.
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0, 0, 0);
        if (paused) {
            g.setColor(0, 0, 0);
            // The banner is one font line tall, centred vertically, with its text centred by
            // stringWidth.
            g.fillRect(0, (screenHeight - font.getHeight()) / 2, screenWidth, font.getHeight());
            g.setColor(255, 255, 255);
            g.drawString("按5键继续", (screenWidth - font.stringWidth("按5键继续")) / 2, (screenHeight - font.getHeight()) / 2, 0);
        }
    }

    private void drawIntro(Graphics g) {
        // Builds and wraps the text only when the cache is empty, and starts scrolling from the
        // top.
        if (textLines == null) {
            scrollOffset = 0;
            String text = "游戏名称：\n"
                    + "美女拼图\n"
                    + "游戏介绍：\n"
                    + "　　寂寥的时间美女陪你度过，轻松快乐美丽佳人为你带来，她的一丝柔发、一抹红唇，都需要你细心的拼接，在这个世界上只有你才能让她变得无限美。“玩美”的你还在等待什么？\n"
                    + "操作指南：\n"
                    + "　　数字键2、8、4、6或上下左右导航键分别为向上、下、左、右移动。左软件、右软件返回菜单。\n"
                    + "关于：\n"
                    + "[公司名称]\n"
                    + "示例软件工作室\n"
                    + "[客服电话]\n"
                    + "4001234567\n"
                    + "[客服邮箱]\n"
                    + "service@company.example";
            // The wrap width of screenWidth - 90 (150 px at the default size) leaves 45 px on each
            // side, matching the x of 45 used to draw.
            textLines = GameUtils.wrapText(text, screenWidth - 90);
        }
        g.setColor(0, 0, 0);
        // Draws linesPerPage lines from y = 66, starting at line scrollOffset, which adjustScroll
        // moves.
        GameUtils.drawLines(g, textLines, 45, 66, scrollOffset, linesPerPage, font);
    }

    private void drawMenu(Graphics g) {
        try {
            // The board is drawn first so the menu label and any overlay appear on top of it.
            drawScene(g);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("菜单", screenWidth - font.stringWidth("菜单"), screenHeight - font.getHeight(), 0);
            if (subState == SUB_OPTIONS) {
                g.setColor(0, 0, 0);
                // Draws a 150 px black panel centred vertically, with a 31 px highlight row per
                // subCursor step over the options image. Sound on shows images[4] (IMG5) and off
                // shows images[3] (IMG4), which are the same files the main menu uses.
                g.fillRect(0, (screenHeight - 150) / 2, screenWidth, 150);
                g.setColor(22, 63, 255);
                g.fillRect(0, (screenHeight - images[1].getHeight()) / 2 + subCursor * 31, screenWidth, 31);
                g.drawImage(images[1], (screenWidth - images[1].getWidth()) / 2, (screenHeight - images[1].getHeight()) / 2, 0);
                if (soundOn) {
                    g.drawImage(images[4], screenWidth - 70, (screenHeight - images[1].getHeight()) / 2 + 12, 0);
                } else {
                    g.drawImage(images[3], screenWidth - 70, (screenHeight - images[1].getHeight()) / 2 + 12, 0);
                }
            }
            if (subState == SUB_ABOUT) {
                g.drawImage(images[2], 0, 0, 0);
                drawIntro(g);
            }
            if (subState == SUB_EXIT) {
                drawConfirm(g);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Covers the whole screen. The labels sit bottom-left for the left soft key (yes) and
     * bottom-right for the right soft key (no), matching the handlers that read those keys.
     */
    private void drawConfirm(Graphics g) {
        g.setColor(98, 98, 98);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("是否返回主菜单", (screenWidth - font.stringWidth("是否返回主菜单")) / 2, (screenHeight - font.getHeight()) / 2, 0);
        g.drawString("是", 3, screenHeight - font.getHeight() - 4, 0);
        g.drawString("否", screenWidth - font.stringWidth("否") - 3, screenHeight - font.getHeight() - 4, 0);
    }

    private void drawScene(Graphics g) {
        board.paint(g);
    }

    public void run() {
        // Because startTime begins at 0, the first pass runs a frame at once.
        long startTime = 0;
        while (true) {
            Thread.yield();
            try {
                if ((System.currentTimeMillis() - startTime) >= frameDelay) {
                    startTime = System.currentTimeMillis();
                    if (!paused) {
                        update();
                    }
                    repaint();
                    // serviceRepaints returns only after the pending paint is done, so each
                    // frame's drawing finishes before the next update.
                    serviceRepaints();
                    frameCount++;
                    if (frameCount > 600) {
                        frameCount = 0;
                    }
                    // Music is reconciled every frame. playTrack creates a player only when there
                    // is none, and stopMusic closes any open one, so toggling soundOn takes effect
                    // within one frame. The lock keeps hideNotify from stopping the music in the
                    // middle of this pass.
                    synchronized (this) {
                        if (!paused) {
                            if (soundOn) {
                                playTrack();
                            } else {
                                stopMusic();
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void setSubState(int state) {
        // Resetting frameCount gives every sub-screen a fresh frame count. Only SUB_PLAY has extra
        // work, which is clearing newGame.
        frameCount = 0;
        switch (state) {
            case SUB_PLAY:
                newGame = false;
                break;
        }
        subState = state;
    }

    private void changeState(int state) {
        screenState = state;
        // Clearing textLines forces drawIntro to re-wrap and rescroll. Releasing the keys stops
        // the press that caused the change from also acting in the new state.
        textLines = null;
        frameCount = 0;
        releaseAllKeys();
        // scene is cleared before the switch, so the null check for STATE_START_SCENE always
        // creates a new StartScene.
        images = null;
        scene = null;
        switch (state) {
            case STATE_START_SCENE:
                if (scene == null) {
                    scene = new StartScene();
                }
                break;
            case STATE_SPLASH:
                // All images are loaded at once on the update thread. STATE_EXIT loads nothing
                // here, because drawExitScreen loads its own images lazily.
                images = new Image[1];
                images[0] = GameUtils.loadImage("/IMG.png");
                break;
            case STATE_MAIN_MENU:
                images = new Image[7];
                for (int i = 0; i < images.length; i++) {
                    images[i] = GameUtils.loadImage("/IMG" + i + ".png");
                }
                break;
            case STATE_PICK_IMAGE:
                images = new Image[2];
                for (int i = 0; i < images.length; i++) {
                    images[i] = GameUtils.loadImage("/xuan" + i + ".png");
                }
                break;
            case STATE_HELP:
                images = new Image[1];
                images[0] = GameUtils.loadImage("/IM.png");
                break;
            case STATE_PLAY:
                images = new Image[5];
                images[0] = GameUtils.loadImage("/y0.png");
                images[1] = GameUtils.loadImage("/y1.png");
                images[2] = GameUtils.loadImage("/IM.png");
                images[3] = GameUtils.loadImage("/IMG4.png");
                images[4] = GameUtils.loadImage("/IMG5.png");
                // The puzzle size comes from level and the picture from the selected grid cell.
                // For example, level 1 with row 0, column 2 builds SlidingPuzzle(3, 3, 2).
                if (level == 0) {
                    board = new SlidingPuzzle(2, 3, cellIndex[row][column]);
                }
                if (level == 1) {
                    board = new SlidingPuzzle(3, 3, cellIndex[row][column]);
                }
                if (level == 2) {
                    board = new SlidingPuzzle(5, 6, cellIndex[row][column]);
                }
                // Track 1 is only recorded here. The run loop starts it on its next music pass if
                // soundOn is set.
                switchTrack(1);
                setSubState(SUB_PLAY);
                break;
        }
    }

    private void update() {
        switch (screenState) {
            case STATE_START_SCENE:
                // Once the scene raises its message flag, the message stays for 30 frames and is
                // then cleared.
                if (StartScene.messageShown) {
                    if (counter < 30) {
                        counter++;
                    } else {
                        StartScene.messageShown = false;
                        counter = 0;
                    }
                }
                // Waiting for the player to choose sound on (left soft) or off (right soft)
                if (StartScene.waitingForChoice) {
                    if (leftSoftKey) {
                        releaseAllKeys();
                        StartScene.soundChosen = true;
                        StartScene.running = true;
                        StartScene.waitingForChoice = false;
                        soundOn = true;
                        // Either choice selects track 2, the one-shot clip. The run loop plays it
                        // only if soundOn is now true.
                        switchTrack(2);
                    }
                    if (rightSoftKey) {
                        releaseAllKeys();
                        StartScene.soundChosen = false;
                        StartScene.running = true;
                        StartScene.waitingForChoice = false;
                        soundOn = false;
                        switchTrack(2);
                    }
                }
                // Progress advances one step per frame up to 33, only after the sound choice is
                // made. At 50 ms per frame, the bar fills in about 1.65 s.
                if (!StartScene.waitingForChoice && (StartScene.progress < 33)) {
                    StartScene.progress++;
                }
                if (StartScene.progress >= 33) {
                    // After the bar is full, counter waits 15 more frames (about 0.75 s) before
                    // moving to the splash screen and selecting track 0.
                    if (counter < 15) {
                        counter += 1;
                    } else {
                        StartScene.running = false;
                        changeState(STATE_SPLASH);
                        switchTrack(0);
                    }
                }
                break;
            case STATE_SPLASH:
                // Any key moves on. changeState releases the keys again, so the press does not
                // also act on the menu.
                if (anyKeyDown) {
                    releaseAllKeys();
                    changeState(STATE_MAIN_MENU);
                }
                break;
            case STATE_MAIN_MENU:
                if (upKey) {
                    releaseAllKeys();
                    cursor--;
                    if (cursor < 0) {
                        cursor = 5;
                    }
                }
                if (downKey) {
                    releaseAllKeys();
                    cursor++;
                    if (cursor > 5) {
                        cursor = 0;
                    }
                }
                // Menu rows map to actions: 0 picks an image, 1 opens the website, 2 cycles level,
                // 3 shows help, 4 toggles sound (the run loop starts or stops music on the next
                // frame), and 5 shows the exit screen.
                if (leftSoftKey || centerKey) {
                    releaseAllKeys();
                    if (cursor == 0) {
                        changeState(STATE_PICK_IMAGE);
                    }
                    if (cursor == 1) {
                        openWebsite();
                    }
                    if (cursor == 2) {
                        if (level < 2) {
                            level++;
                        } else {
                            level = 0;
                        }
                    }
                    if (cursor == 3) {
                        changeState(STATE_HELP);
                    }
                    if (cursor == 4) {
                        soundOn = !soundOn;
                    }
                    if (cursor == 5) {
                        changeState(STATE_EXIT);
                    }
                }
                break;
            case STATE_PICK_IMAGE:
                // Navigation runs before the confirm branch. Each handler releases the keys, so
                // the right soft press that opens the overlay is already cleared when the confirm
                // branch runs in the same frame, and it does not dismiss the overlay at once.
                if (!confirmActive) {
                    if (upKey) {
                        releaseAllKeys();
                        row--;
                        if (row < 0) {
                            row = 2;
                        }
                    }
                    if (downKey) {
                        releaseAllKeys();
                        row++;
                        if (row > 2) {
                            row = 0;
                        }
                    }
                    if (leftKey) {
                        releaseAllKeys();
                        column--;
                        if (column < 0) {
                            column = 2;
                        }
                    }
                    if (rightKey) {
                        releaseAllKeys();
                        column++;
                        if (column > 2) {
                            column = 0;
                        }
                    }
                    if (leftSoftKey || centerKey) {
                        releaseAllKeys();
                        changeState(STATE_PLAY);
                    }
                    if (rightSoftKey) {
                        releaseAllKeys();
                        confirmActive = true;
                    }
                }
                if (confirmActive) {
                    if (leftSoftKey) {
                        releaseAllKeys();
                        // The board is dropped after changeState, so a later return to play always
                        // builds a fresh one.
                        changeState(STATE_MAIN_MENU);
                        board = null;
                        confirmActive = false;
                    }
                    if (rightSoftKey) {
                        releaseAllKeys();
                        confirmActive = false;
                    }
                }
                break;
            case STATE_HELP:
                if (rightSoftKey) {
                    releaseAllKeys();
                    changeState(STATE_MAIN_MENU);
                }
                adjustScroll();
                break;
            case STATE_EXIT:
                updateExit();
                break;
            case STATE_PLAY:
                updateSubMenu();
                break;
        }
    }

    private void adjustScroll() {
        // Up scrolls back but never below 0.
        if (upKey) {
            releaseAllKeys();
            if (scrollOffset > 0) {
                scrollOffset--;
            }
        }
        if (downKey) {
            releaseAllKeys();
            // Down scrolls only when GameUtils.lineCount is at least linesPerPage, and up to
            // lineCount - linesPerPage + 3. For example, 15 lines with 9 per page allows offsets
            // up to 9.
            if (GameUtils.lineCount >= linesPerPage) if (scrollOffset < GameUtils.lineCount - linesPerPage + 3) {
                scrollOffset++;
            }
        }
    }

    private void updateSubMenu() {
        switch (subState) {
            case SUB_PLAY:
                updateNewGame();
                break;
            case SUB_OPTIONS:
                if (upKey) {
                    releaseAllKeys();
                    subCursor--;
                    if (subCursor < 0) {
                        subCursor = 3;
                    }
                }
                if (downKey) {
                    releaseAllKeys();
                    subCursor++;
                    if (subCursor > 3) {
                        subCursor = 0;
                    }
                }
                // Actions follow subCursor: 0 resumes, 1 toggles sound, 2 opens about, and 3 asks
                // to exit.
                if (leftSoftKey || centerKey) {
                    releaseAllKeys();
                    if (subCursor == 0) {
                        setSubState(SUB_PLAY);
                    }
                    if (subCursor == 1) {
                        soundOn = !soundOn;
                    }
                    if (subCursor == 2) {
                        setSubState(SUB_ABOUT);
                    }
                    if (subCursor == 3) {
                        setSubState(SUB_EXIT);
                    }
                }
                break;
            case SUB_ABOUT:
                if (rightSoftKey) {
                    releaseAllKeys();
                    setSubState(SUB_OPTIONS);
                }
                adjustScroll();
                break;
            case SUB_EXIT:
                // Confirming leaves the game for the main menu, drops the board and selects the
                // menu track 0.
                if (leftSoftKey) {
                    releaseAllKeys();
                    changeState(STATE_MAIN_MENU);
                    board = null;
                    switchTrack(0);
                }
                if (rightSoftKey) {
                    releaseAllKeys();
                    setSubState(SUB_OPTIONS);
                }
                break;
        }
    }

    /**
     * This method is synchronized with the music block in run, so it cannot stop the player
     * mid-pass. Stopping happens only on the first hide, and the keys are cleared so a key held
     * while hidden does not stay pressed.
     */
    protected synchronized void hideNotify() {
        if (!paused) {
            paused = true;
            stopMusic();
        }
        releaseAllKeys();
    }

    private void updateNewGame() {
        try {
            if (board != null) {
                // Once the board's finishTimer passes 25, play returns to the picking screen.
                // changeState has just released every key, so handleGameInput does not touch the
                // now-null board in that frame.
                if (board.finishTimer > 25) {
                    changeState(STATE_PICK_IMAGE);
                    board = null;
                }
            }
            handleGameInput();
        } catch (Exception e) {
        }
    }

    private void handleGameInput() {
        // The options overlay can be opened only while the puzzle is unsolved.
        if (rightSoftKey && !board.isSolved()) {
            releaseAllKeys();
            setSubState(SUB_OPTIONS);
        }
        if (upKey) {
            releaseAllKeys();
            // Direction codes passed to board.slide are 0 for up, 1 for down, 2 for left and 3 for
            // right.
            board.slide(0);
        }
        if (downKey) {
            releaseAllKeys();
            board.slide(1);
        }
        if (leftKey) {
            releaseAllKeys();
            board.slide(2);
        }
        if (rightKey) {
            releaseAllKeys();
            board.slide(3);
        }
    }

    public void keyPressed(int keyCode) {
        // While paused only the centre key or 5 resumes the game
        if ((keyCode == KEY_NUM5 || keyCode == GameUtils.KEY_FIRE) && paused) {
            paused = false;
            return;
        }
        // Any other key during a pause is ignored. The resuming press returned above, so it is not
        // also taken as the centre key.
        if (paused) {
            return;
        }
        if (newGame == true) {
            return;
        }
        // Several codes map to one flag: the direction keys and 2, 4, 6, 8 steer, fire and 5
        // confirm, and KEY_EXTRA_11 acts as the right soft key.
        anyKeyDown = true;
        switch (keyCode) {
            case GameUtils.KEY_EXTRA_11:
            case GameUtils.KEY_SOFT_RIGHT:
                rightSoftKey = true;
                break;
            case GameUtils.KEY_SOFT_LEFT:
                leftSoftKey = true;
                break;
            case GameUtils.KEY_FIRE:
            case KEY_NUM5:
                centerKey = true;
                break;
            case GameUtils.KEY_RIGHT:
            case KEY_NUM6:
                rightKey = true;
                break;
            case GameUtils.KEY_LEFT:
            case KEY_NUM4:
                leftKey = true;
                break;
            case GameUtils.KEY_DOWN:
            case KEY_NUM8:
                downKey = true;
                break;
            case GameUtils.KEY_UP:
            case KEY_NUM2:
                upKey = true;
                break;
            case KEY_POUND:
                hashKey = true;
                break;
            case KEY_STAR:
                starKey = true;
                break;
            case KEY_NUM0:
                zeroKey = true;
                break;
            case KEY_NUM1:
                oneKey = true;
                break;
            case KEY_NUM3:
                threeKey = true;
                break;
            case KEY_NUM7:
                sevenKey = true;
                break;
            case KEY_NUM9:
                nineKey = true;
                break;
        }
    }

    public void keyReleased(int keyCode) {
        // Releases are ignored only when newGame is set, not while paused, so keys let go during a
        // pause still clear their flags.
        if (newGame == true) {
            return;
        }
        anyKeyDown = false;
        switch (keyCode) {
            case GameUtils.KEY_EXTRA_11:
            case GameUtils.KEY_SOFT_RIGHT:
                rightSoftKey = false;
                break;
            case GameUtils.KEY_SOFT_LEFT:
                leftSoftKey = false;
                break;
            case GameUtils.KEY_FIRE:
            case KEY_NUM5:
                centerKey = false;
                break;
            case GameUtils.KEY_RIGHT:
            case KEY_NUM6:
                rightKey = false;
                break;
            case GameUtils.KEY_LEFT:
            case KEY_NUM4:
                leftKey = false;
                break;
            case GameUtils.KEY_DOWN:
            case KEY_NUM8:
                downKey = false;
                break;
            case GameUtils.KEY_UP:
            case KEY_NUM2:
                upKey = false;
                break;
            case KEY_POUND:
                hashKey = false;
                break;
            case KEY_STAR:
                starKey = false;
                break;
            case KEY_NUM0:
                zeroKey = false;
                break;
            case KEY_NUM1:
                oneKey = false;
                break;
            case KEY_NUM3:
                threeKey = false;
                break;
            case KEY_NUM7:
                sevenKey = false;
                break;
            case KEY_NUM9:
                nineKey = false;
                break;
        }
    }

    /**
     * Handlers call this after acting on a key, so a held key acts once per press instead of once
     * per frame.
     */
    public void releaseAllKeys() {
        leftSoftKey = false;
        rightSoftKey = false;
        centerKey = false;
        upKey = false;
        downKey = false;
        leftKey = false;
        rightKey = false;
        starKey = false;
        hashKey = false;
        anyKeyDown = false;
        zeroKey = false;
        oneKey = false;
        threeKey = false;
        sevenKey = false;
        nineKey = false;
    }

    /**
     * Uses strict comparisons, so the rectangle's edges count as outside. For example, x equal to
     * xx returns false.
     */
    private boolean isInside(int x, int y, int xx, int yy, int w, int h) {
        if ((x > xx) && (x < xx + w) && (y > yy) && (y < yy + h)) {
            return true;
        } else {
            return false;
        }
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
        // Lifting a touch clears every key flag. Presses do nothing.
        this.releaseAllKeys();
    }

    /**
     * Called every frame while soundOn is set and the game is not paused. Tracks 0 and 1 build a
     * looping MIDI player from the matching resource only when none exists, and any exception is
     * dropped.
     */
    private void playTrack() {
        try {
            switch (currentTrack) {
                case 0:
                    if (mediaPlayer == null) {
                        mediaStream = getClass().getResourceAsStream("/Sound/0.mid");
                        mediaPlayer = Manager.createPlayer(mediaStream, "audio/midi");
                    }
                    mediaPlayer.setLoopCount(-1);
                    mediaPlayer.realize();
                    mediaPlayer.prefetch();
                    mediaPlayer.start();
                    break;
                case 1:
                    if (mediaPlayer == null) {
                        mediaStream = getClass().getResourceAsStream("/Sound/1.mid");
                        mediaPlayer = Manager.createPlayer(mediaStream, "audio/midi");
                    }
                    mediaPlayer.setLoopCount(-1);
                    mediaPlayer.realize();
                    mediaPlayer.prefetch();
                    mediaPlayer.start();
                    break;
                case 2:
                    // Track 2 plays its clip once. When the player is no longer in the STARTED
                    // state, the clip has ended, and switchTrack(3) closes it so nothing more
                    // plays.
                    playSound("sount", 1);
                    if (currentTrack == 2) {
                        if (mediaPlayer.getState() != PLAYER_STARTED_STATE) switchTrack(3);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    private void playSound(String filename, int loopCount) {
        try {
            // Builds and starts a player only when none exists, so repeated calls each frame do
            // not restart the sound. A loopCount of 1 plays it once.
            if (mediaPlayer == null) {
                mediaStream = getClass().getResourceAsStream("/Sound/" + filename + ".mid");
                mediaPlayer = Manager.createPlayer(mediaStream, "audio/midi");
                mediaPlayer.realize();
                mediaPlayer.setLoopCount(loopCount);
                mediaPlayer.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * This closes the old player and its stream and records the new track. The actual playback is
     * started later by playTrack from the run loop.
     */
    private void switchTrack(int trackIndex) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.close();
                mediaPlayer = null;
                mediaStream.close();
            }
        } catch (Exception e) {
        }
        // The new track is recorded even if closing the old player threw.
        currentTrack = trackIndex;
    }

    private void stopMusic() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                // The player is rewound and released, so the next playTrack builds a new one from
                // the start of the current track.
                mediaPlayer.setMediaTime(0);
                mediaPlayer.close();
                mediaPlayer = null;
                mediaStream.close();
            }
        } catch (MediaException e) {
        } catch (IOException e) {
        }
    }

    private void drawExitScreen(Graphics g) {
        // The exit images are loaded on first draw and kept until updateExit releases them.
        if (exitSheet == null) {
            exitSheet = GameUtils.loadImage("/logo/exit.png");
        }
        if (!exitMode) {
            if (lastImage == null) {
                lastImage = GameUtils.loadImage("/logo/last.png");
            }
            g.drawImage(lastImage, (screenWidth - lastImage.getWidth()) / 2, (screenHeight - lastImage.getHeight()) / 2, 0);
            // Both pages draw the same two 39x19 button frames from the sheet, 40 px above the
            // bottom, at x = 10 and x = screenWidth - 49 (191 at the default width). Only the
            // labels cut into the frames differ between pages.
            g.drawRegion(exitSheet, 0, 0, 39, 19, 0, 10, screenHeight - 40, 0);
            g.drawRegion(exitSheet, 39, 0, 39, 19, 0, screenWidth - 49, screenHeight - 40, 0);
            g.drawRegion(exitSheet, 78, 5, 13, 13, 0, 23, screenHeight - 40 + 3, 0);
            g.drawRegion(exitSheet, 92, 6, 12, 12, 0, screenWidth - 49 + 13, screenHeight - 40 + 3, 0);
        } else {
            if (outImage == null) {
                outImage = GameUtils.loadImage("/logo/out.png");
            }
            g.drawImage(outImage, (screenWidth - outImage.getWidth()) / 2, (screenHeight - outImage.getHeight()) / 2, 0);
            g.drawRegion(exitSheet, 0, 0, 39, 19, 0, 10, screenHeight - 40, 0);
            g.drawRegion(exitSheet, 39, 0, 39, 19, 0, screenWidth - 49, screenHeight - 40, 0);
            g.drawRegion(exitSheet, 104, 4, 29, 14, 0, 15, screenHeight - 40 + 3, 0);
            g.drawRegion(exitSheet, 133, 4, 29, 13, 0, screenWidth - 49 + 5, screenHeight - 40 + 3, 0);
        }
    }

    private void updateExit() {
        if (!exitMode) {
            // On the first page, the left soft key returns to the main menu and frees all exit
            // images. The right soft key moves to the second page and frees only lastImage.
            if (leftSoftKey) {
                releaseAllKeys();
                changeState(STATE_MAIN_MENU);
                lastImage = null;
                outImage = null;
                exitSheet = null;
            }
            if (rightSoftKey) {
                releaseAllKeys();
                exitMode = true;
                lastImage = null;
            }
        }
        // This check follows the first-page branch, but that branch released the keys, so the
        // press that switched pages does not act here too.
        if (exitMode) {
            if (leftSoftKey) {
                releaseAllKeys();
                openWebsite();
            }
            if (rightSoftKey) {
                releaseAllKeys();
                // Music is stopped before the midlet is asked to destroy itself, and any exception
                // from this is dropped.
                try {
                    if (soundOn) {
                        soundOn = false;
                        stopMusic();
                    }
                    midlet.destroyApp(false);
                } catch (Exception e) {
                }
            }
        }
    }

    public void openWebsite() {
        String url = "http://games.example/more";
        try {
            // If platformRequest throws, the music and destroy steps are skipped and the game
            // keeps running.
            midlet.platformRequest(url);
            if (soundOn) {
                soundOn = false;
                stopMusic();
            }
            midlet.destroyApp(false);
        } catch (Exception e) {
        }
    }
}
