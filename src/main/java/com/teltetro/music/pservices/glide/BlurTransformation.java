/*
 * Blurs a bitmap inside a Glide transformation. It first downsamples the source by a sampling
 * factor onto a new or pooled ARGB_8888 bitmap. It then blurs that smaller bitmap with
 * RenderScript's ScriptIntrinsicBlur on API 17 and above, or with FastBlur otherwise or when
 * RenderScript throws. Builder holds the settings; build chooses the constructor that takes a
 * BitmapPool when one is set. getId folds radius and sampling into the cache key.
 */
package com.teltetro.music.pservices.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.teltetro.music.pservices.blur.FastBlur;
import com.teltetro.music.pservices.util.SampleSize;

public class BlurTransformation extends BitmapTransformation {
    private Context context;
    private float radius;
    /**
     * Zero means the factor is computed per source image in transform.
     */
    private int sampling;

    public static class Builder {
        private Context context;
        /**
         * Default blur radius; the RenderScript blur only accepts radii above 0 and up to 25.
         */
        private float radius = 5.0f;
        private int sampling;
        private BitmapPool bitmapPool;


        public Builder(Context context) {
            this.context = context;
        }

        public BlurTransformation build() {
            // Chooses the constructor that takes a pool when one is set; otherwise Glide's pool is
            // taken from the context.
            if (bitmapPool != null) {
                return new BlurTransformation(this, bitmapPool);
            } else {
                return new BlurTransformation(this);
            }
        }
    }

    private void readBuilder(Builder builder) {
        this.context = builder.context;
        this.radius = builder.radius;
        this.sampling = builder.sampling;
    }

    private BlurTransformation(Builder builder) {
        super(builder.context);
        readBuilder(builder);
    }

    private BlurTransformation(Builder builder,
                               BitmapPool bitmapPool) {
        super(bitmapPool);
        readBuilder(builder);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int sampling;
        if (this.sampling == 0) {
            // The factor is derived from the source dimensions and 100 when none was configured.
            sampling = SampleSize.calculateSampleSize(source.getWidth(), source.getHeight(), 100);
        } else {
            sampling = this.sampling;
        }
        // Integer division truncates; with sampling 4, a 401x399 source gives a 100x99 output.
        int widthScaled = source.getWidth() / sampling;
        int heightScaled = source.getHeight() / sampling;
        // A reused pooled bitmap is used when one is available; otherwise a new bitmap is
        // allocated. The output size follows the source and the sampling factor, not outWidth or
        // outHeight.
        Bitmap bmOut = pool.get(widthScaled, heightScaled, Bitmap.Config.ARGB_8888);
        if (bmOut == null) {
            bmOut = Bitmap.createBitmap(widthScaled, heightScaled, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bmOut);
        float scale = 1.0f / sampling;
        // Scaling the canvas by 1/sampling makes the full-size source, drawn at 0,0, fill the
        // smaller bitmap exactly.
        canvas.scale(scale, scale);
        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RenderScript rs = null;
            try {
                // The application context is used to create the RenderScript instance.
                rs = RenderScript.create(context.getApplicationContext());
                Allocation input = Allocation.createFromBitmap(rs, bmOut, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
                Allocation output = Allocation.createTyped(rs, input.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                // A radius outside the accepted range throws RSIllegalArgumentException, which is
                // an RSRuntimeException, so it lands in the FastBlur fallback below.
                script.setRadius(radius);
                script.setInput(input);
                script.forEach(output);
                // The blurred pixels are written back into bmOut, so the same bitmap is returned.
                output.copyTo(bmOut);
                rs.destroy();
            } catch (RSRuntimeException e) {
                // Fallback to FastBlur, releasing the context if it was created
                if (rs != null) rs.destroy();
                // FastBlur may return a different bitmap; bmOut is reassigned to whatever it
                // returns.
                bmOut = FastBlur.blur(bmOut, radius);
            }
        } else {
            // Fallback to FastBlur
            bmOut = FastBlur.blur(bmOut, radius);
        }
        return bmOut;
    }

    @Override
    public String getId() {
        // Radius and sampling are part of the cache key, so different settings produce separate
        // cached results.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
