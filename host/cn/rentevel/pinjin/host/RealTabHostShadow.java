package cn.rentevel.pinjin.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's built-in ShadowTabHost fakes TabHost: addTab() never puts the indicator views into
 * the TabWidget (no tab bar is drawn, tabs can't be clicked). This empty shadow replaces it, so the
 * real android.widget.TabHost code runs.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
}
