#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_mask;
uniform float start_angle;
uniform float end_angle;

void main() {
    vec2 d = v_texCoords - vec2(0.5);
    float angle = atan(d.y, d.x);
    float inArc = step(start_angle, angle) * step(angle, end_angle);
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    color.a *= texture2D(u_mask, v_texCoords).a * inArc;
    gl_FragColor = color;
}
