package app.camera.preview;

import android.content.Context;

/**
 * Draws the effects texture over the camera picture, blended by its alpha.
 */
public class OverlayDrawer extends TextureDrawer {

    public OverlayDrawer(Context context) {
        super(context);
        // Multiplies rgb by alpha to give premultiplied colour, so a fully transparent texel comes
        // out all zero.
        fragmentShader = "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "void main() {\n"
                + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    gl_FragColor = vec4(color.rgb * color.a, color.a);\n"
                + "}";
    }
}
