/*
 * A grid sprite built on VRESprite that adds game-clock timing, pixel interpolation of moves,
 * timed explosions and special drawing, and forwards most behaviour queries and events to its
 * current SpriteType. GameState supplies the clock and performs the grid moves. setMovingTo
 * records where a move starts and ends, and updateAi interpolates the pixel position while a
 * transition runs; otherwise it hands control to the type's AI. An explosion has two phases:
 * explodeTime marks a scheduled blast and explosionStart a running one, and while it runs
 * animation changes are ignored. lastDrawnX/Y and firstFrame drive isDirty and the erasing done in
 * beforeDraw, and writeToParcel flattens all of this state.
 */
package com.priderio.android.droidplex.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.priderio.vrengine.VRECanvas;
import com.priderio.vrengine.VRESprite;

public class Sprite extends VRESprite implements Parcelable {
    public static final int MOVE_TRANSITION_MILLIS = 200;
    public static final int PUSH_TRANSITION_MILLIS = 200;
    public static final int FALL_TRANSITION_MILLIS = 200;
    public static final int ROLL_TRANSITION_MILLIS = 200;
    public static final int TURN_MILLIS = 200;
    public static final int EXPLOSION_MILLIS = 1000;
    public static final int EXPLOSION_DELAY_MILLIS = 400;
    public static final int CHOMP_MILLIS = 200;
    public static final int PUSH_DELAY_MILLIS = 150;

    private boolean justTurned = false;
    private boolean isTeleporting = false;

    /**
     * Provides the clock used by every time field below and carries out grid moves, sounds and
     * resets.
     */
    private GameState gameState;
    /**
     * Grid cell index, passed to the type AI and to explodeNine and resetPosition.
     */
    private int index = -1;
    /**
     * -1 means the sprite has never been drawn, so beforeDraw has nothing to erase.
     */
    private int lastDrawnX = -1;
    private int lastDrawnY = -1;
    private long pushCommenced = 0;
    /**
     * Game time at which a scheduled explosion fires; 0 means none is pending.
     */
    private long explodeTime = 0;
    private boolean explodeInfotrons = false;
    private long nextActiveTime = 0;
    /**
     * Signed pixel distance covered so far in the current move; doDraw halves it for teleports.
     */
    private int moveFromOffsetX = 0;
    private int moveFromOffsetY = 0;
    /**
     * True at creation and after each finished move, which forces a redraw and lets an empty
     * sprite draw once.
     */
    private boolean firstFrame = true;

    private boolean isFalling = false;
    /**
     * Game time the running explosion began; 0 means no explosion is running.
     */
    private long explosionStart = 0;

    protected Direction lastHorzDirection = Direction.EAST;

    private SpriteType mySpriteType;

    public Sprite(GameState gameState, SpriteType spriteType, int index) {
        super(spriteType);
        this.gameState = gameState;
        this.mySpriteType = spriteType;
        this.index = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields go out in a fixed order and with fixed types, so any matching reader must read
        // them back in exactly this order.
        out.writeInt(getStateId());         // "stateId"
        out.writeInt((isMoving) ? 1 : 0);   // "isMoving"
        out.writeInt(movingToX);            // "movingToX"
        out.writeInt(movingToY);            // "movingToY"
        out.writeInt(movingFromX);          // "movingFromX"
        out.writeInt(movingFromY);          // "movingFromY"
        out.writeLong(startTime);           // "startTime"
        out.writeLong(moveTime);            // "moveTime"
        out.writeLong(transitionComplete);  // "transitionComplete"
        out.writeLong(transitionOvertime);  // "transitionOvertime"
        out.writeLong(transitionChecked);   // "transitionChecked"
        out.writeParcelable(this.box, flags); // "box"

        // Direction is stored by ordinal, so reordering the Direction constants changes what saved
        // data means.
        out.writeInt(direction.ordinal());
        out.writeInt(mySpriteType.getTypeId());
        out.writeInt((justTurned) ? 1 : 0);
        out.writeInt((isTeleporting) ? 1 : 0);
        out.writeInt(index);
        out.writeInt(lastDrawnX);
        out.writeInt(lastDrawnY);
        out.writeLong(pushCommenced);
        out.writeLong(explodeTime);
        out.writeInt((explodeInfotrons) ? 1 : 0);
        out.writeLong(nextActiveTime);
        out.writeInt(moveFromOffsetX);
        out.writeInt(moveFromOffsetY);
        out.writeInt((isFalling) ? 1 : 0);
        out.writeLong(explosionStart);
    }

    /**
     * A type change resets the state id, any pending or running explosion and the falling flag. It
     * also marks the current box as already drawn, so beforeDraw erases nothing at this spot.
     */
    public void setSpriteType(SpriteType sType) {
        super.setSpriteType(sType);
        this.mySpriteType = sType;
        this.setStateId(0);
        this.setExplodeTime(0L, false);
        this.explosionStart = 0;
        this.isFalling = false;
        this.lastDrawnX = box.left;
        this.lastDrawnY = box.top;
    }

    public SpriteType getMySpriteType() {
        return mySpriteType;
    }

    public GameState getGameState() {
        return gameState;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isActor() {
        return mySpriteType.isActor();
    }

    public boolean isMoving() {
        return isMoving;
    }

    public boolean isEmpty(boolean enemy) {
        // An exploding cell is never reported empty, so nothing counts it as free until the
        // explosion window closes.
        return isExploding() ? false : mySpriteType.isEmpty(enemy);
    }

    public boolean isPlayer() {
        return mySpriteType.isPlayer();
    }

    public boolean isConsumable() {
        return mySpriteType.isConsumable();
    }

    public boolean isPushable() { return mySpriteType.isPushable(); }

    public boolean isPushableVert() {
        return mySpriteType.isPushableVert();
    }

    public boolean isRounded() {
        return mySpriteType.isRounded();
    }

    public boolean isExplosive() {
        // A sprite that is already exploding is not explosive, so a running blast cannot be set
        // off again.
        return !isExploding() && mySpriteType.isExplosive();
    }

    public boolean  isInvincible() {
        return mySpriteType.isInvincible();
    }

    public boolean isEnemy() {
        return mySpriteType.isEnemy();
    }

    public boolean isInfotronFactory() {
        return mySpriteType.isInfotronFactory();
    }

    public boolean isPassable(Direction dir) {
        return mySpriteType.isPassable(dir);
    }

    public boolean isPort() {
        return mySpriteType.isPort();
    }

    public boolean isSpecialPort() {
        return mySpriteType.isSpecialPort();
    }

    public boolean isSwitch() {
        return mySpriteType.isSwitch();
    }

    public void onSwitch() {
        mySpriteType.onSwitch(this);
    }

    public boolean isEnemyActive() {
        return mySpriteType.isEnemyActive(this);
    }

    public boolean isFirstFrame() {
        return firstFrame;
    }

    public boolean willFall() {
        return mySpriteType.willFall();
    }

    public void onRollLeft(boolean pushing) {
        mySpriteType.onRollLeft(this, pushing);
    }

    public void onRollRight(boolean pushing) {
        mySpriteType.onRollRight(this, pushing);
    }

    public void onEndFalling() {
        mySpriteType.onEndFalling(this);
    }

    public void onConsume(boolean slurp) {
        mySpriteType.onConsume(this, slurp);
    }

    public void onSquashed(Sprite squashingSprite) {
        mySpriteType.onSquashed(this, squashingSprite);
    }

    public void onExplode() {
        mySpriteType.onExplode(this);
    }

    public void onExit() { mySpriteType.onExit(this); }

    @Override
    public void onAnimationComplete(int animationId) {
        mySpriteType.onAnimationComplete(this, animationId);
        // Animations 28 and 29 are the two explosion animations. At their end the cell becomes sprite
        // type 4 for the infotron variant or type 0 otherwise, and the exploding timer is cleared.
        if (animationId == SpriteType.SPRITE_EXPLOSION || animationId == SpriteType.SPRITE_EXPLOSION_INFOTRON) {
            setSpriteType(animationId == SpriteType.SPRITE_EXPLOSION_INFOTRON ? Globals.getSpriteType(SpriteType.SPRITE_INFOTRON) : Globals.getSpriteType(SpriteType.SPRITE_SPACE));
            setStateId(0);
            explosionStart = 0;
        }
    }

    public long getPushCommenced() {
        return pushCommenced;
    }

    public void setPushCommenced(long p) {
        pushCommenced = p;
    }

    public long getNextActiveTime() {
        return nextActiveTime;
    }

    public void setNextActiveTime(long t) {
        nextActiveTime = t;
    }

    public boolean isFalling() {
        return isFalling;
    }

    public void setFalling(boolean falling) {
        this.isFalling = falling;
    }

    public boolean isExploding() {
        return isExploding(0);
    }

    /**
     * The window excludes its start and includes its end. With explosionStart 1000 and fudge 0,
     * times 1001..2000 count; with fudge 100 the window is 1001..1900.
     */
    public boolean isExploding(long fudgeMillis) {
        return (explosionStart != 0
                && explosionStart < gameState.getTimeMillis()
                && gameState.getTimeMillis() <= explosionStart + (EXPLOSION_MILLIS - fudgeMillis));
    }

    public void setExploding(boolean exploding) {
        if (exploding) {
            explosionStart = gameState.getTimeMillis();
        } else {
            explosionStart = 0;
        }
    }

    public void updateAi() {
        long currentMillis = gameState.getTimeMillis();

        // While a transition runs, only move interpolation happens. The type AI runs only when the
        // sprite is idle and is not exploding, consumed or exploded.
        if (isTransitioning(currentMillis)) {
            moveFromOffsetX = moveFromOffsetY = 0;
            if (isMoving) {
                // Clamping to the move's end keeps the offset from overshooting the target.
                currentMillis =  Math.min(currentMillis, startTime + moveTime);
                if (movingToX != box.left) {
                    // Only an axis whose target differs from the current box is updated. Example:
                    // a move from x 0 to 32 over 200 ms gives, at 50 ms, an offset of
                    // (0-32)*50/200 = -8, so x becomes 8.
                    moveFromOffsetX = (int) ((movingFromX - movingToX)
                            * (currentMillis - startTime) / moveTime);
                    setXPos(movingFromX - moveFromOffsetX);
                }
                if (movingToY != box.top) {
                    moveFromOffsetY =  (int) ((movingFromY - movingToY)
                            * (currentMillis - startTime) / moveTime);
                    setYPos(movingFromY - moveFromOffsetY);
                }
            }
        } else if (!isExploding()
                && getStateId() != SpriteType.SPRITE_STATE_CONSUMED
                && getStateId() != SpriteType.SPRITE_STATE_EXPLODED ) {
                mySpriteType.updateAi(gameState, this, index);
        }
        firstFrame = false;
    }

    @Override
    protected void doDraw(VRECanvas canvas, int xPos, int yPos) {
        // While escaping a red disk, the disk is drawn in the source cell and the sprite is drawn
        // clipped to the destination cell.
        if (getStateId() == SpriteTypePlayer.PLAYER_STATE_ESCAPING_RED_DISK) {
            canvas.setClipRect(movingFromX + xPos, movingFromY + yPos,
                    movingFromX + xPos + getWidth(), movingFromY + yPos + getHeight());
            canvas.drawBitmap(SpriteType.SPRITE_UTILITY_DISK_RED, movingFromX + xPos, movingFromY + yPos,
                    false);
            // clip to the destination cell
            canvas.setClipRect(movingToX + xPos, movingToY + yPos,
                    movingToX + xPos + getWidth(), movingToY + yPos + getHeight());
            super.doDraw(canvas, xPos, yPos);
            canvas.destroyClipRect();
        } else if (isTeleporting) {
            // Teleports draw at half offsets, clipped first to a cleared source cell and then to
            // the destination cell. For a move from x 0 to 64, the source image slides 0..32 and
            // the destination image slides 32..64.
            int x = moveFromOffsetX/2;
            int y = moveFromOffsetY/2;
            canvas.setClipRect(movingFromX + xPos, movingFromY + yPos,
                    movingFromX + xPos + getWidth(), movingFromY + yPos + getHeight());
            canvas.drawRect(movingFromX + xPos, movingFromY + yPos,
                    movingFromX + xPos + getWidth(), movingFromY + yPos + getHeight());
            canvas.drawBitmap(getCurrentImageId(), movingFromX - x + xPos,
                    movingFromY - y + yPos, false);
            // clip to the destination cell
            canvas.setClipRect(movingToX + xPos, movingToY + yPos,
                    movingToX + xPos + getWidth(), movingToY + yPos + getHeight());
            canvas.drawBitmap(getCurrentImageId(),
                    movingFromX + (movingToX - movingFromX)/2 - x + xPos,
                    movingFromY + (movingToY - movingFromY)/2 - y + yPos, false);
            canvas.destroyClipRect();
        } else {
            super.doDraw(canvas, xPos, yPos);
        }
    }

    @Override
    public void onTransitionComplete() {
        // Only moves and teleports are finished here; the sprite snaps to its target and
        // firstFrame forces a redraw.
        if (isMoving || isTeleporting) {
            if (getStateId() == SpriteTypePlayer.PLAYER_STATE_ESCAPING_RED_DISK) {
                setStateId(0);
                // Setting lastDrawn to the target stops beforeDraw from erasing the source cell,
                // where the disk was drawn.
                lastDrawnX = movingToX;
                lastDrawnY = movingToY;
            }
            setPosition(movingToX, movingToY);
            isMoving = false;
            isTeleporting = false;
            firstFrame = true;
        }
    }

    public void setTransitioning(boolean isTrans, long transMillis) {
        // Transition end times are taken relative to the game clock, not the wall clock.
        super.setTransitioning(isTrans, gameState.getTimeMillis(), gameState.getTimeMillis() + transMillis);
    }

    public Direction getLastHorzDirection() {
        return lastHorzDirection;
    }

    public void setLastHorzDirection(Direction dir) {
        lastHorzDirection = dir;
    }

    public boolean hasJustTurned() {
        return justTurned;
    }

    public void setJustTurned(boolean j) {
        justTurned = j;
    }

    public long getExplodeTime() {
        return explodeTime;
    }

    public boolean getExplodeInfotrons() {
        return explodeInfotrons;
    }

    public void setExplodeTime(long millis, boolean infotrons) {
        explodeTime = millis;
        explodeInfotrons = infotrons;
    }

    public void move(int fromIndex, int toIndex, long moveTimeMillis, long transTimeMillis) {
        gameState.moveSprite(fromIndex, toIndex, moveTimeMillis, transTimeMillis);
    }

    /**
     * The pushed object is moved out of fromIndex before the actor is moved into it. Neither move
     * gets an extra transition time.
     */
    public void push(int actorIndex, int fromIndex, int toIndex, long moveTimeMillis) {
        gameState.moveSprite(fromIndex, toIndex, moveTimeMillis, 0);
        gameState.moveSprite(actorIndex, fromIndex, moveTimeMillis, 0);
        gameState.playSound(GameState.SOUND_PUSH);
    }

    public void teleport(int fromIndex, int toIndex, long moveTimeMillis) {
        gameState.moveSprite(fromIndex, toIndex, moveTimeMillis, 0);
        // The flag is cleared again in onTransitionComplete.
        isTeleporting = true;
    }

    public void consume(boolean slurp) {
        onConsume(slurp);
        setStateId(SpriteType.SPRITE_STATE_CONSUMED);
        // When slurp is false the cell becomes type 0 at once. When it is true the sprite
        // plays a CHOMP_MILLIS transition first.
        if (!slurp) {
            // With no slurp the cell becomes empty space at once.
            setSpriteType(Globals.getSpriteType(SpriteType.SPRITE_SPACE));
        } else {
            setTransitioning(true, CHOMP_MILLIS);
        }
    }

    public void explodeThreeByThree(boolean infotrons) {
        // Records the blast time as now and hands the 3x3 blast to gameState.explodeNine.
        if (!isExploding()) {
            setExplodeTime(gameState.getTimeMillis(), infotrons);
            gameState.playSound(GameState.SOUND_EXPLODE);
            gameState.explodeNine(index, infotrons);
        }
    }

    /**
     * An explosive sprite with nothing pending is scheduled to blow EXPLOSION_DELAY_MILLIS later.
     * Calls are then ignored until the clock equals explodeTime exactly, and all other cases
     * explode now. Example: a hit at t=5000 sets explodeTime to 5400, a call at 5200 is ignored,
     * and a call at 5400 fires.
     */
    public void explode(boolean infotrons) {
        if (!isInvincible()) {
            if (isExplosive() && explodeTime == 0) {
                setTransitioning(true, EXPLOSION_DELAY_MILLIS);
                setExplodeTime(gameState.getTimeMillis() + EXPLOSION_DELAY_MILLIS, infotrons);
                setAnimation(infotrons ? SpriteType.SPRITE_EXPLOSION_INFOTRON : SpriteType.SPRITE_EXPLOSION);
            } else if (explodeTime != 0 && explodeTime != gameState.getTimeMillis()) {
                // do nothing, not time to explode yet
            } else {
                isMoving = false;
                gameState.resetPosition(index);
                setTransitioning(true, EXPLOSION_MILLIS);
                // explosionStart must be cleared before setAnimation, because setAnimation does
                // nothing while it is nonzero.
                setExploding(false);
                setExplodeTime(0, infotrons);
                // A player already in the consumed state gets the reset and the timed transition,
                // but no explosion animation or state.
                if (!mySpriteType.isPlayer()
                        || getStateId() != SpriteType.SPRITE_STATE_CONSUMED) {
                    setAnimation(infotrons ? SpriteType.SPRITE_EXPLOSION_INFOTRON : SpriteType.SPRITE_EXPLOSION);
                    setStateId(infotrons ? SpriteType.SPRITE_STATE_EXPLODED_INFOTRON : SpriteType.SPRITE_STATE_EXPLODED);
                    setExploding(true);
                    onExplode();
                }
            }
        }
    }

    public void setMovingTo(int movingToX, int movingToY, long moveTime) {
        // The move starts from the current pixel box and the current game time; updateAi
        // interpolates from these.
        this.movingFromX = box.left;
        this.movingFromY = box.top;
        this.movingToX = movingToX;
        this.movingToY = movingToY;
        this.startTime = gameState.getTimeMillis();
        this.moveTime = moveTime;
        this.isMoving = true;
    }

    public void turnLeft() {
        // The turn transition holds off the AI for TURN_MILLIS, and justTurned is left for the
        // type's AI to read.
        setTransitioning(true, TURN_MILLIS);
        setDirection(leftOf());
        setJustTurned(true);
    }

    public void turnRight() {
        setTransitioning(true, TURN_MILLIS);
        setDirection(rightOf());
        setJustTurned(true);
    }

    @Override
    public boolean isDirty(long currentMillis) {
        // Redraw when the sprite has moved since it was last drawn, on its first frame, or while a
        // transition is still running.
        return (lastDrawnX != box.left
                || lastDrawnY != box.top
                || firstFrame)
                ? true : isTransitioning(currentMillis);
    }

    @Override
    public void setAnimation(int animationId) {
        // While an explosion runs, animation requests are dropped so the explosion animation plays
        // out.
        if (explosionStart == 0) {
            super.setAnimation(animationId);
        }
    }

    @Override
    protected boolean beforeDraw(VRECanvas canvas, int xOffset, int yOffset) {
        // erase image from last location before drawing at new location
        boolean rVal = true;
        // An empty sprite is drawn only on its first frame. Otherwise the old rectangle is erased
        // after a move, except while teleporting, since doDraw clears the source cell itself.
        boolean empty = isEmpty(true);
        if (empty && !firstFrame) {
            rVal = false;
        } else if (!isTeleporting) {
            if (lastDrawnX != box.left || lastDrawnY != box.top) {
                if (lastDrawnX != -1) {
                    canvas.drawRect(lastDrawnX + xOffset, lastDrawnY + yOffset,
                            lastDrawnX + xOffset + this.getWidth(),
                            lastDrawnY + yOffset + this.getHeight());
                }
                lastDrawnX = box.left;
                lastDrawnY = box.top;
            }
        }
        return rVal;
    }
}
