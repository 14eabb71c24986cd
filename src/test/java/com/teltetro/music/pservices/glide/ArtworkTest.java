/*
 * Tests of the artwork pipeline: SongArtwork's Glide requests, BlurTransformation and SampleSize.
 * Album art is served through the content resolver by album id, and embedded pictures through
 * ShadowEmbeddedPicture by file path. load runs a request into a SimpleTarget and blocks until it
 * either succeeds or fails. A shadow RenderScript whose create throws makes the blur take its
 * non-RenderScript path.
 */
package com.teltetro.music.pservices.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.teltetro.music.WidgetHost;
import com.teltetro.music.data.models.Song;
import com.teltetro.music.pservices.util.AlbumArt;
import com.teltetro.music.pservices.util.SampleSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WidgetHost.ShadowEmbeddedPicture.class)
public class ArtworkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A device whose RenderScript fails. */
    @Implements(RenderScript.class)
    public static class ShadowFailingRenderScript {
        @Implementation
        protected static RenderScript create(Context context) {
            throw new RSRuntimeException("no RenderScript");
        }
    }

    private Song songWithAlbumArt(long albumId, int colour) throws Exception {
        Song song = WidgetHost.saveCurrentSong(app, "Title", "Artist", 1000);
        song.albumId = albumId;
        // A 400×400 PNG of the given colour answers reads of this album's art URI, and a new
        // stream is created on each read.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(AlbumArt.getUri(albumId),
                () -> new ByteArrayInputStream(WidgetHost.png(400, 400, colour)));
        return song;
    }

    /** The loaded bitmap, or null when the load failed. */
    private Bitmap load(BitmapRequestBuilder<?, Bitmap> request) throws InterruptedException {
        // Single-element arrays, because the anonymous target can capture only effectively final
        // locals. loaded stays null on failure, which is how callers detect it.
        Bitmap[] loaded = new Bitmap[1];
        boolean[] done = new boolean[1];
        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                loaded[0] = resource;
                done[0] = true;
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Setting done on failure too lets the wait end rather than run on.
                done[0] = true;
            }
        });
        WidgetHost.waitFor(() -> done[0]);
        // If the wait ends without either callback having run, the test fails here instead of
        // treating the load as failed.
        assertTrue(done[0]);
        return loaded[0];
    }

    @Test
    public void artworkIsTheAlbumArtOrTheEmbeddedPictureAndFailsWithoutEither() throws Exception {
        Song song = songWithAlbumArt(21, Color.BLUE);
        WidgetHost.ShadowEmbeddedPicture.PICTURES.put(song.data, WidgetHost.png(50, 50, Color.RED));

        // The same song gives different sources: the plain request yields the blue album art, and
        // the fade-enabled request the red embedded picture.
        Bitmap albumArt = load(SongArtwork.Request.of(Glide.with(app), song).build().build());
        assertEquals(Color.BLUE, albumArt.getPixel(10, 10));
        Bitmap embedded = load(SongArtwork.Request.of(Glide.with(app), song).setFadeEnabled(true).build().build());
        assertEquals(Color.RED, embedded.getPixel(10, 10));

        Song bare = WidgetHost.saveCurrentSong(app, "Bare", "Artist", 1000);
        // Album 22 has no registered art and this song has no embedded picture, so both kinds of
        // request fail and load returns null.
        bare.albumId = 22;
        assertNull(load(SongArtwork.Request.of(Glide.with(app), bare).build().build()));
        assertNull(load(SongArtwork.Request.of(Glide.with(app), bare).setFadeEnabled(true).build().build()));
    }

    @Test
    public void blurTransformationScalesDownBySampling() throws Exception {
        Song song = songWithAlbumArt(23, Color.BLUE);
        Bitmap blurred = load(SongArtwork.Request.of(Glide.with(app), song).build().build()
                .transform(new BlurTransformation.Builder(app).build()));
        assertEquals(100, blurred.getWidth());
        assertEquals(100, blurred.getHeight());
    }

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoKeepingBothSidesAtLeastTheSize() {
        // Trace: 400/4 = 100 still reaches 100, but 400/8 = 50 does not, so 4. For 1000×600, the
        // shorter side decides: 600/4 = 150, 600/8 = 75, so 4. 199/2 = 99 is already below 100, so
        // 1. At 50×50, no halving is possible, so 1.
        assertEquals(4, SampleSize.calculateSampleSize(400, 400, 100));
        assertEquals(4, SampleSize.calculateSampleSize(1000, 600, 100));
        assertEquals(1, SampleSize.calculateSampleSize(199, 1000, 100));
        assertEquals(1, SampleSize.calculateSampleSize(50, 50, 100));
    }

    @Test
    @Config(shadows = ShadowFailingRenderScript.class)
    public void fastBlurBlursWhenRenderScriptFails() {
        // Left half black and right half white, so after blurring only pixels near the boundary
        // turn grey.
        Bitmap source = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLACK);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                source.setPixel(x, y, Color.WHITE);
            }
        }
        // BitmapPoolAdapter keeps no bitmaps, so transform must allocate its own output. 200 px
        // sampled by 2 gives 100, which puts the black/white boundary at x = 50.
        Bitmap blurred = new BlurTransformation.Builder(app).build().transform(new BitmapPoolAdapter(), source, 200, 200);

        assertEquals(100, blurred.getWidth());
        int edge = Color.red(blurred.getPixel(50, 50));
        assertTrue("grey at the edge: " + edge, edge > 40 && edge < 215);
        // Points 45 px from the boundary keep their pure colour, so the blur reaches less than
        // that far.
        assertEquals(Color.BLACK, blurred.getPixel(5, 50));
        assertEquals(Color.WHITE, blurred.getPixel(95, 50));
    }
}
