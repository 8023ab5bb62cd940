// Stand-in for GifDrawable (pl.droidsonroids.gif:android-gif-drawable, whose GIF decoder is native code built for
// Android only): the GIF resource's picture, still, as a bitmap drawable.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, BitmapFactory.decodeResource(res, id));
        if (getBitmap() == null) {
            throw new IOException("not a GIF: " + res.getResourceName(id));
        }
    }
}
