/*
 * Plays short sound effects in response to game events and entity collisions, and offers direct
 * playback by id. The constructor loads the effects into a map keyed by id and reads the mute
 * state from the saved options. handleEvent(GameEvent) maps each event type to one sound, or to a
 * random choice among variants. handleEvent(BillingEvent) plays a switch sound depending on
 * whether two colliding entities share a color. Event sounds are rate-limited per type by canPlay,
 * switch sounds by one shared 150 ms window, and destroyed-block sounds rise in pitch while they
 * follow each other quickly. dispose releases the loaded sounds and empties the map.
 */
package de.tellerel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;

import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.screen.episode.CharacterType;
import de.qx.tellerel.util.RandomHolder;
import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.component.ActuatorComponent;
import de.qx.entity.component.BlockComponent;
import de.qx.entity.component.PlayerComponent;
import de.qx.entity.component.ViewComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SoundManager implements GameEventListener {

    /**
     * Time of the last block destruction in nanoseconds; it starts at zero.
     */
    private long lastDustNanos;
    /**
     * Number of consecutive destructions that followed within 280 ms, kept between 0 and 6; it
     * sets the pitch step.
     */
    private int dustCount;

    /**
     * Scratch list reused for every random pick; each branch clears and refills it before
     * choosing.
     */
    private Array<String> pickList;
    private HashMap<String, Sound> sounds;
    /**
     * Last accepted play time per event type in milliseconds, filled on first use by canPlay.
     */
    private HashMap<EventType, Long> lastPlayedMillis;
    private boolean muted;
    /**
     * Shared throttle for switch sounds that starts at construction time, so no switch sound plays
     * within the first 150 ms.
     */
    private long lastSwitchMillis;


    public SoundManager(TellerelGame game) {
        pickList = new Array<String>(true, 3);
        sounds = new HashMap<String, Sound>();
        lastPlayedMillis = new HashMap<EventType, Long>();
        lastSwitchMillis = TimeUtils.millis();

        // Mute state is read only here; later option changes take effect only through setMuted.
        muted = !game.getSavegameManager().loadOptions().isSoundOn();

        // Some ids differ from their file names. The ids are what the event handlers and playSound
        // look up.
        sounds.put("block_col_wall_1", Gdx.audio.newSound(Gdx.files.internal("sound/block_col_wall_1.mp3")));
        sounds.put("block_col_wall_2", Gdx.audio.newSound(Gdx.files.internal("sound/block_col_wall_2.mp3")));
        sounds.put("block_col_wall_3", Gdx.audio.newSound(Gdx.files.internal("sound/block_col_wall_3.mp3")));
        sounds.put("block_col_skull", Gdx.audio.newSound(Gdx.files.internal("sound/block_col_skull.mp3")));
        sounds.put("block_col_idol", Gdx.audio.newSound(Gdx.files.internal("sound/block_col_idol.mp3")));
        sounds.put("block_col_dstrd", Gdx.audio.newSound(Gdx.files.internal("sound/block_col_dstrd_1.mp3")));
        sounds.put("block_col_dstrd_dbl", Gdx.audio.newSound(Gdx.files.internal("sound/block_col_dstrd_dbl.mp3")));
        sounds.put("block_col_color_1", Gdx.audio.newSound(Gdx.files.internal("sound/block_col_color_1.mp3")));
        sounds.put("block_col_color_2", Gdx.audio.newSound(Gdx.files.internal("sound/block_col_color_2.mp3")));
        sounds.put("level_replay_1", Gdx.audio.newSound(Gdx.files.internal("sound/level_replay_1.mp3")));
        sounds.put("level_replay_2", Gdx.audio.newSound(Gdx.files.internal("sound/level_replay_2.mp3")));
        sounds.put("level_restart", Gdx.audio.newSound(Gdx.files.internal("sound/level_restart_1.mp3")));
        sounds.put("level_start", Gdx.audio.newSound(Gdx.files.internal("sound/level_start_1.mp3")));
        sounds.put("level_end_star", Gdx.audio.newSound(Gdx.files.internal("sound/level_end_star.mp3")));
        sounds.put("level_fail", Gdx.audio.newSound(Gdx.files.internal("sound/level_fail.mp3")));
        sounds.put("level_win", Gdx.audio.newSound(Gdx.files.internal("sound/level_win.mp3")));
        sounds.put("lvl_clock_passed", Gdx.audio.newSound(Gdx.files.internal("sound/clock_passed.mp3")));
        sounds.put("lvl_clock_warning", Gdx.audio.newSound(Gdx.files.internal("sound/clock_warning.mp3")));
        sounds.put("event_brazier_ignite", Gdx.audio.newSound(Gdx.files.internal("sound/flame_ignite.mp3")));
        sounds.put("event_switch", Gdx.audio.newSound(Gdx.files.internal("sound/switch.mp3")));
        sounds.put("event_switch_wrong", Gdx.audio.newSound(Gdx.files.internal("sound/switch_wrong.mp3")));
        sounds.put("event_player_offscreen", Gdx.audio.newSound(Gdx.files.internal("sound/ball_out.mp3")));
        sounds.put("event_birdy", Gdx.audio.newSound(Gdx.files.internal("sound/bird_popup_hint.mp3")));
        sounds.put("event_monkey_1", Gdx.audio.newSound(Gdx.files.internal("sound/ui_chimp_01.mp3")));
        sounds.put("event_monkey_2", Gdx.audio.newSound(Gdx.files.internal("sound/ui_chimp_02.mp3")));
        sounds.put("event_monkey_3", Gdx.audio.newSound(Gdx.files.internal("sound/ui_chimp_03.mp3")));
        sounds.put("event_monkey_4", Gdx.audio.newSound(Gdx.files.internal("sound/ui_chimp_04.mp3")));
        sounds.put("event_armadillo", Gdx.audio.newSound(Gdx.files.internal("sound/ui_armadillo_purr.mp3")));
        sounds.put("ui_birdy", Gdx.audio.newSound(Gdx.files.internal("sound/bird_popup_dismiss.mp3")));
        sounds.put("ui_menu_select", Gdx.audio.newSound(Gdx.files.internal("sound/ui_menu_select.mp3")));
        sounds.put("ui_menu_slide", Gdx.audio.newSound(Gdx.files.internal("sound/ui_menu_slide.mp3")));
        sounds.put("ui_clock_thump", Gdx.audio.newSound(Gdx.files.internal("sound/ui_clock_thump.mp3")));
    }

    public void playSound(String soundId) {
        playSound(soundId, 1);
    }

    /**
     * Plays nothing while muted or when the id is unknown, which includes every id after dispose
     * has cleared the map.
     */
    public void playSound(String soundId, float volume) {
        if (!muted) {
            Sound sound = sounds.get(soundId);

            if (sound != null) {
                sound.play(volume);
            }
        }
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public boolean handleEvent(GameEvent event) {
        // canPlay runs before the mute check, so throttle timestamps keep advancing while muted.
        if (canPlay(event.getType()) && !muted) {
            Entity entity = event.getEntity();
            long timeNanos = TimeUtils.nanoTime();

            if (EventType.IDOL_COLLISION == event.getType()) {
                sounds.get("block_col_idol").play();

            } else if (EventType.WALL_COLLISION == event.getType()) {
                // The event value holds the hit block's type. A skull whose current texture region
                // name contains "lava" plays the ignite sound instead of the skull hit.
                if (event.getValue() == BlockComponent.TYPE_SKULL.getType()) {
                    ViewComponent viewComponent = entity.getComponent(ComponentType.VIEW);

                    if (viewComponent != null && viewComponent.getCurrentTextureRegion().getName().contains("lava")) {
                        sounds.get("event_brazier_ignite").play();

                    } else {
                        sounds.get("block_col_skull").play();
                    }
                } else {
                    pickList.clear();
                    pickList.add("block_col_wall_1");
                    pickList.add("block_col_wall_2");
                    pickList.add("block_col_wall_3");
                    // Plays one of the three wall hits, picked at random, with volume 1, pitch 1
                    // and pan 0.
                    sounds.get(pickRandom(pickList)).play(1, 1, 0);
                }

            } else if (EventType.BLOCK_DESTROYED == event.getType()) {
                long diff = timeNanos - lastDustNanos;

                // quickly following destructions raise the pitch, up to a limit
                if (TimeUtils.nanosToMillis(diff) < 280) {
                    // Each quick follow-up raises the count by one, up to 6. A gap of 280 ms or
                    // more resets it to 0.
                    dustCount++;
                    if (dustCount > 6) {
                        dustCount = 6;
                    }
                } else {
                    dustCount = 0;
                }

                // The time is read again here rather than reusing timeNanos, so the next gap is
                // measured from this point.
                lastDustNanos = TimeUtils.nanoTime();

                // A destruction within 50 ms of the previous one plays the double sound only when
                // the count is now 1, meaning the previous destruction was not itself a quick
                // follow-up.
                if (TimeUtils.nanosToMillis(diff) < 50 && dustCount < 2) {
                    sounds.get("block_col_dstrd_dbl").play(1);

                } else {
                    Sound sound = sounds.get("block_col_dstrd");
                    long id = sound.play(1);
                    // Pitch grows by 0.2 per counted follow-up: a count of 3 gives 1.6, and the
                    // cap of 6 gives at most 2.2.
                    sound.setPitch(id, 1f + (dustCount * 0.2f));
                }

            } else if (EventType.COLOR_COLLISION == event.getType()) {
                pickList.clear();
                pickList.add("block_col_color_1");
                pickList.add("block_col_color_2");
                sounds.get(pickRandom(pickList)).play();

            } else if (EventType.LEVEL_FAILED == event.getType()) {
                sounds.get("level_fail").play(1);

            } else if (EventType.LEVEL_WIN == event.getType()) {
                sounds.get("level_win").play();

            } else if (EventType.LEVEL_STARTED == event.getType()) {
                sounds.get("level_start").play();

            } else if (EventType.LEVEL_REPLAY == event.getType()) {
                pickList.clear();
                pickList.add("level_replay_1");
                pickList.add("level_replay_2");
                sounds.get(pickRandom(pickList)).play();

            } else if (EventType.LEVEL_RESTART == event.getType()) {
                sounds.get("level_restart").play();

            } else if (EventType.BRAZIER_ACTIVATED == event.getType()) {
                // Only an entity with an actuator of brazier type plays the ignite sound; other
                // entities, or a missing one, stay silent.
                if (entity != null) {
                    if (entity.hasComponent(ComponentType.ACTUATOR)) {
                        int actuatorType = entity.getComponent(ComponentType.ACTUATOR).getType();

                        if (ActuatorComponent.BRAZIER.getType() == actuatorType) {
                            sounds.get("event_brazier_ignite").play();
                        }
                    }
                }

            } else if (EventType.LEVEL_END_STAR == event.getType()) {
                sounds.get("level_end_star").play();

            } else if (EventType.PLAYER_OFFSCREEN == event.getType()) {
                sounds.get("event_player_offscreen").play();

            } else if (EventType.MENU_SELECT == event.getType()) {
                sounds.get("ui_menu_select").play();

            } else if (EventType.MENU_SLIDE == event.getType()) {
                sounds.get("ui_menu_slide").play(0.65f);

            } else if (EventType.CLOCK_WARNING == event.getType()) {
                sounds.get("lvl_clock_warning").play();

            } else if (EventType.CLOCK_PASSED == event.getType()) {
                sounds.get("lvl_clock_passed").play(0.55f);

            } else if (EventType.LEVEL_RESTARTED == event.getType()) {
                sounds.get("level_restart").play();

            } else if (EventType.CHARACTER_SPOKEN == event.getType()) {
                // For this event the value carries a character id; an id that matches none of the
                // listed characters plays nothing.
                int characterId = event.getValue();

                if (CharacterType.BIRDY.getId() == characterId || CharacterType.BIRDY_ALT.getId() == characterId) {
                    // playSound repeats the mute check, which has already passed here, and skips
                    // the sound if its id is missing from the map.
                    playSound("event_birdy", 0.75f);

                } else if (CharacterType.MONKEY.getId() == characterId) {
                    pickList.clear();
                    pickList.add("event_monkey_1");
                    pickList.add("event_monkey_2");
                    pickList.add("event_monkey_3");
                    pickList.add("event_monkey_4");
                    sounds.get(pickRandom(pickList)).play(0.75f);

                } else if (CharacterType.ARMADILLO_1.getId() == characterId || CharacterType.ARMADILLO_2.getId() == characterId
                        || CharacterType.ARMADILLO_3.getId() == characterId || CharacterType.ARMADILLO_4.getId() == characterId
                        || CharacterType.ARMADILLO_5.getId() == characterId) {

                    playSound("event_armadillo", 0.75f);
                }
            }
        }

        // Returns false whether or not a sound was played.
        return false;
    }

    @Override
    public boolean handleEvent(BillingEvent event) {
        if (!muted) {
            long currentMillis = TimeUtils.millis();

            //throttle switch sounds
            if (currentMillis - lastSwitchMillis >= 150) {
                // The window restarts as soon as the throttle passes, even if the entities below
                // produce no sound.
                lastSwitchMillis = currentMillis;

                Entity source = event.getFirstEntity();
                Entity target = event.getSecondEntity();

                BlockComponent blockComponent = source.getComponent(ComponentType.BLOCK);
                PlayerComponent playerComponent = source.getComponent(ComponentType.PLAYER);
                BlockComponent targetComponent = target.getComponent(ComponentType.BLOCK);

                // A sound plays only if the source is a player or a block and the target is a
                // block.
                if ((playerComponent != null || blockComponent != null) && targetComponent != null) {
                    int sourceColor = 0;

                    if (blockComponent != null) {
                        sourceColor = blockComponent.getColor();
                    }

                    // When the source has both components, the player color overrides the block
                    // color.
                    if (playerComponent != null) {
                        sourceColor = playerComponent.getColor();
                    }

                    if (sourceColor == targetComponent.getColor()) {
                        sounds.get("event_switch").play();

                    } else {
                        // On a color mismatch, the target's color-ignoring flag chooses between
                        // the normal switch sound and the wrong one.
                        boolean ignoreColor = target.getComponent(ComponentType.COLOR_IGNORING).isIgnoreColor();

                        if (ignoreColor) {
                            sounds.get("event_switch").play();

                        } else {
                            sounds.get("event_switch_wrong").play();
                        }
                    }
                }
            }
        }

        return false;
    }

    public void dispose() {
        //dispose sounds
        Set<Map.Entry<String, Sound>> entries = sounds.entrySet();

        // Every loaded sound is disposed before the map is cleared, so playSound plays nothing
        // afterwards.
        for (Map.Entry<String, Sound> soundEntry : entries) {
            Sound sound = soundEntry.getValue();
            sound.dispose();
        }

        sounds.clear();
    }

    private String pickRandom(Array<String> pickList) {
        // Uses a random index below the list size, so any entry of the list can be picked.
        return pickList.get(RandomHolder.RANDOM.nextInt(pickList.size));
    }

    // destroyed blocks are never throttled, every other event type at most once per 150 ms
    private boolean canPlay(EventType eventType) {
        boolean result;

        if (EventType.BLOCK_DESTROYED.equals(eventType)) {
            result = true;
        } else {
            long now = TimeUtils.millis();
            Long lastPlayed = lastPlayedMillis.get(eventType);

            if (lastPlayed == null) {
                // A type seen for the first time is seeded 10 s in the past. The recursive call
                // then finds a 10000 ms gap, records now and returns true.
                lastPlayedMillis.put(eventType, now - 10000);
                result = canPlay(eventType);

            } else {
                // Rejected calls leave the stored time unchanged, so events at 0, 100 and 160 ms
                // play at 0 and 160 but not at 100.
                if (now - lastPlayed < 150) {
                    result = false;
                } else {
                    lastPlayedMillis.put(eventType, now);
                    result = true;
                }
            }
        }

        return result;
    }
}
