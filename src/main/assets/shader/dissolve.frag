#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
// 0 = whole image, 1 = all dissolved
uniform float u_dissolve;

void main() {
	float noise = fract(sin(dot(floor(v_texCoords * 512.0), vec2(12.9898, 78.233))) * 43758.5453);
	if (noise < u_dissolve) {
		discard;
	}
	gl_FragColor = v_color * texture2D(u_texture, v_texCoords);
}
