package com.obbevel.keyboard.aosp.ime.latin;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code, as on a device: Robolectric's ShadowTabHost keeps tabs of its own
 * and finds the tab widget only in an activity's window, not in a TabHost an input method inflates.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
    @RealObject
    private TabHost mRealTabHost;

    @Implementation
    protected TabWidget getTabWidget() {
        return mRealTabHost.findViewById(android.R.id.tabs);
    }

    /** Lets TabHost.TabSpec run its own code too, in place of Robolectric's ShadowTabSpec. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
