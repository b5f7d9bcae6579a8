/*
 * Configures the app's Glide instance. An OkHttp client with fixed timeouts fetches URLs, fetched
 * data goes to a size-limited disk cache under the app's root directory, and the memory cache and
 * bitmap pool are sized from the device. GlideEncoder encrypts each source stream as it is written
 * to disk, and GlideResourceDecoder decrypts files when it decodes bitmaps from them, so the two
 * work as a pair. The memory cache and bitmap pool built in applyOptions are kept in static fields
 * so that the static trim and clear methods can reach them; those methods must run only after
 * Glide has initialised.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import net.caldetra.mea.Environment;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.image.ImageUtils;
import net.caldetra.mea.network.core.archive.OkHttpUrlLoader;
import net.caldetra.mea.settings.AppSettings;

import okhttp3.OkHttpClient;

import org.keyczar.exceptions.KeyczarException;

@GlideModule
public class MeaGlideModule extends AppGlideModule {

    private static final String TAG = MeaGlideModule.class.getSimpleName();

    private GlideBuilder glideBuilder;
    private MemoryCache memoryCache;
    private MemorySizeCalculator memorySizeCalculator;

    public static final String FOLDER_NAME = "glide-disk-cache";
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes, which is 100 MiB of disk cache.
     */
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;

    /**
     * A float, so each scaled size is computed in floating point and then truncated by the long
     * cast.
     */
    private static final float cacheMultiplier = 3;

    private static LruResourceCache memCache = null;
    private static LruBitmapPool lruBitmapPool = null;

    @Override
    public boolean isManifestParsingEnabled() {
        // Glide then skips scanning AndroidManifest.xml for module declarations.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

        // Prepended so they come before Glide's built-in encoder for InputStream and its decoders
        // for File sources. With the DATA disk strategy set below, fetched streams are encrypted
        // on their way into the disk cache.
        glide.getRegistry().prepend(InputStream.class, new GlideEncoder());
        glide.getRegistry().prepend(File.class, Bitmap.class, new GlideResourceDecoder());

        // The connect, read and write timeouts are all 30 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(client);

        // replace removes the GlideUrl-to-InputStream loaders already registered and leaves this
        // factory as the only one, so URL loads go through the client above.
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, factory);
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builderOther) {
        // Base directory for the disk cache; DiskLruCacheFactory below adds FOLDER_NAME as a
        // subfolder inside it.
        File cacheDir = new File(AppSettings.rootDir + "/CachedPictures//GlideCache/");

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // Only the source executor uses this strategy, which just logs the throwable's message.
        GlideExecutor.UncaughtThrowableStrategy uncaughtThrowableStrategy = new GlideExecutor.UncaughtThrowableStrategy() {
            @Override
            public void handle(Throwable t) {
                Log.w(TAG, "handle " + t.getMessage());
            }
        };

        // Default sizes that Glide would compute for this device's screen and memory class.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();

        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        // For example, a default memory cache of 20,000,000 bytes becomes 60,000,000 on a device
        // that is not low-RAM and stays 20,000,000 on a low-RAM one; the bitmap pool is scaled the
        // same way.
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        // Low-RAM devices keep the default sizes, others get them multiplied
        memCache = new LruResourceCache(Environment.isLowRamDevice() ? (long) defaultMemoryCacheSize : (long) (defaultMemoryCacheSize * cacheMultiplier));

        // Logs each resource evicted from the memory cache, together with its size.
        memCache.setResourceRemovedListener(new MemoryCache.ResourceRemovedListener() {
            @Override
            public void onResourceRemoved(@NonNull Resource<?> resource) {
                Log.w(TAG, "onResourceRemoved " + resource.toString());
                Log.w(TAG, String.valueOf(resource.getSize()));
            }
        });

        lruBitmapPool = new LruBitmapPool(Environment.isLowRamDevice() ? (long) defaultBitmapPoolSize : (long) (defaultBitmapPoolSize * cacheMultiplier));

        builderOther.setDiskCache(new DiskLruCacheFactory(cacheDir.getAbsolutePath(), FOLDER_NAME, DISK_CACHE_SIZE));
        // DATA caches the fetched source bytes rather than transformed results, and DEFAULT
        // applies to requests that set no format of their own.
        builderOther.setDefaultRequestOptions(
                new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .format(DecodeFormat.DEFAULT)
        );
        builderOther.setSourceExecutor(GlideExecutor.newSourceExecutor(uncaughtThrowableStrategy));
        // These are the same instances held in the static fields, so clearGlideMemCache clears the
        // cache and pool that Glide actually uses.
        builderOther.setMemoryCache(memCache);
        builderOther.setBitmapPool(lruBitmapPool);
    }

    /**
     * The trim level is ignored, so every call empties the memory caches completely.
     */
    public static void onTrimMem(int level) {
        clearGlideMemCache();
    }

    public static void checkMem() {
        // Integer division gives whole MiB, truncated: 52,428,800 bytes logs as 50. This requires
        // applyOptions to have run, because memCache is null before that.
        Log.i(TAG, "Glide Memory Cache Size: " + memCache.getCurrentSize() / 1048576);
    }

    public static void clearGlideMemCache() {
        // Glide.clearMemory must be called on the main thread, so this method must be too. Logging
        // before and after shows how much memory was freed.
        Glide glide = Glide.get(Controller.getInstance().getCurrentApplication());

        checkMem();
        glide.clearMemory();
        memCache.clearMemory();
        lruBitmapPool.clearMemory();
        checkMem();
    }

    private static final class GlideDataFetcher implements DataFetcher<ByteBuffer> {
        private static final String TAG = GlideDataFetcher.class.getSimpleName();

        private final String model;

        public GlideDataFetcher(String model) {
            this.model = model;
        }

        @Override
        public void loadData(Priority priority, DataCallback<? super ByteBuffer> callback) {
            Log.e(TAG, "### loadData: " + model);
        }

        @Override
        public void cleanup() {

        }

        @Override
        public void cancel() {

        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }

    /**
     * Claims every String model and keys its data by the string itself, so equal strings map to
     * the same cache key.
     */
    private static final class GlideModelLoader implements ModelLoader<String, ByteBuffer> {
        private static final String TAG = GlideModelLoader.class.getSimpleName();

        @Nullable
        @Override
        public LoadData<ByteBuffer> buildLoadData(String model, int width, int height, Options options) {
            Log.e(TAG, "buildLoadData");

            Log.w(TAG, "height " + height);
            Log.w(TAG, "width " + width);
            Log.e(TAG, "options " + options.toString());

            return new LoadData<ByteBuffer>(new ObjectKey(model), new GlideDataFetcher(model));
        }

        @Override
        public boolean handles(String model) {
            Log.e(TAG, "handles " + model);
            return true;
        }
    }

    /**
     * Builds a new GlideModelLoader on each call; it holds no state, so teardown has nothing to
     * release.
     */
    private static final class GlideModelLoaderFactory implements ModelLoaderFactory<String, ByteBuffer> {
        private static final String TAG = GlideModelLoaderFactory.class.getSimpleName();

        @Override
        public void teardown() {
            // NO - OP
        }

        @Override
        public ModelLoader<String, ByteBuffer> build(MultiModelLoaderFactory multiFactory) {
            Log.e(TAG, "build");
            return new GlideModelLoader();
        }
    }

    public static class GlideEncoder implements Encoder<InputStream> {
        private static final String TAG = GlideEncoder.class.getSimpleName();

        @Override
        public boolean encode(InputStream data, File file, Options options) {
            FileOutputStream fos = null;

            try {
                byte[] byteArray = KeyczarHelper.getEncryptedByteArray(Utils.inputStreamToByteArray(data));
                fos = new FileOutputStream(file);
                fos.write(byteArray);
                fos.flush();
                fos.close();
                return true;
            } catch (IOException e) {
                Log.ex(e);
            } catch (KeyczarException e) {
                Log.ex(e);
            } finally {
                // On failure paths this closes the stream too; on success the stream was already
                // closed above.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    Log.ex(e);
                }
            }

            return false;
        }
    }

    public static class GlideResourceDecoder implements ResourceDecoder<File, Bitmap> {

        private static final String TAG = GlideResourceDecoder.class.getSimpleName();

        @Override
        public boolean handles(File source, Options options) throws IOException {
            // Accepts every file, so this prepended decoder is chosen ahead of Glide's built-in
            // ones for any File source.
            return true;
        }

        @Nullable
        @Override
        public Resource<Bitmap> decode(File source, int width, int height, Options options) throws IOException {
            byte[] buffer;
            ByteArrayOutputStream bos = null;
            InputStream is = null;

            Resource<Bitmap> result = null;

            try {
                int read;
                // The file is copied into memory in 4 KiB chunks, because decryption works on the
                // whole byte array.
                buffer = new byte[4096];

                bos = new ByteArrayOutputStream();
                is = new FileInputStream(source);

                while ((read = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, read);
                }

                try {
                    bos.close();
                } catch (IOException e) {
                    Log.ex(e);
                }

                try {
                    is.close();
                } catch (IOException e) {
                    Log.ex(e);
                }

                try {
                    byte[] byteArray = KeyczarHelper.getDecryptedByteArray(bos.toByteArray());
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    // The first pass only reads the image bounds without allocating pixels.
                    // ImageUtils.calculateInSampleSize then turns those bounds and the requested
                    // size into a subsampling factor for the real decode; for example,
                    // inSampleSize 2 decodes a 4000×3000 image as 2000×1500.
                    bitmapOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, bitmapOptions);
                    bitmapOptions.inSampleSize = ImageUtils.calculateInSampleSize(bitmapOptions, width, height);
                    bitmapOptions.inJustDecodeBounds = false;

                    // BitmapResource.obtain returns null when decoding yields no bitmap, so the
                    // result can be null here as well as after a KeyczarException.
                    result = BitmapResource.obtain(BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, bitmapOptions), Glide.get(Controller.getInstance().getCurrentApplication()).getBitmapPool());
                } catch (KeyczarException e) {
                    Log.ex(e);
                }

            } finally {
                // These closes run when reading throws; the IOException itself still propagates to
                // Glide.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        Log.ex(e);
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.ex(e);
                    }
                }
            }

            // A null result tells Glide that this decoder produced no bitmap.
            return result;
        }
    }
}
