/*
 * Drives the player-controlled sprite. The constructor registers its chomp, push and exit
 * animations and its per-state images, and updateAi runs once per tick for the player's square,
 * reading the move and slurp directions from GameState. Each tick runs in a fixed order: it stops
 * early if the clock is stopped, the player is exploding or already consumed; then it handles the
 * red disk fuse, a move (falling, ports, eating, switches, pushing) or a slurp; then facing, bug
 * sounds, red disk arming, the idle-state reset and the push-delay reset. onExit and
 * onAnimationComplete end the level, as a win after the exit animation and as a loss after an
 * explosion.
 */
package com.priderio.android.droidplex.common;

import com.priderio.vrengine.VRESprite;
import com.priderio.vrengine.VRESpriteAnimation;

public class SpriteTypePlayer extends SpriteType {

    public SpriteTypePlayer() {
        super(SpriteType.SPRITE_MURPHY, SpriteType.SPRITE_MURPHY);

        // Each chomp sequence runs forward and then back through three frames, so a loop ends on
        // the frame it began with.
        int anims[] = { 152, 153, 154, 154, 153, 152 };
        VRESpriteAnimation anim = new VRESpriteAnimation(PLAYER_WEST_CHOMP, anims, Sprite.CHOMP_MILLIS, true);
        addAnimation(anim);

        anims = new int[] { 155, 156, 157, 157, 156, 155 };
        anim = new VRESpriteAnimation(PLAYER_EAST_CHOMP, anims, Sprite.CHOMP_MILLIS, true);
        addAnimation(anim);

        // The push and initial-push animations share one frame array and differ only in duration;
        // the initial one runs for PUSH_DELAY_MILLIS, the same delay updateAi waits before the
        // real push.
        anims = new int[] { 45, 45, 45 };
        anim = new VRESpriteAnimation(PLAYER_WEST_PUSH, anims, Sprite.PUSH_TRANSITION_MILLIS, true);
        addAnimation(anim);

        anim = new VRESpriteAnimation(PLAYER_WEST_PUSH_INITIAL, anims, Sprite.PUSH_DELAY_MILLIS, true);
        addAnimation(anim);

        anims = new int[] { 44, 44, 44 };
        anim = new VRESpriteAnimation(PLAYER_EAST_PUSH, anims, Sprite.PUSH_TRANSITION_MILLIS, true);
        addAnimation(anim);

        anim = new VRESpriteAnimation(PLAYER_EAST_PUSH_INITIAL, anims, Sprite.PUSH_DELAY_MILLIS, true);
        addAnimation(anim);

        // The trailing space frame with keep-last-frame leaves that image showing once the exit
        // animation finishes, instead of looping back to the start.
        anims = new int[] { 48, 49, 50, 51, 52, 53, 54, SPRITE_SPACE };
        anim = new VRESpriteAnimation(PLAYER_EXIT, anims, EXIT_TRANSITION_MILLIS, true);
        anim.setKeepLastFrame(true);
        addAnimation(anim);

        // Slurp state: north
        addStateImage(PLAYER_STATE_SWITCH_NORTH, 46);

        // Slurp state: south
        addStateImage(PLAYER_STATE_SWITCH_SOUTH, 47);

        // Slurp state: east
        addStateImage(PLAYER_STATE_SWITCH_EAST, 94);

        // Slurp state: west
        addStateImage(PLAYER_STATE_SWITCH_WEST, 95);

        // Push state: east
        addStateImage(PLAYER_STATE_PUSH_EAST, 44);

        // Push state: west
        addStateImage(PLAYER_STATE_PUSH_WEST, 45);

        // 'I'm about to die' state
        addStateImage(PLAYER_STATE_WORRIED, 66);

        // Red disk armed state
        addStateImage(PLAYER_STATE_RED_DISK, SPRITE_UTILITY_DISK_RED);
    }

    @Override
    public boolean isActor() {
        return true;
    }

    @Override
    public boolean isPlayer() {
        return true;
    }

    @Override
    public boolean isExplosive() {
        return false;
    }

    /**
     * Both roll callbacks ignore the pushing flag and show the player's push animation for that
     * side.
     */
    @Override
    public void onRollLeft(final Sprite s, boolean pushing) {
        s.setAnimation(PLAYER_WEST_PUSH);
    }

    @Override
    public void onRollRight(final Sprite s, boolean pushing) {
        s.setAnimation(PLAYER_EAST_PUSH);
    }

    /**
     * Being squashed, whether by a falling object or by an active enemy in updateAi, always kills
     * the player.
     */
    @Override
    public void onSquashed(final Sprite s, final Sprite squasher) {
        die(s);
    }

    /**
     * Clearing the fuse first means the fuse check in updateAi no longer matches, and an explosion
     * animation finishing on this sprite ends the game as a loss in onAnimationComplete.
     */
    private void die(final Sprite s) {
        s.setExplodeTime(0, false);
        s.explodeThreeByThree(false);
    }

    /**
     * Handle player reaching exit
     */
    @Override
    public void onExit(final Sprite s) {
        // The consumed state makes exiting happen once: repeated calls do nothing, and updateAi
        // returns early for a consumed player.
        if (s.getStateId() != SPRITE_STATE_CONSUMED) {
            Globals.getGame().isExiting = true;
            s.setTransitioning(true, EXIT_TRANSITION_MILLIS);
            s.getGameState().playSound(GameState.SOUND_EXIT);
            s.getGameState().stopClock();
            s.setAnimation(PLAYER_EXIT);
            s.setStateId(SPRITE_STATE_CONSUMED);
        }
    }

    @Override
    public void onAnimationComplete(Sprite s, int animId) {
        if (animId == PLAYER_EXIT) {
            // Player exit transition done
            Globals.getGame().endGame(true);
        } else if (animId == SPRITE_EXPLOSION || animId == SPRITE_EXPLOSION_INFOTRON) {
            // Any explosion animation finishing on the player means it died, so the level ends as
            // a loss.
            Globals.getGame().endGame(false);
        }
    }

    /**
     * Leaves the armed red disk behind on the square the player moves into.
     */
    private void performRedDiskTransition(Sprite player, Sprite disk) {
        // Lay a red disk Sprite threat
        disk.setSpriteType(Globals.getSpriteType(SPRITE_UTILITY_DISK_RED));

        // Hand the fuse over to the disk
        disk.setExplodeTime(player.getExplodeTime(), false);
        // State 0 gives the new disk its default state. After the player's fuse is zeroed, only
        // the disk counts down. For example, if the player was armed at 10000 with explodeTime
        // 12000 and moves at 11000, the disk gets 12000 and the player gets 0. The escaping state
        // keeps the player from being armed again.
        disk.setStateId(0);

        player.setExplodeTime(0, false);
        player.setStateId(PLAYER_STATE_ESCAPING_RED_DISK);
    }

    /**
     * Runs one tick for the player at board index idx. The three guards below make a stopped
     * clock, an exploding player or a consumed (exiting) player do nothing at all, not even bug
     * sounds or red disk handling.
     */
    @Override
    public void updateAi(GameState g, final Sprite s, int idx) {
        // nothing happens while clock is stopped
        if (g.clockStopped()) {
            return;
        }

        // 'Once he's dead, he's *dead*'
        if (s.isExploding()) {
            return;
        }
        if (s.getStateId() == SPRITE_STATE_CONSUMED) {
            return;
        }

        VRESprite.Direction facing = g.getPlayerMoveDirection();
        VRESprite.Direction slurp = g.getPlayerSlurpDirection();

        // ateRedDisk captures the armed state before any step below can rewrite it, so a move this
        // tick still leaves the disk behind.
        boolean ateRedDisk = s.getStateId() == PLAYER_STATE_RED_DISK;
        boolean pushing = false;
        boolean falling = false;
        // saveState false marks a switch or push state that must survive the idle reset at the end
        // of this tick.
        boolean saveState = true;

        int nidx = g.getNextSpriteIndex(idx, facing);
        Sprite n = g.getSprite(nidx);

        // Falling is only considered when the square ahead is not a switch, so a player at a
        // switch does not drop away from it. Past the top or bottom edge there is no square (null).
        if (n == null || !n.isSwitch()) {
            int iidx;
            Sprite i;
            if (g.isGravityOn()) {
                iidx = g.getNextSpriteIndex(idx, VRESprite.Direction.SOUTH);
                i = g.getSprite(iidx);
                // A square below that is still in transition does not count as free.
                falling = i.isEmpty(false) && !i.isTransitioning(g.getTimeMillis());
            } else {
                falling = false;
            }
        }

        // Handle the red disk fuse running out
        if (s.getExplodeTime() != 0 && s.getExplodeTime() < g.getTimeMillis()) {
            // An explodeTime of 0 means no fuse. For example, with explodeTime 12000 the first
            // tick whose time is above 12000 kills the player.
            die(s);
        }

        // Handle basic movement, if any; there is none off the board
        else if (n != null && !s.isTransitioning(g.getTimeMillis()) && ((facing != VRESprite.Direction.NONE) || falling)) {
            boolean nn;
            // The do/while(false) runs once, so a plain break skips the remaining cases; the
            // labelled blocks below are left with labelled breaks, which leave only that block.
            do {
                // nn is taken from the original target before any gravity redirect, so after a
                // redirect it still describes the square the player meant to enter.
                nn = n.isTransitioning(g.getTimeMillis());

                // With gravity on, a free square below takes precedence over the intended move
                if (g.isGravityOn()) {
                    int sidx = g.getNextSpriteIndex(idx, VRESprite.Direction.SOUTH);
                    Sprite sp = g.getSprite(sidx);

                    // Do we fall?
                    if (sp.isEmpty(false) && !sp.isTransitioning(g.getTimeMillis()) && n.getMySpriteType().getTypeId() != SPRITE_BASE && !n.isSwitch()) {
                        // Ah, we can't move that way because we're falling
                        if (!n.isPort() || !n.isPassable(facing)) {
                            // Falling is skipped when the target is base or a switch, and a port
                            // passable in the facing direction wins over falling. Otherwise
                            // facing, nidx and n are redirected, so every later case, and the
                            // direction set near the end, act on the square below.
                            facing = VRESprite.Direction.SOUTH;
                            nidx = sidx;
                            n = sp;
                        }
                    }
                }

                // The whole block is skipped while the player is itself transitioning, so only one
                // move runs at a time.
                if (n.isEmpty(false) && !nn) {
                    // Handle the red disk eater move
                    if (ateRedDisk) {
                        performRedDiskTransition(s, n);
                    }

                    s.move(idx, nidx, Sprite.MOVE_TRANSITION_MILLIS, 0);
                    break;
                }
                // Pass through a port when it lets us through in this direction
                else if (n.isPort() && n.isPassable(facing)) {
                    // A port is crossed by landing on the square beyond it in the same direction.
                    // If that square is missing, busy or not empty, the player stays put and the
                    // tick continues after the loop.
                    int pidx = g.getNextSpriteIndex(nidx, facing);
                    Sprite p = g.getSprite(pidx);

                    cains_port:
                    {
                        if (p != null && p.isEmpty(false) && !p.isTransitioning(g.getTimeMillis())) {
                            // Handle the red disk eater move
                            if (ateRedDisk) {
                                performRedDiskTransition(s, p);
                            }

                            s.teleport(idx, pidx, Sprite.MOVE_TRANSITION_MILLIS);

                            // The port's onSwitch runs after the teleport; for special ports it
                            // hands the port to GameState.
                            n.onSwitch();
                            break cains_port;
                        }
                    }

                    break;
                }

                // Returning at once skips facing, bug sounds and red disk handling for this tick.
                if (n.isEnemy() && n.isEnemyActive()) {
                    s.onSquashed(n);
                    return;
                }

                consume_if_needed:
                {
                    // A consumable target is eaten and entered in the same tick.
                    if (n.isConsumable() && !n.isTransitioning(g.getTimeMillis())) {
                        // NB no state to preserve
                        n.consume(false);

                        // Handle the red disk eater move
                        if (ateRedDisk) {
                            performRedDiskTransition(s, n);
                        }

                        s.move(idx, nidx, Sprite.MOVE_TRANSITION_MILLIS, 0);
                        break consume_if_needed;
                    }

                    if (n.isFalling()) {
                        s.onSquashed(n);
                        return;
                    }

                    // Touching a switch does not move the player. facing is cleared and saveState
                    // is set false, so the switch state image for the side touched outlives the
                    // idle reset.
                    if (n.isSwitch() && !n.isExploding()) {
                        if (s.getStateId() != SPRITE_STATE_CONSUMED) {
                            if (facing == VRESprite.Direction.NORTH) {
                                s.setStateId(PLAYER_STATE_SWITCH_NORTH);
                            } else if (facing == VRESprite.Direction.SOUTH) {
                                s.setStateId(PLAYER_STATE_SWITCH_SOUTH);
                            } else if (facing == VRESprite.Direction.EAST) {
                                s.setStateId(PLAYER_STATE_SWITCH_EAST);
                            } else if (facing == VRESprite.Direction.WEST) {
                                s.setStateId(PLAYER_STATE_SWITCH_WEST);
                            } else {
                                s.setStateId(0);
                            }

                            facing = VRESprite.Direction.NONE;
                            saveState = false;

                            n.onSwitch();
                        }

                        break consume_if_needed;
                    }

                    // A neighbour that passes the isExploding(200L) check kills the player instead
                    // of being entered.
                    if (n.isExploding(200L)) {
                        die(s);
                        break consume_if_needed;
                    }

                    if (n.isPushable()) {
                        if (n.isFalling()) {
                            s.onSquashed(n);
                            return;
                        } else if (!nn) {
                            // A pushable that can fall gets its own AI tick first, so the push
                            // below sees its updated state.
                            if (n.willFall()) {
                                n.updateAi();
                            }

                            int ridx = g.getNextSpriteIndex(nidx, facing);
                            Sprite r = g.getSprite(ridx);

                            // The square beyond the pushable must exist and not be moving.
                            // Otherwise the push is dropped, and because pushing stays false,
                            // pushCommenced resets at the end of the tick.
                            if (r == null || r.isTransitioning(g.getTimeMillis())) {
                                break consume_if_needed;
                            }

                            // Vertical pushes keep the last horizontal facing
                            boolean isVert = facing == VRESprite.Direction.NORTH || facing == VRESprite.Direction.SOUTH;

                            VRESprite.Direction pushfacing = isVert ? s.getLastHorzDirection() : facing;

                            // Vertical pushes are allowed only for objects that report
                            // isPushableVert.
                            if (r.isEmpty(false) && (!isVert || n.isPushableVert())) {
                                pushing = true;
                                saveState = false;

                                // Handle the initial delay when starting to push a zonk
                                if (s.getPushCommenced() == 0) {

                                    // On the first tick of a push, only the initial animation and
                                    // the start time are set, and nothing moves yet. If pushfacing
                                    // is neither WEST nor EAST, only the time is recorded.
                                    if (pushfacing == VRESprite.Direction.WEST) {
                                        s.setAnimation(PLAYER_WEST_PUSH_INITIAL);
                                        s.setStateId(SpriteTypePlayer.PLAYER_STATE_PUSH_WEST);
                                    } else if (pushfacing == VRESprite.Direction.EAST) {
                                        s.setAnimation(PLAYER_EAST_PUSH_INITIAL);
                                        s.setStateId(SpriteTypePlayer.PLAYER_STATE_PUSH_EAST);
                                    }

                                    s.setPushCommenced(g.getTimeMillis());
                                } else if (s.getPushCommenced() + Sprite.PUSH_DELAY_MILLIS <= g.getTimeMillis()) {
                                    // Set the full push animation and state
                                    if (pushfacing == VRESprite.Direction.WEST) {
                                        s.setAnimation(PLAYER_WEST_PUSH);
                                        s.setStateId(SpriteTypePlayer.PLAYER_STATE_PUSH_WEST);

                                        // The pushed object picks its own push animation through
                                        // its roll callback.
                                        n.onRollLeft(true);
                                    } else if (pushfacing == VRESprite.Direction.EAST) {
                                        s.setAnimation(PLAYER_EAST_PUSH);
                                        s.setStateId(SpriteTypePlayer.PLAYER_STATE_PUSH_EAST);

                                        n.onRollRight(true);
                                    }

                                    // For example, if the push starts at 5000, the move happens on
                                    // the first tick at or after 5000 + PUSH_DELAY_MILLIS. Zeroing
                                    // pushCommenced makes the next push wait again.
                                    s.setPushCommenced(0);

                                    s.push(idx, nidx, ridx, Sprite.PUSH_TRANSITION_MILLIS);

                                }
                            }
                        }
                    }
                }
            } while (false);
        }
        // Handle the slurp, if any
        else if (!s.isTransitioning(g.getTimeMillis()) && slurp != VRESprite.Direction.NONE && s.getExplodeTime() == 0) {

            // A slurp acts on the neighbour in the slurp direction without moving the player, and
            // is not reached while a red disk fuse is burning.
            int sidx = g.getNextSpriteIndex(idx, slurp);
            Sprite s2 = g.getSprite(sidx);

            boolean play = true;
            // A square already in the consumed state is not eaten a second time.
            if (s2 != null && s2.isConsumable() && !s2.isTransitioning(g.getTimeMillis()) && (s2.getStateId() != SPRITE_STATE_CONSUMED)) {
                // NB no state to preserve
                s2.consume(true);
            } else if (s2 != null && s2.isSwitch()) {
                s2.onSwitch();
            } else {
                play = false;
            }

            // The switch state images double as slurp images, and state 0 is the fallback.
            if (play) {
                if (slurp == VRESprite.Direction.NORTH) {
                    s.setStateId(PLAYER_STATE_SWITCH_NORTH);
                } else if (slurp == VRESprite.Direction.SOUTH) {
                    s.setStateId(PLAYER_STATE_SWITCH_SOUTH);
                } else if (slurp == VRESprite.Direction.EAST) {
                    s.setStateId(PLAYER_STATE_SWITCH_EAST);
                } else if (slurp == VRESprite.Direction.WEST) {
                    s.setStateId(PLAYER_STATE_SWITCH_WEST);
                } else {
                    s.setStateId(0);
                }
            }
        }

        // While pushing, the direction is left alone so the push animation and state chosen above
        // stay in place.
        if (!pushing) {
            s.setDirection(facing);
        }

        // Bugs are checked every tick that gets this far, whether or not the player moved.
        checkForBugs(g, s);

        // Holding the action key first worries the player, then arms a red disk
        if (g.getRedDiskCount() != 0) {
            // For example, a key time of 1500 only worries the player, while 2100 arms it with a
            // fuse 2000 ms ahead and calls purgeRedDisk. Both are skipped while a disk is armed or
            // being left behind, and arming is tested first, so it wins over worrying.
            if (g.getActionKeyTime() > RED_DISK_FUSE_MILLIS && s.getStateId() != PLAYER_STATE_RED_DISK && s.getStateId() != PLAYER_STATE_ESCAPING_RED_DISK) {
                s.setStateId(PLAYER_STATE_RED_DISK);
                s.setExplodeTime(g.getTimeMillis() + RED_DISK_PURGE_MILLIS, false);

                g.playSound(GameState.SOUND_PUSH);
                g.purgeRedDisk();
            } else if (g.getActionKeyTime() > RED_DISK_WORRIED_MILLIS && s.getStateId() != PLAYER_STATE_RED_DISK && s.getStateId() != PLAYER_STATE_ESCAPING_RED_DISK) {
                s.setStateId(PLAYER_STATE_WORRIED);
            } else if (g.getActionKeyTime() == 0 && s.getStateId() == PLAYER_STATE_WORRIED) {
                // Releasing the key while only worried returns the player to idle; an armed state
                // stays.
                s.setStateId(0);
            }
        }

        // The Player's idle state should be default.
        if (facing == VRESprite.Direction.NONE && slurp == VRESprite.Direction.NONE
                && s.getStateId() != PLAYER_STATE_RED_DISK && s.getStateId() != PLAYER_STATE_ESCAPING_RED_DISK
                && s.getStateId() != SPRITE_STATE_CONSUMED && s.getStateId() != PLAYER_STATE_WORRIED
                && saveState) {

            // A switch or push state set this tick has saveState false, so it keeps its image
            // instead of going idle.
            s.setStateId(0);
        }

        // Reset our push pattern if need be
        if (!pushing) {
            // Any tick without an active push restarts the push delay from scratch.
            s.setPushCommenced(0);
        }
    }

    /**
     * Only east and west pick a chomp animation and are stored as the last horizontal direction.
     * North and south recurse with that stored direction, and NONE leaves the animation unchanged.
     */
    @Override
    public void onSetDirection(VRESprite s, VRESprite.Direction dir) {
        switch (dir) {
            case WEST:
                s.setAnimation(PLAYER_WEST_CHOMP);
                ((Sprite) s).setLastHorzDirection(dir);
                break;

            case EAST:
                s.setAnimation(PLAYER_EAST_CHOMP);
                ((Sprite) s).setLastHorzDirection(dir);
                break;

            case NONE:
                break;

            default:
                // Other directions keep the last horizontal facing
                onSetDirection(s, ((Sprite) s).getLastHorzDirection());
                break;
        }
    }

    /**
     * Plays the bug sound when an active bug is next to the player.
     */
    private void checkForBugs(GameState g, final Sprite s) {
        // All eight neighbours are checked, diagonals included, and each active bug among them
        // plays the bug sound, so several bugs give several calls.
        boolean fail = checkForBug(g, s, VRESprite.Direction.NORTH);
        fail |= checkForBug(g, s, VRESprite.Direction.SOUTH);
        fail |= checkForBug(g, s, VRESprite.Direction.WEST);
        fail |= checkForBug(g, s, VRESprite.Direction.EAST);

        fail |= checkForBug(g, s, VRESprite.Direction.NORTH_EAST);
        fail |= checkForBug(g, s, VRESprite.Direction.NORTH_WEST);
        fail |= checkForBug(g, s, VRESprite.Direction.SOUTH_EAST);
        fail |= checkForBug(g, s, VRESprite.Direction.SOUTH_WEST);
    }

    /**
     * Utility routine for checkForBugs.
     */
    private boolean checkForBug(GameState g, final Sprite s, VRESprite.Direction dir) {
        // Off-board neighbours come back null and are skipped.
        final Sprite n = g.getSprite(g.getNextSpriteIndex(s.getIndex(), dir));

        boolean fail = false;
        if (n != null) {
            fail = true;

            if (n.getSpriteType().getTypeId() == SPRITE_BUG) {
                if (n.isEnemyActive()) {
                    g.playSound(GameState.SOUND_BUG);
                }
            }
        }

        return fail;
    }

    /**
     * Duration of the exit animation in milliseconds.
     */
    public static final int EXIT_TRANSITION_MILLIS = 2000;

    /**
     * Action-key thresholds in milliseconds: the player is worried after 1000 and armed after
     * 2000, and an armed player's fuse runs for 2000.
     */
    public static final int RED_DISK_WORRIED_MILLIS = 1000;
    public static final int RED_DISK_FUSE_MILLIS = 2000;
    public static final int RED_DISK_PURGE_MILLIS = 2000;

    /**
     * These are animation ids, used with setAnimation and onAnimationComplete. They are separate
     * from the state ids below even where the numbers overlap.
     */
    public static final int PLAYER_WEST_CHOMP = 1;
    public static final int PLAYER_EAST_CHOMP = 2;
    public static final int PLAYER_WEST_PUSH = 3;
    public static final int PLAYER_EAST_PUSH = 4;

    public static final int PLAYER_EXIT = 5;

    // Push initial animation: Push right
    public static final int PLAYER_EAST_PUSH_INITIAL = 6;

    // Push initial animation: Push left
    public static final int PLAYER_WEST_PUSH_INITIAL = 7;

    /**
     * These are state ids for addStateImage and setStateId; 0 is the idle default that updateAi
     * falls back to.
     */
    public static final int PLAYER_STATE_WORRIED = 2;

    // Red disk armed state
    public static final int PLAYER_STATE_RED_DISK = 3;

    // Moved away from the armed red disk
    public static final int PLAYER_STATE_ESCAPING_RED_DISK = 4;

    // Slurp state
    public static final int PLAYER_STATE_SWITCH_NORTH = 6;
    public static final int PLAYER_STATE_SWITCH_SOUTH = 7;

    public static final int PLAYER_STATE_SWITCH_WEST = 8;
    public static final int PLAYER_STATE_SWITCH_EAST = 9;

    // Push state
    public static final int PLAYER_STATE_PUSH_WEST = 10;
    public static final int PLAYER_STATE_PUSH_EAST = 11;
}
