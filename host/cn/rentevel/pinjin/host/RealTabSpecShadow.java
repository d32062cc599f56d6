package cn.rentevel.pinjin.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Companion of {@link RealTabHostShadow}: replaces Robolectric's fake ShadowTabSpec. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow {
}
