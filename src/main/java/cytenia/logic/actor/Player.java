/*
 * Drives the player sprite. The constructor picks one of three characters and loads its frames,
 * hit box and health. Each tick, update handles the stage-exit glide, respawn, hits, pickups and
 * automatic fire through BulletManager, while onKeyPressed moves the sprite or starts a bomb. mode
 * 0 is normal play; mode 1 plays the bomb animation, whose frames update steps and whose shots
 * depend on the character. posX, posY and the hit-box sizes are static, so Boss reads the position
 * to aim and the last constructor call sets the hit box. Lives and level pass through Game's
 * static fields.
 */
package cytenia.logic.actor;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import cytenia.skeleton.ImageUtil;

public final class Player {

    /**
     * Drawing offset for bomb frames; paint reads only index 0, used for character 0, shifting its
     * frames 12 left and 41 up.
     */
    public static final byte[] spriteOffsetX = {-12, 0, 0};
    public static final byte[] spriteOffsetY = {-41, 0, 0};

    private Image[] idleFrames = null;
    private Image[] bombFrames = null;
    private byte[] frameSequence = null;
    private byte type = 0;
    /**
     * Static so Boss can aim at it; key movement keeps it within x -10..170 and y 0..208 in normal
     * play.
     */
    public static int posX = -10;
    public static int posY = 100;
    /**
     * Indexes idleFrames in mode 0 and frameSequence in mode 1; starting and ending a bomb reset
     * it to 0.
     */
    private int frameIndex = 0;
    /**
     * attackTick counts updates between volleys; animTick paces idle frames in paint and bomb
     * frames in update.
     */
    private byte attackTick = 0;
    private byte animTick = 0;
    /**
     * Shot level 1 to 3, raised by pickup kind 0 and reset to 1 after a life is lost.
     */
    private byte power = 1;
    /**
     * Hit-box size and offset from posX, posY; static and set by each constructor call for
     * characters 0 to 2.
     */
    private static byte hitWidth = 6;
    private static byte hitOffsetX = 10;
    private static byte hitHeight = 8;
    private static byte hitOffsetY = 14;
    private byte maxHealth = 10;
    private boolean respawning = false;
    private boolean entering = false;
    /**
     * 0 for normal play, 1 while a bomb animation runs.
     */
    private byte mode = 0;
    private boolean invulnerable = false;
    /**
     * Counts updates while invulnerable; protection ends at 40.
     */
    private byte invulnTimer = 0;
    /**
     * Speed pair for character 0's bomb spray, stepped in update.
     */
    private byte specialX = 0;
    private byte specialY = 0;
    private byte health = 0;
    /**
     * Bar pixels per health point; each character uses 4.
     */
    private byte healthUnitWidth = 0;
    private byte bombs = 0;
    private Image topHud = null;
    private Image bottomHud = null;
    /**
     * Replaced from Game.lives in the constructor; livesTens and livesOnes hold its two digits for
     * the HUD.
     */
    private byte lives = 11;
    private byte livesTens = 0;
    private byte livesOnes = 0;
    private Image[] numberImages = null;

    public Player(byte character) {
        lives = cytenia.skeleton.Game.lives;
        livesTens = (byte) (lives / 10);
        livesOnes = (byte) (lives % 10);
        type = character;
        topHud = ImageUtil.loadImage("/blod");
        bottomHud = ImageUtil.loadImage("/bmb");
        numberImages = new Image[10];
        for (int i = 0; i < 10; i++) {
            numberImages[i] = ImageUtil.loadImage("/number" + i);
        }
        // Health by character: 10, 14 or 12 units at 4 pixels each, a bar of 40, 56 or 48 pixels.
        resetHealth(type);
        // Characters 1 and 2 have no separate bomb art: their bomb frames are their two idle
        // frames, and frameSequence only alternates them, 24 entries for 1 and 12 for 2.
        switch (character) {
            case 0:
                hitOffsetX = 5;
                hitOffsetY = 8;
                hitWidth = 12;
                hitHeight = 14;
                frameIndex = 0;
                bombFrames = new Image[12];
                for (int i = 0; i < 12; i++) {
                    bombFrames[i] = ImageUtil.loadImage("/cartoon" + i);
                }
                // 22 entries for 12 images: 0..11, then 7..11 again, then back down 4..0. At two
                // updates per entry a bomb lasts 44 updates.
                frameSequence = new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 7, 8, 9, 10, 11, 4, 3, 2, 1, 0};
                idleFrames = new Image[3];
                frameIndex = 0;
                for (int i = 0; i < 3; i++) {
                    idleFrames[i] = ImageUtil.loadImage("/actor0" + i);
                }
                frameIndex = 0;
                System.gc();
                break;

            case 1:
                hitOffsetX = 5;
                hitOffsetY = 9;
                hitWidth = 20;
                hitHeight = 13;
                frameIndex = 0;
                bombFrames = new Image[2];
                frameSequence = new byte[]{0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1};
                idleFrames = new Image[2];
                frameIndex = 0;
                for (int i = 0; i < 2; i++) {
                    idleFrames[i] = ImageUtil.loadImage("/actor1" + i);
                }
                bombFrames[0] = idleFrames[0];
                bombFrames[1] = idleFrames[1];
                frameIndex = 0;
                System.gc();
                break;

            case 2:
                hitOffsetX = 2;
                hitOffsetY = 7;
                hitWidth = 23;
                hitHeight = 14;
                frameIndex = 0;
                bombFrames = new Image[2];
                frameSequence = new byte[]{0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1};
                idleFrames = new Image[2];
                frameIndex = 0;
                for (int i = 0; i < 2; i++) {
                    idleFrames[i] = ImageUtil.loadImage("/actor2" + i);
                }
                bombFrames[0] = idleFrames[0];
                bombFrames[1] = idleFrames[1];
                frameIndex = 0;
                System.gc();
                break;
        }
    }

    /**
     * mode 1 only draws here; update advances the bomb frame index.
     */
    public final void paint(Graphics g) {
        if (mode == 1) {
            switch (type) {
                case 0:
                    g.drawImage(bombFrames[frameSequence[frameIndex]], posX + spriteOffsetX[0], posY + spriteOffsetY[0], 0);
                    break;
                case 1:
                case 2:
                    g.drawImage(bombFrames[frameSequence[frameIndex]], posX, posY, 0);
                    break;
            }
        } else {
            g.drawImage(idleFrames[frameIndex], posX, posY, 0);
            // In mode 0, paint advances the idle animation. frameIndex steps only when animTick is
            // 0, and animTick cycles 0, 1, 2, so each idle frame shows for three paints.
            if (animTick == 0 && ++frameIndex >= idleFrames.length) {
                frameIndex = 0;
            }
            if (++animTick >= 3) {
                animTick = 0;
            }
        }

        // Bar width is health times 4 (character 0's 10 points give 40 pixels). The HUD images are
        // drawn after it, on top.
        if (health > 0) {
            g.setColor(0xff00);
            g.fillRect(6, 4, health * healthUnitWidth, 9);
        }

        g.drawImage(topHud, 0, 0, 0);
        g.drawImage(bottomHud, 0, 190, 0);


        // Lives of 10 or more show two digits at x 82 and 88, otherwise one at 85; the
        // single-digit path indexes numberImages by lives directly.
        if (lives >= 10) {
            g.drawImage(numberImages[livesTens], 82, 3, 0);
            g.drawImage(numberImages[livesOnes], 88, 3, 0);
        } else {
            g.drawImage(numberImages[lives], 85, 3, 0);
        }
        // One icon per bomb, 8 pixels apart from x 5; the cap of 21 puts the last at x 165.
        for (int i = 0; i < bombs; i++) {
            g.drawImage(cytenia.logic.ImageLoader.bombImage, 5 + 8 * i, 192, 0);
        }


    }

    /**
     * Called once per tick. The stage-exit glide comes first and does not return, so respawn and
     * play logic below also run on that tick.
     */
    public final void update() {
        // Once the boss falls the player is invulnerable and slides right 4 pixels per update.
        // Past x 180 the level rises, respawn sets up the next entry and Game switches to state 4.
        if (cytenia.logic.actor.BulletManager.stageCleared) {
            invulnerable = true;
            posX += 4;
            if (posX > 180) {
                cytenia.skeleton.Game.level++;
                respawn();
                cytenia.skeleton.Game.setState((byte) 4);
            }
        }

        // Respawn has two phases. Falling drops the sprite 10 pixels per update until y passes
        // 208, then resets position, power and health. Entering slides in 4 pixels per update from
        // x -30 until x passes 20, which takes 13 updates and ends at 22.
        if (respawning) {
            if (!entering) {
                posY += 10;
                if (posY > 208) {
                    entering = true;
                    invulnerable = true;
                    posY = 100;
                    posX = -30;
                    power = 1;
                    resetHealth(type);
                }
            } else {
                posX += 4;
                if (posX > 20) {
                    respawning = false;
                    entering = false;
                }
            }
        } else {
            // Built from the static offsets; character 0 at (20, 100) gives {25, 108, 12, 14}.
            int[] hitBox = new int[]{posX + hitOffsetX, posY + hitOffsetY, hitWidth, hitHeight};

            if (mode == 0) {
                // Called even while invulnerable, so pickups are still collected. Element 0
                // selects a pickup handled below and element 1 is subtracted from health.
                byte[] hitResult = cytenia.logic.actor.BulletManager.getInstance().checkPlayerHit(hitBox);
                if (!invulnerable) {
                    health -= hitResult[1];
                    // Running out of health costs a life; at 0 lives Game.level becomes 5 before
                    // state 4 is set. The return skips this tick's pickup and firing.
                    if (health <= 0) {
                        respawning = true;
                        lives--;
                        livesTens = (byte) (lives / 10);
                        livesOnes = (byte) (lives % 10);
                        if (lives <= 0) {
                            cytenia.skeleton.Game.level = 5;
                            cytenia.skeleton.Game.setState((byte) 4);
                        }
                        return;
                    }
                } else {
                    // Damage is ignored meanwhile; after 40 such updates the player can be hit
                    // again.
                    invulnTimer++;
                    if (invulnTimer == 40) {
                        invulnerable = false;
                        invulnTimer = 0;
                    }
                }

                // Power caps at 3, bombs at 21 and health at the character's maximum; other pickup
                // values change nothing.
                switch (hitResult[0]) {
                    case 0:
                        if (power < 3) {
                            power++;
                        }
                        break;
                    case 1:
                        if (bombs < 21) {
                            bombs++;
                        }
                        break;
                    case 2:
                        health += 5;
                        if (health > maxHealth) {
                            health = maxHealth;
                        }
                        break;
                }

                switch (type) {
                    case 0:
                        // Character 0 fires one volley every third update, with one to three shots
                        // by power. At power 3 the outer two use direction codes 29 and 30, which
                        // Boss.spawnShot picks for targets right-and-above and right-and-below.
                        attackTick++;
                        if (attackTick == 3) {
                            switch (power) {
                                case 1:
                                    cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 0, posX + 15, posY + 4, (byte) 15, (byte) 0, (byte) 1, (byte) 32);
                                    break;
                                case 2:
                                    cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 0, posX + 15, posY + 0, (byte) 15, (byte) 0, (byte) 1, (byte) 32);
                                    cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 0, posX + 15, posY + 8, (byte) 15, (byte) 0, (byte) 2, (byte) 32);
                                    break;
                                case 3:
                                    cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 0, posX + 15, posY - 4, (byte) 14, (byte) 1, (byte) 2, (byte) 29);
                                    cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 0, posX + 15, posY + 4, (byte) 15, (byte) 0, (byte) 1, (byte) 32);
                                    cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 0, posX + 15, posY + 12, (byte) 14, (byte) 1, (byte) 2, (byte) 30);
                                    break;
                            }
                            attackTick = 0;
                        }
                        break;
                    case 1:
                        // attackTick runs 1 to 9 and resets at 9; shots go out on 3, 6 and 9, and
                        // power 2 or 3 adds a type-3 shot on 9.
                        attackTick++;
                        if (attackTick == 3 || attackTick == 6 || attackTick == 9) {
                            switch (power) {
                                case 1:
                                    cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 2, posX + 10, posY + 4, (byte) 15, (byte) 0, (byte) 1, (byte) 32);
                                    break;
                                case 2:
                                    cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 2, posX + 10, posY + 4, (byte) 15, (byte) 0, (byte) 2, (byte) 32);
                                    if (attackTick == 9) {
                                        cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 3, posX + 15, posY - 4, (byte) 4, (byte) 0, (byte) 2, (byte) 32);
                                    }
                                    break;
                                case 3:
                                    cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 2, posX + 15, posY + 0, (byte) 15, (byte) 2, (byte) 1, (byte) 32);
                                    cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 2, posX + 15, posY + 8, (byte) 15, (byte) 0, (byte) 2, (byte) 32);
                                    if (attackTick == 9) {
                                        cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 3, posX + 15, posY + 0, (byte) 4, (byte) 1, (byte) 2, (byte) 32);
                                    }
                                    break;
                            }
                            if (attackTick == 9) {
                                attackTick = 0;
                            }
                        }
                        break;
                    case 2:
                        // Same 9-update cycle: each firing tick sends a type-4 shot, and power 2
                        // adds a type-5 shot on tick 6.
                        attackTick++;
                        if (attackTick == 3 || attackTick == 6 || attackTick == 9) {
                            cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 4, posX + 15, posY + 0, (byte) 15, (byte) 0, (byte) 2, (byte) 32);
                            switch (power) {
                                case 1:
                                    break;
                                case 2:
                                    if (attackTick == 6) {
                                        cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 5, posX + 15, posY - 4, (byte) 8, (byte) 0, (byte) 2, (byte) 32);
                                    }
                                    break;
                                case 3:
                                    // At power 3 the extra shot alternates: above on tick 9, below
                                    // on tick 3.
                                    if (attackTick == 9) {
                                        cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 5, posX + 15, posY - 20, (byte) 8, (byte) 0, (byte) 2, (byte) 32);
                                    }
                                    if (attackTick == 3) {
                                        cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 5, posX + 15, posY + 10, (byte) 8, (byte) 0, (byte) 2, (byte) 32);
                                    }
                                    break;
                            }
                            if (attackTick == 9) {
                                attackTick = 0;
                            }
                        }
                        break;
                }
            } else if (mode == 1) {
                // Bomb special: play the animation sequence and fire its shots
                animTick++;
                // The bomb moves one sequence entry every two updates. At the end normal play
                // resumes with a fresh 40-update invulnerability.
                if (animTick == 2) {
                    animTick = 0;
                    frameIndex++;
                    if (frameIndex == frameSequence.length) {
                        mode = 0;
                        frameIndex = 0;
                        invulnerable = true;
                        invulnTimer = 0;
                    }
                }


                switch (type) {
                    case 0:
                        // Once per entry from entry 4 to 18, four shots spray from (posX + 10,
                        // posY - 20), mirrored through direction codes 27 to 30 and with the
                        // components swapped on two. From the start pair (4, 0) the pairs run (4,
                        // 1), (4, 2), (4, 3), (4, 4), (3, 4), (2, 4), (1, 4), then wrap to (4, 0).
                        if (frameIndex > 3 && frameIndex <= 18 && animTick == 0) {
                            specialY++;
                            if (specialY > 4) {
                                specialY = 4;
                                specialX--;
                                if (specialX == 0) {
                                    specialX = 4;
                                    specialY = 0;
                                }
                            }

                            cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 1, posX + 10, posY - 20, specialX, specialY, (byte) 4, (byte) 27);
                            cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 1, posX + 10, posY - 20, specialY, specialX, (byte) 4, (byte) 28);
                            cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 1, posX + 10, posY - 20, specialY, specialX, (byte) 4, (byte) 29);
                            cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 1, posX + 10, posY - 20, specialX, specialY, (byte) 4, (byte) 30);
                        }
                        break;
                    case 1:
                        if (frameIndex == 2 || frameIndex == 10 || frameIndex == 18) {
                            if (animTick == 0) {
                                // Entries 2, 10 and 18 each fire one shot, at x -7, 1 or 9 and a y
                                // from 10 to 199 taken from the clock.
                                int yPos = (int) (System.currentTimeMillis() % 190L);
                                cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 6, -9 + frameIndex, 10 + yPos, (byte) 7, (byte) 0, (byte) 5, (byte) 33);
                            }
                        }
                        break;
                    case 2:
                        if (frameIndex == 3 || frameIndex == 10) {
                            if (animTick == 0) {
                                // Fired from the fixed point (72, 91) whatever the player's
                                // position: entries 3 and 10 send four shots with one zero speed
                                // component, entries 4 and 11 four with speed (4, 4).
                                cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 11, 72, 91, (byte) 6, (byte) 0, (byte) 5, (byte) 27);
                                cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 10, 72, 91, (byte) 0, (byte) 6, (byte) 5, (byte) 28);
                                cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 9, 72, 91, (byte) 0, (byte) 6, (byte) 5, (byte) 29);
                                cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 12, 72, 91, (byte) 6, (byte) 0, (byte) 5, (byte) 30);
                            }
                        } else if (frameIndex == 4 || frameIndex == 11) {
                            if (animTick == 0) {
                                cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 13, 72, 91, (byte) 4, (byte) 4, (byte) 5, (byte) 27);
                                cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 14, 72, 91, (byte) 4, (byte) 4, (byte) 5, (byte) 28);
                                cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 15, 72, 91, (byte) 4, (byte) 4, (byte) 5, (byte) 29);
                                cytenia.logic.actor.BulletManager.getInstance().addPlayerShot((byte) 16, 72, 91, (byte) 4, (byte) 4, (byte) 5, (byte) 30);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Used after a cleared stage. entering is set directly, so update skips the fall and only
     * slides in from x -30; health and power are kept.
     */
    private void respawn() {
        respawning = true;
        invulnerable = true;
        entering = true;
        posY = 100;
        posX = -30;
    }

    public final void onKeyPressed(int key) {
        // Input is ignored during the stage-exit glide and during respawn.
        if (!cytenia.logic.actor.BulletManager.stageCleared && !respawning) {
            if (mode == 0) {
                switch (key) {
                    // Each press moves 6 pixels: -4 right, -3 left, -2 down, -1 up, clamped to x
                    // -10..170 and y 0..208.
                    case -4:
                        posX += 6;
                        if (posX > 170) {
                            posX = 170;
                        }
                        break;
                    case -3:
                        posX -= 6;
                        if (posX < -10) {
                            posX = -10;
                        }
                        break;
                    case -2:
                        posY += 6;
                        if (posY > 208) {
                            posY = 208;
                        }
                        break;
                    case -1:
                        posY -= 6;
                        if (posY < 0) {
                            posY = 0;
                        }
                        break;
                    // Either key starts a bomb if one is left. It enters mode 1, restarts the
                    // animation and character 0's spray pair, and lets BulletManager react through
                    // onBomb.
                    case -8:
                    case -9:
                        if (bombs > 0) {
                            bombs--;
                            mode = 1;
                            frameIndex = 0;
                            animTick = 0;
                            specialX = 4;
                            specialY = 0;
                            cytenia.logic.actor.BulletManager.getInstance().onBomb();
                        }
                        break;
                }
            } else if (mode == 1 && type != 0) {
                switch (key) {
                    case -4:
                        posX += 6;
                        if (posX > 170) {
                            posX = 170;
                        }
                        break;
                    case -3:
                        posX -= 6;
                        if (posX < -10) {
                            posX = -10;
                            return;
                        }
                        break;
                    case -2:
                        posY += 6;
                        if (posY > 185) {
                            posY = 185;
                            return;
                        }
                        break;
                    case -1:
                        posY -= 6;
                        if (posY < 0) {
                            posY = 0;
                            return;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Sets health by character; power is reset separately. Unknown values change nothing.
     */
    private void resetHealth(byte character) {
        // maxHealth set here also caps health pickups in update.
        switch (character) {
            case 0:
                health = 10;
                maxHealth = 10;
                healthUnitWidth = 4;
                break;
            case 1:
                health = 14;
                maxHealth = 14;
                healthUnitWidth = 4;
                break;
            case 2:
                health = 12;
                maxHealth = 12;
                healthUnitWidth = 4;
                break;
        }
    }
}
