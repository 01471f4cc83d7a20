// Stand-in for the Umeng share service (not served here): an image to share, written from the app's calls.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/**
 * Umeng's UMImage also accepts bitmaps, resources and bytes.
 */
public class UMImage {
    /** The image as given: a File or a URL/path String. */
    public final Object source;

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, String url) {
        source = url;
    }
}
