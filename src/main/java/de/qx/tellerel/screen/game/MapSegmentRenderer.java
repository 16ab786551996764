/*
 * Draws the level's map segments as textured quads through the dissolve shader. buildMeshes
 * records each segment's region by name and builds one quad mesh per segment in list order; render
 * then walks the meshes, skips hidden segments and hands the shader each segment's texture, its
 * dissolve value from the level and the elapsed time. Meshes are GPU resources, freed by dispose
 * or replaced on the next buildMeshes.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import com.render.shader.ShaderManager;
import de.qx.graphics.GameRegion;
import de.qx.tellerel.screen.TextureRegistry;
import de.qx.tellerel.stage.MapSegment;

import java.util.HashMap;
import java.util.Map;

public class MapSegmentRenderer {

    private Level level;
    /**
     * Index-aligned with level.getMapSegments(): mesh i is drawn using segment i's visibility,
     * texture and dissolve value.
     */
    private Array<Mesh> meshes;
    private final ShaderManager shader;
    /**
     * Region per segment name, filled by buildMeshes and read by both mesh building and render.
     */
    private Map<String, GameRegion> textures;

    public MapSegmentRenderer(Level level, ShaderManager shader) {
        this.level = level;
        this.shader = shader;

        meshes = new Array<Mesh>(5);
        textures = new HashMap<String, GameRegion>();
    }

    public void render(float time, Matrix4 matrix) {
        // Before buildMeshes runs there are no meshes and nothing is drawn.
        if (meshes.size == 0) return;

        // Standard alpha blending lets partly transparent segment pixels mix with the background
        // drawn before them.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        Gdx.gl.glEnable(GL20.GL_BLEND);
        shader.useShader("dissolve");

        for (int i = 0; i < meshes.size; i++) {
            MapSegment segment = level.getMapSegments().get(i);
            if (!segment.isVisible()) continue;

            shader.setUniform("u_worldView", matrix);
            shader.setUniform("u_texture", textures.get(segment.getName()).getTexture());
            // Every visible segment needs an entry in the dissolve map and a region under its
            // name, or these lookups fail.
            shader.setUniform("u_dissolve", level.getDissolveMap().get(segment).floatValue());
            shader.setUniform("u_time", time);

            meshes.get(i).render(shader.getProgram(), GL20.GL_TRIANGLES);
        }

        shader.end();

        // Leaves texture unit 0 active for the drawing that follows.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
    }

    void buildMeshes(Array<MapSegment> mapSegments, TextureRegistry textures) {
        Gdx.app.log("MapSegmentRenderer", "creating meshes");
        // Old meshes and regions are dropped first, so a repeat call neither keeps stale GPU
        // meshes nor doubles the list.
        disposeMeshes();

        for (MapSegment mapSegment : level.getMapSegments()) {
            this.textures.put(mapSegment.getName(), textures.findRegion(mapSegment.getName()));
        }

        for (int i = 0; i < mapSegments.size; i++) {
            // Each vertex holds nine floats, position xyz, colour rgba and texture uv; 4 vertices
            // and 6 indices make one quad.
            Mesh mesh = new Mesh(true, 4, 6, new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"), new VertexAttribute(VertexAttributes.Usage.ColorUnpacked, 4, "a_color"), new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoords"));


            MapSegment segment = mapSegments.get(i);

            // The quad spans from the segment position to that position plus the region's pixel
            // size: a segment at (100, 50) with a 64 by 32 region covers (100, 50) to (164, 82).
            Vector3 position = new Vector3(segment.getPosition().x, segment.getPosition().y, 1f);

            GameRegion region = this.textures.get(segment.getName());
            Vector3 size = new Vector3(region.getRegionWidth(), region.getRegionHeight(), 0f);
            Vector3 positionTopRight = new Vector3(position).add(size);

            float u1 = region.getU();
            float v1 = region.getV();
            float u2 = region.getU2();
            float v2 = region.getV2();

            // Vertices run counter-clockwise from bottom-left in white; bottom corners take v2 and
            // top corners v1 because region v grows downward.
            mesh.setVertices(new float[]{
                    position.x, position.y, 0, 1, 1, 1, 1, u1, v2,
                    positionTopRight.x, position.y, 0, 1, 1, 1, 1, u2, v2,
                    positionTopRight.x, positionTopRight.y, 0, 1, 1, 1, 1, u2, v1,
                    position.x, positionTopRight.y, 0, 1, 1, 1, 1, u1, v1
            });

            // Two triangles, 0-1-2 and 2-3-0, share the diagonal from vertex 0 to vertex 2.
            mesh.setIndices(new short[]{0, 1, 2, 2, 3, 0});
            meshes.add(mesh);
        }
    }

    private void disposeMeshes() {
        textures.clear();
        for (int i = 0; i < meshes.size; i++) {
            meshes.get(i).dispose();
        }
        meshes.clear();
    }

    public void dispose() {
        for (Mesh mesh : meshes) {
            mesh.dispose();
        }
        textures.clear();
    }
}
