#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;

// shimmering air: sideways waves that move upwards
void main() {
	vec2 uv = v_texCoords + vec2(sin(v_texCoords.y * 60.0 - u_time * 6.0) * 0.003, 0.0);
	gl_FragColor = v_color * texture2D(u_texture, uv);
}
