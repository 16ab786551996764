/*
 * Simulates a Box2D chain hanging from a static anchor at the top edge of the view, 60 pixels from
 * its right edge. The chain is a rope of hinged links, each but the last carrying a welded charm,
 * and it ends in a heavy round weight. reset builds everything in a fresh Box2D world, and update
 * steps that world. The touch methods act as the input processor: they pin a touched body to a
 * mouse joint and drag it toward the pointer. TouchQueryCallback reports the hit back through the
 * package-visible touch fields.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The bling: a rope hanging from the top of the screen, carrying one charm per map segment and
 * the rings of the stage, with a weight at its end. Bodies are in units of 50 pixels of the given
 * viewport. A touch on a body drags it.
 */
public class PhysicsWorld extends InputAdapter implements Disposable {

    /**
     * Pixels per Box2D unit: view coordinates are divided by it, so a 400-pixel-high view puts the
     * anchor at y 8.
     */
    private static final float SCALE = 50f;
    /** Rope link length and charm size, 20 pixels. */
    private static final float LINK = 0.4f;
    /**
     * Edge of a charm's square box; half of it is the half extent given to setAsBox.
     */
    private static final float CHARM = 0.36f;

    private final Viewport viewport;
    private final int numberSegments;
    private final int numberRings;

    /**
     * Replaced on every reset, so bodies taken from an earlier build belong to a disposed world.
     */
    private com.badlogic.gdx.physics.box2d.World world;
    /**
     * Static body at the rope's top, and body A of every mouse joint; it is package-visible so
     * TouchQueryCallback can skip it.
     */
    Body anchor;
    private Body weightBody;
    private final Array<Body> bodies = new Array<Body>();
    private final Array<Body> segmentBodies = new Array<Body>();
    private final Array<Body> ringBodies = new Array<Body>();

    /**
     * Non-null exactly while a drag runs; it makes touchDown refuse a second grab and lets
     * touchDragged and touchUp act.
     */
    private MouseJoint mouseJoint;
    /**
     * Scratch state shared with TouchQueryCallback: touchDown clears touched, the query sets it to
     * the hit body, and touch holds the pointer in world units.
     */
    Body touched;
    final Vector2 touch = new Vector2();

    public PhysicsWorld(Viewport viewport, int numberSegments, int numberRings) {
        this.viewport = viewport;
        this.numberSegments = numberSegments;
        this.numberRings = numberRings;
        reset();
    }

    /**
     * Builds the bling anew, hanging straight down at rest.
     */
    public void reset() {
        // Disposing the old world frees all its bodies and joints, including a running mouse
        // joint, so mouseJoint is only set to null here.
        if (world != null) {
            world.dispose();
        }
        mouseJoint = null;
        bodies.clear();
        segmentBodies.clear();
        ringBodies.clear();
        // Gravity of -10 on y pulls the rope down; the true flag lets resting bodies sleep.
        world = new com.badlogic.gdx.physics.box2d.World(new Vector2(0, -10f), true);

        // The camera's viewport has the view's size already before the first resize.
        float x = (viewport.getCamera().viewportWidth - 60f) / SCALE;
        // Example: a 400-pixel-high view gives top 8, so link 0 hangs from y 8 down to y 7.6.
        float top = viewport.getCamera().viewportHeight / SCALE;

        BodyDef anchorDef = new BodyDef();
        anchorDef.position.set(x, top);
        anchor = world.createBody(anchorDef);

        PolygonShape linkShape = new PolygonShape();
        linkShape.setAsBox(0.04f, LINK / 2f);
        PolygonShape charmShape = new PolygonShape();
        // The charm hangs right of its link; its body position is the charm's left middle.
        charmShape.setAsBox(CHARM / 2f, CHARM / 2f, new Vector2(CHARM / 2f, 0), 0);
        CircleShape weightShape = new CircleShape();
        weightShape.setRadius(0.2f);

        Body previous = anchor;
        // One link per charm plus one bare link above the weight; 5 segments and 2 rings give 8
        // links, with charms on the first 7.
        int links = numberSegments + numberRings + 1;
        for (int i = 0; i < links; i++) {
            // Centre of link i lies half a link below its top, so each link starts where the
            // previous one ends.
            float y = top - (i + 0.5f) * LINK;
            Body link = createBody(x, y, linkShape, 1f);
            // The hinge sits at the link's top end, which is the bottom end of the previous body,
            // or the anchor point for link 0.
            join(previous, link, x, y + LINK / 2f);
            bodies.add(link);
            previous = link;

            // Charms from the top: the map segments, then the rings.
            if (i < numberSegments + numberRings) {
                Body charm = createBody(x, y, charmShape, 0.5f);
                WeldJointDef weld = new WeldJointDef();
                // Welded at the link centre, which is also the charm body's origin, so the box
                // sticks out right of the rope and cannot swing on its own.
                weld.initialize(link, charm, new Vector2(x, y));
                world.createJoint(weld);
                (i < numberSegments ? segmentBodies : ringBodies).add(charm);
            }
        }
        // The weight's centre lies one radius (0.2) below the last link's end, so the hinge at top
        // - links * LINK sits on its rim.
        weightBody = createBody(x, top - links * LINK - 0.2f, weightShape, 4f);
        join(previous, weightBody, x, top - links * LINK);

        // Fixtures hold their own copies of the shapes once created, so the shapes can be freed
        // after all bodies exist.
        linkShape.dispose();
        charmShape.dispose();
        weightShape.dispose();
    }

    private Body createBody(float x, float y, com.badlogic.gdx.physics.box2d.Shape shape, float density) {
        BodyDef def = new BodyDef();
        def.type = BodyDef.BodyType.DynamicBody;
        def.position.set(x, y);
        // Damping slows the swinging so the rope settles after a drag.
        def.linearDamping = 0.3f;
        def.angularDamping = 0.5f;
        Body body = world.createBody(def);
        FixtureDef fixture = new FixtureDef();
        fixture.shape = shape;
        fixture.density = density;
        // The parts of the bling do not collide with each other.
        fixture.filter.groupIndex = -1;
        body.createFixture(fixture);
        return body;
    }

    private void join(Body a, Body b, float x, float y) {
        RevoluteJointDef def = new RevoluteJointDef();
        def.initialize(a, b, new Vector2(x, y));
        world.createJoint(def);
    }

    public void update(float delta) {
        // Each step is capped at 1/30 s so a long frame cannot make the chain jump, with 8
        // velocity and 3 position iterations.
        world.step(Math.min(delta, 1 / 30f), 8, 3);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer drags, and only one drag runs at a time.
        if (pointer != 0 || mouseJoint != null) {
            return false;
        }
        // Unproject turns screen pixels into view pixels, and scaling by 1/SCALE gives Box2D
        // units: view point (200, 300) becomes (4, 6).
        viewport.unproject(touch.set(screenX, screenY)).scl(1f / SCALE);
        touched = null;
        // The tiny box only lists candidate fixtures; the callback's testPoint decides the real
        // hit.
        world.QueryAABB(new TouchQueryCallback(this), touch.x - 0.01f, touch.y - 0.01f, touch.x + 0.01f, touch.y + 0.01f);
        if (touched == null) {
            return false;
        }
        MouseJointDef def = new MouseJointDef();
        def.bodyA = anchor;
        def.bodyB = touched;
        def.collideConnected = true;
        def.target.set(touch);
        // The force scales with the body's mass, so a light charm and the dense weight follow the
        // finger alike.
        def.maxForce = 1000f * touched.getMass();
        mouseJoint = (MouseJoint) world.createJoint(def);
        // A sleeping body would not react to the new joint.
        touched.setAwake(true);
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer != 0 || mouseJoint == null) {
            return false;
        }
        viewport.unproject(touch.set(screenX, screenY)).scl(1f / SCALE);
        // The joint pulls the body toward the new pointer position, in the same units as
        // touchDown.
        mouseJoint.setTarget(touch);
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer != 0 || mouseJoint == null) {
            return false;
        }
        // Destroying the joint releases the body, which then swings back under gravity.
        world.destroyJoint(mouseJoint);
        mouseJoint = null;
        return true;
    }

    public InputProcessor getInputProcessor() {
        return this;
    }

    /** The rope links. */
    public Array<Body> getBodies() {
        return bodies;
    }

    /** The weight at the rope's end. */
    public Body getWeightBody() {
        return weightBody;
    }

    public Array<Body> getSegmentBodies() {
        return segmentBodies;
    }

    public Array<Body> getRingBodies() {
        return ringBodies;
    }

    public com.badlogic.gdx.physics.box2d.World getWorld() {
        return world;
    }

    @Override
    public void dispose() {
        // Only the current world is freed, and the bodies in the arrays die with it.
        world.dispose();
    }
}
