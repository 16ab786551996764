/*
 * Draws the physics rig in UI space: a rope texture on each rope body, then the weight, the map
 * segment bodies and the rings, each placed at its body position times 50 and rotated with its
 * body. Segment and ring textures switch between plain and filled artwork from the stage manager's
 * current segment count and stage completeness. loadTextures must run before render, and when the
 * debug flag is set the Box2D world is also drawn with the debug renderer.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;

import de.tellerel.TellerelGame;
import de.qx.tellerel.screen.TextureRegistry;
import de.qx.tellerel.stage.StageManager;

class StageRenderer {
    private TextureRegion ropeTexture;
    /**
     * Both ring arrays hold 10 entries indexed by ring, so render handles at most 10 ring bodies.
     */
    private TextureRegion[] blingFilled;
    private TextureRegion[] blingPlain;
    private TextureRegion weightTexture;
    /**
     * Index 0 is the filled segment region, index 1 the plain one.
     */
    private TextureRegion[] mapRegions;

    private PhysicsWorld physics;
    private StageManager stageManager;

    protected final Box2DDebugRenderer debugRenderer;

    StageRenderer(PhysicsWorld physics, StageManager stageManager){

        this.physics = physics;
        this.stageManager = stageManager;

        // The flags draw bodies, joints and inactive bodies, but not bounding boxes, velocities or
        // contacts.
        debugRenderer = new Box2DDebugRenderer(true, true, false, true, false, false);
    }

    void render(float delta, Batch batch, Camera camera){
        batch.begin();

        for (int i = 0; i < physics.getBodies().size; i++) {
            final Body body = physics.getBodies().get(i);

            // Each rope region is centred on its body and rotates about its own centre: a body at
            // (2, 3) is drawn centred at (100, 150).
            batch.draw(ropeTexture, body.getPosition().x * 50f - ropeTexture.getRegionWidth() / 2f, body.getPosition().y * 50f - ropeTexture.getRegionHeight() / 2f, ropeTexture.getRegionWidth() / 2f, ropeTexture.getRegionHeight() / 2f, ropeTexture.getRegionWidth(), ropeTexture.getRegionHeight(),
                    1, 1, bodyRotationDegrees(body));
        }

        // draw weight
        final Body weightBody = physics.getWeightBody();
        // Shifts the weight region up by 3 units from the body centre.
        final int weightTipOffset = 3;

        batch.draw(weightTexture, weightBody.getPosition().x * 50f - weightTexture.getRegionWidth() / 2f, weightBody.getPosition().y * 50f - weightTexture.getRegionHeight() / 2f + weightTipOffset, weightTexture.getRegionWidth() / 2f, weightTexture.getRegionHeight() / 2f, weightTexture.getRegionWidth(), weightTexture.getRegionHeight(),
                1, 1, bodyRotationDegrees(weightBody));

        for (int i = 0; i < physics.getSegmentBodies().size; i++) {
            final Body segmentBody = physics.getSegmentBodies().get(i);

            int currentSegments = stageManager.getCurrentMapSegments();

            // The last currentSegments bodies in the list are drawn filled: with 5 bodies and 2
            // current segments, i = 3 and 4 are filled and i = 0 to 2 stay plain.
            boolean unfilled = physics.getSegmentBodies().size - 1 - i >= currentSegments;

            TextureRegion segmentTexture = unfilled ? mapRegions[1] : mapRegions[0];

            // Segment regions start 1 unit right of the scaled body x and are centred vertically
            // on it.
            batch.draw(segmentTexture, segmentBody.getPosition().x * 50f + 1, segmentBody.getPosition().y * 50f - segmentTexture.getRegionHeight() / 2f, segmentTexture.getRegionWidth() / 2f, segmentTexture.getRegionHeight() / 2f, segmentTexture.getRegionWidth(), segmentTexture.getRegionHeight(),
                    1, 1, bodyRotationDegrees(segmentBody));
        }

        for (int i = 0; i < physics.getRingBodies().size; i++) {
            // Ring i is filled once completeness reaches 1 - i / n: with 4 rings the thresholds
            // are 1, 0.75, 0.5 and 0.25, so completeness 0.5 fills rings 2 and 3, and ring 0 fills
            // only at 1.
            final float fillThreshold = 1f - (i + 0f) / physics.getRingBodies().size;
            TextureRegion renderedRegion;
            float stageCompleteness = stageManager.getStageCompleteness();

            if (fillThreshold > stageCompleteness) {
                renderedRegion = blingPlain[i];
            } else {
                renderedRegion = blingFilled[i];
            }

            Body body = physics.getRingBodies().get(i);
            batch.draw(renderedRegion, body.getPosition().x * 50f + 1, body.getPosition().y * 50f - renderedRegion.getRegionHeight() / 2f, renderedRegion.getRegionWidth() / 2f, renderedRegion.getRegionHeight() / 2f, renderedRegion.getRegionWidth(), renderedRegion.getRegionHeight(),
                    1, 1, bodyRotationDegrees(body));
        }

        batch.end();

        // debug
        if (TellerelGame.debugEnabled) {
            // Scaling the combined matrix by 50 lines the debug view up with bodies drawn at 50
            // times their positions.
            camera.combined.scale(50f, 50f, 1f);
            debugRenderer.render(physics.getWorld(), camera.combined);
        }
    }

    void loadTextures(TextureRegistry textures) {
        this.ropeTexture = textures.findRegion("bling_rope");

        this.blingFilled = new TextureRegion[10];
        this.blingPlain = new TextureRegion[10];

        // Ring i uses region "bling_" + blingIds[i], so rings with the same id share artwork.
        int[] blingIds = {1, 4, 3, 2, 0, 2, 0, 1, 3, 4};
        for (int i = 0; i < 10; i++) {
            String name = "bling_" + blingIds[i];
            this.blingFilled[i] = textures.findRegion(name + "_filled");
            this.blingPlain[i] = textures.findRegion(name);
        }

        mapRegions = new TextureRegion[2];
        mapRegions[0] = textures.findRegion("bling_map_filled");
        mapRegions[1] = textures.findRegion("bling_map");

        this.weightTexture = textures.findRegion("bling_weight");
    }


    private float bodyRotationDegrees(Body body) {
        // Box2D reports rotation in radians, while Batch.draw takes degrees.
        return body.getTransform().getRotation() * MathUtils.radiansToDegrees;
    }
}
