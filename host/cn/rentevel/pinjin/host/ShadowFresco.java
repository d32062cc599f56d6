package cn.rentevel.pinjin.host;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The app calls Fresco.initialize(context) with defaults, whose pipeline keeps downloaded bytes in
 * NativeMemoryChunks (libimagepipeline.so, which is not loaded under Robolectric): fetches then stall
 * silently. Under test, initialize with Java ByteBuffer memory chunks and native code disabled.
 */
@Implements(value = Fresco.class, isInAndroidSdk = false)
public class ShadowFresco {
    @Implementation
    protected static void initialize(Context context) {
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
