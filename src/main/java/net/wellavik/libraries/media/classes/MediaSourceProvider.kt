/*
 * Builds ExoPlayer media sources that read through one shared on-disk cache.
 * createDefaultMediaSource supplies a plain HTTP upstream and delegates to createMediaSource. That
 * method creates the cache on first use, wraps the upstream in a caching factory and picks an HLS
 * or progressive source from the URI's inferred content type.
 */
package net.wellavik.libraries.media.classes

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import java.io.File

object MediaSourceProvider {
    private lateinit var cache: SimpleCache

    @JvmStatic
    fun createDefaultMediaSource(uri: Uri, context: Context): MediaSource {
        // The string passed here is the user agent sent with each HTTP request.
        val dataSourceFactory: DataSource.Factory = DefaultHttpDataSourceFactory("exoplayer")
        return createMediaSource(dataSourceFactory, uri, context)
    }

    @JvmStatic
    fun createMediaSource(dataSourceFactory: DataSource.Factory, uri: Uri, context: Context): MediaSource {
        // The cache is created lazily on the first call, using whichever context that call passes.
        if(!this::cache.isInitialized) {
            initCache(context)
        }
        // Reads are served from the cache when present and otherwise fetched through the given
        // upstream factory.
        val cacheDataSourceFactory = CacheDataSourceFactory(cache, dataSourceFactory)
        val type: Int = Util.inferContentType(uri)
        val mediaSource = when (type) {
            // HLS
            2 -> {
                HlsMediaSource.Factory(cacheDataSourceFactory)
                    .createMediaSource(uri)
            }
            // Other (progressive)
            3 -> {
                ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(uri)
            }
            else -> {
                // Any other inferred content type is rejected instead of being played.
                throw IllegalStateException("Unsupported type: $type")
            }
        }
        return mediaSource
    }

    @JvmStatic
    fun initCache(context: Context){
        val cacheFolder = File(context.cacheDir, "media")
        // Caps the cache at 50 × 1024 × 1024 = 52,428,800 bytes, evicting the least recently used
        // data beyond that.
        val evictor = LeastRecentlyUsedCacheEvictor(50L * 1024 * 1024)
        val databaseProvider = ExoDatabaseProvider(context)

        // Call this once per process, because SimpleCache allows only one instance per folder at a
        // time.
        cache = SimpleCache(cacheFolder, evictor, databaseProvider)
    }

}
