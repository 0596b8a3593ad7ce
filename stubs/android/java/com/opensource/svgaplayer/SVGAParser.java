package com.opensource.svgaplayer;

import android.content.Context;

/**
 * Stand-in for SVGAPlayer's SVGAParser (not served): the shared parser, reached through the
 * Kotlin companion as {@code SVGAParser.Companion.shareParser()}. It only keeps the application
 * context; nothing here decodes SVGA files.
 */
public class SVGAParser {
    public static final Companion Companion = new Companion();
    private static final SVGAParser SHARED = new SVGAParser();

    private Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static final class Companion {
        private Companion() {
        }

        public SVGAParser shareParser() {
            return SHARED;
        }
    }
}
