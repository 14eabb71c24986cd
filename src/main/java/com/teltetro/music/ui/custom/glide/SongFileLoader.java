/*
 * Glide model loader that turns a SongFile into a stream of its embedded picture. Factory hands
 * Glide a loader, the loader returns a fetcher per request, and the fetcher reads the picture with
 * MediaMetadataRetriever in loadData. Nothing stays open after loadData returns, and cleanup and
 * cancel do nothing.
 */
package com.teltetro.music.ui.custom.glide;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.teltetro.music.ui.custom.glide.model.SongFile;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Loads the picture embedded in a song's file.
 */
public class SongFileLoader implements StreamModelLoader<SongFile> {

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final SongFile model, int width, int height) {
        return new DataFetcher<InputStream>() {
            @Override
            public InputStream loadData(Priority priority) throws Exception {
                // A new retriever for each load, released in finally even when setDataSource or
                // the missing-picture check throws.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(model.path);
                    byte[] picture = retriever.getEmbeddedPicture();
                    if (picture == null) {
                        // Glide treats the exception as a failed load, so a song without a picture
                        // fails rather than yielding an empty stream.
                        throw new FileNotFoundException("No embedded picture in " + model.path);
                    }
                    return new ByteArrayInputStream(picture);
                } finally {
                    retriever.release();
                }
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // The path is the cache key, so requests for the same path share one cached
                // result.
                return model.path;
            }

            @Override
            public void cancel() {
            }
        };
    }

    public static class Factory implements ModelLoaderFactory<SongFile, InputStream> {
        @Override
        public ModelLoader<SongFile, InputStream> build(Context context, GenericLoaderFactory factories) {
            // Every build returns a new, stateless loader.
            return new SongFileLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
