package cn.rentevel.pinjin.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Fresco.initialize() calls SoLoader.init(), which needs ApplicationInfo.nativeLibraryDir (null under
 * Robolectric). Switch SoLoader to its own test mode instead: loadLibrary() then becomes a no-op.
 * Registered for every test in robolectric.properties (shadows=...).
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
