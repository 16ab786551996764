#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

// adds a blurred glow of the bright parts
void main() {
	vec4 color = texture2D(u_texture, v_texCoords);
	vec4 sum = vec4(0.0);
	for (int x = -2; x <= 2; x++) {
		for (int y = -2; y <= 2; y++) {
			sum += texture2D(u_texture, v_texCoords + vec2(float(x), float(y)) * 0.003);
		}
	}
	vec4 glow = max(sum / 25.0 - vec4(0.6), vec4(0.0));
	gl_FragColor = v_color * vec4(color.rgb + glow.rgb, color.a);
}
