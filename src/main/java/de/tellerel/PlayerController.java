/*
 * Drives the game's player ball: it builds the ball, its highlight, eight trail sprites and a
 * rollup animation entity, turns queued move requests into Box2D velocities, and reacts to game
 * events. `initialize` must run before `launch`, `render` or any event, because they all use the
 * entities it creates. The `move*` methods only set pending flags, and the next `update` applies
 * and clears them. `update` also records a trail of recent positions, and `render` then copies
 * those positions and the player's colour onto the trail sprites. Pause, stop and death events
 * hide the ball, and resume and respawn events show it again.
 */
package de.tellerel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.primitives.MutableFloat;

import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.screen.TextureRegistry;
import de.qx.graphics.AnimationFrames;
import de.qx.graphics.GameRegion;
import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.GameEntity;
import de.qx.entity.component.BaseBoxComponent;
import de.qx.entity.component.BaseHealthComponent;
import de.qx.entity.component.BasePlayerComponent;
import de.qx.entity.component.BaseTransformComponent;
import de.qx.entity.component.BaseTriggerComponent;
import de.qx.entity.component.BaseViewComponent;
import de.qx.entity.component.BlockComponent;
import de.qx.entity.component.PlayerComponent;
import de.qx.entity.component.TransformComponent;
import de.qx.entity.component.TriggerComponent;
import de.qx.entity.component.ViewComponent;
import de.qx.entity.system.BodyProvider;
import de.qx.entity.system.EntitySystem;
import de.qx.entity.system.SystemListener;

import java.util.LinkedList;

public class PlayerController implements GameEventListener, SystemListener, Target {
    private GameEntity player;
    private GameEntity highlight;
    private GameEntity rollup;
    /**
     * Indexed by colour in the same order as the ball regions (0 red, 1 yellow, 2 green, 3 blue, 4
     * pink), so `launch` can pick the animation by the colour index.
     */
    private AnimationFrames rollupViews[];
    /**
     * Frame regions per colour, as `[colour][frame]`, looked up from each animation's frame names.
     */
    private GameRegion rollupFrames[][];

    /**
     * Set by the `move*` methods and cleared by the next `update` that applies them, so each
     * request acts on one frame.
     */
    private boolean rightPending;
    private boolean leftPending;
    private boolean upPending;
    private boolean downPending;

    /**
     * Last applied horizontal direction; the speed ramp restarts only when the direction changes,
     * not on every repeated press.
     */
    private boolean rightActive;
    private boolean leftActive;

    /**
     * `initialized` is set by `initialize`, and `active` is toggled by the pause, resume, stop,
     * death and respawn events; `update` does nothing unless both are true.
     */
    private boolean initialized;
    private boolean active;
    private float elapsed;
    /**
     * True for 0.25 s after `launch`; during that time horizontal moves are ignored.
     */
    private boolean cooling;

    /**
     * Target speeds in world units per second: x for sideways moves, y for the vertical drift.
     */
    private final Vector2 speed = new Vector2(3.5f, 5f);

    private final EntitySystem engine;
    private TextureRegistry assets;

    /**
     * Recent player positions, newest first, capped at eight to match the trail sprites.
     */
    private final LinkedList<Vector2> trail;
    private final Array<GameEntity> trailEntities;
    private final Pool<Vector2> trailPool;

    private final TweenManager tweenManager;
    /**
     * Multiplier on horizontal speed, tweened from 0.25 up to 1 when a sideways move starts.
     */
    private final MutableFloat speedFactor;


    public PlayerController(EntitySystem engine, TextureRegistry assets) {
        this.engine = engine;
        this.assets = assets;

        this.trail = new LinkedList<Vector2>();
        this.trailEntities = new Array<GameEntity>(true, 7);
        this.trailPool = new TrailPointPool(this);

        this.tweenManager = new TweenManager();
        this.speedFactor = new MutableFloat(0f);
    }

    @Override
    public void render(com.render.shader.ShaderManager context, OrthographicCamera camera, Batch batch, float delta) {
        // Assumes `initialize` has run, since the highlight and trail entities are created there;
        // the highlight is snapped to the player each frame with no rotation.
        final TransformComponent ht = highlight.getComponent(ComponentType.TRANSFORM);
        final Vector2 pp = player.getComponent(ComponentType.TRANSFORM).getPosition();
        ht.setAngle(0);
        ht.getPosition().set(pp.x, pp.y);
        ht.setZ(1.11f);

        // Trail point i drives trail sprite i; the trail never holds more than eight points, so
        // index i stays within the eight sprites.
        int i = 0;
        for (Vector2 vector2 : trail) {
            final TransformComponent tc = trailEntities.get(i).getComponent(ComponentType.TRANSFORM);
            tc.getPosition().set(vector2);
            tc.setAngle(ht.getAngle());
            tc.setZ(1.11f);

            final ViewComponent tv = trailEntities.get(i).getComponent(ComponentType.VIEW);
            // Older points fade and shrink: i=0 gives alpha 0.85 and scale 0.93, and i=7 gives
            // alpha 0.5 and scale 0.44.
            tv.setAlpha(0.9f - ((i+1)*0.05f));
            tv.setScale(1-((i+1)*0.07f));
            // Copies the player's colour index so the trail always matches the ball's colour.
            tv.setCurrentStillRegionIndex(player.getComponent(ComponentType.VIEW).getCurrentStillRegionIndex());
            i++;
        }
    }

    @Override
    public void update(float delta, boolean paused) {
        if (!initialized) return;
        if (!active) return;

        elapsed += delta;

        // `elapsed` is reset to 0 by `launch`, so sideways input is accepted again only after a
        // quarter second of active updates.
        if (elapsed > 0.25f) cooling = false;

        // Advances the `speedFactor` tween; it is read only on frames where a sideways move is
        // pending.
        tweenManager.update(delta);


        final Body body = player.getComponent(ComponentType.BOX).getBody();

        // In vertical mode the ball drifts up or down at a fixed speed, and input steers it
        // sideways only on frames where a move is pending.
        if (player.getComponent(ComponentType.PLAYER).isMovingVertically()) {
            // With no sideways request this frame, horizontal motion stops at once and the
            // direction memory is cleared.
            if (!leftPending && !rightPending) {
                body.setLinearVelocity(0f, body.getLinearVelocity().y);
                rightActive = false;
                leftActive = false;
            }
            // Left and right in the same frame cancel each other out.
            if (leftPending && rightPending) {
                leftPending = false;
                rightPending = false;
                leftActive = false;
                rightActive = false;
            }
            // A new direction starts at a quarter of full speed and ramps to full over 0.125 s,
            // e.g. 3.5 × 0.25 = 0.875 units/s on the first frame.
            if (rightPending) {
                if (!rightActive) {
                    tweenManager.killAll();
                    speedFactor.setValue(0.25f);
                    Tween.to(speedFactor, 0, 0.125f).target(1f).start(tweenManager);
                }
                rightActive = true;
                rightPending = false;
                body.setLinearVelocity(speed.x * speedFactor.floatValue(), body.getLinearVelocity().y);
                rightActive = true;
                leftActive = false;
            }
            if (leftPending) {
                if (!leftActive) {
                    tweenManager.killAll();
                    speedFactor.setValue(0.25f);
                    Tween.to(speedFactor, 0, 0.125f).target(1f).start(tweenManager);
                }
                leftPending = false;
                body.setLinearVelocity(-speed.x * speedFactor.floatValue(), body.getLinearVelocity().y);
                rightActive = false;
                leftActive = true;
            }

            // Keeps the vertical speed at 5 in its current direction, and upward when the body is
            // at rest; e.g. vy = 2.1 becomes 5 and vy = -0.5 becomes -5.
            if (Math.abs(body.getLinearVelocity().y) < speed.y || body.getLinearVelocity().y > speed.y) {
                final float sign = Math.signum(body.getLinearVelocity().y);
                body.setLinearVelocity(body.getLinearVelocity().x, Math.abs(sign) < 0.01f ? speed.y : sign * speed.y);
            }
        } else {
            // In horizontal mode the roles swap: up and down set the vertical speed directly, and
            // it drops to 0 with no request.
            if (!upPending && !downPending) {
                body.setLinearVelocity(body.getLinearVelocity().x, 0f);
            }
            if (upPending) {
                upPending = false;
                body.setLinearVelocity(body.getLinearVelocity().x, speed.y);
            }
            if (downPending) {
                downPending = false;
                body.setLinearVelocity(body.getLinearVelocity().x, -speed.y);
            }

            // Keeps the sideways speed at 3.5 in its current direction, and to the right when at
            // rest.
            if (Math.abs(body.getLinearVelocity().x) < speed.x || body.getLinearVelocity().x > speed.x) {
                final float sign = Math.signum(body.getLinearVelocity().x);
                body.setLinearVelocity(sign == 0 ? speed.x : sign * speed.x, body.getLinearVelocity().y);
            }
        }

        final Vector2 pp = player.getComponent(ComponentType.TRANSFORM).getPosition();

        // The trail's first element is its newest point.
        final Vector2 lastPoint = trail.peekFirst();

        if (lastPoint != null) {
            // A point is added only once the player has moved more than 0.13 units from the newest
            // one, so a still ball adds no points.
            if (lastPoint.dst(pp) > 0.13f) {
                final Vector2 newPoint = trailPool.obtain();
                newPoint.set(pp);
                trail.addFirst(newPoint);
            }
        } else {
            final Vector2 newPoint = trailPool.obtain();
            newPoint.set(pp);
            trail.addFirst(newPoint);
        }

        // Drops the oldest points beyond eight and returns them to the pool for reuse.
        if (trail.size() > 8) {
            while (trail.size() > 8) {
                final Vector2 lastElement = trail.removeLast();
                trailPool.free(lastElement);
            }
        }
    }

    @Override
    public void initialize() {
        player = new GameEntity();
        final GameRegion rgreen = assets.findRegion("ball_green");
        final GameRegion ryellow = assets.findRegion("ball_yellow");
        final GameRegion rpink = assets.findRegion("ball_pink");
        final GameRegion rred = assets.findRegion("ball_red");
        final GameRegion rblue = assets.findRegion("ball_blue");
        // indexed by color: red, yellow, green, blue, pink
        final GameRegion[] colorRegions = {rred, ryellow, rgreen, rblue, rpink};

        // Clears the trail sprite list and pools all trail points before building eight new
        // sprites.
        trailEntities.clear();
        while (!trail.isEmpty()) {
            trailPool.free(trail.removeLast());
        }
        for (int i = 0; i < 8; i++) {
            final GameEntity ce = new GameEntity();
            ce.addComponent(new BaseViewComponent(colorRegions), ComponentType.VIEW);
            // Trail sprites start at (-100, -100) and keep that position until trail points exist.
            ce.addComponent(new BaseTransformComponent(-100f, -100f, 1.11f, 0f), ComponentType.TRANSFORM);
            trailEntities.add(ce);
            engine.addEntity(ce);
        }

        player.addComponent(new BaseViewComponent(colorRegions), ComponentType.VIEW);
        player.addComponent(new BasePlayerComponent(2), ComponentType.PLAYER);
        player.addComponent(new BaseTransformComponent(0f, 0f, 1.10f, 0f), ComponentType.TRANSFORM);
        player.addComponent(new BaseBoxComponent(), ComponentType.BOX);
        player.addComponent(new BaseTriggerComponent(TriggerComponent.PLAYER.getValue()), ComponentType.TRIGGER);
        player.addComponent(new BaseHealthComponent(1f, false), ComponentType.HEALTH);

        engine.addEntity(player);

        highlight = new GameEntity();
        final GameRegion rhighlight = assets.findRegion("ball_highlight");
        highlight.addComponent(new BaseViewComponent(rhighlight), ComponentType.VIEW);
        highlight.addComponent(new BaseTransformComponent(0f, 0f, 1f, 0f), ComponentType.TRANSFORM);
        engine.addEntity(highlight);


        rollup = new GameEntity();
        rollupViews = new AnimationFrames[5];
        rollupViews[0] = assets.createAnimation("rollup_red");
        rollupViews[3] = assets.createAnimation("rollup_blue");
        rollupViews[2] = assets.createAnimation("rollup_green");
        rollupViews[1] = assets.createAnimation("rollup_yellow");
        rollupViews[4] = assets.createAnimation("rollup_pink");

        // Rows are sized by the red animation's frame count, so no other colour's animation may
        // have more frames than red.
        rollupFrames = new GameRegion[5][rollupViews[0].getFrameNames().length];
        for (int i = 0; i < 5; i++) {
            rollupViews[i].setLooping(false);
            final String[] names = rollupViews[i].getFrameNames();
            for (int j = 0; j < names.length; j++) {
                rollupFrames[i][j] = assets.findRegion(names[j]);
            }
        }

        rollup.addComponent(new BaseViewComponent(rollupViews[0], rollupFrames[0]), ComponentType.VIEW);
        rollup.addComponent(new BaseTransformComponent(), ComponentType.TRANSFORM);
        rollup.addComponent(new BasePlayerComponent(), ComponentType.PLAYER);

        engine.addEntity(rollup);

        initialized = true;
    }

    @Override
    public void dispose() {

    }

    public void moveLeft() {
        if (!isCooling()) {
            leftPending = true;
        }
    }

    public void moveRight() {
        if (!isCooling()) {
            rightPending = true;
        }
    }

    public void moveUp() {
        upPending = true;
    }

    public void moveDown() {
        downPending = true;
    }

    public Entity getPlayer() {
        return player;
    }

    /**
     * Needs `initialize` to have run first. It places the ball, gives it a new body from the
     * provider and arms the 0.25 s cooldown on sideways input.
     */
    public void launch(final int color, final Vector2 position, final BodyProvider provider) {
        if (!initialized) return;
        elapsed = 0f;
        cooling = true;
        leftPending = false;
        rightPending = false;
        // The colour is stored in the player component and used as the view's region index, so it
        // must lie in 0..4.
        player.getComponent(ComponentType.PLAYER).setColor(color);
        player.getComponent(ComponentType.VIEW).setCurrentStillRegionIndex(color);
        // screen pixels to world units
        player.getComponent(ComponentType.TRANSFORM).getPosition().set(position.x * 0.02f, position.y * 0.02f);
        player.getComponent(ComponentType.HEALTH).setHitPoints(1f);
        player.getComponent(ComponentType.PLAYER).setMovingVertically(true);


        // The body's user data points back to the player entity, so code that holds only the body
        // can reach the entity.
        final Body body = provider.createBody();
        body.setUserData(player);
        player.getComponent(ComponentType.BOX).setBody(body);
        player.getComponent(ComponentType.BOX).getBody().setTransform(position.x * 0.02f, position.y * 0.02f, 0f);


        rollup.getComponent(ComponentType.TRANSFORM).setZ(1.10f);
        // The rollup sits 31 pixels above the launch point, e.g. a launch at (400, 300) gives a
        // ball at (8, 6) and a rollup at (8, 6.62).
        rollup.getComponent(ComponentType.TRANSFORM).getPosition().set(position.x * 0.02f, (position.y + 31) * 0.02f);
        // Adds a new view component holding the rollup animation of the launch colour.
        rollup.addComponent(new BaseViewComponent(rollupViews[color], rollupFrames[color]), ComponentType.VIEW);
        rollup.getComponent(ComponentType.VIEW).getAnimation().setLooping(false);
    }

    /**
     * Event handler; it always returns false.
     */
    @Override
    public boolean handleEvent(GameEvent event) {
        if (event.getType() == EventType.BLOCK_DIRECTION) {
            final PlayerComponent pc = player.getComponent(ComponentType.PLAYER);
            // The direction switches only when the block gives the other axis; a block matching
            // the current axis changes nothing.
            if (pc.isMovingVertically() && event.getValue() == BlockComponent.TYPE_DIRECTION_HORIZONTAL.getType()) {
                pc.setMovingVertically(false);
            } else if (!pc.isMovingVertically() && event.getValue() == BlockComponent.TYPE_DIRECTION_VERTICAL.getType()) {
                pc.setMovingVertically(true);
            }
        } else if (event.getType() == EventType.BLOCK_COLOR) {
            final Entity block = event.getEntity();
            // Only colour-type blocks recolour the ball, and both the player component and the
            // view index are updated.
            if (block != null && block.getComponent(ComponentType.BLOCK).getBlockType() == BlockComponent.TYPE_COLOR) {
                final PlayerComponent pc = player.getComponent(ComponentType.PLAYER);
                pc.setColor(block.getComponent(ComponentType.BLOCK).getColor());
                player.getComponent(ComponentType.VIEW).setCurrentStillRegionIndex(pc.getColor());
                Gdx.app.log("player", "changed color to " + BlockColors.getColorName(pc.getColor()));
            }
        } else if (event.getType() == EventType.PAUSE) {
            hidePlayer();

            player.getComponent(ComponentType.BOX).getBody().setLinearVelocity(0f, 0f);
            player.getComponent(ComponentType.BOX).getBody().setAngularVelocity(0f);
            // Clearing `active` makes `update` return early, so no input or trail work happens
            // while paused.
            active = false;

        } else if (event.getType() == EventType.RESUME) {
            showPlayer();
            active = true;

        } else if (EventType.STOP == event.getType()) {
            hidePlayer();

            player.getComponent(ComponentType.BOX).getBody().setLinearVelocity(0f, 0f);
            active = false;

        } else if (EventType.DEATH.equals(event.getType())) {
            hidePlayer();
            active = false;

            // The body is deactivated rather than destroyed, and the respawn branch reactivates
            // it.
            player.getComponent(ComponentType.BOX).getBody().setActive(false);

            engine.addEntity(rollup);
            // The rollup animation restarts from its first frame and loops while the player is
            // dead.
            rollup.getComponent(ComponentType.VIEW).getAnimation().reset();
            rollup.getComponent(ComponentType.VIEW).getAnimation().setLooping(true);
        } else if (EventType.RESPAWN.equals(event.getType())) {
            showPlayer();
            active = true;

            player.getComponent(ComponentType.BOX).getBody().setActive(true);
            // Re-adds the player, highlight and trail sprites to the engine and removes the
            // rollup.
            engine.addEntity(player);
            engine.addEntity(highlight);
            for (int i = 0; i < trailEntities.size; i++) {
                engine.addEntity(trailEntities.get(i));
            }
            engine.removeEntity(rollup);
        }
        return false;
    }

    @Override
    public boolean handleEvent(BillingEvent event) {
        return false;
    }

    private boolean isCooling() {
        return cooling;
    }

    private void hidePlayer() {
        player.getComponent(ComponentType.VIEW).setVisible(false);
        highlight.getComponent(ComponentType.VIEW).setVisible(false);
        for (int i = 0; i < trailEntities.size; i++) {
            trailEntities.get(i).getComponent(ComponentType.VIEW).setVisible(false);
        }
    }

    private void showPlayer() {
        player.getComponent(ComponentType.VIEW).setVisible(true);
        highlight.getComponent(ComponentType.VIEW).setVisible(true);
        for (int i = 0; i < trailEntities.size; i++) {
            trailEntities.get(i).getComponent(ComponentType.VIEW).setVisible(true);
        }
    }
}
